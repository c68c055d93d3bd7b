/*
 * Database entity for a book, with plain fields for its columns and lazily resolved links to its
 * bible, testament, book group and chapters. The links work only after __setDaoSession attaches a
 * session. Each to-one getter caches the loaded object together with the key it was loaded for,
 * and reloads when the key field changes. The chapter list is loaded once and kept until
 * resetChapters. delete, update and refresh forward to the book DAO and throw DaoException when
 * the entity is detached.
 */
package com.garbezo.biblestones.bible;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Book implements java.io.Serializable {

    private static final long serialVersionUID = -4143174325685001575L;
    private Long id;
    private long bookId;
    private String name;
    private Integer number;
    private String shortName;
    private String groupName;
    private Long testamentId;
    private Long bibleID;
    private Long bookGroupId;

    /**
     * Transient, so a deserialized book has no session or DAO until one is attached again.
     */
    private transient DaoSession daoSession;
    private transient BookDao myDao;

    private Bible bible;
    /**
     * The bibleID value the cached bible was loaded for; a mismatch with bibleID triggers a
     * reload.
     */
    private Long bible__resolvedKey;

    private Testament testament;
    private Long testament__resolvedKey;

    private BookGroup bookGroup;
    private Long bookGroup__resolvedKey;

    /**
     * Null means not yet loaded; filled by getChapters and cleared by resetChapters.
     */
    private List<Chapter> chapters;

    public Book() {
    }

    public Book(Long id) {
        this.id = id;
    }

    public Book(Long id, long bookId, String name, Integer number, String shortName, String groupName, Long testamentId, Long bibleID, Long bookGroupId) {
        this.id = id;
        this.bookId = bookId;
        this.name = name;
        this.number = number;
        this.shortName = shortName;
        this.groupName = groupName;
        this.testamentId = testamentId;
        this.bibleID = bibleID;
        this.bookGroupId = bookGroupId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getBookDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getTestamentId() {
        return testamentId;
    }

    public void setTestamentId(Long testamentId) {
        this.testamentId = testamentId;
    }

    public Long getBibleID() {
        return bibleID;
    }

    public void setBibleID(Long bibleID) {
        this.bibleID = bibleID;
    }

    public Long getBookGroupId() {
        return bookGroupId;
    }

    public void setBookGroupId(Long bookGroupId) {
        this.bookGroupId = bookGroupId;
    }

    /** To-one relationship, resolved on first access. */
    public Bible getBible() {
        Long __key = this.bibleID;
        // Example: after a load for bibleID 2 the cached key is 2. If setBibleID(5) runs, the keys
        // differ and the next call loads bible 5. A null cached key also forces a load.
        if (bible__resolvedKey == null || !bible__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BibleDao targetDao = daoSession.getBibleDao();
            // The load runs outside the lock; only the pair of cached fields is updated under it,
            // so they always change together.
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
            // Keeps the foreign key and the cache key in step, so the next getBible returns this
            // object without a database load.
            bibleID = bible == null ? null : bible.getId();
            bible__resolvedKey = bibleID;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Testament getTestament() {
        Long __key = this.testamentId;
        // Same cache check as getBible, keyed on testamentId.
        if (testament__resolvedKey == null || !testament__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TestamentDao targetDao = daoSession.getTestamentDao();
            Testament testamentNew = targetDao.load(__key);
            synchronized (this) {
                testament = testamentNew;
            	testament__resolvedKey = __key;
            }
        }
        return testament;
    }

    public void setTestament(Testament testament) {
        synchronized (this) {
            this.testament = testament;
            testamentId = testament == null ? null : testament.getId();
            // Keeps testamentId and the cache key equal, so getTestament returns the object just
            // set.
            testament__resolvedKey = testamentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BookGroup getBookGroup() {
        Long __key = this.bookGroupId;
        // Same cache check as getBible, keyed on bookGroupId.
        if (bookGroup__resolvedKey == null || !bookGroup__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookGroupDao targetDao = daoSession.getBookGroupDao();
            BookGroup bookGroupNew = targetDao.load(__key);
            synchronized (this) {
                bookGroup = bookGroupNew;
            	bookGroup__resolvedKey = __key;
            }
        }
        return bookGroup;
    }

    public void setBookGroup(BookGroup bookGroup) {
        synchronized (this) {
            this.bookGroup = bookGroup;
            bookGroupId = bookGroup == null ? null : bookGroup.getId();
            bookGroup__resolvedKey = bookGroupId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Chapter> getChapters() {
        if (chapters == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChapterDao targetDao = daoSession.getChapterDao();
            // Chapters are looked up by this book's primary key id, not by bookId.
            List<Chapter> chaptersNew = targetDao._queryBook_Chapters(id);
            synchronized (this) {
                // Re-checked under the lock so that when two threads race, the first stored list
                // is kept and both callers see the same list.
                if(chapters == null) {
                    chapters = chaptersNew;
                }
            }
        }
        return chapters;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChapters() {
        // The next getChapters call queries the database again.
        chapters = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }
    public String getShortNameWithoutDot(){
    	// Overwrites the shortName field itself, so getShortName returns the stripped value
    	// afterwards; a null shortName throws NullPointerException.
    	shortName = shortName.replace(".", "");
    	shortName = shortName.replace(" ", "");
    	// trim also removes leading or trailing whitespace other than plain spaces, such as tabs.
    	return shortName.trim();
    }
    public String toString(){
    	// Returns name, which may be null, so string concatenation with a book shows its name.
    	return name;
    }
}
