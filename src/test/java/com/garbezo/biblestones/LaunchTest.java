/*
 * Checks what a fresh launch shows: the first chapter's title and page, and the books in the
 * drawer's grid. title() is shared with the other tests, which poll it to know when a chapter has
 * loaded.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.garbezo.biblestones.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    /** The launcher copies the shipped database and the main screen shows row 1. */
    @Test
    public void launchShowsFirstChapterAndBookMenu() {
        MainActivity main = launch().get();
        waitUntil(() -> "John 1".equals(title(main)));

        assertTrue(page().contains("In the beginning was the Word"));
        assertEquals("[John, 1 Corinthians, 1 John, Genesis, Exodus, Psalms]",
                items((GridView) main.findViewById(R.id.gridView1a)).toString());
    }

    static String title(MainActivity main) {
        TextView title = (TextView) main.findViewById(R.id.activity_title_textView);
        // Returns null while the title view is not in the layout, so callers can poll before the
        // screen is built.
        return title == null ? null : title.getText().toString();
    }
}
