/*
 * Holds one Bible row: a nullable database key, a separate bibleId that the table requires, and a
 * display name.
 */
package com.garbezo.biblestones.bible;

/**
 * Database entity for a Bible translation.
 */
public class Bible implements java.io.Serializable {

    private static final long serialVersionUID = 2203413432519470412L;
    /**
     * Stays null until the row is inserted; the DAO then writes the new row id back here.
     */
    private Long id;
    private long bibleId;
    private String name;

    public Bible() {
    }

    public Bible(Long id, long bibleId, String name) {
        this.id = id;
        this.bibleId = bibleId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBibleId() {
        return bibleId;
    }

    public void setBibleId(long bibleId) {
        this.bibleId = bibleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the bare name, so showing the object as text shows its name, or null if no name is
     * set.
     */
    public String toString(){
    	return name;
    }
}
