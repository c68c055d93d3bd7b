/*
 * Holds one CHAPTER row and resolves its book and verses on demand through a DaoSession that
 * ChapterDao attaches via __setDaoSession. Until a session is attached, getBook and getVerses
 * throw DaoException. getBook loads again whenever bookId no longer matches the key it last
 * resolved. getVerses loads once and then keeps that list even if id changes. Each cached link and
 * its key are stored together under the entity's own lock.
 */
package com.garbezo.biblestones.bible;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Database entity for a chapter, with lazily loaded links to its book and its verses.
 */
public class Chapter implements java.io.Serializable {

    private static final long serialVersionUID = -1810375926330196519L;
    private Long id;
    /**
     * A second number beside the primary key id. It is a primitive, matching the NOT NULL
     * CHAPTER_ID column, so it reads as 0 when never set.
     */
    private long chapterId;
    private Integer number;
    private String name;
    private Long bookId;

    /**
     * Not serialized, so a deserialized Chapter is detached and its lazy getters throw until a DAO
     * attaches it again.
     */
    private transient DaoSession daoSession;

    private Book book;
    /**
     * The bookId that book was loaded for. Null means not yet resolved, so while bookId is null
     * every getBook call does a fresh lookup.
     */
    private Long book__resolvedKey;

    /**
     * Null until the first getVerses call. This class never resets it afterwards, so later changes
     * to the VERSE table are not seen through it.
     */
    private List<Verse> verses;

    public Chapter() {
    }

    public Chapter(Long id, long chapterId, Integer number, String name, Long bookId) {
        this.id = id;
        this.chapterId = chapterId;
        this.number = number;
        this.name = name;
        this.bookId = bookId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    /** To-one relationship, resolved on first access. */
    public Book getBook() {
        Long __key = this.bookId;
        // Example: after setBookId(5) with book resolved for 3, the keys differ, so book 5 is
        // loaded; a second call with bookId still 5 returns the cached object.
        if (book__resolvedKey == null || !book__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookDao targetDao = daoSession.getBookDao();
            // The load runs outside the lock, so two threads may both load; the last assignment
            // wins.
            Book bookNew = targetDao.load(__key);
            synchronized (this) {
                book = bookNew;
            	book__resolvedKey = __key;
            }
        }
        return book;
    }

    public void setBook(Book book) {
        synchronized (this) {
            this.book = book;
            // Keeps bookId and the resolved key equal to the new book's id, so the next getBook
            // returns this object without a lookup. A book not yet inserted (null id) leaves the
            // key null, so the next getBook looks it up again.
            bookId = book == null ? null : book.getId();
            book__resolvedKey = bookId;
        }
    }

    /** To-many relationship, resolved on first access. Verses come in number order. */
    public List<Verse> getVerses() {
        if (verses == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VerseDao targetDao = daoSession.getVerseDao();
            // Queries by this chapter's primary key id, not chapterId, against the verses'
            // CHAPTER_ID column.
            List<Verse> versesNew = targetDao._queryChapter_Verses(id);
            synchronized (this) {
                // Rechecked under the lock so that if another thread stored a list first, that
                // list is kept and this one is dropped.
                if(verses == null) {
                    verses = versesNew;
                }
            }
        }
        return verses;
    }
}
