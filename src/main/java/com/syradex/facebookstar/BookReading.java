/*
 * Displays one chapter from an asset file as a list of paragraphs and remembers where the reader
 * was. onCreate reads the intent's dir, chapter_name and optional lastpos. readChapter then loads
 * the asset, cuts it into <p> paragraphs and hands that list to a ChapterTextAdapter at the
 * current font size. The scroll listener tracks the first visible paragraph in mLastPos, which
 * onResume restores and onPause saves, along with dir and chapter_name, for BookListScreen's
 * last-location button. Zooming rebuilds the adapter at a new font size, and leaving through back
 * or home may first show a rating dialog.
 */
package com.syradex.facebookstar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syradex.facebookstar.adapter.ChapterTextAdapter;
import com.syradex.facebookstar.helper.AppSession;
import com.syradex.facebookstar.helper.Functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookReading extends Activity implements View.OnClickListener {

	/**
	 * Starting text size handed to ChapterTextAdapter; each zoom tap changes it by one, with no
	 * bound checked here.
	 */
	private int font_size = 18;
	private LinearLayout menulayout;
	private ListView ChapterTxtlist;
	private TextView chaptertextView;
	private ImageView widescreenimageView, exit_screen, zoom_in_icon,
			zoom_out_icon, home_icon, share_button;
	/**
	 * Index of the first visible paragraph. It is set from lastpos when a chapter is reopened,
	 * updated as the user scrolls, and saved as a string in onPause.
	 */
	private int mLastPos = 0;
	/**
	 * Set in onCreate so that the first onScroll callback after the listener is attached is
	 * ignored and does not replace the restored mLastPos with the list's initial top position; it
	 * is cleared after that one callback.
	 */
	private boolean mSystemScroll = false;
	private String dir, chapter_name;
	private ArrayList<String> paragraphs = new ArrayList<String>();
	/**
	 * True while the menu bar is visible; exit_screen brings the menu back only when it is hidden.
	 */
	private Boolean menushow = true;
	private Functions function = new Functions();
	private AppSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttons);
		session = new AppSession(this);
		dir = getIntent().getStringExtra("dir");
		chapter_name = getIntent().getStringExtra("chapter_name");
		if (getIntent().hasExtra("lastpos"))
			mLastPos = Integer.parseInt(getIntent().getStringExtra("lastpos"));
		mSystemScroll = true;
		menulayout = (LinearLayout) findViewById(R.id.menulayout);
		widescreenimageView = (ImageView) findViewById(R.id.widescreenimageView);
		widescreenimageView.setOnClickListener(this);
		exit_screen = (ImageView) findViewById(R.id.exit_screen);
		exit_screen.setOnClickListener(this);
		zoom_in_icon = (ImageView) findViewById(R.id.zoom_in_icon);
		zoom_in_icon.setOnClickListener(BookReading.this);
		home_icon = (ImageView) findViewById(R.id.home_icon);
		home_icon.setOnClickListener(BookReading.this);
		zoom_out_icon = (ImageView) findViewById(R.id.zoom_out_icon);
		zoom_out_icon.setOnClickListener(BookReading.this);
		share_button = (ImageView) findViewById(R.id.share_button);
		share_button.setOnClickListener(BookReading.this);
		chaptertextView = (TextView) findViewById(R.id.chaptertextView);
		chaptertextView.setText(chapter_name);
		ChapterTxtlist = (ListView) findViewById(R.id.ChapterTxtlist);
		try {
			// If the asset cannot be read, the list gets no adapter and stays empty.
			ChapterTxtlist.setAdapter(new ChapterTextAdapter(
					BookReading.this, R.layout.chaptertextitem,
					readChapter(), font_size));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ChapterTxtlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (!mSystemScroll)
					mLastPos = firstVisibleItem;
				mSystemScroll = false;
			}
		});
		ChapterTxtlist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// position indexes paragraphs because readChapter stores the same list it
						// hands to the adapter.
						function.share(BookReading.this, paragraphs.get(position));
						// Returning false leaves the long press unconsumed.
						return false;
					}

				});

	}

	@Override
	public void onClick(View v) {
		if (v == widescreenimageView) {
			exit_screen.setVisibility(View.VISIBLE);
			menulayout.setVisibility(View.GONE);
			menushow = false;
		}
		if (v == exit_screen) {
			if (!menushow) {
				exit_screen.setVisibility(View.GONE);
				menulayout.setVisibility(View.VISIBLE);
				menushow = true;
			}
		}
		if (v == home_icon) {
			Alertbox();

		}
		if (v == share_button) {
			StringBuilder sb = new StringBuilder();
			// Concatenates the visible paragraphs with no separator between them.
			for (int i = ChapterTxtlist.getFirstVisiblePosition(); i <= ChapterTxtlist
					.getLastVisiblePosition(); i++) {
				sb.append(paragraphs.get(i));
			}
			function.share(BookReading.this, sb.toString());
		}
		if (v == zoom_in_icon) {
			try {
				// The chapter is re-read because readChapter also rebuilds paragraphs. The
				// pre-increment means the first tap renders at 19 and the next at 20.
				// setSelectionFromTop then returns to the saved paragraph, since a new adapter
				// starts at the top.
				ChapterTxtlist.setAdapter(new ChapterTextAdapter(
						BookReading.this, R.layout.chaptertextitem,
						readChapter(), ++font_size));
				ChapterTxtlist.setSelectionFromTop(mLastPos, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (v == zoom_out_icon) {
			try {
				ChapterTxtlist.setAdapter(new ChapterTextAdapter(
						BookReading.this, R.layout.chaptertextitem,
						readChapter(), --font_size));
				ChapterTxtlist.setSelectionFromTop(mLastPos, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The two tests reduce to the stored rating being empty, because "Never" is not empty;
		// only in that case does back go through Alertbox.
		if (!session.getPreferenceData(AppSession.App_rating).equalsIgnoreCase(
				"Never")
				&& session.getPreferenceData(AppSession.App_rating).length() == 0)
			Alertbox();
		else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns to the saved paragraph each time the activity comes back to the foreground, the
		// first start included.
		ChapterTxtlist.setSelectionFromTop(mLastPos, 0);
	}

	@Override
	protected void onPause() {
		// Saved on every pause so that the last-location button can reopen this chapter at the
		// same paragraph.
		session.savePreferenceData(AppSession.App_last_chapter_location, dir);
		session.savePreferenceData(AppSession.App_last_chapter_name,
				chapter_name);
		session.savePreferenceData(AppSession.App_last_chapter_position,
				String.valueOf(mLastPos));
		super.onPause();
	}

	/**
	 * With any stored rating the activity simply finishes; with an empty rating it shows a
	 * three-button dialog, and each button stores a rating and finishes. "Later" stores an empty
	 * rating again, so the dialog reappears on the next exit, and "now" stores "Done" and first
	 * opens the sharelink resource.
	 */
	private void Alertbox() {
		final Dialog dialog = new Dialog(BookReading.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert);
		ImageButton book_reading_later = (ImageButton) dialog
				.findViewById(R.id.ic_later);
		book_reading_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				session.savePreferenceData(AppSession.App_rating, "");
				finish();
			}
		});
		ImageButton book_reading_now = (ImageButton) dialog
				.findViewById(R.id.ic_now);
		book_reading_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				session.savePreferenceData(AppSession.App_rating, "Done");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.sharelink))));
				finish();

			}
		});
		ImageButton book_reading_never = (ImageButton) dialog
				.findViewById(R.id.ic_never);
		book_reading_never.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				session.savePreferenceData(AppSession.App_rating, "Never");
				finish();
			}
		});
		// The first test is already covered by the second, since "Never" has a nonzero length.
		if (session.getPreferenceData(AppSession.App_rating)
				.equalsIgnoreCase("Never")
				|| session.getPreferenceData(AppSession.App_rating).length() != 0) {
			finish();
		} else {
			dialog.show();
		}

	}

	/**
	 * Lines are joined without newlines so a <p>…</p> split across lines still matches. dir is an
	 * asset path. This also replaces paragraphs.
	 */
	private ArrayList<String> readChapter() throws IOException {
		// dir is opened relative to the assets root, and a missing file throws IOException to the
		// caller.
		InputStream is = getAssets().open(dir);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = reader.readLine();
		while (line != null) {
			sb.append(line);
			line = reader.readLine();
		}
		reader.close();
		paragraphs = getTagValues(sb.toString());
		return paragraphs;
	}

	/**
	 * Non-greedy, so "<p>a</p><p>b</p>" yields "a" and "b" and not one combined match. At least
	 * one character is required, so an empty <p></p> runs on to the next closing tag. Tags inside
	 * a paragraph are kept as text.
	 */
	private final Pattern TAG_REGEX = Pattern.compile("<p>(.+?)</p>");

	private ArrayList<String> getTagValues(final String str) {
		final ArrayList<String> tagValues = new ArrayList<String>();
		final Matcher matcher = TAG_REGEX.matcher(str);
		while (matcher.find()) {
			tagValues.add(matcher.group(1));
		}
		return tagValues;
	}
}
