/*
 * Maps Verse objects to rows of the VERSE table for the greenDAO base class, which calls these
 * hooks to bind statements, read cursors and attach loaded entities. The five columns keep one
 * order, _id, NUMBER, CONTENT, CHAPTER_ID, BIBLE_ID, which Properties, createTable, bindValues and
 * both readEntity methods share. It also answers Chapter.getVerses through _queryChapter_Verses, a
 * query built once and then rebound for each chapter id on each thread.
 */
package com.garbezo.biblestones.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "VERSE".
 */
public class VerseDao extends AbstractDao<Verse, Long> {

    public static final String TABLENAME = "VERSE";

    /** Properties of entity Verse. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals are column positions, and Id is the primary key on _id. Every type here is
         * boxed, so every column may be NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, Integer.class, "number", false, "NUMBER");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ChapterId = new Property(3, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property BibleId = new Property(4, Long.class, "bibleId", false, "BIBLE_ID");
    }

    /**
     * Passed to each entity in attachEntity so getChapter can reach ChapterDao.
     */
    private DaoSession daoSession;

    /**
     * Shared by all chapters and created lazily under this DAO's lock.
     */
    private Query<Verse> chapter_VersesQuery;

    public VerseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so a verse can be stored without a number, text, chapter or
        // Bible.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NUMBER\" INTEGER," + // 1: number
                "\"CONTENT\" TEXT," + // 2: content
                "\"CHAPTER_ID\" INTEGER," + // 3: chapterId
                "\"BIBLE_ID\" INTEGER);"); // 4: bibleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Verse entity) {
        // Needed because the statement is reused: null fields are skipped below and would
        // otherwise keep the previous verse's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns _id on insert.
            stmt.bindLong(1, id);
        }
        Integer number = entity.getNumber();
        if (number != null) {
            // The Integer is widened to long because SQLiteStatement binds integers only as long.
            stmt.bindLong(2, number);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(4, chapterId);
        }
        Long bibleId = entity.getBibleId();
        if (bibleId != null) {
            stmt.bindLong(5, bibleId);
        }
    }

    @Override
    protected void attachEntity(Verse entity) {
        super.attachEntity(entity);
        // Lets getChapter reach the session; without it, that call throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Verse readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is checked with isNull before it is read.
        return new Verse(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // chapterId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // bibleId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Verse entity, int offset) {
        // Refills an existing Verse using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBibleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Verse entity, long rowId) {
        // Example: inserting a verse with a null id that SQLite stores as row 315 sets its id to
        // 315.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Verse entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "verses" to-many relationship of Chapter. */
    public List<Verse> _queryChapter_Verses(Long chapterId) {
        synchronized (this) {
            if (chapter_VersesQuery == null) {
                QueryBuilder<Verse> queryBuilder = queryBuilder();
                // A placeholder for parameter 0; the chapter's primary key is bound on each call
                // below.
                queryBuilder.where(Properties.ChapterId.eq(null));
                // Verses come back ordered by NUMBER ascending; T is the query's alias for VERSE.
                queryBuilder.orderRaw("T.'NUMBER' ASC");
                chapter_VersesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance of the built query, so setParameter on one thread does
        // not affect another thread.
        Query<Verse> query = chapter_VersesQuery.forCurrentThread();
        query.setParameter(0, chapterId);
        // Yields an empty list when no verse has this CHAPTER_ID.
        return query.list();
    }
}
