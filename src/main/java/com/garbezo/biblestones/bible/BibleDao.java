/*
 * Maps Bible objects to the BIBLE table through greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity into a prepared statement, and readKey and readEntity
 * rebuild entities from cursor rows. Three numberings must stay in step: the Property ordinals,
 * the 1-based statement indexes and the 0-based cursor offsets. For example, _id is ordinal 0,
 * bound at 1 and read at offset + 0.
 */
package com.garbezo.biblestones.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BIBLE".
 */
public class BibleDao extends AbstractDao<Bible, Long> {

    public static final String TABLENAME = "BIBLE";

    /** Properties of entity Bible. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BibleId = new Property(1, long.class, "bibleId", false, "BIBLE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public BibleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BIBLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BIBLE_ID\" INTEGER NOT NULL ," + // 1: bibleId
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIBLE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bible entity) {
        // The statement is reused across rows, so old bindings are cleared first; any field left
        // unbound below is then stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound so that SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bibleId is primitive and always bound, matching its NOT NULL column.
        stmt.bindLong(2, entity.getBibleId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code can read a
        // Bible out of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bible readEntity(Cursor cursor, int offset) {
        return new Bible(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bibleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
    }

    @Override
    public void readEntity(Cursor cursor, Bible entity, int offset) {
        // Fills an existing Bible in place instead of creating a new one, using the same offsets
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBibleId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Bible entity, long rowId) {
        // Copies the key that SQLite assigned into the entity, so an inserted Bible knows its id
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bible entity) {
        // A null entity has no key, so null is returned rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
