/*
 * Draws a bitmap fitted into the view and lets the user move or resize a fixed-ratio crop frame
 * over it. Two rectangles in view coordinates hold the state: imageRect, where the bitmap is drawn
 * at one scale and centred, and frame, the crop area. layoutImage recomputes both whenever the
 * bitmap or the view size changes, and initFrame re-centres the frame at the largest ratio-keeping
 * size times initialFrameScale. A touch picks a corner or the inside on ACTION_DOWN; each move
 * then either shifts the frame, clamped to imageRect, or rebuilds it from the fixed opposite
 * corner. getCroppedBitmap divides by scale to map the frame back into bitmap pixels.
 */
package com.selmenix.papers.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted in the view with a crop frame of a fixed ratio over it. A drag inside the
 * frame moves it, a drag on a corner handle resizes it; the frame stays inside the image.
 */
public class CropImageView extends ImageView {

	/**
	 * SHOW_ON_TOUCH draws the part only while a finger is down.
	 */
	public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

	public enum CropMode {
		/**
		 * ratioX is the width share and ratioY the height share: 9 wide by 16 high.
		 */
		RATIO_9_16(9, 16);

		final int ratioX, ratioY;

		CropMode(int ratioX, int ratioY) {
			this.ratioX = ratioX;
			this.ratioY = ratioY;
		}
	}

	/**
	 * Black at alpha 0xAA, drawn over the image outside the frame.
	 */
	private static final int OVERLAY_COLOR = 0xAA000000;
	private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_LT = 2, TOUCH_RT = 3, TOUCH_LB = 4, TOUCH_RB = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF imageRect = new RectF(); // the bitmap, in view coordinates
	private final RectF frame = new RectF();
	private Bitmap bitmap;
	/**
	 * Example: a 1080x1920 bitmap in a 540x800 view gives min(0.5, 0.4167) = 0.4167.
	 */
	private float scale; // view pixels per bitmap pixel
	/**
	 * Multiplies the handle radius, touch reach, minimum frame size and stroke widths so they keep
	 * their size across screens.
	 */
	private float density;

	private int frameColor = Color.WHITE;
	private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
	private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
	private CropMode cropMode = CropMode.RATIO_9_16;
	private float initialFrameScale = 1f;
	/**
	 * When true the overlay, handles and guides are not drawn and touches are refused.
	 */
	private boolean isFull;

