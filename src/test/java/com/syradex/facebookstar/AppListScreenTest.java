/*
 * Tests AppListScreen against a local python3 http.server that serves a chosen folder on the port
 * of the app's applist URL. Each test must call serve before moreApps, because the screen requests
 * the list when it opens. waitFor polls while idling the main looper, so results posted back to
 * the main thread, such as list rows and icons, get applied. stopServer ends the process after
 * every test, so the next serve can bind the same port.
 */
package com.syradex.facebookstar;

import static com.syradex.facebookstar.BookListScreenTest.launch;
import static com.syradex.facebookstar.BookListScreenTest.open;
import static com.syradex.facebookstar.BookListScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The app list against the server's replacement: python3 -m http.server over a folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListScreenTest {

	private Process server;

	/**
	 * Takes the port from the applist string so that the screen's own request reaches this server.
	 * Output is discarded so the process never blocks on a full pipe.
	 */
	private void serve(File folder) throws Exception {
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.applist))
				.getPort();
		server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
				"--bind", "127.0.0.1", "--directory", folder.getPath())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The process starts before it listens, so this waits until a connection on the port
		// succeeds.
		waitFor(() -> {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@After
	public void stopServer() throws Exception {
		server.destroy();
		// Waiting for the process to exit frees the port before the next test starts a server on
		// it.
		server.waitFor();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times with 50 ms sleeps, about 10 seconds. Idling the looper each
		// round runs the Handler posts that set views.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	private AppListScreen moreApps() {
		BookListScreen books = launch();
		books.findViewById(R.id.more_icon).performClick();
		return open(AppListScreen.class, shadowOf(books).getNextStartedActivity());
	}

	private static int iconColour(ListView list, int row) {
		Drawable icon = ((ImageView) list.getChildAt(row)
				.findViewById(R.id.app_item_icon)).getDrawable();
		// Reads only the top-left pixel, which is enough to tell which bitmap the row's icon
		// currently shows.
		return ((BitmapDrawable) icon).getBitmap().getPixel(0, 0);
	}

	@Test
	public void listsTheAppsWithTheirIconsAndATapOpensTheLink() throws Exception {
		serve(new File("stubs/applist"));
		ListView list = moreApps().findViewById(R.id.applist_);
		// Waits for both rows and for both icons to have their expected colours, so the assertions
		// below never see the placeholder or a half-filled list.
		waitFor(() -> list.getChildCount() == 2 && iconColour(list, 0) == 0xFFD32F2F
				&& iconColour(list, 1) == 0xFF1976D2);
		assertEquals("Recipe Book", ((TextView) list.getChildAt(0)
				.findViewById(R.id.app_item_txt)).getText().toString());
		assertEquals("Daily Quotes", ((TextView) list.getChildAt(1)
				.findViewById(R.id.app_item_txt)).getText().toString());
		assertEquals("market://details?id=org.example.quotes",
				tap((AppListScreen) list.getContext(), list, 1).getDataString());
	}

	@Test
	public void anAnswerOtherThan200ShowsTheToast() throws Exception {
		// An empty folder makes http.server answer the list request with 404, which exercises the
		// screen's non-200 branch.
		serve(Files.createTempDirectory("no-apps").toFile());
		moreApps();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("unable to get list of app, \ntry again later",
				ShadowToast.getTextOfLatestToast());
	}
}
