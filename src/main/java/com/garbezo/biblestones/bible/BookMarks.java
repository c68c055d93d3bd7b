/*
 * Holds one bookmark row and resolves its Bible and Verse lazily. The ids are stored as plain
 * fields. getBible and getVerse load the target through the DaoSession only when the id has
 * changed since the last resolve, caching the object together with the key it was loaded for.
 * BookMarksDao sets the session when it attaches the entity. Until then, and after deserialization
 * because the session fields are transient, the lazy getters and delete throw. Book and chapter
 * are kept only as ids.
 */
package com.garbezo.biblestones.bible;

import de.greenrobot.dao.DaoException;

/**
 * Database entity for a bookmarked verse, with lazily loaded links to its Bible and verse.
 */
public class BookMarks implements java.io.Serializable {

    private static final long serialVersionUID = 7395140852203318634L;
    private Long id;
    private String name;
    /**
     * BookMarksDao stores this as milliseconds since the epoch.
     */
    private java.util.Date markDate;
    private Long bibleId;
    private Long bookId;
    private Long chapterId;
    private Long verseId;

    /**
     * Transient, so a deserialized bookmark comes back detached until a DAO attaches it again.
     */
    private transient DaoSession daoSession;
    private transient BookMarksDao myDao;

    private Bible bible;
    /**
     * The bibleId the cached bible was loaded for; when bibleId no longer equals it, getBible
     * loads again.
     */
    private Long bible__resolvedKey;

    private Verse verse;
    /**
     * The verseId the cached verse was loaded for, compared on each getVerse call.
     */
    private Long verse__resolvedKey;

    public BookMarks() {
    }

    public BookMarks(Long id, String name, java.util.Date markDate, Long bibleId, Long bookId, Long chapterId, Long verseId) {
        this.id = id;
        this.name = name;
        this.markDate = markDate;
        this.bibleId = bibleId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.verseId = verseId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete then throws.
        myDao = daoSession != null ? daoSession.getBookMarksDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Date getMarkDate() {
        return markDate;
    }

    public void setMarkDate(java.util.Date markDate) {
        this.markDate = markDate;
    }

    public Long getBibleId() {
        return bibleId;
    }

    public void setBibleId(Long bibleId) {
        this.bibleId = bibleId;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Long getVerseId() {
        return verseId;
    }

    public void setVerseId(Long verseId) {
        this.verseId = verseId;
    }

    /** To-one relationship, resolved on first access. */
    public Bible getBible() {
        Long __key = this.bibleId;
        // Reloads when nothing has been resolved yet or bibleId has changed since. For example,
        // after setBibleId(5) on a bookmark cached for 3, the next call loads Bible 5.
        if (bible__resolvedKey == null || !bible__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BibleDao targetDao = daoSession.getBibleDao();
            // The load runs outside the lock; only assigning the object and its key is
            // synchronized, so the two change together.
            Bible bibleNew = targetDao.load(__key);
            synchronized (this) {
                bible = bibleNew;
            	bible__resolvedKey = __key;
            }
        }
        return bible;
    }

    public void setBible(Bible bible) {
        synchronized (this) {
            this.bible = bible;
            // Setting the id and the resolved key together marks the given object as current, so
            // getBible returns it without a database load.
            bibleId = bible == null ? null : bible.getId();
            bible__resolvedKey = bibleId;
        }
    }

    public void setBook(Book book) {
        // Only the id is kept; no Book object is cached.
        bookId = book == null ? null : book.getId();
    }

    public void setChapter(Chapter chapter) {
        chapterId = chapter == null ? null : chapter.getId();
    }

    /** To-one relationship, resolved on first access. */
    public Verse getVerse() {
        Long __key = this.verseId;
        // Same rule as getBible: load only when verseId differs from the key the cached verse came
        // from.
        if (verse__resolvedKey == null || !verse__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VerseDao targetDao = daoSession.getVerseDao();
            // The load runs without the lock; the pair is then stored together below.
            Verse verseNew = targetDao.load(__key);
            synchronized (this) {
                verse = verseNew;
            	verse__resolvedKey = __key;
            }
        }
        return verse;
    }

    public void setVerse(Verse verse) {
        synchronized (this) {
            this.verse = verse;
            verseId = verse == null ? null : verse.getId();
            // Matching the resolved key to the new id lets getVerse return this object without
            // loading it.
            verse__resolvedKey = verseId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao exists only after BookMarksDao has attached this entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }
}
