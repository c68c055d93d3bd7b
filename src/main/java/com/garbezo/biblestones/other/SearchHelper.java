/*
 * Runs a full-text prefix search over verse content: the input is placed in a MATCH query on
 * MyDB's FTS verse table, run as a raw query on the session's database, and the cursor is returned
 * on its first row.
 */
package com.garbezo.biblestones.other;

import android.database.Cursor;
import android.database.SQLException;

import com.garbezo.biblestones.bible.VerseDao;

public class SearchHelper {
    public static final String COLUMN_NAME = VerseDao.Properties.Content.columnName;


    public Cursor searchByInputText(String inputText) throws SQLException {

        // Quotes are doubled so the text stays inside the SQL string literal
        String safeText = inputText == null ? null : inputText.replace("'", "''");

        String query = "SELECT * FROM " + MyDB.tbl_FTS_Verse + " WHERE ";
        // Input "don't" gives MATCH ' don''t*', and the trailing * makes the last term match as a
        // prefix.
        query += COLUMN_NAME + " MATCH ' " + safeText + "*'";

        MyDB.out("Search For searchByInputText : " + inputText);
        MyDB.out("query searchByInputText = " + query);
        Cursor mCursor = runQuery(query);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor runQuery(String query) {
        MyDB.out("SQL query = " + query);
        Cursor mCursor = MyDB.getSession().getDatabase().rawQuery(query, null);
        MyDB.out("cursor = " + mCursor);

        if (mCursor != null) {
            MyDB.out("SQL query Row Count = " + mCursor.getCount());
        }
        return mCursor;
    }
}
