/*
 * Shows a remote image in a crop view and sets either a 9:16 crop of it or the whole image as the
 * device wallpaper. onCreate binds the views and, 100 ms later, starts an asynchronous load of the
 * URL passed in the intent's "url" extra. When the load completes, the bitmap goes into the crop
 * view and initSetting applies the current mode. The isOrg flag is toggled by the two mode buttons
 * and read by both initSetting and setWallpaper, so it decides how the crop view looks and which
 * bitmap is applied. Releasing the done button sets the wallpaper, shows a short slide-in message
 * and closes the screen.
 */
package com.selmenix.papers.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmenix.papers.R;
import com.selmenix.papers.utils.SeeOnLog;
import com.selmenix.papers.utils.UniversalImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CropActivity extends Activity {

	/**
	 * Holds this activity so setWallpaper can reach WallpaperManager; it is reassigned on every
	 * onCreate.
	 */
	public static Context ctx;

	private CropImageView mCropView;
	private Button btOrg;
	private Button btCrop;
	private ImageView ivRect;
	private Bitmap orgBitmap;
	private String imgUrl;
	private Animation animation;

	private static final String KEY_IMG_INDEX = "img_index";
	private static final String KEY_IMG_URL = "img_url";
	/**
	 * True for full-image mode, false for crop mode. It starts false in onCreate, which matches
	 * the crop button highlighted in findViews.
	 */
	private boolean isOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_main);

		ctx = this;
		findViews();

		isOrg = false;

		imgUrl = getIntent().getStringExtra("url");
		
		// Loaded once and reused for every message. When the animation ends, its listener hides
		// the message layout again, so showToastView only has to show it.
		animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
	    animation.setAnimationListener(new Animation.AnimationListener(){
	    		@Override
	    		public void onAnimationStart(Animation animation) {}
	    		@Override
	    		public void onAnimationRepeat(Animation animation) {}
	    		@Override
	    		public void onAnimationEnd(Animation anim) {
	    		    LinearLayout layout = (LinearLayout) findViewById(R.id.toast_layout);
	    		    layout.setVisibility(View.GONE);
	    		}});
	    final Handler handler = new Handler();

		// The load is posted to the main-thread handler with a 100 ms delay rather than started
		// directly inside onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadImage();
			}
		}, 100);
	}

	private void loadImage() {
		
		ImageLoader.getInstance().loadImage(
				imgUrl,
				UniversalImageLoaderUtils.getDisplayImageOptions(false),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					// Failure and cancellation do nothing, so the loading panel stays visible and
					// orgBitmap stays null.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						// Kept for full-image mode, where setWallpaper applies this bitmap instead
						// of the crop.
						orgBitmap = loadedImage;
						final RelativeLayout mProgress = (RelativeLayout) findViewById(R.id.loadingPanel);

						mCropView.setImageBitmap(loadedImage);

						// Mode settings are applied only once the image is in the view, and the
						// loading panel is hidden last.
						initSetting();

						if (mProgress.getVisibility() == View.VISIBLE) {
							mProgress.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(KEY_IMG_URL, imgUrl);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Called after onCreate, so the saved URL replaces the one read from the intent.
		imgUrl = savedInstanceState.getString(KEY_IMG_URL);
		if (mCropView == null)
			loadImage();
	}

	private void initSetting() {
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			float height = displaymetrics.heightPixels;

			if (null != btOrg && null != btCrop) {

				// Both buttons are first reset to their off images. Then, if the crop view exists,
				// the branch below switches exactly one back on, so repeated calls never leave
				// both highlighted.
				btOrg.setBackground(getResources().getDrawable(
						R.drawable.nocrop));
				btCrop.setBackground(getResources().getDrawable(
						R.drawable.crop));

				if (mCropView != null) {
					// Full-image mode colors the frame with R.color.translate, hides handles and
					// guides, and disables the view so the crop area cannot be moved.
					if (isOrg) {
						mCropView.setFrameColor(getResources().getColor(
								R.color.translate));

						mCropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
						mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
						mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);

						mCropView.setEnabled(false);
						mCropView.setFull(true);
						
						btOrg.setBackground(getResources().getDrawable(
								R.drawable.nocropon));
					} else {
						// Crop mode shows the frame and handles, shows guides on touch and enables
						// dragging. Both modes keep the 9:16 ratio.
						mCropView.setFrameColor(getResources().getColor(
								R.color.frame));

						mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
						mCropView
								.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
						mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);

						mCropView.setEnabled(true);
						mCropView.setFull(false);
						
						btCrop.setBackground(getResources().getDrawable(
								R.drawable.cropon));
						
						ivRect.setVisibility(View.GONE);
						
					}
					mCropView.setInitialFrameScale(1f);
					mCropView.setBackgroundColor(Color.TRANSPARENT);
				}
			}

		} catch (Exception e) {
			// Any exception from a resource lookup or a view setter is printed and the method
			// returns, which can leave the settings partly applied.
			e.printStackTrace();
		}

	}

	private final View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mode buttons only flip isOrg and reapply the settings; the image is not
			// reloaded.
			switch (v.getId()) {
			case R.id.btOrg:
				isOrg = true;
				initSetting();
				break;

			case R.id.btCrop:
				isOrg = false;
				initSetting();
				break;

			case R.id.btDone:
				Bitmap cropped = mCropView.getCroppedBitmap();
				setWallpaper(cropped);
				break;
			}
		}
	};

	public float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is Android's baseline density, so at densityDpi 480 a value of 10 dp gives 10 ×
		// 3 = 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		SeeOnLog.log("dp " + dp + " px" + px);
		return px;
	}

	@Override
	public void setWallpaper(Bitmap bitmap) {
		// In full-image mode the passed bitmap is ignored and the uncropped orgBitmap is used; a
		// null bitmap in either mode sets nothing. If setBitmap fails, the screen stays open.
		if (isOrg) {
			try {
				if (orgBitmap != null)
					WallpaperManager.getInstance(ctx).setBitmap(orgBitmap);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else {
			if (bitmap != null) {
				try {
					WallpaperManager.getInstance(ctx).setBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
		// These run unless setBitmap failed. The toast appears at 300 ms and finish() runs at
		// 500 ms, so it shows for about 200 ms.
		final Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	    		showToastView("Wallpaper set!",10);
	        }
	    }, 300);

	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	    		finish();
	        }
	    }, 500);
	}

	private void showToastView(String text, int duration) {

		// Makes the message layout visible, styles it and starts the slide animation. The
		// animation's end listener set in onCreate hides the layout again.
		LinearLayout layout = (LinearLayout) findViewById(R.id.toast_layout);
		layout.setVisibility(View.VISIBLE);
		
		TextView tv = (TextView) layout.findViewById(R.id.tvToast);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		layout.setBackground(getResources().getDrawable(
				R.drawable.round_box_white));
		tv.setTextColor(getResources().getColor(R.color.dark));	
		
		layout.startAnimation(animation);
 	
	}

	private View.OnTouchListener btTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				Button v = (Button) view;
				// Pressing darkens the button by drawing black at alpha 0x77 over its background.
				v.getBackground().setColorFilter(0x77000000,
						PorterDuff.Mode.SRC_ATOP);
				view.invalidate();
				break;
			}
			// ACTION_UP has no break. After setting the wallpaper it falls through to
			// ACTION_CANCEL, so the darkening is cleared in both cases.
			case MotionEvent.ACTION_UP:
				Bitmap cropped = mCropView.getCroppedBitmap();
				setWallpaper(cropped);
			case MotionEvent.ACTION_CANCEL: {
				Button v = (Button) view;
				v.getBackground().clearColorFilter();
				view.invalidate();
				break;
			}
			}
			// Returning true consumes every event, so it is releasing the button, not a click
			// listener, that triggers the wallpaper.
			return true;
		}
	};

	private void findViews() {
		// Must run after setContentView, since every lookup reads the inflated crop_main layout.
		mCropView = (CropImageView) findViewById(R.id.cropImageView);
		mCropView.setBackgroundColor(getResources().getColor(R.color.p_black));
		Button btDone = (Button) findViewById(R.id.btDone);
		btDone.setOnTouchListener(btTouchListener);

		// get buttons
		btOrg = (Button) findViewById(R.id.btOrg);
		btOrg.setOnClickListener(btnListener);

		btCrop = (Button) findViewById(R.id.btCrop);
		btCrop.setOnClickListener(btnListener);
		// The crop button starts highlighted to match isOrg being false.
		btCrop.setBackground(getResources().getDrawable(R.drawable.cropon));
		
		
		ivRect = (ImageView) findViewById(R.id.ivRect);
		ivRect.setImageDrawable(getResources().getDrawable(R.drawable.crop_overlay_rect));

	}

	/**
	 * Blocks on network I/O in the calling thread. Returns null if an IOException is thrown or the
	 * stream cannot be decoded. The connection is closed either way.
	 */
	public Bitmap getImageForUrl(String src) {
		Bitmap mIcon = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			mIcon = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return mIcon;
	}

}
