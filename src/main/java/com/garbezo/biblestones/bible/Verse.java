/*
 * Holds one VERSE row and resolves its chapter on demand through the DaoSession that VerseDao
 * attaches. getChapter loads again whenever chapterId no longer matches the key it last resolved,
 * and throws DaoException while no session is attached. setChapter and setBible change the foreign
 * keys. Only the chapter has a cached object; the Bible link is kept as its id alone.
 */
package com.garbezo.biblestones.bible;

import de.greenrobot.dao.DaoException;

/**
 * Database entity for a verse, with a lazily loaded link to its chapter.
 */
public class Verse implements java.io.Serializable {

    private static final long serialVersionUID = 4870195378129846318L;
    private Long id;
    private Integer number;
    private String content;
    private Long chapterId;
    /**
     * Only an id: this class has no cached Bible object and no getter for one.
     */
    private Long bibleId;

    /**
     * Not serialized, so a deserialized Verse is detached until a DAO attaches it again.
     */
    private transient DaoSession daoSession;

    private Chapter chapter;
    /**
     * The chapterId that the cached chapter belongs to; null means unresolved.
     */
    private Long chapter__resolvedKey;

    public Verse() {
    }

    public Verse(Long id, Integer number, String content, Long chapterId, Long bibleId) {
        this.id = id;
        this.number = number;
        this.content = content;
        this.chapterId = chapterId;
        this.bibleId = bibleId;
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

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Long getBibleId() {
        return bibleId;
    }

    public void setBibleId(Long bibleId) {
        this.bibleId = bibleId;
    }

    /** To-one relationship, resolved on first access. */
    public Chapter getChapter() {
        Long __key = this.chapterId;
        // Example: if setChapterId changed the key from 10 to 11, the keys differ and chapter 11
        // is loaded by its primary key.
        if (chapter__resolvedKey == null || !chapter__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChapterDao targetDao = daoSession.getChapterDao();
            // Loaded outside the lock; only the store below is synchronized, so two threads may
            // both load and the last one to store wins.
            Chapter chapterNew = targetDao.load(__key);
            synchronized (this) {
                chapter = chapterNew;
            	chapter__resolvedKey = __key;
            }
        }
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        synchronized (this) {
            this.chapter = chapter;
            // Taking the key from the object keeps the cache valid. A chapter without an id leaves
            // both keys null, so the next getChapter looks it up again.
            chapterId = chapter == null ? null : chapter.getId();
            chapter__resolvedKey = chapterId;
        }
    }

    public void setBible(Bible bible) {
        // Unlike setChapter, this stores no object and takes no lock.
        bibleId = bible == null ? null : bible.getId();
    }
}
