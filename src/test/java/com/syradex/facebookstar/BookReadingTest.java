/*
 * Tests BookReading on chapter 1 of the sample book, opened through the same taps a reader makes:
 * the book list, then the folder, then the first chapter. The chapter Intent is kept so that read
 * can rebuild the reader from it. read replaces controller and text each time, so helpers always
 * act on the newest reader. click and scrollTo idle the main looper after acting, so the reader's
 * posted work runs before any assertion. install registers fake share targets in the package
 * manager, so tests decide which apps the share code can find.
 */
package com.syradex.facebookstar;

import static com.syradex.facebookstar.BookListScreenTest.launch;
import static com.syradex.facebookstar.BookListScreenTest.open;
import static com.syradex.facebookstar.BookListScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syradex.facebookstar.helper.AppSession;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookReadingTest {

	/**
	 * The chapter Intent kept for reopening the reader in the rating tests.
	 */
	private Intent chapter;
	/**
	 * Kept so a test can drive lifecycle steps such as pause on the current reader.
	 */
	private ActivityController<BookReading> controller;
	private BookReading reader;
	private ListView text;

	/** Chapter 1 of the sample book, reached by the taps a reader makes. */
	@Before
	public void openChapter() {
		BookListScreen books = launch();
		OutlineActivity folder = open(OutlineActivity.class,
				tap(books, (ListView) books.findViewById(R.id.booklist), 1));
		// Row 0 of the folder list is the chapter file, so this returns a BookReading Intent.
		chapter = tap(folder, (ListView) folder.findViewById(R.id.chapterlist_), 0);
		reader = read(chapter);
	}

	private BookReading read(Intent intent) {
		controller = Robolectric.buildActivity(BookReading.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		text = controller.get().findViewById(R.id.ChapterTxtlist);
		return controller.get();
	}

	private void click(int id) {
		reader.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void scrollTo(int position) {
		text.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private float firstRowTextSize() {
		return ((TextView) text.getChildAt(0)).getTextSize();
	}

	/**
	 * Converts sp to pixels with the reader's display metrics, the unit getTextSize returns, so
	 * the two can be compared.
	 */
	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				reader.getResources().getDisplayMetrics());
	}

	private String shared() {
		return reader.getString(R.string.sharetext) + reader.getString(R.string.sharelink);
	}

	/**
	 * Adds an activity with an ACTION_SEND text/plain filter so that queries for text share
	 * targets find this package.
	 */
	private void install(String packageName) {
		ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
		ShadowPackageManager pm = shadowOf(reader.getPackageManager());
		pm.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		pm.addIntentFilterForActivity(share, filter);
	}

	@Test
	public void showsTheChapterNameAndOneRenderedRowAParagraph() {
		assertEquals("Chapter 1: The Storm",
				((TextView) reader.findViewById(R.id.chaptertextView)).getText().toString());
		// There are 16 rows, and the adapter holds the HTML source of each paragraph.
		assertEquals(16, text.getAdapter().getCount());
		assertEquals("<b>1.</b> The wind rose before dark, and the keeper climbed the stairs"
				+ " to light the lamp.", text.getAdapter().getItem(0));
		// The row's TextView shows the rendered text with the tags removed.
		assertEquals("1. The wind rose before dark, and the keeper climbed the stairs to light"
				+ " the lamp.", ((TextView) text.getChildAt(0)).getText().toString());
	}

	@Test
	public void zoomChangesTheTextSizeByOneAndKeepsThePosition() {
		// Starts at 18 sp, and each click moves the size by one: 18 goes to 19 on zoom in, then to
		// 18 and 17 on two zoom outs.
		assertEquals(sp(18), firstRowTextSize(), 0.01);
		scrollTo(5);
		click(R.id.zoom_in_icon);
		assertEquals(sp(19), firstRowTextSize(), 0.01);
		// The size change must not scroll the list: row 5 stays the first visible row.
		assertEquals(5, text.getFirstVisiblePosition());
		click(R.id.zoom_out_icon);
		click(R.id.zoom_out_icon);
		assertEquals(sp(17), firstRowTextSize(), 0.01);
		assertEquals(5, text.getFirstVisiblePosition());
	}

	@Test
	public void fullScreenHidesTheMenuBarAndExitBringsItBack() {
		View menu = reader.findViewById(R.id.menulayout);
		View exit = reader.findViewById(R.id.exit_screen);
		assertEquals(View.GONE, exit.getVisibility());
		click(R.id.widescreenimageView);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, exit.getVisibility());
		click(R.id.exit_screen);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, exit.getVisibility());
	}

	@Test
	public void shareAndLongPressGoToFacebookOrTwitterOnly() {
		install("com.facebook.katana");
		install("com.twitter.android");
		install("org.example.mail");
		StringBuilder visible = new StringBuilder();
		// Builds the expected share text from the adapter items of all rows now on screen, joined
		// with no separator.
		for (int i = text.getFirstVisiblePosition(); i <= text.getLastVisiblePosition(); i++)
			visible.append(text.getAdapter().getItem(i));
		click(R.id.share_button);
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(visible + shared(), first.getStringExtra(Intent.EXTRA_TEXT));
		Set<String> targets = new HashSet<String>();
		targets.add(first.getPackage());
		// The chooser holds the first target in EXTRA_INTENT and the others in
		// EXTRA_INITIAL_INTENTS. Collecting every package shows that the mail app was left out.
		for (Parcelable other : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
			targets.add(((Intent) other).getPackage());
		assertEquals(Set.of("com.facebook.katana", "com.twitter.android"), targets);

		// Calls the listener directly for row 2, which shares only that row's item plus the share
		// text.
		text.getOnItemLongClickListener().onItemLongClick(text, text.getChildAt(2), 2, 2);
		first = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text.getAdapter().getItem(2) + shared(),
				first.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithNeitherFacebookNorTwitterShowsTheToast() {
		install("org.example.mail");
		click(R.id.share_button);
		// With no Facebook or Twitter target installed, nothing is started and only the toast
		// appears.
		assertNull(shadowOf(reader).getNextStartedActivity());
		assertEquals("Neither Facebook install nor Twitter install !!!!",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingSavesThePositionThatLastLocationReopens() {
		scrollTo(6);
		// Pausing is what stores the position. A new BookListScreen then reads it through
		// last_location.
		controller.pause();
		BookListScreen books = launch();
		books.findViewById(R.id.last_location).performClick();
		Intent last = shadowOf(books).getNextStartedActivity();
		assertEquals(chapter.getStringExtra("dir"), last.getStringExtra("dir"));
		assertEquals("Chapter 1: The Storm", last.getStringExtra("chapter_name"));
		// The position is passed as a String extra.
		assertEquals("6", last.getStringExtra("lastpos"));
		read(last);
		assertEquals(6, text.getFirstVisiblePosition());
	}

	@Test
	public void ratePromptStoresTheAnswerAndFinishes() {
		// The two arrays are parallel: later stores "", now stores "Done" and opens sharelink, and
		// never stores "Never".
		int[] buttons = { R.id.ic_later, R.id.ic_now, R.id.ic_never };
		String[] answers = { "", "Done", "Never" };
		AppSession session = new AppSession(reader);
		for (int i = 0; i < buttons.length; i++) {
			// Clears the stored answer before each round so the prompt shows again on the new
			// reader.
			session.savePreferenceData(AppSession.App_rating, "");
			reader = read(chapter);
			// Round 1 leaves through the home icon and the others through back, so both exits are
			// shown to raise the prompt.
			if (i == 1)
				click(R.id.home_icon);
			else
				reader.onBackPressed();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			prompt.findViewById(buttons[i]).performClick();
			assertFalse(prompt.isShowing());
			assertEquals(answers[i], session.getPreferenceData(AppSession.App_rating));
			assertTrue(reader.isFinishing());
			Intent rate = shadowOf(reader).getNextStartedActivity();
			// Only the now button starts an activity, and its data is sharelink.
			assertEquals(i == 1 ? reader.getString(R.string.sharelink) : null,
					rate == null ? null : rate.getDataString());
		}
	}

	@Test
	public void withARatingStoredBackAndHomeJustFinish() {
		// Any stored answer suppresses the prompt, so both back and home finish at once and no
		// dialog is ever shown.
		new AppSession(reader).savePreferenceData(AppSession.App_rating, "Never");
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		reader = read(chapter);
		click(R.id.home_icon);
		assertTrue(reader.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
