/*
 * Persists a list of strings in its own private preferences file. saveArray writes a count key
 * plus one indexed key per element, and loadArray rebuilds the list by reading that count and
 * those keys back in order.
 */
package com.selmenix.papers.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmenix.papers.utils.SeeOnLog;

import java.util.ArrayList;

public class PLove {
	protected final String KEY_LOVE_DATA = "com.selmenix.util.option.love";

	private SharedPreferences pref;
	private SharedPreferences.Editor prefEditor;
	private Context ctx;
	public final static int NULL_INT = -99999;

	public static String proxy_name;
	public static String proxy_password;

	public PLove(Context ctx) {
		this.ctx = ctx;
		pref = ctx.getSharedPreferences(KEY_LOVE_DATA, Context.MODE_PRIVATE);
		prefEditor = pref.edit();
	}

	public void clearData() {
		prefEditor.clear();
		prefEditor.commit();
	}

	public boolean saveArray( ArrayList<String> sKey) {
		// Clearing first drops keys left by a longer earlier list, so only the new list remains;
		// e.g. saving ["a","b"] stores Status_size=2, Status_0="a" and Status_1="b".
		clearData();
		prefEditor.putInt("Status_size", sKey.size());
		for (int i = 0; i < sKey.size(); i++) {
			prefEditor.remove("Status_" + i);
			prefEditor.putString("Status_" + i, sKey.get(i));
			SeeOnLog.log("saveArray name:"+sKey.get(i));
		}
		SeeOnLog.log("saveArray size:" + sKey.size());
		return prefEditor.commit();
	}

	public ArrayList<String> loadArray() {
		ArrayList<String> sKey = new ArrayList<String>();
		int size = pref.getInt("Status_size", 0);
		for (int i = 0; i < size; i++)
			sKey.add(pref.getString("Status_" + i, null));
		
		SeeOnLog.log("loadarray size:" + sKey.size());
		return sKey;
	}
}
