/*
 * Shows a list of ready-made views in a MyGallery inflated from my_viewpager, with a row of
 * page-indicator icons and optional title texts. When there is more than one view and no limit,
 * the adapter reports the count times mul and maps every position back by modulo, and init starts
 * mid-range so scrolling seems to loop both ways. Fling completions from the gallery update the
 * indicator and title and drive a two-step more-data request that OnCompleteMoreData re-arms.
 * After enableAutoScroll, window attach, detach and focus changes start and stop a Handler loop
 * that steps the gallery every three seconds.
 */
package com.selmenix.papers.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmenix.papers.R;
import com.selmenix.papers.utils.MathUtils;
import com.selmenix.papers.utils.SeeOnLog;

import java.util.ArrayList;

public class MyViewPager extends LinearLayout{
	private MyGallery gallery;
	private ViewsAdapter adapter;
	private Drawable customOnDrawable;
	private Drawable customOffDrawable;
	private LinearLayout pages_layout;
	private LinearLayout titles_layout;
	public Context ctx;
	private View view;
	private ArrayList<View> arr_views;
	private MyGallery.OnClickItemListener mOnClickItemListener;
	private MyGallery.OnCompleteFlingListener mOnCompleteFlingListener;
	private ArrayList<String> arr_titles;
	private RelativeLayout arrowLayout;
	/**
	 * Multiplier for the virtual item count; 4 views give totalCount 4000, so thousands of swipes
	 * are needed to reach either end.
	 */
	private int mul = 1000; // multiple	
    private Handler moveHandler;
	private boolean isAutoScrollMode = false;
	private boolean isAutoScrollAnimationMode = true;
    private boolean needLimit = false;
    /**
     * isShowing is true between attach and detach in auto-scroll mode; isRunning says the loop
     * should keep rescheduling; isReserved is true while one step is posted and has not yet run.
     */
    private boolean isShowing = false, isRunning = false, isReserved = false;
	/**
	 * Item count the adapter reports: the real view count, or that count times mul when looping.
	 */
	public int totalCount;
	private int customOnDrawableRes = R.drawable.i_circle_on, customOffDrawableRes = R.drawable.i_circle;
	private OnMoreDataListener mOnMoreDataListener;
	/**
	 * The first fling that reaches the end sets lastPosReached; the next one fires onMoreData and
	 * sets isProcessing, which blocks further requests until OnCompleteMoreData clears both.
	 */
	private boolean lastPosReached = false;
	private boolean isProcessing = false;
	private int mSpacing = 0;
	
	public interface OnMoreDataListener {
		public void onMoreData();
	}
	
    /**
     * Leaves needLimit false and titles null, so more than one view loops.
     */
    public MyViewPager(Context context, ArrayList<View> arr_views, MyGallery.OnClickItemListener listener) {
        super(context);
		this.ctx = context;
		this.arr_views = arr_views;
        this.mOnClickItemListener = listener;        
        init();
    }    
	
	/**
	 * needLimit true keeps totalCount at the real view count, so the gallery stops at both ends
	 * instead of looping.
	 */
	public MyViewPager(Context context, ArrayList<View> arr_views, MyGallery.OnClickItemListener listener, boolean needLimit) {
        super(context);
		this.ctx = context;
		this.arr_views = arr_views;
        this.mOnClickItemListener = listener;
        this.needLimit = needLimit;
        init();
    }
	
	/**
	 * Each title becomes one TextView under the pager; the title count is not checked against the
	 * view count.
	 */
	public MyViewPager(Context context, ArrayList<View> arr_views, ArrayList<String> arr_titles, MyGallery.OnClickItemListener listener){
		super(context);
		this.ctx = context;
		this.arr_views = arr_views;
		this.arr_titles = arr_titles;
        this.mOnClickItemListener = listener;
        init();
	}
    
