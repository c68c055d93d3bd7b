/*
 * Shows the verses grouped under one searched word as a single-column list, with that word
 * highlighted in each verse text. setSearchedWord must be called before the fragment resumes,
 * because onResume builds the adapter from the list it fills, using the view and grid that
 * onCreateView set up. Tapping a row loads the verse from the database by the row id kept in the
 * row's count, then hands it to the activity to open.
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

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.adapters.SearchVerseAdapter;
import com.garbezo.biblestones.bible.Verse;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.SearchWordObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentSearchVerses extends Fragment implements View.OnClickListener{

	/**
	 * Set in onAttach and used to size the grid columns, to adjust the screen top and to open the
	 * chosen verse.
	 */
	private MainActivity activity;
	private GridView gridView;
	private SearchVerseAdapter<SearchWordObject> adp_b;
	private View view;
	/**
	 * Filled only by setSearchedWord, in the same order as the searched word's own list of verses.
	 */
	private List<SearchWordObject> list_Verses;
	private View ButtonBack;
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is rebuilt on every resume, which is after onCreateView, so view and
		// gridView are already set.
		makeAdapter();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		view = inflater.inflate(R.layout.s_verse_tool_grid, container, false);
		
		gridView=(GridView)view.findViewById(R.id.gridView1a);
		gridView.setColumnWidth(activity.get_cellSize());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {					
				// position indexes list_Verses because the same list backs the adapter.
				SearchWordObject found = list_Verses.get(position);
				if(found != null){
					// the count of a found verse holds its row id
					Verse verse = MyDB.getSession().getVerseDao().loadByRowId(found.getCount());
					if(verse != null){
						activity.openVerse(verse);
					}
				}
			}
		});		
		activity.setScreenTopSizeForView(view);
		
		ButtonBack = view.findViewById(R.id.ButtonBack);
		ButtonBack.setOnClickListener(this);


		return view;
	}
	
	private void makeAdapter(){

		adp_b=new SearchVerseAdapter<SearchWordObject>(view.getContext(), list_Verses,
	    		R.layout.grid_header, 
	    		R.layout.s_list_item, false);
		// Always one column, so the grid reads as a plain list.
		gridView.setNumColumns(1);
	    gridView.setAdapter(adp_b);
	}
	
	private SearchWordObject searched_word;
	
	/**
	 * A null word leaves the current list untouched. Each child's text is rewritten in place, so
	 * the searched word's own objects carry the markup afterwards. For example, with word
	 * "beginning", "In the beginning God" becomes "In the<font ...> beginning</font> God", with
	 * the space inside the tag.
	 */
	public synchronized void setSearchedWord(SearchWordObject seaword){
		searched_word = seaword;
		if(searched_word != null){
			list_Verses	= new ArrayList<SearchWordObject>();
			// The leading space limits highlighting to matches at the start of a word, just as
			// FragmentSearchWord finds a verse by " "+query. The text is replaced as it is, so a
			// word such as "garden?" is not read as a pattern.
			String textToHighlight = " "+searched_word.getWord();

			for(SearchWordObject child : searched_word.getList()){
				child.setWord(
						child.getWord().replace(textToHighlight, "<font color='#00ccff'; font-weight='bold'>"+textToHighlight+"</font>")						
						);
				list_Verses.add(child);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonBack:
			refresh_an_back();
			break;
		}
	}
	private void refresh_an_back(){
		// The transition is set before the back stack is popped so it applies to the return to the
		// previous screen.
		activity.overridePendingTransition(R.anim.anim_obj_slide_in_left,
				R.anim.anim_obj_slide_out_right);
		getFragmentManager().popBackStack();
	}
}
