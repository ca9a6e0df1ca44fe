/*
 * Tests OutlineActivity, reached by tapping the folder row in the book list. Each row maps to the
 * folder path plus the entry name: a file opens BookReading and a subfolder opens another
 * OutlineActivity, which is checked here down to the next level.
 */
package com.syradex.facebookstar;

import static com.syradex.facebookstar.BookListScreenTest.launch;
import static com.syradex.facebookstar.BookListScreenTest.open;
import static com.syradex.facebookstar.BookListScreenTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutlineActivityTest {

	@Test
	public void folderListsItsIndexAndOpensTheNextLevelOrTheReader() {
		BookListScreen books = launch();
		OutlineActivity folder = open(OutlineActivity.class,
				tap(books, (ListView) books.findViewById(R.id.booklist), 1));
		// book_name shows the folder's own name at the first level.
		assertEquals("The Lighthouse",
				((TextView) folder.findViewById(R.id.book_name)).getText().toString());
		ListView entries = folder.findViewById(R.id.chapterlist_);
		assertEquals(2, entries.getAdapter().getCount());
		assertEquals("Chapter 1: The Storm", entries.getAdapter().getItem(0));
		assertEquals("Appendix", entries.getAdapter().getItem(1));

		Intent chapter = tap(folder, entries, 0);
		assertEquals(BookReading.class.getName(), chapter.getComponent().getClassName());
		// The entry's file name is joined to the folder path with a slash.
		assertEquals("Books/The Lighthouse/chapter1.html", chapter.getStringExtra("dir"));
		assertEquals("Chapter 1: The Storm", chapter.getStringExtra("chapter_name"));

		OutlineActivity deeper = open(OutlineActivity.class, tap(folder, entries, 1));
		// The subfolder's path grows by one level, while book_name still shows the top-level book.
		assertEquals("Books/The Lighthouse/Appendix", deeper.getIntent().getStringExtra("dir"));
		assertEquals("The Lighthouse",
				((TextView) deeper.findViewById(R.id.book_name)).getText().toString());
		ListView notes = deeper.findViewById(R.id.chapterlist_);
		assertEquals(1, notes.getAdapter().getCount());
		// Paths keep growing one level at a time, so a file two levels down reaches the reader
		// with its full path.
		assertEquals("Books/The Lighthouse/Appendix/notes.html",
				tap(deeper, notes, 0).getStringExtra("dir"));
	}
}
