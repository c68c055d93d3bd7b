/*
 * Stores the reading position, display settings and selected Bible id in the private
 * SharedPreferences file "BibleStone", with fixed defaults for keys that were never saved. The
 * database name is a constant and is not read from the preferences.
 */
package com.garbezo.biblestones.other;

import android.content.Context;
import android.content.SharedPreferences;

public class MyProperties {
    private static String DbName = "DBName";
    private SharedPreferences pref;

    public MyProperties(Context context) {
        pref = context.getSharedPreferences("BibleStone", Context.MODE_PRIVATE);
    }

    public String getDatabaseName() {
        return "DBBibleStones_v2.db";
    }

    public long getLastChapterId() {
        // Defaults are 1 for chapter and verse, 24 for font size, 28 for line height and 1 for the
        // Bible id; every grid flag defaults to false.
        return pref.getLong("LastChapter", 1);
    }

    public long getLastVerseId() {
        return pref.getLong("LastVerse", 1);
    }

    public int getFontSize() {
        return pref.getInt("BibleFontSize", 24);
    }

    public int getLineHight() {
        return pref.getInt("BibleLineHight", 28);
    }

    public long getBibleID() {
        return pref.getLong("BibleID", 1);
    }

    public boolean get_isGridViewBook() {
        return pref.getBoolean("isGridViewBook", false);
    }

    public boolean get_isGridViewChapter() {
        return pref.getBoolean("isGridViewChapter", false);
    }

    public boolean get_isGridViewVerse() {
        return pref.getBoolean("isGridViewVerse", false);
    }

    /**
     * Writes all values in one commit, which blocks until the data is written; its boolean result
     * is ignored. A null chap_id or verse_id throws NullPointerException when it is unboxed for
     * putLong.
     */
    public void saveSettings(Long chap_id, Long verse_id, boolean isGridViewBook, boolean isGridViewChapter,
            boolean isGridViewVerse, int fontSize, int lineHight) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DbName, "DBBibleStones.db");
        editor.putLong("LastChapter", chap_id);
        editor.putLong("LastVerse", verse_id);
        editor.putBoolean("isGridViewBook", isGridViewBook);
        editor.putBoolean("isGridViewChapter", isGridViewChapter);
        editor.putBoolean("isGridViewVerse", isGridViewVerse);
        editor.putInt("BibleFontSize", fontSize);
        editor.putInt("BibleLineHight", lineHight);
        editor.commit();
    }

    /**
     * A null bible_id throws NullPointerException when it is unboxed.
     */
    public void saveBibleID(Long bible_id) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("BibleID", bible_id);
        editor.commit();
    }
}
