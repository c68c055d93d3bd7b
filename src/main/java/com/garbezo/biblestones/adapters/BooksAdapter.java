/*
 * Feeds books to a sticky-header grid or list, with isGrid choosing how they are grouped and
 * labelled. In grid mode, rows are grouped by testament id and headed by the testament. Each grid
 * cell is labelled with the short name stripped of dots and spaces, and gets a background drawable
 * picked from its book group id. In list mode, rows are grouped by book group id, headed by the
 * group name, and labelled with the full name. The mode is fixed at construction.
 */
package com.garbezo.biblestones.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Book;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class BooksAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	
    protected static final String TAG = BooksAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    private int mHeaderResId;

    private int mItemResId;

    private List<Book> mItems;
    /**
     * Set only by the constructor; chooses the grouping, header text, label and whether
     * backgrounds are set.
     */
    private boolean isGrid=true;

    public BooksAdapter(Context context, List<Book> items,
                        int headerResId, int itemResId,boolean isGr) {
    	isGrid=isGr;
        init(context, items, headerResId, itemResId);
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never called on it.
        return mItems == null ? 0 : mItems.size();
    }
    
    @Override
    public long getHeaderId(int position) {
    		Book item = getItem(position);
    		// Adjacent rows with the same id share one header, so the grouping follows the order
    		// of the list.
    		return isGrid ? item.getTestamentId():item.getBookGroupId();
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
        
        Book item = getItem(position);
        
        if(isGrid)
        	holder.textView.setText(""+item.getTestament());
        else
        	holder.textView.setText(""+item.getGroupName());
        		

        return convertView;
    }

    @Override
    public Book getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
        	
            convertView = mInflater.inflate(mItemResId, parent, false);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Book item = getItem(position);
        
        if(item != null){
        	if(item instanceof CharSequence){
    			holder.textView.setText((CharSequence)item);
    		}
    		else{
    			String text = item.getName();
    			if(isGrid)
    				text = item.getShortNameWithoutDot();
    			holder.textView.setText(text);
    		}		
        	if(isGrid)
        		holder.textView.setBackgroundResource(getColor(item));
        }
        
        return convertView;
    }
    /**
     * Maps the book group id to one of three drawables. Example: id 5 is in the third set and gets
     * the book3 selector, id 2 gets book2, and an id outside 1 to 18, such as 19, keeps the
     * default selector. The group id is unboxed to long, so it must not be null.
     */
    private int getColor(Book book){
		long id = book.getBookGroupId();
		int back_id = R.drawable.selector_background_list_on_click;
		if(id == 3 || id == 4  || id == 7  || id == 10 || id ==13 || id == 16 )
			back_id = R.drawable.selector_background_list_on_click_book1;
		else if(id == 2 || id == 6  || id == 9  || id == 11 || id ==14 || id == 17 )
			back_id  = R.drawable.selector_background_list_on_click_book2;
		else if(id == 1 || id == 5  || id == 8  || id == 12 || id ==15 || id == 18 )
			back_id = R.drawable.selector_background_list_on_click_book3;
	
		return back_id;
	}
    private void init(Context context, List<Book> items,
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
    }
}
