/*
 * Backs a single-column list in which each row shows the title of one post. addPostList appends
 * posts and ClearList swaps in an empty list. getView reuses row views through a ViewHolder tag
 * and keeps a weak reference to each returned view, so recycle() can pass them to
 * RecycleUtils.recursiveRecycle. The static getDetailListener builds a click handler that starts
 * MainActivity with the given tag as its "tag" extra when SeeonUtils.checkClickInterval allows.
 */
package com.selmenix.papers.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmenix.papers.MainActivity;
import com.selmenix.papers.R;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.data.PStructure.Post;
import com.selmenix.papers.utils.RecycleUtils;
import com.selmenix.papers.utils.SeeonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context ctx;
    private ArrayList<Post> mTotalList;

    // recycle
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * Screen width in pixels, read once at construction.
     */
    private int DisplayWidth = 0;

    private static Typeface regularTypeface;

    private static Typeface boldTypeface;

    public MenuListAdapter(Context context) {
        mTotalList = new ArrayList<Post>();

        this.ctx = context;

        DisplayMetrics display = ctx.getResources().getDisplayMetrics();
        DisplayWidth = display.widthPixels;
    }

    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }

    }

    public void addPostList(ArrayList<Post> list) {
        mTotalList.addAll(list);
    }

    /**
     * total list를 clear 한다.
     */
    public void ClearList() {
        // A new list is assigned, so a list passed earlier to addPostList is left as it was.
        mTotalList = new ArrayList<PStructure.Post>();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getCount() {
        return mTotalList.size();
    }

    @Override
    public Post getItem(int position) {
        // Here one row is one post, so position indexes mTotalList directly.
        return mTotalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getLastCnt() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when no view is offered for reuse; a reused view's holder comes from its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.menu_list_item, null);
            holder = new ViewHolder();

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.init();
        }

        // For a position past the list, the title is not set, and a reused view keeps its old
        // text.
        if (position < mTotalList.size()) {
            // set title
            holder.tvTitle.setText(getItem(position).title);
        }

        // Each call appends a reference, reused views included, so recycle() may visit one view
        // many times.
        if (getCount() > 0) {
            mRecycleList.add(new WeakReference<View>(convertView));
        }

        return convertView;
    }

    /**
     * Static, so the Context used to start the activity is passed in; a click inside the allowed
     * interval starts nothing.
     */
    public static View.OnClickListener getDetailListener(final Context ctx, final String tag) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SeeonUtils.checkClickInterval()) {
                    // new intent... -> tag 정보 넘겨서
                    Intent intent = new Intent(ctx, MainActivity.class);
                    intent.putExtra("tag", tag);
                    ctx.startActivity(intent);
                }
            }
        };
        return listener;
    }

    static class ViewHolder {
        LinearLayout itemLayout;
        TextView tvTitle;

        public void init() {

        }
    }

    public static class CastData {

        String tag;
        String title;
        String titleExt;

    }

}
