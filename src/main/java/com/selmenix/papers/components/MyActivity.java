package com.selmenix.papers.components;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmenix.papers.R;
import com.selmenix.papers.network.NetworkModule;

import java.util.ArrayList;

/**
 * FragmentActivity로부터 상속받은 커스텀 Activity Class
 * Activity Life Cycle에 따른 이벤트 제어
 *
 */
public class MyActivity extends FragmentActivity {

	public ArrayList<NetworkModule> netInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list is created before super.onCreate, so setNet and removeNet find it ready during
		// the rest of creation.
		netInstance = new ArrayList<NetworkModule>();
		// StrictMode exists only from API 9 on, so older devices skip this. penaltyLog only logs
		// disk reads and network access on this thread; nothing is stopped.
		if(Build.VERSION.SDK_INT > 8) {	// 2.3 이상일 경우 네트웍엑세스 쓰레드 생성 가능하도록 정책변환
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectNetwork().penaltyLog().build();
			StrictMode.setThreadPolicy(policy);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		removeContentsLayout();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// This only drops modules that have finished. Running ones stay listed and are not
		// cancelled here.
		removeNet();
		super.onPause();
	}
	
	/**
	 * 클리어할 네트웍 인스턴스를 등록한다.
	 * @param net 네트웍 인스턴스
	 */
	protected void setNet(NetworkModule net) {
		if(netInstance != null) {
			// Finished modules are pruned before adding, and the same module is never listed
			// twice.
			removeNet();
			if(!netInstance.contains(net))
				netInstance.add(net);
		}
	}

	/**
	 * 동작중이 아닌 네트웍 인스턴스를 목록에서 제거한다.
	 */
	protected void removeNet() {
		if(netInstance != null) {
			for(int i=0; i< netInstance.size(); i++) {
				if(!netInstance.get(i).isRunning()) {
					netInstance.remove(i);
					// Step back so the element that shifted into index i is checked too.
					i--;
				}
			}
		}
	}

	/**
	 * 동작중인 네트웍 인스턴스를 취소한다.
	 */
	protected void endNets() {
		// Cancels running modules but keeps them listed; removeNet drops them once isRunning turns
		// false.
		if(netInstance != null) {
			for(int i=0; i< netInstance.size(); i++) {
				if(netInstance.get(i).isRunning()) {
					netInstance.get(i).cancelNet();
				}
			}
		}
	}


	
	/**
	 * 진행창
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Even ids are cancelable and odd ids are not. 0 and 1 give a ProgressDialog, 2 and 3 a
		// bare spinner. Any other id returns null.
		switch (id) {
			case 0:
			case 1:
				ProgressDialog progress = new ProgressDialog(this);
				progress.setIndeterminate(true);
				progress.setCancelable(id == 0);
				progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				dialog = progress;
				break;
			case 2:
			case 3:
				dialog = new Dialog(this, R.style.NewDialog);
				dialog.setCancelable(id == 2);
				dialog.setTitle(""); // remove title
				dialog.addContentView(new ProgressBar(this), new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {}
				});
		}
		return dialog;
	}
	
	/**
	 * 진행창을 닫는다.
	 * @param cancelable 취소 가능 여부. true 시 취소 가능
	 */
	protected void closeDialog(boolean cancelable) {
		// Pass the same flag as openDialog, since the two flags map to separate ids 2 and 3.
		// Closing a dialog never shown throws, and that is swallowed.
		int id = cancelable ? 2 : 3;
		try {
			dismissDialog(id);
		} catch (Exception e) {
		}
	}

	/**
	 * 진행창을 열어준다.
	 * @param cancelable 취소 가능 여부. true 시 취소 가능
	 */
	protected void openDialog(boolean cancelable) {
		int id = cancelable ? 2 : 3;
		try {
			showDialog(id);
		} catch (Exception e) {
		}
	}

	

	
	/**
	 * inflate 된 View 객체를 contents_layout의 화면에 나타나게 한다.
	 * @param view View 객체
	 */
	protected void MyAddContentView(View view) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		RelativeLayout contents_layout = (RelativeLayout)findViewById(R.id.contents_layout);
	
		// The layout must contain R.id.contents_layout. It holds one view at a time, so existing
		// children are replaced.
		contents_layout.setBackgroundColor(getResources().getColor(R.color.translate)); // contents_layout 보이는 것을 방어함

		if (contents_layout.getChildCount() > 0) {
			contents_layout.removeAllViews();
		}

		contents_layout.addView(view, lp);

	}

	/**
	 * contents_layout 의 실제 높이값
	 * @return contents_layout 높이 값
	 */
	protected int getContentsViewHeight() {

		final int mHeight;

		Display display = this.getWindow().getWindowManager().getDefaultDisplay();

		RelativeLayout tabhost = (RelativeLayout)findViewById(R.id.contents_layout);
		// getTop is relative to the parent, so this is the space below the layout only when the
		// parent starts at the screen top. For example 800 - 120 = 680. Before layout, getTop is
		// 0.
		mHeight = display.getHeight() - tabhost.getTop();
		return mHeight;
	}
	
	/**
	 * 가비지 컬렉션 요청
	 */
	public void removeContentsLayout() {
		findViewById(R.id.contents_layout);
		System.gc();
	}
	
}
