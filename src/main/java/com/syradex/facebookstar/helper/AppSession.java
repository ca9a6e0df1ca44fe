/*
 * Wraps one private SharedPreferences file to store and read strings under the public key
 * constants below. Writes use commit, so they finish before the call returns.
 */
package com.syradex.facebookstar.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSession {

	/**
	 * Also the preferences file name, so changing it points every read at a new, empty file.
	 */
	private static String prefix = "com.logichearts.bookapp";
	public static String App_rating =  prefix + ".rating";
	public static String App_last_chapter_location =  prefix + ".chapter.location";
	public static String App_last_chapter_name =  prefix + ".chapter.name";
	public static String App_last_chapter_position =  prefix + ".chapter.position";

	private SharedPreferences pref;

	private SharedPreferences.Editor editor;


	public AppSession(Context context){
		pref = context.getApplicationContext().getSharedPreferences(prefix, Context.MODE_PRIVATE);

	}
	public void savePreferenceData(String key,String value){
		editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public String getPreferenceData(String key){
		// Keys never saved come back as an empty string, not null.
		return pref.getString(key,"");
	}
	public void clearall(){
		editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
