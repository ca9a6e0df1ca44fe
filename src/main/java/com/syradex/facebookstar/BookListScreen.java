/*
 * Builds the top-level book menu from the asset Books/index.txt and routes taps on it. Entries
 * whose target is "/" open OutlineActivity on the folder Books/<title>, and all other entries open
 * BookReading on the file Books/<target>. Values fills targets, keyed by title in file order, and
 * returns its keys, which serve both as the list rows and as the lookup for a tapped position. The
 * last-location button reopens the chapter whose location, name and scroll position BookReading
 * stored in AppSession. The other buttons open AppListScreen or share the titles.
 */
package com.syradex.facebookstar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.syradex.facebookstar.helper.AppSession;
import com.syradex.facebookstar.helper.Functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BookListScreen extends Activity {
	private ListView booklist;
	private AppSession session;
	private Functions function = new Functions();
	private AssetManager am = null;
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Keeps insertion order, so rows appear in index.txt order; a repeated title keeps its first
	 * position but takes the later target.
	 */
	private Map<String, String> targets = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist_screen);

		Airpush airpush = new Airpush(getApplicationContext());
		airpush.startSmartWallAd();
		airpush.startDialogAd();
		airpush.startAppWall();
		airpush.startLandingPageAd();
		airpush.startPushNotification(false);
		airpush.startIconAd(); 
				
		session = new AppSession(BookListScreen.this);
		booklist = (ListView) findViewById(R.id.booklist);
		am = this.getAssets();
		// titles holds the keys of targets, so a row position gives the title to look up.
		titles = Values();
		System.out.println(titles);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.books, R.id.book_name, titles);
		booklist.setAdapter(adapter);
		booklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Example: the line "Poems~~~/" makes a folder that is opened as "Books/Poems",
				// while "Intro~~~intro.html" opens "Books/intro.html" under the title "Intro".
				if (targets.get(titles.get(position)).equalsIgnoreCase("/")) {
					Intent intent = new Intent(BookListScreen.this,
							OutlineActivity.class);
					intent.putExtra("dir", "Books/" + titles.get(position));
					intent.putExtra("name", titles.get(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(BookListScreen.this,
							BookReading.class);
					intent.putExtra("dir", "Books/" + targets.get(titles.get(position)));
					intent.putExtra("chapter_name", titles.get(position));
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.last_location).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// An empty stored location means no chapter has been saved yet, so only a
						// toast is shown.
						if (session.getPreferenceData(
								AppSession.App_last_chapter_location).length() != 0) {
							Intent intent = new Intent(BookListScreen.this,
									BookReading.class);
							intent.putExtra(
									"chapter_name",
									session.getPreferenceData(AppSession.App_last_chapter_name));
							intent.putExtra(
									"dir",
									session.getPreferenceData(AppSession.App_last_chapter_location));
							// The position is passed as a string, and BookReading parses it back
							// with Integer.parseInt.
							intent.putExtra(
									"lastpos",
									session.getPreferenceData(AppSession.App_last_chapter_position));
							startActivity(intent);

						} else {
							Toast.makeText(BookListScreen.this,
									"No Book Open Last Time", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		findViewById(R.id.more_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BookListScreen.this, AppListScreen.class));

			}
		});
		findViewById(R.id.share_icon).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						StringBuilder sb = new StringBuilder();
						// Each title is followed by a newline, so the shared text lists one title
						// per line.
						for (String title : titles) {
							sb.append(title + "\n");
						}
						function.share_at_all(BookListScreen.this,
								sb.toString());
					}
				});
	}

	/**
	 * Reads index.txt as one entry per line in the form title~~~target. If the asset cannot be
	 * opened or read, the IOException is printed and the entries read so far are kept, possibly
	 * none.
	 */
	private ArrayList<String> Values() {
		InputStream is = null;
		BufferedReader f;
		try {
			is = am.open("Books/index.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(is);
			f = new BufferedReader(inputStreamReader);
			String line = f.readLine();
			while (line != null) {
				// Each line must contain "~~~". Without it temp has one element and temp[1] throws
				// ArrayIndexOutOfBoundsException, which the IOException handler does not catch;
				// any pieces after a second separator are ignored.
				String[] temp = line.split("~~~");
				targets.put(temp[0], temp[1]);
				line = f.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return new ArrayList<String>(targets.keySet());

	}
}
