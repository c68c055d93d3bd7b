/*
 * One class serves both levels of a two-level result tree. A parent collects children through add
 * and exposes them through getList, which hands back its own list rather than a copy. The class is
 * a plain holder with no checks, and unset ints read as 0.
 */
package com.garbezo.biblestones.other;

import java.util.ArrayList;
import java.util.List;

/**
 * A search result. A word group holds the word, how many verses have it and one child object a
 * verse; a child holds the verse text, its row id (in count), chapter, verse number and chapter
 * id.
 */
public class SearchWordObject {
	private String word;
	private int count;
	private int chapter;
	private int number;
	private long chapterID;
	/**
	 * Created empty with each object, so getList never returns null, even for a child that never
	 * gets children of its own.
	 */
	private List<SearchWordObject> list = new ArrayList<SearchWordObject>();

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getChapter() {
		return chapter;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public long getChapterID() {
		return chapterID;
	}

	public void setChapterID(long chapterID) {
		this.chapterID = chapterID;
	}

	public void add(SearchWordObject child) {
		list.add(child);
	}

	public List<SearchWordObject> getList() {
		return list;
	}
}
