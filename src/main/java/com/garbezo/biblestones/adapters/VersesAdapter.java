/*
 * Feeds a sticky-header grid or list with the verses of the supplied list, grouping positions by
 * chapter id so that each chapter gets one header. The header text comes from the verse's own
 * chapter relation, with no separate lookup. isGrid is set once at construction and decides
 * whether a cell shows only the verse number or the number followed by the text.
 */
package com.garbezo.biblestones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Verse;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * Adapter for the verses of one chapter, under a header naming the chapter. Grid cells show the
 * verse number, list rows the number and the verse text.
 */
public class VersesAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater mInflater;

    private int mHeaderResId;

    private int mItemResId;

    private List<Verse> mItems;
    /**
     * Defaults to grid mode, but the constructor always replaces it with the caller's flag.
     */
    private boolean isGrid=true;

    public VersesAdapter(Context context, List<Verse> items,
                        int headerResId, int itemResId,boolean isGr) {
    	isGrid=isGr;
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
    		// Verses that share a chapter id are shown under one header.
    		return getItem(position).getChapterId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getChapter().getName());
        return convertView;
    }

    @Override
    public Verse getItem(int position) {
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
        Verse item = getItem(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(isGrid ? ""+item.getNumber() : item.getNumber()+"  "+item.getContent());
        return convertView;
    }
}
