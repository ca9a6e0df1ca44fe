/*
 * Lists one folder of a book from the asset <dir>/index.txt, which uses the same title~~~target
 * format as the top-level book list. A target of "/" marks a subfolder and opens another
 * OutlineActivity on <dir>/<title> with the same book name, so screens nest as deep as the asset
 * folders do. Any other target opens BookReading on <dir>/<target>.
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
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OutlineActivity extends Activity {

	private ListView chapterlist_;
	private TextView book_name;
	private AssetManager am = null;
	private Bundle forward_bundle;
	private String dir;
	private String name;
	/**
	 * Insertion-ordered so chapters keep the index file's order; titles is built from its keys.
	 */
	private Map<String, String> targets = new LinkedHashMap<String, String>();
	private ArrayList<String> titles = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapterlist_screen);
		dir = getIntent().getStringExtra("dir");
		name = getIntent().getStringExtra("name");
		am = this.getAssets();
		chapterlist_ = (ListView) findViewById(R.id.chapterlist_);
		titles = Values();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.chapters, R.id.chapter_name, titles);
		chapterlist_.setAdapter(adapter);
		chapterlist_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				System.err.println(targets);
				forward_bundle = new Bundle();
				if (targets.get(titles.get(position)).equalsIgnoreCase("/")) {
					// Example: with dir "Books/Poems" and the line "Part 1~~~/", the next screen
					// reads "Books/Poems/Part 1/index.txt".
					forward_bundle.putString("dir", dir + "/"
							+ titles.get(position));
					forward_bundle.putString("name", name);
					startActivity(new Intent(OutlineActivity.this,
							OutlineActivity.class).putExtras(forward_bundle));
				} else {
					// Example: for the line "Ode~~~ode.html" under "Books/Poems", BookReading
					// opens "Books/Poems/ode.html" with the chapter name "Ode".
					forward_bundle.putString("dir", dir + "/"
							+ targets.get(titles.get(position)));
					forward_bundle.putString("chapter_name",
							titles.get(position));
					startActivity(new Intent(OutlineActivity.this,
							BookReading.class).putExtras(forward_bundle));
				}
			}
		});
		book_name = (TextView) findViewById(R.id.book_name);
		book_name.setText(name);
	}

	private ArrayList<String> Values() {
		InputStream is = null;
		BufferedReader f;
		try {
			is = am.open(dir + "/index.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(is);
			f = new BufferedReader(inputStreamReader);
			String line = f.readLine();
			while (line != null) {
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
