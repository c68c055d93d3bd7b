/*
 * Feeds bookmark entries to a sticky-header grid. Rows are grouped under a header built from each
 * entry's bible, and each row shows the name and the formatted mark date. A single delete
 * position, set through onSwipeItem, decides which row shows its delete button. Pressing that
 * button calls deleteItem, which deletes the entity, asks the marks fragment to refresh when one
 * exists, and redraws. New data arrives through refreshListData, which swaps the whole list.
 */
package com.garbezo.biblestones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.BookMarks;
import com.garbezo.biblestones.ui.BibleStonesApplication;
import com.garbezo.biblestones.ui.FragmentMarks;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class BookMarksAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	
    protected static final String TAG = BookMarksAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    private int mHeaderResId;
    
    private int mItemResId;

    private List<BookMarks> mItems;

    private final int INVALID = -1;
    /**
     * Holds the one position whose delete button is visible, or INVALID (-1) when none, so at most
     * one row shows the button at a time.
     */
    protected int DELETE_POS = INVALID;

    public BookMarksAdapter(Context context, List<BookMarks> items,
                         int headerResId, int itemResId) {
        init(context, items, headerResId, itemResId);
    }
    
    /**
     * Replaces the list reference rather than copying it, then redraws every visible row and
     * header.
     */
    public void refreshListData(List<BookMarks> itemslist){
    	mItems = itemslist;
    	notifyDataSetChanged();
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    /**
     * Example: a finished swipe on 3 sets DELETE_POS to 3. A cancelled swipe on 5 then leaves it
     * at 3, while a cancelled swipe on 3 resets it to -1.
     */
    public void onSwipeItem(boolean isCanceled,int pos) {
        if (!isCanceled)
        	DELETE_POS = pos;
        else if (DELETE_POS == pos)
        	DELETE_POS = INVALID;
        
        notifyDataSetChanged();
    }
    
    public void deleteItem(int pos) {
    	// Cleared first so no row keeps a delete button after the deletion, even when the entry is
    	// null.
    	DELETE_POS = INVALID;
    	BookMarks mark = getItem(pos);
    	if(mark != null){
    		// Deletes through the entity's own call; this method does not remove the entry from
    		// mItems.
    		mark.delete();
        	
        	if(FragmentMarks.getInstance() != null)
        		FragmentMarks.getInstance().refresh();
    	}
    	
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid never asks getItem for a position of a null
        // list.
        return mItems == null ? 0 : mItems.size();
    }
    
    @Override
    public long getHeaderId(int position) {
    		// Adjacent rows with equal header ids share one header, so bookmarks are grouped by
    		// their bible id.
    		BookMarks item = getItem(position);
    		return item.getBibleId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);

            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        
        final BookMarks item = getItem(position);
        // Concatenation with an empty string turns the bible into text through toString, and gives
        // "null" if getBible returns null.
        holder.textView.setText(""+item.getBible());

        return convertView;
    }

    @Override
    public BookMarks getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
        	
            convertView = mInflater.inflate(mItemResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
            holder.but_delete = (Button) convertView.findViewById(R.id.but_delete);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final BookMarks item = getItem(position);
        
        if(item != null){
        	holder.textView.setText(item.getName());   
            holder.text_date.setText(BibleStonesApplication.dateformat.format(item.getMarkDate())); 
            // Set on every bind because a recycled view may still carry the visibility from
            // another position.
            holder.but_delete.setVisibility(DELETE_POS == position ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so a recycled view's button deletes the
            // position it now shows.
            holder.but_delete.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				deleteItem(position);
    			}
    		});
        }
        
        return convertView;
    }

    private void init(Context context, List<BookMarks> items,
                      int headerResId, int itemResId) {
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
    }

    protected class HeaderViewHolder {
        public TextView textView;
    }

    protected class ViewHolder {
        public TextView textView;
        public TextView text_date;
        public Button but_delete;
        
    }
}
