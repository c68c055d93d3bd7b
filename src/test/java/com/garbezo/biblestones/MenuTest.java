/*
 * Drives the drawer's book menu and the screens it leads to. This covers grid and list modes,
 * group colours, the path from book to chapter to verse into the reader, and choosing a Bible.
 * Grids are checked through their adapters: a cell or header view is built for a given position,
 * rather than read from what is laid out. The chapter and verse grids live in fragments found by
 * tag, so each click must have added the next fragment before grid() looks it up.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.biblestones.bible.Bible;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.ui.MainActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestBase {

    /** The book menu shows short names under testaments, and full names under groups in list mode. */
    @Test
    public void bookMenuShowsGridAndList() {
        MainActivity main = launch().get();
        GridView books = (GridView) main.findViewById(R.id.gridView1a);
        // Position 3 is Genesis, the first book after the three New Testament ones, so its header
        // differs from position 0's.
        assertEquals("Gen", cellText(books, 3));
        assertEquals("New Testament", headerText(books, 0));
        assertEquals("Old Testament", headerText(books, 3));

        // List mode swaps short names for full names and testament headers for group headers, and
        // it sets the activity's flag.
        click(main, R.id.Button_grid_list);
        assertTrue(main.is_grid_list_view_book);
        assertEquals("Genesis", cellText(books, 3));
        assertEquals("Law", headerText(books, 3));
        assertEquals("Poetry", headerText(books, 5));
    }

    /** BooksAdapter: grid cells take their group's colour. */
    @Test
    public void bookGroupsHaveTheirColours() {
        MainActivity main = launch().get();
        GridView books = (GridView) main.findViewById(R.id.gridView1a);
        // The first three books have different group ids, so each cell gets a different background
        // selector.
        assertEquals(R.drawable.selector_background_list_on_click_book1, cellBackground(books, 0));
        assertEquals(R.drawable.selector_background_list_on_click_book2, cellBackground(books, 1));
        assertEquals(R.drawable.selector_background_list_on_click_book3, cellBackground(books, 2));
    }

    /** A book opens its chapters, a chapter its verses, and a verse opens in the reader. */
    @Test
    public void bookChapterAndVerseOpenTheVerse() {
        MainActivity main = launch().get();
        // Position 3 opens Genesis, which has three chapters in this data.
        clickItem((GridView) main.findViewById(R.id.gridView1a), 3);
        GridView chapters = grid(main, "FragmentChapters");
        assertEquals(3, items(chapters).size());
        assertEquals("2", cellText(chapters, 1));
        assertEquals("Genesis", headerText(chapters, 1));
        // The grid/list toggle is reached through the chapter grid's root view; in list mode the
        // cell shows the full chapter name instead of the number.
        chapters.getRootView().findViewById(R.id.Button_grid_list).performClick();
        waitUntil(() -> true);
        assertEquals("Genesis 2", cellText(chapters, 1));

        // Opening chapter 2 of Genesis gives seven verses, and position 4 holds verse 5.
        clickItem(chapters, 1);
        GridView verses = grid(main, "FragmentVerses");
        assertEquals(7, items(verses).size());
        assertEquals("5", cellText(verses, 4));
        assertEquals("Genesis 2", headerText(verses, 4));

        // Opening verse 5 loads Genesis 2 in the reader and scrolls it to verse 5.
        clickItem(verses, 4);
        waitUntil(() -> "Genesis 2".equals(LaunchTest.title(main)));
        assertTrue(page().contains("formed man of the dust"));
        assertScrollsTo(5);
    }

    /** Choosing a Bible saves it and the book menu shows that Bible's books. */
    @Test
    public void choosingBibleChangesBookMenu() {
        MainActivity main = launch().get();
        // A second Bible is inserted after launch, along with one book carrying that Bible's id,
        // so the picker shows two entries.
        Bible other = new Bible(null, 2, "Other Bible");
        MyDB.getSession().getBibleDao().insert(other);
        MyDB.getSession().getBookDao().insert(new Book(null, 70, "Only Book", 70, "Only", "Law", 2L, other.getId(), 1L));

        click(main, R.id.Button_Bibles);
        ListView bibles = (ListView) main.getSupportFragmentManager().findFragmentByTag("FragmentBibles").getView().findViewById(R.id.list);
        assertEquals(2, bibles.getAdapter().getCount());
        // Equality with the inserted object shows that the adapter serves the Bible entities
        // themselves.
        assertEquals(other, bibles.getAdapter().getItem(1));
        bibles.performItemClick(null, 1, 1);
        waitUntil(() -> true);

        // Picking the Bible makes its id MyDB's current Bible, reloads the book grid with only its
        // book, and removes the picker fragment.
        assertEquals((long) other.getId(), MyDB.getBibleID());
        assertEquals("[Only Book]", items((GridView) main.findViewById(R.id.gridView1a)).toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FragmentBibles"));
    }

    /**
     * Reads the grid inside the fragment with this tag; it throws a NullPointerException if no
     * such fragment has been added.
     */
    private static GridView grid(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return (GridView) fragment.getView().findViewById(R.id.gridView1a);
    }

    /**
     * Builds a fresh view with no recycled view, so each call reflects the adapter's current mode.
     */
    private static View cell(GridView grid, int index) {
        return adapter(grid).getView(index, null, grid);
    }

    private static String cellText(GridView grid, int index) {
        return ((TextView) cell(grid, index).findViewById(R.id.text1)).getText().toString();
    }

    /**
     * Robolectric's shadow reports which drawable resource the cell's background was created from,
     * so it can be compared with the selector ids.
     */
    private static int cellBackground(GridView grid, int index) {
        return shadowOf(cell(grid, index).findViewById(R.id.text1).getBackground()).getCreatedFromResId();
    }

    /**
     * The StickyGridHeadersSimpleAdapter cast gives access to the header of the group that the
     * position falls in.
     */
    private static String headerText(GridView grid, int index) {
        View header = ((StickyGridHeadersSimpleAdapter) adapter(grid)).getHeaderView(index, null, grid);
        return ((TextView) header.findViewById(android.R.id.text1)).getText().toString();
    }
}
