/*
 * Loads every Bible through the shared session when its view is created and shows them with an
 * ArrayAdapter, whose rows use each Bible's toString. A tap stores the chosen Bible's id through
 * MyDB, reloads the tools menu and pops this fragment off the back stack. The back button pops it
 * without saving anything.
 */
package com.garbezo.biblestones.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Bible;
import com.garbezo.biblestones.other.MyDB;

import java.util.List;

/**
 * Lists the Bibles. Choosing one saves it, reloads the book menu with its books and goes back.
 */
public class FragmentBibles extends Fragment implements View.OnClickListener {
	/**
	 * Kept so the click handler can map a row position to its Bible; positions match because the
	 * adapter shows this same list.
	 */
	private List<Bible> list_bibles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list, container, false);

		list_bibles = MyDB.getSession().getBibleDao().loadAll();
		ListView listview = (ListView) view.findViewById(R.id.list);
		listview.setAdapter(new ArrayAdapter<Bible>(view.getContext(), R.layout.list_item, R.id.text1, list_bibles));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MyDB.saveBibleID(list_bibles.get(position).getId());
				// Called after the id is saved, so the reload runs with the new choice already
				// stored.
				FragmentMenuTools.getInstance().reloadFromData();
				refresh_an_back();
			}
		});

		view.findViewById(R.id.ButtonBack).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		refresh_an_back();
	}

	private void refresh_an_back() {
		// Returns to whatever was shown before this fragment was added to the back stack.
		getFragmentManager().popBackStack();
	}
}
