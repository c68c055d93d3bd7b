package com.garbezo.biblestones.bible;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Database entity for a testament, with lazily loaded links to its Bible and its books.
 */
public class Testament implements java.io.Serializable {

    private static final long serialVersionUID = -4513451990106745101L;
    private Long id;
    private long testamentId;
    private String generalName;
    private String name;
    private Long bibleId;

    private transient DaoSession daoSession;
    private transient TestamentDao myDao;

    private Bible bible;
    /**
     * Records the bibleId the cached Bible was loaded for. When bibleId changes, the next getBible
     * reloads.
     */
    private Long bible__resolvedKey;

    private List<Book> books;

    public Testament() {
    }

    public Testament(Long id) {
        this.id = id;
    }

    public Testament(Long id, long testamentId, String generalName, String name, Long bibleId) {
        this.id = id;
        this.testamentId = testamentId;
        this.generalName = generalName;
        this.name = name;
        this.bibleId = bibleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity. After that, delete, update, refresh and the relation
        // getters throw DaoException.
        myDao = daoSession != null ? daoSession.getTestamentDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTestamentId() {
        return testamentId;
    }

    public void setTestamentId(long testamentId) {
        this.testamentId = testamentId;
    }

    public String getGeneralName() {
        return generalName;
    }

    public void setGeneralName(String generalName) {
        this.generalName = generalName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getBibleId() {
        return bibleId;
    }

    public void setBibleId(Long bibleId) {
        this.bibleId = bibleId;
    }

    /** To-one relationship, resolved on first access. */
    public Bible getBible() {
        Long __key = this.bibleId;
        // A null key never counts as resolved, so a missing Bible id is looked up again on every
        // call.
        if (bible__resolvedKey == null || !bible__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BibleDao targetDao = daoSession.getBibleDao();
            Bible bibleNew = targetDao.load(__key);
            // The load runs outside the lock. Only the object and its key are stored together.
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
            // Keeps bibleId and the cached Bible in step, so getBible returns this object without
            // a query.
            bibleId = bible == null ? null : bible.getId();
            bible__resolvedKey = bibleId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Book> getBooks() {
        if (books == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookDao targetDao = daoSession.getBookDao();
            // Books are queried by this entity's id, not by testamentId.
            List<Book> booksNew = targetDao._queryTestament_Books(id);
            synchronized (this) {
                // Checked again under the lock, so a list stored by a concurrent call is kept.
                // Both calls may still query.
                if(books == null) {
                    books = booksNew;
                }
            }
        }
        return books;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBooks() {
        // Synchronized with the store in getBooks, so a reset is not lost to a concurrent load.
        books = null;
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
    public String toString(){
    	return name;
    }
}
