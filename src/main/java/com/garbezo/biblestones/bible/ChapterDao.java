/*
 * Maps Chapter objects to rows of the CHAPTER table for the greenDAO base class, which calls these
 * hooks to bind inserts and updates, read rows from cursors and attach entities. The column order
 * fixed in Properties (ordinals 0 to 4) must agree with createTable, with the 1-based indices in
 * bindValues and with the offsets in both readEntity methods. It also serves the chapters of a
 * book through a query that is built once and then rebound for each book id.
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
 * DAO for table "CHAPTER".
 */
public class ChapterDao extends AbstractDao<Chapter, Long> {

    public static final String TABLENAME = "CHAPTER";

    /** Properties of entity Chapter. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The true flag makes Id the primary key on the _id column. Each ordinal is the column's
         * position in the table and in the cursor row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Number = new Property(2, Integer.class, "number", false, "NUMBER");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property BookId = new Property(4, Long.class, "bookId", false, "BOOK_ID");
    }

    /**
     * Handed to each entity in attachEntity so its lazy links can reach the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use, under this DAO's lock, and reused for every book.
     */
    private Query<Chapter> book_ChaptersQuery;

    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing schema leaves the table as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapterId
                "\"NUMBER\" INTEGER," + // 2: number
                "\"NAME\" TEXT," + // 3: name
                "\"BOOK_ID\" INTEGER);"); // 4: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chapter entity) {
        // The statement is reused from row to row, and null fields are skipped below. Without
        // clearing, a skipped column would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL so SQLite assigns the row id, which updateKeyAfterInsert
            // then writes back.
            stmt.bindLong(1, id);
        }
        // Always bound, since the value is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getChapterId());
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(3, number);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(5, bookId);
        }
    }

    @Override
    protected void attachEntity(Chapter entity) {
        super.attachEntity(entity);
        // Without this the entity's getBook and getVerses throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; _id is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because getLong, getInt and getString
        // cannot yield a Java null.
        return new Chapter(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // number
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // bookId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        // Same column mapping as the constructor form, but it fills an existing object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.getLong(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // Example: an insert that SQLite stores as row 42 sets the entity's id to 42 and returns
        // 42 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chapter entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "chapters" to-many relationship of Book. */
    public List<Chapter> _queryBook_Chapters(Long bookId) {
        synchronized (this) {
            if (book_ChaptersQuery == null) {
                QueryBuilder<Chapter> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real book id is set on each call below.
                queryBuilder.where(Properties.BookId.eq(null));
                // Orders chapters by NUMBER, with T as the alias of the queried table.
                queryBuilder.orderRaw("T.'NUMBER' ASC");
                book_ChaptersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter does not
        // interfere with another thread's call.
        Query<Chapter> query = book_ChaptersQuery.forCurrentThread();
        query.setParameter(0, bookId);
        return query.list();
    }
}
