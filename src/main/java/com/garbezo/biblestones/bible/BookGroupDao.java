/*
 * Maps BookGroup objects to the BOOK_GROUP table through greenDAO. Entities are written by
 * bindValues and rebuilt from cursor rows by readEntity. The Property ordinals, createTable's
 * column order, the 1-based bind indexes and the 0-based cursor offsets all describe the same four
 * columns and must change together. An inserted group gets its row id back through
 * updateKeyAfterInsert.
 */
package com.garbezo.biblestones.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BOOK_GROUP".
 */
public class BookGroupDao extends AbstractDao<BookGroup, Long> {

    public static final String TABLENAME = "BOOK_GROUP";

    /** Properties of entity BookGroup. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property BibleId = new Property(3, Long.class, "bibleId", false, "BIBLE_ID");
    }

    public BookGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left alone instead of making the statement
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"NAME\" TEXT," + // 2: name
                "\"BIBLE_ID\" INTEGER);"); // 3: bibleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_GROUP\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BookGroup entity) {
        // The prepared statement is reused for many rows, so clearing it first makes skipped
        // nullable fields go in as NULL rather than as the previous row's values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound so that SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // groupId is primitive and always bound, matching the NOT NULL GROUP_ID column.
        stmt.bindLong(2, entity.getGroupId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Long bibleId = entity.getBibleId();
        // A null bibleId is skipped and stored as NULL, which the nullable BIBLE_ID column allows.
        if (bibleId != null) {
            stmt.bindLong(4, bibleId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column, read as null when the row has no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookGroup readEntity(Cursor cursor, int offset) {
        // Creates a new BookGroup. NULL in the nullable columns becomes null, while GROUP_ID is
        // read straight into the primitive field.
        return new BookGroup(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // bibleId
        );
    }

    @Override
    public void readEntity(Cursor cursor, BookGroup entity, int offset) {
        // Same mapping, but it overwrites an existing object so that loaded entities can be
        // refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBibleId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(BookGroup entity, long rowId) {
        // Copies the key that SQLite assigned back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookGroup entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
