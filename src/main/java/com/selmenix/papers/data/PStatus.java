/*
 * Holds app-wide static state: toast type codes, mode flags, the chosen market, list page sizes, a
 * shared preferences handle and lazily created shared objects. mkdirs builds a folder named after
 * the app on external storage, while getMyInfo, getContactsNames and getMemoryClass create or
 * compute their value on first use and hand back the same one afterwards. initPref has to run
 * before pref or prefEditor are read, since both stay null until then.
 */
package com.selmenix.papers.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.selmenix.papers.R;
import com.selmenix.papers.utils.SeeonMemoryManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class PStatus {

	public static final int TOAST_TYPE_DEFAULT = 0x01;
	public static final int TOAST_TYPE_NEW = 0x02;
	public static final int TOAST_TYPE_BEST = 0x03;
	public static final int TOAST_TYPE_FAVORITE = 0x04;
	public static final int TOAST_TYPE_ORDER_RANDOM = 0x05;
	public static final int TOAST_TYPE_ORDER_DATE = 0x06;
	public static final int TOAST_TYPE_TAG = 0x07;
	public static final int TOAST_TYPE_SEARCH = 0x08;
	public static final int TOAST_TYPE_DOWNLOADED = 0x09;
	public static final int TOAST_TYPE_URLCOPIED = 0x0a;
	public static final int TOAST_TYPE_LOVE = 0x0b;
	public static final int TOAST_TYPE_CANCEL_LOVE = 0x0c;
	
	
	public static SharedPreferences pref;
	public static SharedPreferences.Editor prefEditor;
	public static String TAG = "SeeonStatus";

	public static boolean isRealServer = false;
	public static boolean isDevelopMode = false;
	public static boolean isAutoLoginMode = false;
	public static boolean isErrorPopupMode = false;
	public enum MARKET { SAMSUNGAPPS, GOOGLE, TSTORE, KT	};
	public static MARKET market = MARKET.GOOGLE;

	public static PMe myInfo;
	public static final int ListCount = 20;
	public static final int ListCount_100 = 100;

	private static String getSaveDir(Context context) {
		return "/" + context.getResources().getString(R.string.app_name) + "/";
	}

	public static String MAP_KEY;

	/**
	 * The path is external storage, then "/", the app_name string, "/", then cacheDir unless it is
	 * null. With isMediaStore true an empty .nomedia file is also created there, and createNewFile
	 * leaves an existing one as is.
	 */
	public static File mkdirs(Context context, String cacheDir, boolean isMediaStore) throws IOException {
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard, getSaveDir(context) + (cacheDir == null ? "" : cacheDir));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (isMediaStore) {
			// keeps the media scanner out of this directory
			File file = new File(dir, "/.nomedia");
			file.createNewFile();
		}
		return dir;
	}

	public static ConcurrentHashMap<String, SoftReference<String>> sSoftNamesCache;
	/**
	 * The map is created with capacity 25 on first call; its values are soft references the
	 * garbage collector may clear.
	 */
	public static ConcurrentHashMap<String, SoftReference<String>> getContactsNames() {
		if (sSoftNamesCache == null) {
			sSoftNamesCache = new ConcurrentHashMap<String, SoftReference<String>>(25);
		}
		return sSoftNamesCache;
	}

	
	public static PMe getMyInfo(Context ctx) {
		if (myInfo == null) {
			myInfo = new PMe(ctx);
		}
		return myInfo;
	}

	public static void initPref(Context context) {
		pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		prefEditor = pref.edit();
	}
	
	private static int MEMORY_CLASS=0;
	public static int getMemoryClass(Context ctx){
		// Zero marks "not yet computed", so the lookup repeats only until it returns a nonzero
		// value.
		if(MEMORY_CLASS==0){
			 MEMORY_CLASS = SeeonMemoryManager.getMemoryClass(ctx);
		}
		return MEMORY_CLASS;
	}
}
