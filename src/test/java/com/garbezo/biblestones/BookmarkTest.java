/*
 * Exercises bookmarks through the main screen. The ribbon toggle adds or removes a mark for the
 * verse named by the last didscrolltoverse message, and the marks list groups, opens and deletes
 * those marks. Each test launches MainActivity and drives it with clicks and page messages. It
 * checks the result both on screen and directly in the bookmark table read by marks(). Order
 * matters in both tests, because the ribbon always acts on the most recently reported verse.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garbezo.biblestones.bible.BookMarks;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.ui.BibleStonesApplication;
import com.garbezo.biblestones.ui.MainActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends AppTestBase {

    /** The ribbon shows whether the scrolled-to verse is marked, and marks and unmarks it. */
    @Test
    public void ribbonMarksAndUnmarksTheScrolledVerse() {
        MainActivity main = launch().get();
        ToggleButton ribbon = (ToggleButton) main.findViewById(R.id.toggle_button_bookribbon);
        // The ribbon acts on the verse named by the latest scroll message, so this must come
        // before the first click; verse 3 has no mark yet, hence the ribbon is unchecked.
        fromPage("didscrolltoverse:3");
        assertFalse(ribbon.isChecked());
        click(main, R.id.toggle_button_bookribbon);
        // Read straight from the DAO, so the check sees what was stored rather than what the
        // ribbon displays.
        List<BookMarks> marks = marks();
        assertEquals(1, marks.size());
        // The mark is named after the chapter open at launch, John 1, plus the scrolled verse.
        assertEquals("John 1:3", marks.get(0).getName());
        // Both dates go through the app's dateformat, so the check is only as fine as that format,
        // not exact to the millisecond.
        assertEquals(BibleStonesApplication.dateformat.format(new Date()),
                BibleStonesApplication.dateformat.format(marks.get(0).getMarkDate()));

        // Moving to an unmarked verse clears the ribbon, and coming back to verse 3 sets it again
        // without adding a second row.
        fromPage("didscrolltoverse:4");
        assertFalse(ribbon.isChecked());
        fromPage("didscrolltoverse:3");
        assertTrue(ribbon.isChecked());
        assertEquals(1, marks().size());

        // A click on an already marked verse deletes its row rather than adding one.
        click(main, R.id.toggle_button_bookribbon);
        assertEquals(0, marks().size());

        // Re-marks verse 3; opening settings then unchecks the ribbon while the stored mark stays,
        // so the ribbon's state and the table can differ.
        click(main, R.id.toggle_button_bookribbon);
        click(main, R.id.action_settings);
        assertFalse(ribbon.isChecked());
        assertEquals(1, marks().size());
    }

    /** The list shows marks under their Bible; a tap opens one, a swipe then delete removes one. */
    @Test
    public void bookmarkListOpensAndDeletesMarks() {
        MainActivity main = launch().get();
        // Marks verses 3 and 4 of John 1 so that the list later holds two rows under one Bible
        // header.
        for (int verse : new int[] {3, 4}) {
            fromPage("didscrolltoverse:" + verse);
            click(main, R.id.toggle_button_bookribbon);
        }
        // Leaving for John 3 first means that the later tap on a mark must bring the reader back
        // to John 1.
        click(main, R.id.next_button);
        waitUntil(() -> "John 3".equals(LaunchTest.title(main)));

        click(main, R.id.Button_Marks);
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View header = ((StickyGridHeadersSimpleAdapter) list.getAdapter()).getHeaderView(0, null, list);
        assertEquals("King James Version", ((TextView) header.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("John 1:4", ((TextView) row(list, 1).findViewById(R.id.text1)).getText().toString());

        // A right-to-left swipe and a tap on row 0 reveal that row's delete button; a second swipe
        // and a tap on row 1 leave row 0's button hidden again.
        swipeRightToLeft(list);
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.but_delete).getVisibility());
        swipeRightToLeft(list);
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.but_delete).getVisibility());
        // Deleting from the list removes the entry from both the adapter and the table, leaving
        // only verse 3.
        row(list, 1).findViewById(R.id.but_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, marks().size());

        // A plain touch-down with no move comes before this tap, so the tap opens the remaining
        // mark (verse 3) and the reader returns to John 1 and scrolls there.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        list.performItemClick(null, 0, 0);
        waitUntil(() -> "John 1".equals(LaunchTest.title(main)));
        assertScrollsTo(3);
    }

    /**
     * Builds a fresh row with no recycled view on each call, so the row reflects the adapter's
     * current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A down at x 400 followed 10 ms later by a move to x 100 on the same y is a 300-pixel
     * leftward drag.
     */
    private static void swipeRightToLeft(ListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
    }

    /**
     * Loads every BookMarks row from the shared DAO session.
     */
    private static List<BookMarks> marks() {
        return MyDB.getSession().getBookMarksDao().loadAll();
    }
}
