/*
 * Shows posts as a grid with three cells per row, served to its list through the BaseAdapter
 * methods. addPostList or addPlaceList append posts and pad urlList so it has an entry for each
 * post. getView turns a row index into that row's first post index (row × 3) and binds up to three
 * cells, or returns the one shared ad view when that post's title is "ad". urlList and
 * ViewHolder.row together let a rebind skip image loads that already show the right thumbnail, but
 * only while isLoadMore is true. A click on a cell passes its post title through getDetailListener
 * to the MyInterface given at construction, throttled by SeeonUtils.checkClickInterval.
 */
package com.selmenix.papers.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.selmenix.papers.R;
import com.selmenix.papers.components.MyInterface;
import com.selmenix.papers.data.PStatus;
import com.selmenix.papers.data.PStructure;
import com.selmenix.papers.data.PStructure.Post;
import com.selmenix.papers.utils.RecycleUtils;
import com.selmenix.papers.utils.SeeOnLog;
import com.selmenix.papers.utils.SeeonUtils;
import com.selmenix.papers.utils.UniversalImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate layouts and read display metrics; ThirdItemClickListener also reads it
     * directly.
     */
    Context ctx;
    /**
     * Flat list of posts in display order: row r shows indexes 3r, 3r+1 and 3r+2.
     * ThirdItemClickListener reads it directly at click time.
     */
    ArrayList<Post> mTotalPlaceList;
    /**
     * True from addPostList or updateStart until updateFinished. Only while it is true may
     * drawTablet skip an image load whose recorded URL already matches.
     */
    private boolean isLoadMore;
    private boolean isNewTag; // newtag 있을 때 new라벨 붙이기 위해.
    private String tag; // list title type
    private int prevCount; // 이전 카운트
    /**
     * Equals mTotalPlaceList.size() after each add or clear; getCount derives the row count from
     * it.
     */
    private int count; // 총 진행 카운트
    /**
     * Only ever set to true, in the constructor, so getCount always uses three posts per row.
     */
    private boolean isTablet;

    private int lastPosition;

    private MyInterface listener;

    // recycle
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    private int DisplayWidth = 0;

    private boolean isAdStart = false;
    private ViewHolder tmpHolder;
    private View tmpView;
    private AdView adView;
    private AdView adView2;
    private AdView adView3;
    /**
     * The single ad row view, inflated once by startAD and returned for every row whose first post
     * is titled "ad".
     */
    private View adContentView;
    private View adContentView2;
    private View adContentView3;

    /**
     * recycle() here only clears the image loader's memory cache, because mRecycleList starts
     * empty. The ad request goes out at once, so the ad can be loading before any posts arrive.
     */
    public ListAdapter(Context context, MyInterface listener) {
        this.ctx = context;

        recycle();

        isTablet = true;
        mTotalPlaceList = new ArrayList<Post>();

        urlList = new ArrayList<String>();

        DisplayMetrics display = ctx.getResources().getDisplayMetrics();
        DisplayWidth = display.widthPixels;

        this.listener = listener;
        count = mTotalPlaceList.size();

        startAD();
    }

    /**
     * A reference whose view was already collected yields null, which is handed to
     * RecycleUtils.recursiveRecycle unchanged. The list is not emptied afterwards, so a second
     * call walks the same references again.
     */
    public void recycle() {
        UniversalImageLoaderUtils.clearMemoryCache();

        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }

    public void aOnPause() {
    }

    public void aOnResume() {
    }

    public void aOnDestroy() {
    }

    /**
     * Unlike addPostList, this leaves isLoadMore and the New flag untouched. urlList is padded the
     * same way.
     */
    public void addPlaceList(ArrayList<Post> newPlaceList) {
        mTotalPlaceList.addAll(newPlaceList);
        count = mTotalPlaceList.size();
        // Padding starts at the current urlList length, so posts already shown keep their recorded
        // URLs: with 6 entries and count 9, only indexes 6 to 8 get "".
        for (int i = urlList.size(); i < count; i++) {
            urlList.add("");
        }
    }

    public void addPostList(ArrayList<Post> list, String tag) {
        SeeOnLog.log("isLoadMore START!!!!!");
        // Set before the posts are appended and left true until updateFinished. Views rebuilt for
        // the new rows can therefore keep thumbnails that already match.
        isLoadMore = true;

        mTotalPlaceList.addAll(list);
        // refresh 에 따라 받은 tag 있으면 new로 표시 해주기.
        this.tag = tag;
        // isNewTag is set to true here and reset by ClearList.
        if (tag.equals("New")) { // 받은 리스트가 new tag 있을때만 new 표시 해주기위해.
            isNewTag = true;
        }
        count = mTotalPlaceList.size();

        for (int i = urlList.size(); i < count; i++) {
            urlList.add("");
        }
    }

    /**
     * total place list와 count를 clear 한다.
     */
    public void ClearList() {
        // Only the post list is replaced and the New flag reset; urlList keeps its old entries and
        // length.
        mTotalPlaceList = new ArrayList<PStructure.Post>();
        isNewTag = false;
        // A count of 0 makes getCount return 0, so no rows show until posts are added again.
        count = mTotalPlaceList.size();
    }

    /**
     * 새로운 list 업데이트가 시작됨을 표시한다.
     */
    public void updateStart() {
        isLoadMore = true;
    }

    /**
     * list 작업이 끝났음을 알림.
     */
    public void updateFinished() {
        isLoadMore = false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns rows, not posts, and rounds up so a partial last row still shows. Count 7 gives 7 /
     * 3 + 1 = 3 rows, and the third row holds one post.
     */
    @Override
    public int getCount() {
        // 한 줄에 tablet은 3개, 아니면 2개씩 표시.
        return (isTablet ? (count / 3 + (count % 3 > 0 ? 1 : 0)) : (count / 2 + count % 2));
    }

    /**
     * Takes a post index; drawTablet calls it with position, position + 1 and position + 2 of a
     * row.
     */
    @Override
    public Post getItem(int position) {
        return mTotalPlaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getLastCnt() {
        return 0;
    }

    /**
     * Divides by the density scale relative to 160 dpi: 1080 px at 480 dpi gives 1080 / 3 = 360
     * dp.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * For each post index, the thumbnail URL last handed to ImageLoader for that cell; "" means
     * the cell must be loaded on its next bind.
     */
    private ArrayList<String> urlList;

    /**
     * Only one AdView is inflated and requested. In develop mode the request names the emulator
     * and a test device and carries AdMob colour extras; otherwise it is a plain request.
     */
    private void startAD() {
        float width = ctx.getResources().getDisplayMetrics().widthPixels;
        float dpWidth = convertPixelsToDp(width, ctx);

        // The pixel and dp widths are only logged here, with no separator between them.
        SeeOnLog.log("width: " + width + dpWidth);

        adContentView = View.inflate(ctx, R.layout.ad_list_item, null);
        adView = (AdView) adContentView.findViewById(R.id.adView);

        AdRequest adRequest;
        if (PStatus.isDevelopMode) {
            Bundle bundle = new Bundle();
            bundle.putString("color_bg", "AAAAFF");
            bundle.putString("color_bg_top", "FFFFFF");
            bundle.putString("color_border", "FFFFFF");
            bundle.putString("color_link", "000080");
            bundle.putString("color_text", "808080");
            bundle.putString("color_url", "008000");
            AdMobExtras extras = new AdMobExtras(bundle);

            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("YOUR_TEST_DEVICE_ID").addNetworkExtras(extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adView.loadAd(adRequest);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        SeeOnLog.log("getview listadapter" + pos);

        // A null holder is passed; drawTablet reads the holder from convertView's tag or creates a
        // new one.
        View view = drawTablet(pos, convertView, null);

        // Every returned view is added, reused views and the shared ad view included. The list
        // grows with each call, and recycle() may visit one view many times.
        if (getCount() > 0) {
            mRecycleList.add(new WeakReference<View>(view));
        }
        return view;
    }

    private View drawTablet(int pos, View convertView, ViewHolder holder) {
        float width = ctx.getResources().getDisplayMetrics().widthPixels;
        View returnView = null;

        // Row pos covers posts pos*3 to pos*3+2; row 2, for example, starts at post 6.
        final int position = pos * 3; // 3 items

        // An ad row is keyed only on its first post's title. The shared adContentView is returned
        // unchanged, and the other two posts of that row are not drawn.
        if (position < mTotalPlaceList.size() && mTotalPlaceList.get(position).title.equals("ad")) {
            SeeOnLog.log("ad" + adView.getAdSize());
            returnView = adContentView;
        } else {

            // The ad view carries no ViewHolder tag, so it is never reused as an image row; a
            // fresh row is inflated in its place.
            if (convertView == null || convertView == adContentView) {
                SeeOnLog.log("convertView instanceof AdView" + (convertView instanceof AdView));
                if (urlList.size() > position) {
                    // Clearing the recorded URL makes the new view load its first image. The row
                    // check below clears the other slots.
                    urlList.set(position, "");
                }
                convertView = View.inflate(ctx, R.layout.tbl_image_list_item, null);
                holder = new ViewHolder();

                holder.ivContents1 = (ImageView) convertView.findViewById(R.id.ivContents1);
                holder.ivContents2 = (ImageView) convertView.findViewById(R.id.ivContents2);
                holder.ivContents3 = (ImageView) convertView.findViewById(R.id.ivContents3);

                holder.tvNew1 = (TextView) convertView.findViewById(R.id.tvNew1);
                holder.tvNew2 = (TextView) convertView.findViewById(R.id.tvNew2);
                holder.tvNew3 = (TextView) convertView.findViewById(R.id.tvNew3);

                holder.tvCnt1 = (TextView) convertView.findViewById(R.id.tvCnt1);
                holder.tvCnt2 = (TextView) convertView.findViewById(R.id.tvCnt2);
                holder.tvCnt3 = (TextView) convertView.findViewById(R.id.tvCnt3);

                holder.item_1_layout = (RelativeLayout) convertView.findViewById(R.id.item_1_layout);
                holder.item_2_layout = (RelativeLayout) convertView.findViewById(R.id.item_2_layout);
                holder.item_3_layout = (RelativeLayout) convertView.findViewById(R.id.item_3_layout);

                holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
                holder.imgLayout2 = (RelativeLayout) convertView.findViewById(R.id.imgLayout2);
                holder.imgLayout3 = (RelativeLayout) convertView.findViewById(R.id.imgLayout3);

                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The recorded URLs say what a view shows only for the row it was last bound to. A view
            // from another row loads this row's images again.
            if (holder.row != pos) {
                // Bounded by urlList.size() as well, so an entry past the end of urlList is not
                // touched.
                for (int i = position; i < position + 3 && i < urlList.size(); i++) {
                    urlList.set(i, "");
                }
                holder.row = pos;
            }

            // Swapping the darker shade between rows gives a checkerboard: even rows are black,
            // dark, black, and odd rows are dark, black, dark.
            if (pos % 2 == 0) {
                holder.ivContents1.setBackgroundColor(Color.BLACK);
                holder.ivContents2.setBackgroundColor(0xff111111);
                holder.ivContents3.setBackgroundColor(Color.BLACK);
            } else if (pos % 2 == 1) {
                holder.ivContents1.setBackgroundColor(0xff111111);
                holder.ivContents2.setBackgroundColor(Color.BLACK);
                holder.ivContents3.setBackgroundColor(0xff111111);
            }

            SeeOnLog.log("width: " + width);

            // When the row's first post is missing, the whole block is skipped and the view keeps
            // what it showed before.
            if (position < mTotalPlaceList.size()) {
                // h=w*1.6으로 고정해서 해줌.
                holder.imgLayout
                        .setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3) * 1.6)));
                // Each cell is a third of the screen width and 1.6 times as tall. On a 1080 px
                // screen that is 360 by 576 px.
                holder.ivContents1.setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3)
                        * 1.6)));
                holder.imgLayout2.setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3) * 1.6)));
                holder.ivContents2.setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3)
                        * 1.6)));
                holder.imgLayout3.setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3) * 1.6)));
                holder.ivContents3.setLayoutParams(new RelativeLayout.LayoutParams((int) width / 3, (int) ((width / 3)
                        * 1.6)));
                // imageview에 사진 url 기록에 따라 넣기. 빈거는 일단 넣고, 이미 넣은거중에서 들어가려고 하는게 같으면 ok, 다르면 업데이트.
                if (!isLoadMore || (urlList.size() > position && urlList.get(position).equals(""))
                        || !urlList.get(position).equals(getItem(position).thumbnail)) {
                    // Reached on every bind while isLoadMore is false; while it is true, only when
                    // the recorded URL is empty or differs from the thumbnail. Recording the URL
                    // next lets a later bind of this row skip the load.
                    ImageLoader.getInstance().displayImage(getItem(position).thumbnail, holder.ivContents1,
                            UniversalImageLoaderUtils.getDisplayImageOptions(false));
                    urlList.set(position, getItem(position).thumbnail);
                }

                holder.tvCnt1.setText(getItem(position).viewcount);
                // Cleared first because a reused view may still show the label from an earlier
                // row.
                holder.tvNew1.setText("");
                // Only the first five posts get the label. In row 1 (posts 3 to 5), 1 + 3 and 1 +
                // 4 are below 6, but 1 + 5 is not.
                if (isNewTag && (1 + position) < 6) {
                    holder.tvNew1.setText("New");
                }

                // Captures position, the first post index of this row, and looks the title up only
                // at click time, so it reads the list as it is then.
                holder.item_1_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetailListener(ctx, mTotalPlaceList.get(position).title).onClick(null);
                    }
                });
                // The second and third cells are filled only when the row has those posts, else
                // hidden.
                if ((position + 1) < mTotalPlaceList.size()) {
                    if (!isLoadMore || (urlList.size() > position + 1 && urlList.get(position + 1).equals(""))
                            || !urlList.get(position + 1).equals(getItem(position + 1).thumbnail)) {
                        ImageLoader.getInstance().displayImage(getItem(position + 1).thumbnail, holder.ivContents2,
                                UniversalImageLoaderUtils.getDisplayImageOptions(false));
                        urlList.set(position + 1, getItem(position + 1).thumbnail);
                    }

                    holder.tvCnt2.setText(getItem(position + 1).viewcount);
                    holder.tvNew2.setText("");
                    if (isNewTag && (1 + position + 1) < 6) {
                        holder.tvNew2.setText("New");
                    }

                    holder.item_2_layout.setVisibility(View.VISIBLE);
                    holder.item_2_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDetailListener(ctx, mTotalPlaceList.get(position + 1).title).onClick(null);
                        }
                    });

                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
                    holder.item_2_layout.setVisibility(View.INVISIBLE);
                }
                if ((position + 2) < mTotalPlaceList.size()) {
                    if (!isLoadMore || (urlList.size() > position + 2 && urlList.get(position + 2).equals(""))
                            || !urlList.get(position + 2).equals(getItem(position + 2).thumbnail)) {
                        ImageLoader.getInstance().displayImage(getItem(position + 2).thumbnail, holder.ivContents3,
                                UniversalImageLoaderUtils.getDisplayImageOptions(false));
                        urlList.set(position + 2, getItem(position + 2).thumbnail);
                    }

                    holder.tvCnt3.setText(getItem(position + 2).viewcount);
                    holder.tvNew3.setText("");
                    if (isNewTag && (1 + position + 2) < 6) {
                        holder.tvNew3.setText("New");
                    }

                    holder.item_3_layout.setVisibility(View.VISIBLE);
                    // Does the same as the second cell's anonymous listener, but for post position
                    // + 2.
                    holder.item_3_layout.setOnClickListener(new ThirdItemClickListener(this, position));
                } else {
                    holder.item_3_layout.setVisibility(View.INVISIBLE);
                }

            }

            SeeOnLog.log("pos" + pos + " " + position);
            returnView = convertView;

        }

        return returnView;

    }

    /**
     * Child views of one inflated image row, stored as that row view's tag so a reused view skips
     * the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout imgLayout;
        ImageView ivContents1;
        RelativeLayout imgLayout2;
        ImageView ivContents2;
        RelativeLayout imgLayout3;
        ImageView ivContents3;
        TextView tvNew1;
        TextView tvNew2;
        TextView tvNew3;
        TextView tvCnt1;
        TextView tvCnt2;
        TextView tvCnt3;
        RelativeLayout item_1_layout;
        RelativeLayout item_2_layout;
        RelativeLayout item_3_layout;

        LinearLayout mainLayout;

        /**
         * Starting at -1, which no row index equals, makes a fresh holder clear its row's recorded
         * URLs on first bind.
         */
        int row = -1; // the row this view was last bound to

        public void init() {

        }
    }

    public static class CastData {
        String mid;
        String title;
        String titleExt;
        String viewcount;
    }

    /**
     * The cell listeners call onClick with null, and v is not read. A click inside the interval
     * SeeonUtils.checkClickInterval enforces does nothing.
     */
    public View.OnClickListener getDetailListener(final Context ctx, final String title) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SeeonUtils.checkClickInterval()) {
                    initDetailView(title);
                }
            }
        };
        return listener;
    }

    /**
     * Hands the title to the MyInterface given at construction, which must not be null.
     */
    public void initDetailView(String title) {
        listener.showDetailView(title);
    }

}
