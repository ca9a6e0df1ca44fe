/*
 * Tests BookListScreen over the app's packaged Books assets and provides the static launch, open
 * and tap helpers that the other screen tests import. Every helper idles the main looper before
 * returning, so work the screen posted is done before anything is asserted. Screens are chained
 * the way the system would chain them: tap returns the Intent an activity started, and open builds
 * the target activity from that Intent.
 */
package com.syradex.facebookstar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.widget.ListView;

import com.syradex.facebookstar.helper.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookListScreenTest {

	/** BookListScreen as the manifest's launcher starts it. */
	static BookListScreen launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher Intent rather than a hand-made one, so the assertion below
		// also checks that BookListScreen is the launcher activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		assertEquals(BookListScreen.class.getName(), launch.getComponent().getClassName());
		BookListScreen screen = Robolectric.buildActivity(BookListScreen.class, launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Starts a screen with the Intent that another one sent, as the system would. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails if the Intent names another class, which guards against a tap that opened the
		// wrong screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps row position of a list and returns the Intent it started. */
	static Intent tap(Activity screen, ListView list, int position) {
		// performItemClick takes the on-screen child, so the list position is shifted by the first
		// visible position. For example, position 1 with row 0 first visible is child 1. A row
		// that is off screen would give a null child.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
				position, position);
		// Returns and consumes the next started Intent, or null when the tap started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void rowsFollowTheIndexAndOpenChapterOrFolder() {
		BookListScreen screen = launch();
		ListView list = screen.findViewById(R.id.booklist);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("A Short Preface", list.getAdapter().getItem(0));
		assertEquals("The Lighthouse", list.getAdapter().getItem(1));

		// Row 0 is a chapter file, so it goes to BookReading with the file path under Books; row 1
		// is a folder and goes to OutlineActivity.
		Intent chapter = tap(screen, list, 0);
		assertEquals(BookReading.class.getName(), chapter.getComponent().getClassName());
		assertEquals("Books/preface.html", chapter.getStringExtra("dir"));
		assertEquals("A Short Preface", chapter.getStringExtra("chapter_name"));

		Intent folder = tap(screen, list, 1);
		assertEquals(OutlineActivity.class.getName(), folder.getComponent().getClassName());
		assertEquals("Books/The Lighthouse", folder.getStringExtra("dir"));
		assertEquals("The Lighthouse", folder.getStringExtra("name"));
	}

	/** BookListScreen over assets that hold no Books/index.txt. */
	public static class WithoutIndex extends BookListScreen {
		@Override
		public AssetManager getAssets() {
			return new AssetManager();
		}
	}

	@Test
	public void noIndexFileGivesAnEmptyList() {
		WithoutIndex screen = Robolectric.setupActivity(WithoutIndex.class);
		ListView list = screen.findViewById(R.id.booklist);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void shareSendsEveryTitleToEveryTextApp() {
		BookListScreen screen = launch();
		screen.findViewById(R.id.share_icon).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// A null package means the Intent is offered to every app that handles it, not one fixed
		// app.
		assertEquals(null, send.getPackage());
		// Each title is followed by a newline, and then sharetext and sharelink are appended with
		// no separator.
		assertEquals("A Short Preface\nThe Lighthouse\n" + screen.getString(R.string.sharetext)
				+ screen.getString(R.string.sharelink), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lastLocationWithNothingSavedShowsTheToast() {
		BookListScreen screen = launch();
		// Empties the saved session so that last_location has no position to reopen.
		new AppSession(screen).clearall();
		screen.findViewById(R.id.last_location).performClick();
		assertEquals("No Book Open Last Time", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
