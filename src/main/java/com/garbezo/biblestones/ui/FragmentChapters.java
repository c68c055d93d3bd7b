/*
 * Shows the chapters of one book in a GridView and opens a chapter's verses when it is tapped. The
 * host calls setSelected with a book, and onResume then builds the adapter over that book's
 * chapter list. A toggle button switches between one-column list rows and auto-fit grid cells, and
 * the mode is kept in a field on MainActivity. One FragmentVerses instance is reused for every
 * chapter opened from this fragment.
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
import com.garbezo.biblestones.adapters.ChaptersAdapter;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.Chapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentChapters extends Fragment implements
		View.OnClickListener {
	private GridView gridView;
	private Book selected_book;
	private FragmentVerses fr_verse;
	private View view;
	private MainActivity activity;
	private List<Chapter> list_chapters;
	
	private View button_search;
	private ImageButton button_grid_list;
	private View ButtonBack;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other Activity fails this cast.
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tool_grid, container, false);
		
		activity.setScreenTopSizeForView(view);
		
		gridView = (GridView) view.findViewById(R.id.gridView1a);
		gridView.setColumnWidth(activity.get_cellSize());
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The click position indexes list_chapters directly. FragmentVerses is created on
				// the first tap only, then selected as the shown fragment before it is given the
				// tapped chapter.
				Chapter chapter = list_chapters.get(position);
				if (fr_verse == null)
					fr_verse = new FragmentVerses();
				activity.selectFragment(fr_verse);
				fr_verse.setSelectedChapter(chapter);
			}
		});

		
		ButtonBack = view.findViewById(R.id.ButtonBack);
		ButtonBack.setOnClickListener(this);
		
		button_grid_list = (ImageButton) view.findViewById(R.id.Button_grid_list);
		button_grid_list.setOnClickListener(this);
		
		button_search = view.findViewById(R.id.Button_search);
		button_search.setOnClickListener(this);
		
		
		return view;
	}
	
	private ChaptersAdapter<Chapter> adp_b;

	/**
	 * Should run before onResume, because makeAdapter reads list_chapters. Passing null gives an
	 * empty list; the previous book's own list is left as it is.
	 */
	public void setSelected(Book sel_book) {
		selected_book = sel_book;
		if(selected_book!=null)
			list_chapters = selected_book.getChapters();
		else 
			list_chapters = new ArrayList<Chapter>();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		makeAdapter();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ButtonBack:
			refresh_an_back();
			break;
		case R.id.Button_grid_list:
			// Flipping the flag on the activity and rebuilding the adapter redraws the same
			// chapters in the other mode. Because the flag lives on the activity, the choice
			// outlasts this fragment.
			if (activity.is_grid_list_view_chapter)
				activity.is_grid_list_view_chapter = false;
			else
				activity.is_grid_list_view_chapter = true;
			makeAdapter();
			break;
		case R.id.Button_search:
			activity.selectFragment(new FragmentSearchWord());
			break;
	
		default:
			break;
		}
	}

	/**
	 * Builds a new ChaptersAdapter on every call instead of updating the old one, so the result
	 * also reflects any list set by setSelected since the last build.
	 */
	private void makeAdapter()
	{
		// List mode uses one column with list_item rows. Grid mode uses GridView.AUTO_FIT columns
		// with grid_item cells.
		if (activity.is_grid_list_view_chapter)
		{
			button_grid_list.setImageResource(R.drawable.selector_grid_button);
			adp_b =  new ChaptersAdapter<Chapter>(activity, list_chapters,R.layout.grid_header, R.layout.list_item,false);
			gridView.setNumColumns(1);
		}
		else
		{
			button_grid_list.setImageResource(R.drawable.selector_list_button);
			adp_b =  new ChaptersAdapter<Chapter>(activity, list_chapters,R.layout.grid_header,  R.layout.grid_item,true);
			gridView.setNumColumns(GridView.AUTO_FIT);
		}
		gridView.setAdapter(adp_b);
	}
	
	private void refresh_an_back() {
		getFragmentManager().popBackStack();
	}

}
