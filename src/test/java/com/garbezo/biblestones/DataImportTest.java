/*
 * Checks that the XML import rebuilds exactly the database shipped in the assets, and checks
 * smaller import rules and chapter navigation on the imported data. Each test first constructs a
 * MyDB on the application context, then uses MyDB's static session and helpers. Tables are
 * compared as text built by dump(): every row in _id order, with columns joined by bars.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.ChapterDao;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.ReadFromXML;
import com.garbezo.biblestones.other.SearchHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataImportTest extends AppTestBase {

    /**
     * The import and the FTS build, started on an empty database, give exactly the shipped
     * database. With -Dbiblestones.db.out=FILE the built database is also written there.
     */
    @Test
    public void importOfShippedXmlGivesShippedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty file is created at the database path before MyDB is built, so the import starts
        // from an empty database instead of a copy of the shipped one.
        File file = context.getDatabasePath("DBBibleStones_v2.db");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MyDB db = new MyDB(context);
        // The import must come before createFTSTable, whose FTS_Verse table is compared below
        // along with the rest.
        db.makeAllDataFromXML();
        MyDB.createFTSTable();

        // The built database is read from a file of the same name in external storage, not from
        // the database path above.
        File copy = new File(Environment.getExternalStorageDirectory(), file.getName());
        String out = System.getProperty("biblestones.db.out");
        if (out != null)
            Files.copy(copy.toPath(), Paths.get(out), StandardCopyOption.REPLACE_EXISTING);

        // Assets can only be read as streams, so the shipped database is first copied to a cache
        // file that SQLite can open.
        File shippedFile = new File(context.getCacheDir(), "shipped.db");
        try (InputStream in = context.getAssets().open("DBBibleStones_v2.db")) {
            Files.copy(in, shippedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase built = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase shipped = SQLiteDatabase.openDatabase(shippedFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[] {"BIBLE", "TESTAMENT", "BOOK", "BOOK_GROUP", "CHAPTER", "VERSE", "FTS_Verse"}) {
            String built_rows = dump(built, table);
            // Two empty dumps would otherwise compare equal, so each built table must actually
            // contain rows.
            assertTrue(table, built_rows.length() > 0);
            assertEquals(table, dump(shipped, table), built_rows);
        }

        // The search runs against the data just built and must find seven rows for this word
        // prefix.
        Cursor found = new SearchHelper().searchByInputText("firmam");
        assertEquals(7, found.getCount());
        found.close();
    }

    /**
     * The import strips verse markers, gives books their Bible and their groups from
     * bookGroups.txt, and chapters are counted by book id.
     */
    @Test
    public void importRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new MyDB(context);
        ReadFromXML reader = new ReadFromXML(context);
        // A marker followed by a space is removed together with the space; a marker with nothing
        // between it and the word is left as it stands.
        assertEquals("And God said", reader.remove_Unneeded_Char("{12} And God said"));
        assertEquals("{12}And", reader.remove_Unneeded_Char("{12}And"));

        StringBuilder books = new StringBuilder();
        // Each book is written as name, Bible id and group id in load order, so any change to
        // order, Bible or group shows up in the one string.
        for (Book book : MyDB.getSession().getBookDao().loadAll())
            books.append(book.getName()).append(':').append(book.getBibleID()).append(':').append(book.getBookGroupId()).append(' ');
        assertEquals("John:1:10 1 Corinthians:1:11 1 John:1:12 Genesis:1:1 Exodus:1:1 Psalms:1:2 ", books.toString());
        assertEquals(5, MyDB.getSession().getBookGroupDao().count());
        // Copying into a TreeMap sorts the keys, so the string form does not depend on hash order;
        // for example, book id 4 maps to 3 chapters.
        assertEquals("{1=2, 2=1, 3=1, 4=3, 5=1, 6=3}", new TreeMap<>(MyDB.get_map_Book_count()).toString());
    }

    /** Next and previous chapter follow the books' order and wrap at both ends. */
    @Test
    public void nextAndPreviousChapterWrap() throws Exception {
        new MyDB(RuntimeEnvironment.getApplication());
        // Genesis 3 is the last Genesis chapter in this data, so the next one is the first Exodus
        // chapter present, Exodus 20.
        assertEquals("Exodus 20", MyDB.getNextChapter(chapter("Genesis 3")).getName());
        // 1 John to Genesis is a step in book order, not a wrap; the wrap shows below, where John
        // 1, the very first chapter, goes back to Psalms 100.
        assertEquals("Genesis 1", MyDB.getNextChapter(chapter("1 John 1")).getName());
        assertEquals("1 John 1", MyDB.getPrevChapter(chapter("Genesis 1")).getName());
        assertEquals("Psalms 100", MyDB.getPrevChapter(chapter("John 1")).getName());
    }

    /**
     * Finds a chapter by its display name; unique() expects at most one match.
     */
    private static Chapter chapter(String name) {
        return MyDB.getSession().getChapterDao().queryBuilder().where(ChapterDao.Properties.Name.eq(name)).unique();
    }

    private static String dump(SQLiteDatabase db, String table) {
        StringBuilder rows = new StringBuilder();
        // Ordering by _id makes the dump independent of physical row order; every column is read
        // as a string, so values that print alike compare equal.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++)
                rows.append(cursor.getString(i)).append('|');
            rows.append('\n');
        }
        cursor.close();
        return rows.toString();
    }
}
