/*
 * Shows a list of apps fetched as JSON over the network, where each row shows a name and an icon
 * and a tap opens that app's link. onCreate shows a progress dialog, installs an empty adapter and
 * starts a background thread that fetches the text and posts it to mhandle. The handler runs on
 * the main thread, dismisses the dialog, parses the "apps" array into data and swaps in a new
 * adapter. Failures arrive as message 2 and show a toast. The click listener reads the data field
 * at click time, so it indexes the array that the current adapter was built from.
 */
package com.syradex.facebookstar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syradex.facebookstar.helper.AppList;
import com.syradex.facebookstar.helper.Functions;
import com.syradex.facebookstar.helper.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AppListScreen extends Activity {

	private ListView applist_;
	private Functions function;
	private ProgressDialog progress;
	/**
	 * Starts empty so the first adapter has no rows, and no click can index the array before the
	 * list loads.
	 */
	private AppList[] data = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist_screen);
		function = new Functions();
		progress = new ProgressDialog(AppListScreen.this);
		progress.setMessage("Loading List of app from google play app store...");
		progress.setTitle("App Lists");
		progress.show();
		applist_ = (ListView) findViewById(R.id.applist_);
		applist_.setAdapter(new ItemAdapter(this, R.layout.app_item, data));
		applist_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes data because the adapter was built from that same array.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(data[position].app_link)));
			}
		});
		// The network call runs off the main thread, and results go back only through mhandle,
		// because views may be touched only on the main thread.
		new Thread() {
			public void run() {
				String js = function.httpcalls(getString(R.string.applist));
				// A response equal, ignoring case, to the text of an empty JSONObject counts as a
				// failure and takes the toast path without parsing.
				if (js.equalsIgnoreCase(new JSONObject().toString())) {
					mhandle.sendEmptyMessage(2);
				} else {
					mhandle.sendMessage(mhandle.obtainMessage(0, js));
				}
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper and handleMessage runs there.
	 */
	private Handler mhandle = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before either branch, so the dialog closes on success and on failure
			// alike.
			progress.dismiss();
			if (msg.what == 0) {
				try {
					ArrayList<AppList> apps = new ArrayList<AppList>();
					// Expects a top-level object with an "apps" array. On malformed JSON the
					// previous list stays and the failure toast is shown.
					JSONArray arr = new JSONObject(msg.obj.toString())
							.getJSONArray("apps");
					for (int i = 0; i < arr.length(); i++) {
						apps.add(new AppList(arr.getJSONObject(i)));
					}
					// Example: an "apps" array of three objects gives data a length of 3 and three
					// rows, while an empty array gives an empty list with no toast.
					data = apps.toArray(new AppList[apps.size()]);
					applist_.setAdapter(new ItemAdapter(AppListScreen.this,
							R.layout.app_item, data));
				} catch (JSONException e) {
					e.printStackTrace();
					// Queues a second message instead of toasting here, so the toast appears on
					// the next pass through handleMessage.
					sendEmptyMessage(2);
				}
			}
			if (msg.what == 2) {
				Toast.makeText(AppListScreen.this,
						"unable to get list of app, \ntry again later",
						Toast.LENGTH_LONG).show();
			}

		};
	};

	/**
	 * Binds each AppList to a row of R.layout.app_item, showing app_name as text and loading
	 * app_icon into the image through its own ImageLoader.
	 */
	private class ItemAdapter extends ArrayAdapter<AppList> {
		int layoutResourceId;
		AppList[] objects;
		Context mContext;
		private ImageLoader imageLoader;

		public ItemAdapter(Context context, int layoutResourceId,
				AppList[] objects) {
			super(context, layoutResourceId, objects);
			this.layoutResourceId = layoutResourceId;
			this.mContext = context;
			this.objects = objects;
			imageLoader = new ImageLoader(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so only new rows are
			// inflated and searched for their views.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();

				holder.app_item_icon = (ImageView) convertView
						.findViewById(R.id.app_item_icon);
				holder.app_item_txt = (TextView) convertView
						.findViewById(R.id.app_item_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println(objects[position].app_name);
			System.out.println(objects[position].app_icon);
			holder.app_item_txt.setText(objects[position].app_name);
			// Called for every bound row, recycled ones included, so the image view gets the
			// current position's icon instead of keeping the one from an earlier row.
			imageLoader.DisplayImage(objects[position].app_icon,
					holder.app_item_icon);

			return convertView;
		}

		private class ViewHolder {
			ImageView app_item_icon;
			TextView app_item_txt;
		}
	}

}
