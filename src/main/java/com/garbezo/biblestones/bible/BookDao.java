/*
 * Maps Book objects to the BOOK table through greenDAO and answers Testament's to-many books
 * relation. bindValues and readEntity follow the column order of Properties and createTable:
 * ordinal n is bound at index n + 1 and read at offset + n. Every entity this DAO attaches
 * receives the shared DaoSession. _queryTestament_Books keeps one prepared query from which each
 * calling thread gets its own copy.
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
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "BOOK";

    /** Properties of entity Book. Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, long.class, "bookId", false, "BOOK_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Number = new Property(3, Integer.class, "number", false, "NUMBER");
        public final static Property ShortName = new Property(4, String.class, "shortName", false, "SHORT_NAME");
        public final static Property GroupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
        public final static Property TestamentId = new Property(6, Long.class, "testamentId", false, "TESTAMENT_ID");
        public final static Property BibleID = new Property(7, Long.class, "bibleID", false, "BIBLE_ID");
        public final static Property BookGroupId = new Property(8, Long.class, "bookGroupId", false, "BOOK_GROUP_ID");
    }

    /**
     * Kept so that attachEntity can hand it to each Book.
     */
    private DaoSession daoSession;

    /**
     * Built on first use in _queryTestament_Books and reused afterwards; it is created under this
     * DAO's lock.
     */
    private Query<Book> testament_BooksQuery;

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and BOOK_ID accepts NULL, matching the nullable wrapper types
        // the entity uses for them.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: bookId
                "\"NAME\" TEXT," + // 2: name
                "\"NUMBER\" INTEGER," + // 3: number
                "\"SHORT_NAME\" TEXT," + // 4: shortName
                "\"GROUP_NAME\" TEXT," + // 5: groupName
                "\"TESTAMENT_ID\" INTEGER," + // 6: testamentId
                "\"BIBLE_ID\" INTEGER," + // 7: bibleID
                "\"BOOK_GROUP_ID\" INTEGER);"); // 8: bookGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Book entity) {
        // Clears the previous row's values, so the nullable fields skipped below go in as NULL
        // rather than keeping stale data.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so that SQLite assigns the row id, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
        // bookId is primitive and always bound, as its column is NOT NULL.
        stmt.bindLong(2, entity.getBookId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Integer number = entity.getNumber();
        if (number != null) {
            // The Integer number is widened to long for binding and stored as an SQLite INTEGER.
            stmt.bindLong(4, number);
        }
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(5, shortName);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }
        Long testamentId = entity.getTestamentId();
        if (testamentId != null) {
            stmt.bindLong(7, testamentId);
        }
        Long bibleID = entity.getBibleID();
        if (bibleID != null) {
            stmt.bindLong(8, bibleID);
        }
        Long bookGroupId = entity.getBookGroupId();
        if (bookGroupId != null) {
            stmt.bindLong(9, bookGroupId);
        }
    }

    @Override
    protected void attachEntity(Book entity) {
        // The base class attaches the entity first; then the session is handed to the book so that
        // it can reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Builds a new Book from the row. Each nullable column becomes null when NULL; number is
        // read with getInt to match its Integer field, and the id columns are read with getLong.
        return new Book(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // number
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shortName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupName
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // testamentId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // bibleID
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // bookGroupId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Same mapping as above, but it fills an existing Book so that an already loaded object
        // can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setShortName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTestamentId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBibleID(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBookGroupId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Book entity, long rowId) {
        // Writes the assigned row id into the Book so that later updates and relation lookups use
        // it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Book entity) {
        // A null entity has no key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "books" to-many relationship of Testament. */
    public List<Book> _queryTestament_Books(Long testamentId) {
        // Checked under the DAO's lock so that two threads cannot both build the query; only the
        // building is locked, not running it.
        synchronized (this) {
            if (testament_BooksQuery == null) {
                QueryBuilder<Book> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real testament id is set on each call
                // below.
                queryBuilder.where(Properties.TestamentId.eq(null));
                testament_BooksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting the parameter here
        // does not disturb another thread running the same query.
        Query<Book> query = testament_BooksQuery.forCurrentThread();
        query.setParameter(0, testamentId);
        // Returns every matching book; for example, testamentId 2 lists all BOOK rows whose
        // TESTAMENT_ID is 2.
        return query.list();
    }
}
