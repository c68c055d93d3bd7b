/*
 * Maps Testament objects to rows of the TESTAMENT table for the greenDAO base class, which calls
 * these hooks for inserts, updates and reads. The five columns are kept in one fixed order: _id,
 * TESTAMENT_ID, GENERAL_NAME, NAME, BIBLE_ID. Properties, createTable, bindValues and both
 * readEntity methods all depend on that order, so a new column has to be added to each at the same
 * position. Unlike the Chapter and Verse DAOs, it holds no relationship query.
 */
package com.garbezo.biblestones.bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TESTAMENT".
 */
public class TestamentDao extends AbstractDao<Testament, Long> {

    public static final String TABLENAME = "TESTAMENT";

    /** Properties of entity Testament. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TestamentId = new Property(1, long.class, "testamentId", false, "TESTAMENT_ID");
        public final static Property GeneralName = new Property(2, String.class, "generalName", false, "GENERAL_NAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property BibleId = new Property(4, Long.class, "bibleId", false, "BIBLE_ID");
    }

    /**
     * Given to every Testament in attachEntity.
     */
    private DaoSession daoSession;

    public TestamentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With an empty constraint, CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TESTAMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TESTAMENT_ID\" INTEGER NOT NULL ," + // 1: testamentId
                "\"GENERAL_NAME\" TEXT," + // 2: generalName
                "\"NAME\" TEXT," + // 3: name
                "\"BIBLE_ID\" INTEGER);"); // 4: bibleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TESTAMENT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Testament entity) {
        // The statement is reused across rows. Without clearing, a null field skipped below would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bound only when set; a null id lets SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
        // Bound unconditionally: the property is a primitive long and its column is NOT NULL.
        stmt.bindLong(2, entity.getTestamentId());
        String generalName = entity.getGeneralName();
        if (generalName != null) {
            stmt.bindString(3, generalName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        Long bibleId = entity.getBibleId();
        if (bibleId != null) {
            stmt.bindLong(5, bibleId);
        }
    }

    @Override
    protected void attachEntity(Testament entity) {
        super.attachEntity(entity);
        // Sets the entity's session after the base class has done its own attaching.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong cannot return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Testament readEntity(Cursor cursor, int offset) {
        // Only TESTAMENT_ID is read without a null check, since it is the one NOT NULL column.
        return new Testament(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // testamentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // generalName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // bibleId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Testament entity, int offset) {
        // Fills an existing object in place, using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTestamentId(cursor.getLong(offset + 1));
        entity.setGeneralName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBibleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Testament entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Testament entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing rows of this entity.
        return true;
    }
}
