package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.SearchHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataImportTest extends AppTestBase {

    /**
     * J17: the import and the FTS build, started on an empty database, give exactly the shipped
     * database. With -Dbiblestones.db.out=FILE the built database is also written there.
     */
    @Test
    public void importOfShippedXmlGivesShippedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("DBBibleStones_v2.db");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MyDB db = new MyDB(context);
        db.makeAllDataFromXML();
        MyDB.createFTSTable();

        File copy = new File(Environment.getExternalStorageDirectory(), file.getName());
        String out = System.getProperty("biblestones.db.out");
        if (out != null)
            Files.copy(copy.toPath(), Paths.get(out), StandardCopyOption.REPLACE_EXISTING);

        File shippedFile = new File(context.getCacheDir(), "shipped.db");
        try (InputStream in = context.getAssets().open("DBBibleStones_v2.db")) {
            Files.copy(in, shippedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase built = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase shipped = SQLiteDatabase.openDatabase(shippedFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[] {"BIBLE", "TESTAMENT", "BOOK", "BOOK_GROUP", "CHAPTER", "VERSE", "FTS_Verse"}) {
            String built_rows = dump(built, table);
            assertTrue(table, built_rows.length() > 0);
            assertEquals(table, dump(shipped, table), built_rows);
        }

        Cursor found = new SearchHelper().searchByInputText("firmam");
        assertEquals(7, found.getCount());
        found.close();
    }

    private static String dump(SQLiteDatabase db, String table) {
        StringBuilder rows = new StringBuilder();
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
