/*
 * Opens the app's greenDAO database, copying the bundled database out of the assets when no file
 * exists yet. It also offers static helpers for settings, chapter navigation, verse and bookmark
 * lookup and a full-text search table. Constructing a MyDB sets the shared static context, session
 * and database, so it must happen before any static query method is used. Settings calls pass
 * through to a lazily created MyProperties, and chapter counts per book are cached on first
 * request.
 */
package com.garbezo.biblestones.other;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbezo.biblestones.bible.BookMarks;
import com.garbezo.biblestones.bible.BookMarksDao;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.DaoMaster;
import com.garbezo.biblestones.bible.DaoSession;
import com.garbezo.biblestones.bible.Verse;
import com.garbezo.biblestones.bible.VerseDao;
import com.garbezo.biblestones.ui.BibleStonesApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

public class MyDB {

    /**
     * Static and shared by every caller; replaced each time connectToDB runs.
     */
    private static DaoSession daoSession;
    private static SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoMaster.DevOpenHelper helper;

    /**
     * Set by the constructor; it must be set before getMyProperties first runs, because
     * MyProperties reads its preferences through this context.
     */
    public static Context context;

    // The folder that DaoMaster.DevOpenHelper opens the database from.
    private final String DataBasePath;
    public static String DbName = "";
    public static String tbl_FTS_Verse = "FTS_Verse";

    private static MyProperties prop = null;
    private static HashMap<String, Integer> map_Book_count = null;

    public MyDB(Context cont) throws IOException {
        context = cont;
        // getDatabasePath gives the full file path, getParent drops the file name, and the added
        // slash lets DbName be appended directly.
        DataBasePath = cont.getDatabasePath(getMyProperties().getDatabaseName()).getParent() + "/";
        connectToDB();
    }

    public static MyProperties getMyProperties() {
        if (prop == null) {
            // Created once and reused, so a later context passed to the constructor does not reach
            // it.
            prop = new MyProperties(context);
        }
        return prop;
    }

    public static HashMap<String, Integer> get_map_Book_count() {
        if (map_Book_count == null) {
            // Filled once from the Chapter table; later changes to chapters do not show up in the
            // cached map.
            map_Book_count = initBookChapterMap();
        }
        return map_Book_count;
    }

