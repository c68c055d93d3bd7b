/*
 * Maps BookMarks objects to the BOOK_MARKS table through greenDAO. bindValues flattens an entity
 * into a prepared statement, storing the mark date as epoch milliseconds. readEntity rebuilds
 * entities from cursor rows in the same column order as Properties and createTable. attachEntity
 * gives every entity it attaches the shared DaoSession, which the entity's lazy Bible and Verse
 * getters and its delete method depend on.
 */
package com.garbezo.biblestones.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK_MARKS".
 */
public class BookMarksDao extends AbstractDao<BookMarks, Long> {

    public static final String TABLENAME = "BOOK_MARKS";

    /** Properties of entity BookMarks. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MarkDate = new Property(2, java.util.Date.class, "markDate", false, "MARK_DATE");
        public final static Property BibleId = new Property(3, Long.class, "bibleId", false, "BIBLE_ID");
        public final static Property BookId = new Property(4, Long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(5, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property VerseId = new Property(6, Long.class, "verseId", false, "VERSE_ID");
    }

    /**
     * Kept so that attachEntity can hand it to each bookmark.
     */
    private DaoSession daoSession;

    public BookMarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id accepts NULL. MARK_DATE is an INTEGER holding milliseconds, not a
        // text date.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARKS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MARK_DATE\" INTEGER," + // 2: markDate
                "\"BIBLE_ID\" INTEGER," + // 3: bibleId
                "\"BOOK_ID\" INTEGER," + // 4: bookId
                "\"CHAPTER_ID\" INTEGER," + // 5: chapterId
                "\"VERSE_ID\" INTEGER);"); // 6: verseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARKS\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BookMarks entity) {
        // Clears the previous row's values so that the nullable fields skipped below are stored as
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so that SQLite assigns one on insert.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        java.util.Date markDate = entity.getMarkDate();
        if (markDate != null) {
            // The Date is stored as its getTime() milliseconds, and readEntity turns the number
            // back into a Date.
            stmt.bindLong(3, markDate.getTime());
        }
        Long bibleId = entity.getBibleId();
        if (bibleId != null) {
            stmt.bindLong(4, bibleId);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(5, bookId);
        }
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(6, chapterId);
        }
        Long verseId = entity.getVerseId();
        if (verseId != null) {
            // Ids are bound as plain numbers; the table declares no foreign keys, so nothing
            // checks that the ids match existing rows.
            stmt.bindLong(7, verseId);
        }
    }

    @Override
    protected void attachEntity(BookMarks entity) {
        // The base class attaches the entity first; then the bookmark gets the session, which
        // enables getBible, getVerse and delete.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset + 0, or null when the row has no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookMarks readEntity(Cursor cursor, int offset) {
        // Builds a new bookmark from the row. Every column is nullable, and MARK_DATE is turned
        // from milliseconds back into a Date.
        return new BookMarks(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // markDate
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // bibleId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bookId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // chapterId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // verseId
        );
    }

    @Override
    public void readEntity(Cursor cursor, BookMarks entity, int offset) {
        // Same mapping into an existing object, so a loaded bookmark can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMarkDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setBibleId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChapterId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setVerseId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(BookMarks entity, long rowId) {
        // Copies the row id that SQLite assigned into the bookmark after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookMarks entity) {
        // A null entity has no key, so null is returned.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
