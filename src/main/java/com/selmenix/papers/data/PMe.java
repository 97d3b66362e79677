/*
 * Keeps one timestamp, in whole seconds since the epoch stored as a string, in a private
 * preferences file; setTimestamp records the current time, getTimestamp reads it back and
 * removeData wipes it.
 */
package com.selmenix.papers.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PMe {
	protected final String KEY_TIMESTAMP = "com.selmenix.util.option.timestamp";

	private SharedPreferences pref;
	private SharedPreferences.Editor prefEditor;

	private Context ctx;
	private String timestamp;

	public final static int NULL_INT = -99999;

	public PMe(Context ctx) {
		this.ctx = ctx;
		pref = ctx.getSharedPreferences(KEY_TIMESTAMP, Context.MODE_PRIVATE);
		prefEditor = pref.edit();
	}

	public void removeData() {
		prefEditor.clear();
		prefEditor.commit();
	}

	public void setTimestamp(){
		String ts = String.valueOf(System.currentTimeMillis()/1000);
		prefEditor.putString(KEY_TIMESTAMP, ts);
		prefEditor.commit();
	}
	
	public String getTimestamp(){
		timestamp = pref.getString(KEY_TIMESTAMP, null);
		// Before any setTimestamp call, or after removeData, this returns "0".
		if(timestamp == null)
			return "0";
		else
			return timestamp;
	}
	
}
