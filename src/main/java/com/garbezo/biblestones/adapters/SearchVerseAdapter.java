/*
 * Feeds a sticky-header list with search hits, one SearchWordObject per position, grouped under
 * headers by chapter id. The list does not hold the header text. Instead getHeaderView looks the
 * chapter up through the shared MyDB session every time a header is bound. getView renders the
 * hit's HTML text and its chapter:verse reference.
 */
package com.garbezo.biblestones.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.SearchWordObject;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * Adapter for the verses found for one word, under headers naming their chapters. Each row shows
 * the verse text, which is HTML with the word highlighted, and its chapter:verse.
 */
public class SearchVerseAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater mInflater;

    private int mHeaderResId;

    private int mItemResId;

    private List<SearchWordObject> mItems;

    public SearchVerseAdapter(Context context, List<SearchWordObject> items,
                        int headerResId, int itemResId,boolean isGr) {
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero hits.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
    		// Hits that share a chapter id appear under one header.
    		return getItem(position).getChapterID();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
        }
        // Runs one database load each time a header is bound. A chapter id with no row gives null,
        // which shows as an empty header instead of failing.
        Chapter ch = MyDB.getSession().getChapterDao().load(getItem(position).getChapterID());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(ch == null ? "" : ch.getName());
        return convertView;
    }

    @Override
    public SearchWordObject getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
        }
        SearchWordObject item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(Html.fromHtml(item.getWord()));
        ((TextView) convertView.findViewById(R.id.text_number)).setText(item.getChapter()+":"+item.getNumber());
        return convertView;
    }
}