    public void connectToDB() throws IOException {
        // Sets the shared name first, because checkDataBase and copyDatabase both build their
        // paths from it.
        DbName = getMyProperties().getDatabaseName();
        MyDB.out("DbName = " + DbName + " checkDataBase() = " + checkDataBase());
        // Only a missing file triggers the copy, so an existing database file is opened as it is.
        if (!checkDataBase())
            copyDatabase();

        helper = new DaoMaster.DevOpenHelper(context, DbName, null);
        database = helper.getWritableDatabase();
        MyDB.out("---- database = " + database);
        // The true flag creates only tables that do not exist yet, so copied content is kept.
        DaoMaster.createAllTables(database, true);
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        if (BibleStonesApplication.isDebugMode) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        }
        MyDB.out("finished Connect..." + daoSession.getDatabase().getPath());
    }

    public static void out(String message) {
        if (BibleStonesApplication.isDebugMode)
            System.out.println("LSTONES PRINT : " + message);
    }

    public static void saveSettings(Long chap_id, Long verse_id, boolean isGridViewBook, boolean isGridViewChapter,
            boolean isGridViewVerse, int fontSize, int lineHight) {
        getMyProperties().saveSettings(chap_id, verse_id, isGridViewBook, isGridViewChapter, isGridViewVerse, fontSize,
                lineHight);
    }

    public static long getLastChapterId() {
        return getMyProperties().getLastChapterId();
    }

    public static long getLastVerseId() {
        return getMyProperties().getLastVerseId();
    }

    public static boolean get_isGridViewBook() {
        return getMyProperties().get_isGridViewBook();
    }

    public static boolean get_isGridViewChapter() {
        return getMyProperties().get_isGridViewChapter();
    }

    public static boolean get_isGridViewVerse() {
        return getMyProperties().get_isGridViewVerse();
    }

    public static int getFontSize() {
        return getMyProperties().getFontSize();

    }

    public static int getLineHight() {
        return getMyProperties().getLineHight();

    }

    public static long getBibleID() {
        return getMyProperties().getBibleID();

    }

    public static void saveBibleID(Long bible_id) {
        getMyProperties().saveBibleID(bible_id);
    }

    private boolean checkDataBase() {
        // Checks only that the file exists, not its contents or size.
        File dbfile = new File(DataBasePath + DbName);
        return dbfile.exists();
    }

    /**
     * Overwrites any file of the same name; if the asset is missing, open throws before any output
     * file is created.
     */
    public void copyDatabase() throws IOException {

        // Open the bundled db from the assets as the input stream
        InputStream myInput = context.getAssets().open(DbName);
        OutputStream myOutput = null;
        try {
            File folder = new File(DataBasePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Path of the db copy
            String outFileName = DataBasePath + DbName;

            // Open the db copy as the output stream
            myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written as soon as it is read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // Close the streams, also when a read or write failed
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }
    }

    public static DaoSession getSession() {
        return daoSession;
    }

    /**
     * Closes the database but leaves daoSession and database set, so getSession still returns the
     * session afterwards.
     */
    public static void close() {
        try {
            if (daoSession != null && daoSession.getDatabase() != null) {
                daoSession.getDatabase().close();
            }
        } catch (Exception e) {
            // errors while closing are ignored
        }
    }

    public void makeAllDataFromXML() {
        new ReadFromXML(context);
    }

    private static HashMap<String, Integer> initBookChapterMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Counts chapter rows per book_id; for example, a book_id with three chapter rows gets the
        // value 3. Keys are the book_id read as text from column 1.
        String sql = "SELECT COUNT(number) , book_id From Chapter Group by book_id";
        Cursor cursor = runQuery(sql);
        // An empty Chapter table gives an empty map.
        if (cursor.moveToFirst()) {
            do {
                String book_id = cursor.getString(1);
                int count = cursor.getInt(0);
                map.put(book_id, count);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    /**
     * Uses the static database set by connectToDB; the caller owns the returned cursor and must
     * close it.
     */
    private static Cursor runQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public static Chapter getNextChapter(Chapter cha) {
        Chapter val;
        // Picks the chapter that comes first in book, then chapter, order among those whose
        // chapter_id is above the current one. The filter compares chapter_id only, so the result
        // is the following chapter only while chapter_id rises in that order. For example, from
        // chapter_id 10 it returns chapter_id 11 when that one comes next.
        String sql = " SELECT  chapter._id FROM chapter INNER JOIN book  ON chapter.book_id=book._id WHERE  chapter.chapter_id > "
                + cha.getChapterId() + " ORDER BY book.book_id ASC,chapter.chapter_id ASC LIMIT 1";
        Cursor cursor = runQuery(sql);
        // No row means the current chapter has the highest chapter_id.
        if (cursor.moveToNext()) {
            long index = cursor.getLong(0);
            val = getSession().getChapterDao().load(index);
        } else {
            // past the end: wrap around to the first chapter
            val = getFirstChapter(cha);
        }
        cursor.close();
        return val;
    }

    /**
     * The argument is not used; returns null when the chapter table is empty.
     */
    public static Chapter getFirstChapter(Chapter cha) {
        Chapter val = null;
        String sql = " SELECT chapter._id FROM chapter INNER JOIN book  ON chapter.book_id = book._id  ORDER BY book.book_id ASC,chapter.chapter_id ASC LIMIT 1";
        Cursor cursor = runQuery(sql);
        if (cursor.moveToNext()) {
            long index = cursor.getLong(0);
            val = getSession().getChapterDao().load(index);
        }
        cursor.close();
        return val;
    }

    public static Chapter getPrevChapter(Chapter cha) {
        Chapter val;
        // Mirror of getNextChapter: takes the last chapter in book, then chapter, order whose
        // chapter_id is below the current one.
        String sql = " SELECT  chapter._id FROM chapter INNER JOIN book  ON chapter.book_id=book._id WHERE  chapter.chapter_id < "
                + cha.getChapterId() + " ORDER BY book.book_id DESC,chapter.chapter_id DESC LIMIT 1";
        Cursor cursor = runQuery(sql);
        if (cursor.moveToNext()) {
            long index = cursor.getLong(0);
            val = getSession().getChapterDao().load(index);
        } else {
            // before the start: wrap around to the last chapter
            val = getLastChapter(cha);
        }
        cursor.close();
        return val;
    }

    /**
     * The argument is not used; returns null when there are no chapters.
     */
    public static Chapter getLastChapter(Chapter cha) {
        Chapter val = null;
        String sql = " SELECT chapter._id FROM chapter INNER JOIN book  ON chapter.book_id = book._id  ORDER BY book.book_id DESC,chapter.chapter_id DESC LIMIT 1";
        Cursor cursor = runQuery(sql);
        if (cursor.moveToNext()) {
            long index = cursor.getLong(0);
            val = getSession().getChapterDao().load(index);
        }
        cursor.close();
        return val;
    }

    /**
     * Writes data to number + ".html" in the app's private files folder, replacing earlier
     * content; number 5, for example, gives "5.html". Errors are printed, not passed on to the
     * caller.
     */
    public void writeHTML(Activity activity, String data, int number) {
        String uri = number + ".html";
        File f = new File(uri);
        if (!f.exists())
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        FileOutputStream fout = null;
        try {
            fout = activity.openFileOutput(uri, Context.MODE_PRIVATE);
            // The writer uses the platform default character set.
            OutputStreamWriter osw = new OutputStreamWriter(fout);
            osw.write(data);
            osw.flush();
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // After a failed write the stream is still open; a second close does nothing.
            if (fout != null)
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Matches the chapter's primary key, not its chapter_id, together with the verse number. It
     * returns the first match, or null when cha is null or nothing matches.
     */
    public static Verse getVerse(long verseNumber, Chapter cha) {
        Verse val = null;
        if (cha != null) {
            QueryBuilder<Verse> qb = getSession().getVerseDao().queryBuilder();
            qb.where(VerseDao.Properties.ChapterId.eq(cha.getId()),
                    VerseDao.Properties.Number.eq(verseNumber));
            List<Verse> li_verse = qb.list();
            if (li_verse != null && li_verse.size() > 0) {
                val = li_verse.get(0);
            }
        }
        return val;
    }

    /**
     * verse must have its chapter and that chapter's book loaded, since both ids are read here.
     * Returns null when there is no bookmark.
     */
    public static BookMarks getBookMark(Verse verse) {
        BookMarks mark = null;
        QueryBuilder<BookMarks> qb = getSession().getBookMarksDao().queryBuilder();
        // All three ids must match, so a bookmark stored for this verse under other chapter or
        // book ids is not found.
        qb.where(BookMarksDao.Properties.VerseId.eq(verse.getId()),
                BookMarksDao.Properties.ChapterId.eq(verse.getChapter().getId()),
                BookMarksDao.Properties.BookId.eq(verse.getChapter().getBook().getId()));
        List<BookMarks> li_marks = qb.list();
        if (li_marks != null && li_marks.size() > 0) {
            mark = li_marks.get(0);
        }
        return mark;
    }

    public static void dropFTSTable() {
        // The if exists clause keeps this from failing when the table is absent.
        String sqli = "DROP TABLE if exists " + tbl_FTS_Verse;

        MyDB.out("zzzzzzzzzzzzzzz = " + sqli);
        database.execSQL(sqli);
    }

    /**
     * Only a failing probe triggers the drop and rebuild, so an existing table with a ChapterID
     * column is kept even if Verse has changed. The variable step logs progress: 1 at start, 2 when
     * the table is present, 4 when the rebuild starts, 3 when it finishes.
     */
    public static void createFTSTable() {
        int step = 1;
        try {
            // fails when the FTS table is missing or lacks the expected columns
            String sqlx = "SELECT ChapterID FROM " + tbl_FTS_Verse + " LIMIT 1";
            Cursor cursor = runQuery(sqlx);
            step = 2;
            MyDB.out("cursorcursor = " + cursor);
            cursor.close();
        } catch (Exception e) {
            dropFTSTable();
            step = 4;
            try {
                // Builds an fts4 virtual table; its rows are copied from Verse once below rather
                // than kept in step with it.
                String sql = "CREATE VIRTUAL TABLE if not exists " + tbl_FTS_Verse
                        + " USING fts4(_id UNIQUE (_id),CONTENT UNIQUE (CONTENT),Number (Number),Chapter (Chapter),ChapterID (ChapterID))";
                MyDB.out("zzzzzzzzzzzzzzz = " + sql);
                database.execSQL(sql);

                // Copies every verse together with its chapter's number; the LEFT JOIN keeps
                // verses with no matching chapter, and their Chapter column is then null.
                String sqli = "INSERT INTO " + tbl_FTS_Verse
                        + " SELECT Verse._id,Verse.CONTENT,Verse.Number,CHAPTER.NUMBER AS Chapter,Verse.CHAPTER_ID AS ChapterID FROM Verse LEFT JOIN CHAPTER ON CHAPTER._id = Verse.CHAPTER_ID";
                MyDB.out("zzzzzzzzzzzzzzz = " + sqli);
                database.execSQL(sqli);
                step = 3;
            } catch (Exception e1) {
                // A table left empty would pass the probe on the next call, so it is dropped to be
                // built again.
                e1.printStackTrace();
                dropFTSTable();
            }
        }

        // Runs on every call, whichever branch was taken.
        new CopyToSdcard();
        MyDB.out("zzzzzzzzzzzzzzz = " + step);

    }
}
