package com.selmenix.papers.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.selmenix.papers.utils.MathUtils;

/**
 * 커스텀 Gallery 객체
 * 주요기능 : Gallery 생성, 아이템 이동, Gallery item 선택 이벤트 발생
 *
 */
public class MyGallery extends Gallery {

	private Context ctx;
	public MyGallery instance;

	private OnCompleteFlingListener mOnCompleteFlingListener;
	private OnClickItemListener mOnClickItemListener;
	
	private boolean isScrollMode = true; // 스크롤 가능 플래그값
	private boolean isFling = false; // 드래그 여부
	private boolean supportOs = true; // 플링 지원 가능여부
	
	private int mLastMotionX = 0;
    private int mLastMovePointX = 0;

	/**
	 * Gallery 객체 생성
	 * @param context 현재 context
	 */
	public MyGallery(Context context) {
		super(context);
		ctx = context;
		instance = this;
		init();
	}
	/**
	 * Gallery 객체 생성
	 * @param context 현재 context
	 * @param attrs attribute 설정값
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		instance = this;
		init();
	}
	/**
	 * Gallery 객체 생성
	 * @param context 현재 context
	 * @param attrs attribute 설정값
	 * @param defStyle 스타일 정보
	 */
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		instance = this;
		init();
	}

	/**
	 * Gallery 초기화
	 */
	public void init() {
		// On API 10 and below enableScroll is ignored, and isScrollMode stays true.
		if (Build.VERSION.SDK_INT <= 10) {// 2.3이하의 os에서 스크롤 사용되지 않도록함.
			supportOs = false;
		}
		setSoundEffectsEnabled(false);
		setHapticFeedbackEnabled(false);
		setSpacing(0);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 해당 Gallery의 지원 여부를 return 해준다.
	 * @return 지원 여부
	 */
	public boolean isSupportOs() {
		return supportOs;
	}
	
	/**
	 * 스크롤 가능 여부
	 * @param val 스크롤 가능 여부관련 값
	 */
	public void enableScroll(boolean val) { // use os 2.3 higher than
		if (supportOs) {
			isScrollMode = val;
		}
	}

	/**
	 * Gallery Item 클릭시 event 처리 전에 발생.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean res = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts unmarked; zero means no x has been recorded yet.
			isFling = false;
			mLastMotionX = 0;
			break;
		case MotionEvent.ACTION_UP:

			// The position is reported at once on release. A fling reports it again 500 ms later,
			// after the selection settles.
			onCompleteFling(super.getSelectedItemPosition());

			if (isFling) {
				postDelayed(run_fling, 500);
			} else { // click
				postDelayed(run_click, 500);
			}
			
			mLastMotionX = 0;
		    mLastMovePointX = 0;
		    
		    if (!isScrollMode) return super.onTouchEvent(e);
			break;
		case MotionEvent.ACTION_MOVE:

			// The first move's x is compared with the previous move's x. For example, 200 - 185 =
			// 15, which is above 10 and marks a fling. A touch at x = 0 counts as not recorded.
			if (mLastMovePointX != 0 && mLastMotionX != 0) {
		        int interval = mLastMotionX - mLastMovePointX;
		        if (MathUtils.getAbsoluteInt(interval) > 10) {
		        	isFling = true;
		        }
		    }
		    mLastMovePointX = (int)e.getX();

		    if(mLastMotionX == 0) mLastMotionX = mLastMovePointX;

		    // With scrolling off, moves never reach the Gallery, so it does not drag.
		    if (!isScrollMode) return res;
			break;
		}
		res = super.onTouchEvent(e);
		return res;
	}

	Runnable run_fling = new Runnable() {

		@Override
		public void run() {
			// Fling results are reported only while scrolling is on. Clicks are always reported.
			if (isScrollMode && instance != null){
				instance.onCompleteFling(instance.getSelectedItemPosition());
			}
		}

	}; 

	Runnable run_click = new Runnable() {

		@Override
		public void run() {
			if (instance != null){
				instance.onClickItem(instance.getSelectedItemPosition());
			}
		}

	}; 
	
	/**
	 * Gallery의 아이템 좌우 키값 전달
	 * @param keyevent 좌우방향 값
	 */
	public void move(int keyevent) {
		try {
			if (instance != null) {
				
				// Any key other than DPAD_LEFT moves right.
				int key = 1;
				if (keyevent == KeyEvent.KEYCODE_DPAD_RIGHT) {
					key = 1;
				} else if (keyevent == KeyEvent.KEYCODE_DPAD_LEFT) {
					key = -1;
				}
				
				// A 1 px scroll with null events, then the key press that moves one item.
				instance.onScroll(null, null, key, 0);
				instance.onKeyDown(keyevent, null);
				postDelayed(run_fling,500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 사용자의 터치이벤트 발생 시 event처리
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {

		if (isScrollMode) {
			int keyCode;

			// A finger moving right brings in the previous item, as DPAD_LEFT does.
			if (e2.getX() > e1.getX()) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;

			} else {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;

			}

			if (keyCode != 0) {
				onKeyDown(keyCode, null);
				postDelayed(run_fling,500);
			}
			// Consuming the fling keeps the Gallery's own fling from running, so each fling moves
			// one item.
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Item 이동 완료시 호출 될 리스너
	 * @param onCompleteFlingListener OnCompleteFlingListener 객체
	 */
	public void setOnCompleteFlingListener(OnCompleteFlingListener onCompleteFlingListener) {
		mOnCompleteFlingListener = onCompleteFlingListener;
	}

	/**
	 * Gallery Item 클릭시 호출 될 리스너
	 * @param onClickItemListener OnClickItemListener 객체
	 */
	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		mOnClickItemListener = onClickItemListener;
	}

	/**
	 * OnCompleteFlingListener 인터페이스
	 */
	public interface OnCompleteFlingListener {
		void onCompleteFling(int position);
	}

	/**
	 * OnClickItemListener 인터페이스
	 */
	public interface OnClickItemListener {
		void onClickItem(int position);
	}

	/**
	 * OnCompleteFlingListener 리스너
	 * @param position 현재 위치
	 */
	public void onCompleteFling(int position) {
		if (mOnCompleteFlingListener != null) {
			mOnCompleteFlingListener.onCompleteFling(position);
		}
	}

	/**
	 * OnClickItemListener 리스너
	 * @param position 현재 위치
	 */
	public void onClickItem(int position) {
		if (mOnClickItemListener != null) {
			mOnClickItemListener.onClickItem(position);
		}
	}
}