	/**
	 * Unlike setArrViews, this keeps the inflated layout, indicator icons and selection and only
	 * changes the count the adapter reports, so the icons keep the old count. Needs init to have
	 * created adapter.
	 */
	public void setViews(ArrayList<View> arr_views){
		this.arr_views = arr_views;
        if (!needLimit  && this.arr_views.size() > 1) {
        	totalCount = this.arr_views.size() * mul;
        } else {
        	totalCount = this.arr_views.size();
        }
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Auto steps then jump with setSelection instead of the animated move.
	 */
	public void disableAutoScrollAnimation() {
		isAutoScrollAnimationMode = false;
		gallery.enableScroll(false);
	}
	
	/**
	 * Only sets the flag; the loop starts at the next window attach, so this must be called before
	 * the view is attached.
	 */
	public void enableAutoScroll(boolean isRepeatMode) {
		isAutoScrollMode = isRepeatMode;
	}
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SeeOnLog.log("onAttachedToWindow");
        if (isAutoScrollMode) {
            isShowing = true;
        	startTask();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SeeOnLog.log("onDetachedFromWindow");
        if (isAutoScrollMode) {        
        	isShowing = false;
        	stopTask();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	SeeOnLog.log("onWindowFocusChanged, hasWindowFocus: " + hasWindowFocus);
        // Pausing and resuming on focus happen only while attached in auto-scroll mode.
        if (isShowing && isAutoScrollMode) {
        	if (hasWindowFocus) {
                startTask();
            } else {
                stopTask();
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Clears isRunning only when gallery.isSupportOs() returns true. A step already posted stays
     * queued; when it runs it still moves once and then does not reschedule.
     */
    public void stopTask() {
    	if (gallery.isSupportOs() && isRunning) {
    		isRunning = false;
    	}
    }

    /**
     * If a step is still queued it carries the loop on by itself, so isReserved keeps a second
     * chain of posts from starting.
     */
    public void startTask() {
		isRunning = true;
		if (!isReserved) {
			runTask();
		}
	}

	/**
     * Posts the next auto scroll step after a delay
     */
    public void runTask() {
        // Each call posts one delayed step, and the step calls back here only while isRunning, so
        // at most one step is pending at a time.
        if (isRunning) {
        	isReserved = true;
            moveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	isReserved = false;
                	if(gallery != null){
						// With one item there is nowhere to move, so the step only reschedules.
						if(gallery.getCount() > 1){
							if (isAutoScrollAnimationMode) {
								moveRight();
							} else {
								gallery.setSelection(gallery.getSelectedItemPosition() + 1);
							}
						}
					}
                	if (isRunning) {
                		runTask();
                	}
                }
            }, 3000);
        }
    }	
    
    public void moveRight(){
    	// Drives the gallery as if the right arrow key were pressed, which animates to the next
    	// item.
    	gallery.move(KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    
    public void moveLeft() {
    	gallery.move(KeyEvent.KEYCODE_DPAD_LEFT);
    }
	
	/**
	 * Sets the image of the ivBackground child in the inflated layout, not this container's own
	 * background.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		((ImageView)view.findViewById(R.id.ivBackground)).setImageResource(resid);
	}
	
	@Override
	public void setBackgroundColor(int color){		
		// The color goes to the gallery rather than this container; setBackgroundDrawable below
		// does the same.
		gallery.setBackgroundColor(color);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable drawable){		
		gallery.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Re-runs init, which removes and re-inflates the whole layout and builds a new gallery,
	 * adapter and indicator for the new list.
	 */
	public void setArrViews(ArrayList<View> arrViews){
		arr_views = arrViews;
		init();
	}
	
	public void setSpacing(int px){
		// Stored so setAlignLeft can subtract it when computing the margin.
		mSpacing = px;
		gallery.setSpacing(px);
	}
	
	public int getSpacing(){
		return mSpacing;
	}

	/**
	 * Any bgColor but 0 (transparent) is applied. The one-argument overload passes 0 to leave the
	 * color as it is.
	 */
	public void enablePageLayout(boolean val, int bgColor){
		
		SeeOnLog.log("view:" + view);
		if(val){			
			// Both branches look up the default indicator, so afterwards setPageIcon updates that
			// row even if setCustomPageInit or enableSiksinPageLayout had pointed pages_layout
			// elsewhere.
			pages_layout = ((LinearLayout) view.findViewById(R.id.pages_layout));
			pages_layout.setVisibility(View.VISIBLE);
		} else {			
			pages_layout = ((LinearLayout) view.findViewById(R.id.pages_layout));
			pages_layout.setVisibility(View.GONE);
		}
		if(bgColor != 0){
			pages_layout.setBackgroundColor(bgColor);
		}
	}
	
	public void enableTutorialPageLayout(){
		// The tutorial resource ids stay in the fields, so later fling updates keep using them.
		pagesInitForTutorial();
		pages_layout = ((LinearLayout) view.findViewById(R.id.pages_layout));
		pages_layout.setVisibility(View.VISIBLE);
	}
	
	public void enableSiksinPageLayout(){
		// Redirects pages_layout to siksin_pages_layout, so later fling updates light icons there
		// instead of in the default row.
		pagesInitForSiksin();
		pages_layout = ((LinearLayout) view.findViewById(R.id.siksin_pages_layout));
		pages_layout.setVisibility(View.VISIBLE);
	}
		
	public void enablePageLayout(boolean val){
		enablePageLayout(val, 0);
	}
	
	public void enableArrowLayout(boolean val){
		if(val){
			arrowLayout = ((RelativeLayout) view.findViewById(R.id.arrowLayout));
			arrowLayout.setVisibility(View.VISIBLE);
		} else {
			arrowLayout = ((RelativeLayout) view.findViewById(R.id.arrowLayout));
			arrowLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * arr_views must be non-null; an empty list gives totalCount 0. Any exception is printed and
	 * swallowed, which can leave later fields unset. A layout inflated before (setArrViews) is
	 * removed first.
	 */
	private void init(){
        try {
            moveHandler = new Handler();
            // Clears children from an earlier init so a second call does not stack two layouts.
            removeAllViews();
        	// Inflating with this as root attaches the layout and returns this, so view is this
        	// container and later lookups search its children.
        	view = View.inflate(ctx, R.layout.my_viewpager, this);
            
            // 3 views give totalCount 3000; a single view gives 1 and never loops.
            if (!needLimit && arr_views.size() > 1) {
            	totalCount = arr_views.size() * mul;
            } else {
            	totalCount = arr_views.size();
            }

            // The indicator and title rows must be built from the freshly inflated view before the
            // gallery is wired up.
            pagesInit();
            titlesInit();
            gallery = ((MyGallery) view.findViewById(R.id.gallery));
            
            gallery.setHorizontalFadingEdgeEnabled(false);     
            
			gallery.setOnCompleteFlingListener(new MyGallery.OnCompleteFlingListener(){
                @Override
                public void onCompleteFling(int position) {
                	if(mOnCompleteFlingListener != null){
                		mOnCompleteFlingListener.onCompleteFling(position);
                	}
                	setPageIcon(position);
                	setTitleText(position);
                	// Treated as the end once the last visible position, reduced to a real index, is
                	// the last real view.
                	if (gallery.getLastVisiblePosition() % arr_views.size() + 1 >= arr_views.size()) {
                		if (mOnMoreDataListener != null) {
                			// The first end-reaching fling only arms the request; it fires on the
                			// next one.
                			if (!lastPosReached) {
                        		lastPosReached = true;
                        	} else if (!isProcessing) {
                        		isProcessing = true;
                        		mOnMoreDataListener.onMoreData();
                        	}
                		}
                	}
                }                
            });
            
            gallery.setOnClickItemListener(new MyGallery.OnClickItemListener() {
				@Override
				public void onClickItem(int position) {
					if(mOnClickItemListener != null){						
                		// The client receives the real index from 0 to size-1, not the virtual
                		// position.
                		mOnClickItemListener.onClickItem(position % arr_views.size());
					}
				}				
			});
            
            adapter = new ViewsAdapter();
            gallery.setAdapter(adapter);
    		if (!needLimit && arr_views.size() > 1) {
    			// n*1000/2 = n*500 is a multiple of n, so the start is always the first view; with
    			// 3 views the selection is 1500, and 1500 % 3 = 0.
    			gallery.setSelection(totalCount / 2);
    		}            
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setUnselectedAlpha(float val){
		gallery.setUnselectedAlpha(val);
	}
	
	/**
	 * Call after more data has loaded to re-arm the two-step request.
	 */
	public void OnCompleteMoreData() {
		lastPosReached = false;
		isProcessing = false;
	}

	/**
	 * Maps the large virtual position range onto the real views.
	 */
	public class ViewsAdapter extends BaseAdapter {
		public int getCount() {
			return totalCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {			
			// Positions n apart return the same View object; convertView is ignored.
			position = position % arr_views.size();
			return arr_views.get(position);
		}

		public float getScale(boolean focused, int offset) {
			// Scale halves per step away from the centre: offset 0 gives 1, 1 gives 0.5, 2 gives
			// 0.25; the result never falls below 0.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}
	
	public void setOnCompleteFlingListener(MyGallery.OnCompleteFlingListener onCompleteFlingListener){
		mOnCompleteFlingListener = onCompleteFlingListener;
	}
	
	public void setOnMoreDataListener(OnMoreDataListener onMoreDataListener) {
		mOnMoreDataListener = onMoreDataListener;
	}
	
	/**
	 * Moves the gallery with a negative left margin so items line up toward the left, taking the
	 * screen width as the gallery width. The first view must already have layout params and the
	 * gallery's params must be MarginLayoutParams.
	 */
	public void setAlignLeft(Activity act){
		if (arr_views != null && arr_views.size() > 0) {
			SeeOnLog.log("arr_views null? " + (arr_views == null));
			SeeOnLog.log("arr_views.get(0) null? " + (arr_views.get(0) == null));
			SeeOnLog.log("arr_views.get(0).getLayoutParams() null? " + (arr_views.get(0).getLayoutParams() == null));
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = act.getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			int galleryWidth = metrics.widthPixels; 
			int itemWidth = arr_views.get(0).getLayoutParams().width;
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
			// Screen 1080, item 600, spacing 10 give 1080-600-20 = 460, so the margin is -460;
			// with screen 500 and item 600 it is 250-300-10 = -60, so the margin becomes +60.
			int offset = galleryWidth > itemWidth ? (galleryWidth - itemWidth - (mSpacing * 2)) : (galleryWidth / 2 - itemWidth / 2 - mSpacing);
			SeeOnLog.log("setAlignLeft, galleryWidth: " + galleryWidth + ", itemWidth: " + itemWidth + ", offset: " + offset);
			mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			gallery.setLayoutParams(mlp);
		}
	}
	
	/**
	 * Hides the built-in indicator and fills the caller's layout with 7dip icons; since
	 * customOnDrawable is then non-null, setPageIcon uses these drawables instead of resource ids.
	 */
	public void setCustomPageInit(Drawable onDraw, Drawable offDraw, LinearLayout customPagesLayout) {
		pages_layout = customPagesLayout;
		pages_layout.removeAllViews();
		
		customOnDrawable = onDraw;
		customOffDrawable = offDraw;
		
        ((LinearLayout) view.findViewById(R.id.pages_layout)).setVisibility(View.GONE);
		
		// create linearParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MathUtils.getDIP(ctx, 7, true), MathUtils.getDIP(ctx, 7, true));
		lp.setMargins(0,0, MathUtils.getDIP(ctx, 5, true),0);

		for (int i=0; i<arr_views.size(); i++) {
			final ImageView icon_page = new ImageView(ctx);
			if (i == 0) {
				icon_page.setImageDrawable(customOnDrawable);
			} else {
				icon_page.setImageDrawable(customOffDrawable);
			}
			pages_layout.addView(icon_page, lp);
		}
	}
	
	/**
	 * One icon per real view with the first one lit; the right margin is 15 raw pixels, not dip.
	 */
	private void pagesInit() {
		pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
		pages_layout.removeAllViews();
		
		// create linearParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,15,0);

		for (int i=0; i<arr_views.size(); i++) {
			ImageView icon_page = new ImageView(ctx);
			if (i == 0)
				icon_page.setImageResource(customOnDrawableRes);
			else
				icon_page.setImageResource(customOffDrawableRes);
			pages_layout.addView(icon_page, lp);
		}
	}
	
	private void titlesInit() {
		titles_layout = (LinearLayout) view.findViewById(R.id.titles_layout);
		titles_layout.removeAllViews();
		// constructors without titles leave arr_titles null
		if (arr_titles == null) {
			return;
		}
		
		// create linearParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,15,0);

		for (int i=0; i<arr_titles.size(); i++) {
			String title = arr_titles.get(i);
			TextView tvTitle = new TextView(ctx);
			tvTitle.setText(title);
			titles_layout.addView(tvTitle, lp);
		}
	}
	
	/**
	 * 9dip icons with 5dip on each side, built in the default indicator row.
	 */
	private void pagesInitForTutorial() {
		customOnDrawableRes = R.drawable.tutorial_circle_on;
		customOffDrawableRes = R.drawable.tutorial_circle_off;
		pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
		pages_layout.removeAllViews();
		
		// create linearParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MathUtils.getDIP(ctx, 9, true), MathUtils.getDIP(ctx, 9, true));
		lp.setMargins(MathUtils.getDIP(ctx, 5, true),0,MathUtils.getDIP(ctx, 5, true),0);

		for (int i=0; i<arr_views.size(); i++) {
			ImageView icon_page = new ImageView(ctx);
			if (i == 0)
				icon_page.setImageResource(customOnDrawableRes);
			else
				icon_page.setImageResource(customOffDrawableRes);
			pages_layout.addView(icon_page, lp);
		}
	}
	
	private void pagesInitForSiksin() {
		customOnDrawableRes = R.drawable.tutorial_circle_on;
		customOffDrawableRes = R.drawable.tutorial_circle_off;
		pages_layout = (LinearLayout) view.findViewById(R.id.siksin_pages_layout);
		pages_layout.removeAllViews();
		
		// create linearParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MathUtils.getDIP(ctx, 7, true), MathUtils.getDIP(ctx, 7, true));
		lp.setMargins(0,0,MathUtils.getDIP(ctx, 4, true),0);

		for (int i=0; i<arr_views.size(); i++) {
			ImageView icon_page = new ImageView(ctx);
			if (i == 0)
				icon_page.setImageResource(customOnDrawableRes);
			else
				icon_page.setImageResource(customOffDrawableRes);
			pages_layout.addView(icon_page, lp);
		}
	}

	/**
	 * Lights the icon at position % size and dims every other one, using the custom drawables
	 * whenever they are set.
	 */
	private void setPageIcon(int position) {		
		position = position % arr_views.size();
		for (int i=0; i<pages_layout.getChildCount(); i++) {                    
			ImageView iv = (ImageView) pages_layout.getChildAt(i);
			if (customOnDrawable != null) {
				if(position == i) {
					iv.setImageDrawable(customOnDrawable);
				} else {
					iv.setImageDrawable(customOffDrawable);
				}
			} else {
				if(position == i)
					iv.setImageResource(customOnDrawableRes);
				else
					iv.setImageResource(customOffDrawableRes);
			}
		}
	}
	
	/**
	 * Only the child at the reduced index is written; its text comes from the same title list.
	 */
	private void setTitleText(int position){
		if (arr_titles == null || arr_titles.isEmpty()) {
			return;
		}
		position = position % arr_titles.size();
		for (int i=0; i<titles_layout.getChildCount(); i++) {                    
			TextView tv = (TextView) titles_layout.getChildAt(i);
			String title = arr_titles.get(i);
			if (i == position){				
				tv.setText(title);
			}
		}
	}
}