	private boolean touching;
	private int touchArea = TOUCH_NONE;
	/**
	 * Position of the previous event; a move shifts the frame by the difference from it.
	 */
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
		density = getResources().getDisplayMetrics().density;
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		// Every new bitmap resets the frame. If the view has no size yet, onSizeChanged does the
		// layout later.
		layoutImage();
	}

	public void setFrameColor(int color) {
		frameColor = color;
		invalidate();
	}

	public void setHandleShowMode(ShowMode mode) {
		handleShowMode = mode;
		invalidate();
	}

	public void setGuideShowMode(ShowMode mode) {
		guideShowMode = mode;
		invalidate();
	}

	public void setCropMode(CropMode mode) {
		cropMode = mode;
		// Resets the frame to the new ratio, dropping any move or resize the user made.
		initFrame();
	}

	/**
	 * true shows the whole image with no frame; false brings the crop frame back.
	 */
	public void setFull(boolean full) {
		isFull = full;
		invalidate();
	}

	/**
	 * 1 is the largest frame of the crop ratio that fits the image.
	 */
	public void setInitialFrameScale(float frameScale) {
		initialFrameScale = frameScale;
		// Example: 0.8 makes the frame 80% of the largest fitting width and height, still centred.
		initFrame();
	}

	/**
	 * The source bitmap's pixels under the frame, or null before an image is shown.
	 */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null || scale <= 0) {
			return null;
		}
		// Example: frame.left 100, imageRect.left 40 and scale 0.5 give x = 120. Clamping at 0 and
		// trimming w and h keep rounding from reading outside the bitmap.
		int x = Math.max(0, Math.round((frame.left - imageRect.left) / scale));
		int y = Math.max(0, Math.round((frame.top - imageRect.top) / scale));
		int w = Math.min(Math.round(frame.width() / scale), bitmap.getWidth() - x);
		int h = Math.min(Math.round(frame.height() / scale), bitmap.getHeight() - y);
		if (w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// One scale for both axes keeps the aspect. With the example above, w = 450, h = 800, left
		// = 45 and top = 0.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		initFrame();
	}

	private void initFrame() {
		float w = imageRect.width();
		// Width first: a 450x800 image gives h = 800, which fits. An 800x450 image gives h = 1422,
		// too tall, so h becomes 450 and w becomes 253.
		float h = w * cropMode.ratioY / cropMode.ratioX;
		if (h > imageRect.height()) {
			h = imageRect.height();
			w = h * cropMode.ratioX / cropMode.ratioY;
		}
		w *= initialFrameScale;
		h *= initialFrameScale;
		frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
		invalidate();
	}

	private boolean shows(ShowMode mode) {
		return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// A null source rectangle draws the whole bitmap into imageRect.
		canvas.drawBitmap(bitmap, null, imageRect, paint);
		if (isFull) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(OVERLAY_COLOR);
		// The top and bottom bands span the full width, while the side bands only cover the
		// frame's height, so no area is dimmed twice.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);

		paint.setColor(frameColor);
		if (shows(handleShowMode)) {
			float radius = 6 * density;
			canvas.drawCircle(frame.left, frame.top, radius, paint);
			canvas.drawCircle(frame.right, frame.top, radius, paint);
			canvas.drawCircle(frame.left, frame.bottom, radius, paint);
			canvas.drawCircle(frame.right, frame.bottom, radius, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		if (shows(guideShowMode)) {
			paint.setStrokeWidth(density);
			// i = 1 and 2 draw the two vertical and two horizontal lines at thirds of the frame.
			for (int i = 1; i < 3; i++) {
				float x = frame.left + frame.width() * i / 3;
				float y = frame.top + frame.height() * i / 3;
				canvas.drawLine(x, frame.top, x, frame.bottom, paint);
				canvas.drawLine(frame.left, y, frame.right, y, paint);
			}
		}
		// The border is stroked last so it sits above the handles and guides.
		paint.setStrokeWidth(2 * density);
		canvas.drawRect(frame, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture to other handlers.
		if (!isEnabled() || isFull || bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				// The area is chosen only here; later moves keep it even when the finger leaves
				// that spot.
				touchArea = hitArea(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchArea == TOUCH_MOVE) {
					moveFrame(x - lastX, y - lastY);
				} else if (touchArea != TOUCH_NONE) {
					resizeFrame(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				touchArea = TOUCH_NONE;
				break;
		}
		// Updated on every event, ACTION_DOWN included, so the first move is measured from the
		// touch-down point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private int hitArea(float x, float y) {
		float reach = 24 * density;
		// Corners are tested before the inside, in the order LT, RT, LB, RB, each within a 24 dp
		// radius. On a frame smaller than 48 dp these circles overlap and the earlier corner wins.
		if (near(x, y, frame.left, frame.top, reach)) return TOUCH_LT;
		if (near(x, y, frame.right, frame.top, reach)) return TOUCH_RT;
		if (near(x, y, frame.left, frame.bottom, reach)) return TOUCH_LB;
		if (near(x, y, frame.right, frame.bottom, reach)) return TOUCH_RB;
		return frame.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
	}

	private static boolean near(float x, float y, float px, float py, float reach) {
		return (x - px) * (x - px) + (y - py) * (y - py) <= reach * reach;
	}

	private void moveFrame(float dx, float dy) {
		// dx is held between the room to the left edge (zero or less) and the room to the right
		// edge (zero or more). Example: frame.left 50 and imageRect.left 45 limit a leftward move
		// to -5.
		dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
		dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
		frame.offset(dx, dy);
	}

	/**
	 * The corner under the finger follows it while the opposite corner stays, keeping the ratio.
	 */
	private void resizeFrame(float x, float y) {
		boolean right = touchArea == TOUCH_RT || touchArea == TOUCH_RB;
		boolean bottom = touchArea == TOUCH_LB || touchArea == TOUCH_RB;
		// The anchor is the corner opposite the one being dragged; it stays fixed.
		float ax = right ? frame.left : frame.right;
		float ay = bottom ? frame.top : frame.bottom;
		float ratio = (float) cropMode.ratioX / cropMode.ratioY;
		// Room for the frame is the horizontal space from the anchor or the vertical space turned
		// into width, whichever is smaller.
		float maxW = Math.min(right ? imageRect.right - ax : ax - imageRect.left,
				(bottom ? imageRect.bottom - ay : ay - imageRect.top) * ratio);
		// Whichever axis the finger has moved further along, measured in width units, sets the
		// size.
		float w = Math.max(Math.abs(x - ax), Math.abs(y - ay) * ratio);
		// The frame is at least 48 dp wide unless the room is smaller. Example: with density 2 the
		// minimum is 96 px, but room of 80 px gives 80.
		w = Math.max(Math.min(w, maxW), Math.min(48 * density, maxW));
		float h = w / ratio;
		// The frame is rebuilt from the anchor toward the dragged corner's side, with height
		// derived from the width.
		frame.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
	}
}
