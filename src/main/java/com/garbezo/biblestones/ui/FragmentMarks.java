/*
 * Lists the saved bookmarks and opens a bookmark's verse when its row is tapped. onCreateView
 * builds the adapter over an empty list, then refresh loads every bookmark from the database
 * session into it. A SwipeDetector watches touches on the list, so a click that follows a
 * right-to-left swipe only changes that row's swipe state instead of opening the verse.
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
import android.widget.ListView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.adapters.BookMarksAdapter;
import com.garbezo.biblestones.bible.BookMarks;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.SwipeDetector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentMarks extends Fragment implements View.OnClickListener {
	private ListView listview_marks;
	private MainActivity activity;
	private BookMarksAdapter<BookMarks> adapter;
	private List<BookMarks> list_marks = new ArrayList<BookMarks>();
	
	private View ButtonBack;
	private View view;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	/**
	 * Set at the end of onCreateView. getInstance returns null until a view has been created, and
	 * after that the most recently created fragment, which other code can then refresh.
	 */
	private static FragmentMarks instance;
	public static FragmentMarks getInstance()
	{
		return instance;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_list, container, false);

		listview_marks = (ListView) view.findViewById(R.id.list);
		adapter = new BookMarksAdapter<BookMarks>(view.getContext(), list_marks, R.layout.grid_header, R.layout.list_item_bookmark);
		listview_marks.setAdapter(adapter);
		
		final SwipeDetector swap = new SwipeDetector();
		listview_marks.setOnTouchListener(swap);
		listview_marks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				
				// The action is the one the detector recorded for the touch behind this click. RL
				// passes false to onSwipeItem and stops there. Otherwise true is passed and, for a
				// non-null item, the verse opens in the activity.
				if (swap.getAction() == SwipeDetector.Action.RL) {
					adapter.onSwipeItem(false, position);
				} else {
					adapter.onSwipeItem(true, position);
					BookMarks mark = adapter.getItem(position);
					if(mark!=null)
					{
						MyDB.out("markmarkmark = "+mark.getVerse() + " ID : "+mark.getVerseId());
						activity.openVerse(mark.getVerse());
					}
				}
				
			}
		});
		
		ButtonBack = view.findViewById(R.id.ButtonBack);
		ButtonBack.setOnClickListener(this);
		
		refresh();
		instance = this;
		return view;
	}

	/**
	 * Needs onCreateView to have run first, since it uses the adapter built there.
	 */
	public void refresh() {
		list_marks = MyDB.getSession().getBookMarksDao().loadAll();
		adapter.refreshListData(list_marks);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonBack:
			refresh_an_back();
			break;
		default:
			break;
		}
	}

	private void refresh_an_back() {
		getFragmentManager().popBackStack();
	}
}
