/*
 * Database session that builds one DAO per entity type (bible, testament, book, book group,
 * chapter, verse, bookmarks) over a single SQLite database and registers each under its entity
 * class. Every DAO gets its own copy of the shared configuration with a fresh identity scope of
 * the requested type, so cached entity instances belong to this session alone. clear empties those
 * caches. Entities reach their related DAOs through the getters here once attached.
 */
package com.garbezo.biblestones.bible;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bibleDaoConfig;
    private final DaoConfig testamentDaoConfig;
    private final DaoConfig bookDaoConfig;
    private final DaoConfig bookGroupDaoConfig;
    private final DaoConfig chapterDaoConfig;
    private final DaoConfig verseDaoConfig;
    private final DaoConfig bookMarksDaoConfig;

    private final BibleDao bibleDao;
    private final TestamentDao testamentDao;
    private final BookDao bookDao;
    private final BookGroupDao bookGroupDao;
    private final ChapterDao chapterDao;
    private final VerseDao verseDao;
    private final BookMarksDao bookMarksDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initializing the identity scope does not touch the configuration in the
        // shared map. The map must hold an entry for each of the seven DAO classes, or get returns
        // null and the clone throws.
        bibleDaoConfig = daoConfigMap.get(BibleDao.class).clone();
        bibleDaoConfig.initIdentityScope(type);

        testamentDaoConfig = daoConfigMap.get(TestamentDao.class).clone();
        testamentDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        bookGroupDaoConfig = daoConfigMap.get(BookGroupDao.class).clone();
        bookGroupDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        verseDaoConfig = daoConfigMap.get(VerseDao.class).clone();
        verseDaoConfig.initIdentityScope(type);

        bookMarksDaoConfig = daoConfigMap.get(BookMarksDao.class).clone();
        bookMarksDaoConfig.initIdentityScope(type);

        // The DAOs are built after all configs are ready and receive this session, which entities
        // later use to resolve their relations.
        bibleDao = new BibleDao(bibleDaoConfig, this);
        testamentDao = new TestamentDao(testamentDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        bookGroupDao = new BookGroupDao(bookGroupDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        verseDao = new VerseDao(verseDaoConfig, this);
        bookMarksDao = new BookMarksDao(bookMarksDaoConfig, this);

        // Registration maps each entity class to its DAO so the session's generic methods can find
        // the DAO for a given object.
        registerDao(Bible.class, bibleDao);
        registerDao(Testament.class, testamentDao);
        registerDao(Book.class, bookDao);
        registerDao(BookGroup.class, bookGroupDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(Verse.class, verseDao);
        registerDao(BookMarks.class, bookMarksDao);
    }
    
    /**
     * Drops every cached instance, so later loads read fresh rows from the database instead of
     * returning previously loaded objects.
     */
    public void clear() {
        bibleDaoConfig.getIdentityScope().clear();
        testamentDaoConfig.getIdentityScope().clear();
        bookDaoConfig.getIdentityScope().clear();
        bookGroupDaoConfig.getIdentityScope().clear();
        chapterDaoConfig.getIdentityScope().clear();
        verseDaoConfig.getIdentityScope().clear();
        bookMarksDaoConfig.getIdentityScope().clear();
    }

    public BibleDao getBibleDao() {
        return bibleDao;
    }

    public TestamentDao getTestamentDao() {
        return testamentDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public BookGroupDao getBookGroupDao() {
        return bookGroupDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public VerseDao getVerseDao() {
        return verseDao;
    }

    public BookMarksDao getBookMarksDao() {
        return bookMarksDao;
    }

}
