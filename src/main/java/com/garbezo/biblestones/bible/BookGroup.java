/*
 * Holds one BOOK_GROUP row: a nullable key filled on insert, a required groupId, a name and an
 * optional bibleId, with plain accessors and no relations to resolve.
 */
package com.garbezo.biblestones.bible;

/**
 * Database entity for a group of books, such as the Law or the Gospels.
 */
public class BookGroup implements java.io.Serializable {

    private static final long serialVersionUID = 6420145392211390451L;
    /**
     * Null until the DAO inserts the row and writes back its row id.
     */
    private Long id;
    /**
     * Primitive, so it is never null and the DAO always binds it into the NOT NULL GROUP_ID
     * column.
     */
    private long groupId;
    private String name;
    /**
     * A wrapper type, so unlike groupId it may be null; BookGroupDao then stores NULL.
     */
    private Long bibleId;

    public BookGroup() {
    }

    public BookGroup(Long id, long groupId, String name, Long bibleId) {
        this.id = id;
        this.groupId = groupId;
        this.name = name;
        this.bibleId = bibleId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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
}
