/*
 * Drives the word search screen under Robolectric, reading the results from the list adapters
 * rather than from drawn views. Each test opens search from the launched main activity and types
 * into the search field. The type helper then turns the word list into a sorted map, so a whole
 * result compares as one string. Clicking a word opens a verses fragment, which the verses helper
 * finds by its tag. The calls must come in order: openSearch, then type, then a click on a word
 * row.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.biblestones.other.SearchWordObject;
import com.garbezo.biblestones.ui.MainActivity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /** Two or more letters list the whole words that start so, with their verse counts. */
    @Test
    public void typedLettersListWordsWithCounts() {
        MainActivity main = openSearch();
        // The map sorts its keys, so {firmament=7} means firmament is the only word starting with
        // firm, with a count of 7.
        assertEquals("{firmament=7}", type(main, "firm").toString());
        ListView list = (ListView) main.findViewById(R.id.list);
        // Building the row through the adapter checks the text the row actually shows, not only
        // the data object.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("firmament", ((TextView) row.findViewById(R.id.search_result_text_view)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.search_result_text_count)).getText().toString());

        // One letter and an empty field both give an empty list, so listing needs at least two
        // letters.
        assertEquals("{}", type(main, "f").toString());
        assertEquals("{}", type(main, "").toString());

        type(main, "firm");
        // Close empties the field, and cancel then removes the search fragment, which is looked up
        // by its tag.
        click(main, R.id.button_s_close);
        assertEquals("", ((EditText) main.findViewById(R.id.txt_s_search)).getText().toString());
        click(main, R.id.button_cancel);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FragmentSearchWord"));
    }

    /** A word lists its verses with the word highlighted, and a verse opens in the reader. */
    @Test
    public void wordListsItsVersesAndOpensOne() {
        MainActivity main = openSearch();
        type(main, "firm");
        ListView list = (ListView) main.findViewById(R.id.list);
        // Position 0 is firmament, the only word listed for firm.
        list.performItemClick(null, 0, 0);
        GridView verses = verses(main);
        assertEquals(7, items(verses).size());
        // The highlight markup wraps the space before the word as well as the word itself.
        SearchWordObject verse = (SearchWordObject) items(verses).get(1);
        assertTrue(verse.getWord().startsWith(
                "And God made the<font color='#00ccff'; font-weight='bold'> firmament</font>, and divided"));
        View row = adapter(verses).getView(1, null, verses);
        // The row shows chapter:verse, and 1:7 is the verse the reader is expected to scroll to
        // below.
        assertEquals("1:7", ((TextView) row.findViewById(R.id.text_number)).getText().toString());

        clickItem(verses, 1);
        waitUntil(() -> "Genesis 1".equals(LaunchTest.title(main)));
        assertScrollsTo(7);
    }

    /**
     * Words are grouped whole by the typed letters found ignoring case, a verse without them at a
     * word's start is listed under no other word, a trailing mark is dropped, and a quote in the
     * query is searched safely.
     */
    @Test
    public void wordsGroupWholeWithoutTrailingMarks() {
        MainActivity main = openSearch();
        // Case is kept when grouping: Light and light are separate entries, and lights is not
        // folded into light.
        assertEquals("{Light=3, light=9, lights=3}", type(main, "lig").toString());
        assertEquals("{LORD=17, long=2, looked=1, love=1, loved=1}", type(main, "lo").toString());
        // The count is read from the map because other words may also be listed for this query.
        assertEquals(Integer.valueOf(1), type(main, "neighbour'").get("neighbour's"));
    }

    /** A word kept with its question mark is highlighted as it reads, not as a pattern. */
    @Test
    public void wordWithQuestionMarkIsHighlightedAsItReads() {
        MainActivity main = openSearch();
        type(main, "garden");
        ListView list = (ListView) main.findViewById(R.id.list);
        // Clicks the row whose word is exactly garden?, wherever it falls among the garden words.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("garden?".equals(((SearchWordObject) list.getAdapter().getItem(i)).getWord()))
                list.performItemClick(null, i, i);
        SearchWordObject verse = (SearchWordObject) items(verses(main)).get(0);
        // The question mark lies inside the highlight, so it is matched literally; as a regex it
        // would make the n optional.
        assertTrue(verse.getWord().endsWith("tree of the<font color='#00ccff'; font-weight='bold'> garden?</font>"));
    }

    /** The verse grid of the word that was opened last. */
    private static GridView verses(MainActivity main) {
        // The fragment is looked up again only once waitUntil sees it, so getView is not called on
        // a missing fragment.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentSearchVerses") != null);
        return (GridView) main.getSupportFragmentManager().findFragmentByTag("FragmentSearchVerses")
                .getView().findViewById(R.id.gridView1a);
    }

    private static MainActivity openSearch() {
        MainActivity main = launch().get();
        click(main, R.id.Button_search);
        // The search field is not there until the click has opened the search screen.
        waitUntil(() -> main.findViewById(R.id.txt_s_search) != null);
        return main;
    }

    /** Types into the search field and returns the listed words with their counts. */
    private static Map<String, Integer> type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.txt_s_search)).setText(text);
        // The condition already holds, so any settling after setText comes from waitUntil itself,
        // before the list is read.
        waitUntil(() -> true);
        ListView list = (ListView) main.findViewById(R.id.list);
        // String order puts capitals first, giving the fixed order {LORD=17, long=2, ...}; a word
        // listed twice keeps only its last count.
        Map<String, Integer> words = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchWordObject word = (SearchWordObject) list.getAdapter().getItem(i);
            words.put(word.getWord(), word.getCount());
        }
        return words;
    }
}
