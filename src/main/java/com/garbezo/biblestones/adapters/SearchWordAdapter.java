/*
 * Shows search results as rows, each with a word rendered from HTML markup and its count. The data
 * comes from a list that setListValues swaps in whole. It starts with an empty list so the view
 * can query it before any results arrive.
 */
package com.garbezo.biblestones.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.other.SearchWordObject;

import java.util.ArrayList;
import java.util.List;

public class SearchWordAdapter extends BaseAdapter { 
    
    private LayoutInflater inflater;
    private List<SearchWordObject> values;
    
    public SearchWordAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so getCount returns 0 before setListValues is called.
        this.values = new ArrayList<SearchWordObject>();
    }
    /**
     * The list is kept by reference, and it must not be null since getCount calls size on it.
     */
    public void setListValues(List<SearchWordObject> val){
    	values = val;
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
    	return values.size();
    }
    @Override
    public SearchWordObject getItem(int position) {
    	return values.get(position);
    }
    /**
     * Returns the held list itself, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<SearchWordObject> getValues(){
    	return values;
    }
    @Override
    public long getItemId(int position) {
    	return position;
    }
    
    @SuppressLint("ViewHolder") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        if (convertView == null) {
        	
            convertView = inflater.inflate(R.layout.s_result_search_item, parent, false);

            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.search_result_text_view);
            holder.txt_count = (TextView) convertView.findViewById(R.id.search_result_text_count);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SearchWordObject obj = getItem(position);
        // fromHtml interprets tags in the word, so markup in it is styled rather than shown
        // literally.
        holder.txt_name.setText(Html.fromHtml(obj.getWord()));
        holder.txt_count.setText(""+obj.getCount());
        
        return convertView;
    }
    
    private class ViewHolder {
        public TextView txt_name;
        public TextView txt_count;
    }
}
