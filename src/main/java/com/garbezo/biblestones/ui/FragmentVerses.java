/*
 * Shows the verses of one chapter either as a single-column list or as an auto-fitting grid,
 * chosen by a flag kept on MainActivity, so the choice outlives this fragment. setSelectedChapter
 * supplies the verses; onResume builds the adapter for the current mode. Tapping a verse passes it
 * to the activity's web content, the toggle button flips the flag and rebuilds the adapter, and
 * the search button opens FragmentSearchWord.
 */
package com.garbezo.biblestones.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.adapters.VersesAdapter;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.Verse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentVerses extends Fragment implements View.OnClickListener{

	private MainActivity activity;
	private GridView gridView;
	private VersesAdapter<Verse> adp_b;
	private View view;
	private Chapter selected_chapter;
	private ImageButton button_grid_list;
	private View button_search;
	/**
	 * Holds the chapter's own verse list, or an empty list for a null chapter.
	 */
	private List<Verse> list_Verses;
	private View ButtonBack;
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on resume makes the layout and button icon match the flag, which may have
		// changed elsewhere.
		makeAdapter();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		view = inflater.inflate(R.layout.tool_grid, container, false);
		
		gridView=(GridView)view.findViewById(R.id.gridView1a);
		gridView.setColumnWidth(activity.get_cellSize());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {					
				Verse verse = list_Verses.get(position);
				if(verse != null){
					activity.setWebContent(verse);
				}
			}
		});		
		activity.setScreenTopSizeForView(view);
		
		ButtonBack = view.findViewById(R.id.ButtonBack);
		ButtonBack.setOnClickListener(this);

		button_grid_list = (ImageButton)view.findViewById(R.id.Button_grid_list);
		button_grid_list.setOnClickListener(this);
		
		button_search = view.findViewById(R.id.Button_search);
		button_search.setOnClickListener(this);


		return view;
	}
	
	private void makeAdapter(){
	    // Flag true gives one column of list items and the grid icon; false gives auto-fit columns
	    // of the cell width set in onCreateView and the list icon.
	    if(activity.is_grid_list_view_verse){
	    	button_grid_list.setImageResource(R.drawable.selector_grid_button);
	    	adp_b=new VersesAdapter<Verse>(view.getContext(), list_Verses,
		    		R.layout.grid_header, 
		    		R.layout.list_item, false);
	    	gridView.setNumColumns(1);
	    }else{
	    	button_grid_list.setImageResource(R.drawable.selector_list_button);
	    	adp_b=new VersesAdapter<Verse>(view.getContext(), list_Verses,
		    		R.layout.grid_header, 
		    		R.layout.grid_item, true);
	    	gridView.setNumColumns(GridView.AUTO_FIT);
	    }
	    gridView.setAdapter(adp_b);
	}
	
	public void setSelectedChapter(Chapter sel_chapter){
		selected_chapter = sel_chapter;				
		if(selected_chapter != null){
			list_Verses = selected_chapter.getVerses();
		}else{			
			list_Verses = new ArrayList<Verse>();
		}
		// Before the first resume there is no adapter; makeAdapter then picks up list_Verses.
		if(adp_b != null){
			adp_b.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonBack:
			refresh_an_back();
			break;
		case R.id.Button_grid_list:
			// Flip the shared flag, then rebuild so the new mode takes effect at once.
			if(activity.is_grid_list_view_verse){
				activity.is_grid_list_view_verse = false;
			}else{
				activity.is_grid_list_view_verse = true;
			}
			makeAdapter();
			break;
		case R.id.Button_search:
			activity.selectFragment(new FragmentSearchWord());
			break;
		}
	}
	private void refresh_an_back(){
		getFragmentManager().popBackStack();
	}
}
