/*
 * Holds one app entry read from a JSON object; the constructor throws JSONException if name,
 * iconurl, url or detail is missing.
 */
package com.syradex.facebookstar.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppList {
	public String app_name;
	public String app_icon;
	public String app_link;
	public String app_detail;
	public AppList(JSONObject obj) throws JSONException{
		app_name = obj.getString("name");
		app_icon  = obj.getString("iconurl");
		app_link = obj.getString("url");
		app_detail = obj.getString("detail");
	}
}
