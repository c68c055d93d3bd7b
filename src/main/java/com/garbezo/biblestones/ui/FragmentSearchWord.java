/*
 * Runs a word search over the verses as the user types and lists one row for each distinct word
 * that starts with the query, with how many verses hold it. Text typed into the plain field is
 * copied into the SearchView, whose change callback in this fragment runs displayResults. That
 * method queries SearchHelper, groups the cursor rows by word in a map and feeds the groups to the
 * adapter. Tapping a group opens FragmentSearchVerses with that group's verses. The soft keyboard
 * is shown when the field gains focus and hidden on scroll, cancel, item tap and stop.
 */
package com.garbezo.biblestones.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.adapters.SearchWordAdapter;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.SearchHelper;
import com.garbezo.biblestones.other.SearchWordObject;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class FragmentSearchWord extends Fragment implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener {

	private MainActivity activity;
	private ListView vList;
	private EditText txt_s_search;
    private ProgressBar progressBar1;

	private SearchView searchView;
	private SearchHelper mDbHelper;
    /**
     * emptyText and progressBar1 take turns as the list's empty view: the progress bar while a
     * search runs, the text otherwise.
     */
    private TextView emptyText;
	private View view;
	private ArrayList<SearchWordObject> nameList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.s_main, container, false);

		vList = (ListView) view.findViewById(R.id.list);
		// Any change of scroll state, even the start of a drag, hides the keyboard.
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideSoftKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		emptyText = (TextView) view.findViewById(R.id.emptyText);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);


        View button_cancel = view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh_an_back();
            }
        });

		searchView = (SearchView) view.findViewById(R.id.search);

		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getString(R.string.search_label));

		View button_s_close = view.findViewById(R.id.button_s_close);

		txt_s_search = (EditText) view.findViewById(R.id.txt_s_search);
        button_s_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which clears the SearchView query and
                // hides this button.
                txt_s_search.setText("");
            }
        });
        button_s_close.setVisibility(View.INVISIBLE);
		txt_s_search.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// setQuery with submit false only changes the query text, which runs
				// onQueryTextChange and so displayResults on each edit.
				searchView.setQuery(txt_s_search.getText(), false);
				int i = View.VISIBLE;
				// The clear button shows only while the field holds text.
				if(txt_s_search.getText().length() <= 0){
					i = View.INVISIBLE;
				}
                button_s_close.setVisibility(i);
			}
		});

		txt_s_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){				
					showSoftKeyboard();
				}
			}			
		});
		

		// listening to search query text change
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

		mDbHelper = new SearchHelper();
		txt_s_search.requestFocus();

		return view;
	}
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so with no focus there is nothing to hide
        // from.
        if(getActivity().getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
	public void showSoftKeyboard(){
		// Posted so the toggle runs on the UI thread after the focus change has been handled.
		txt_s_search.post(new Runnable() {
			 
	         @Override
	         public void run() {
	            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
	            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	         }
	       });
	}
	@Override
	public boolean onClose() {
		// Returning false leaves closing to the SearchView's default behaviour.
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets the SearchView handle submit itself, since results already follow
		// each text change.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		displayResults(newText);
		return false;
	}

	private void displayResults(String query) {
		
		// A new empty adapter is attached first, so old results vanish even when the method
		// returns early below.
		nameList = new ArrayList<SearchWordObject>();		
		final SearchWordAdapter adapter = new SearchWordAdapter(getActivity());
		adapter.setListValues(nameList);
		vList.setAdapter(adapter);
		
		HashMap<String, SearchWordObject> map = new HashMap<String, SearchWordObject>();
		vList.setEmptyView(emptyText);
		// Null, blank or one-character queries show no results; for example "a" stops here with
		// the empty text visible.
		if(query == null || query.trim().equals("")) return;
		if(query.length()<=1) return;
		
		vList.setEmptyView(progressBar1);
        emptyText.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);
		
		Cursor cursor = mDbHelper.searchByInputText(query != null ? query : "@@@@");
		MyDB.out("Alooooo = "+cursor.getCount());
		// Check if we have results
		if (cursor != null) {
			// searchByInputText leaves the cursor on the first row; step back so the loop reads it.
			cursor.moveToPosition(-1);
			// Columns are read by position: verse id, verse text, verse number, chapter number,
			// chapter id.
			while (cursor.moveToNext()) {
				int verseId = cursor.getInt(0);
				String verseText = cursor.getString(1);
				int number = cursor.getInt(2);
				int chapter = cursor.getInt(3);
				long chapterID = cursor.getLong(4);
				// Found ignoring case, as MATCH finds it; space is where the matched space stands, -1
				// when the letters start no word. For example, "In the beginning" with query "beg" gives 6.
				int space = verseText.toLowerCase().indexOf(" "+query.toLowerCase());
				if(space>-1){
					// group the verses by the whole word that starts with the query; the +1 skips
					// the space
					String word = verseText.substring(space+1);
					// The word ends at the next space; for example "beginning God created" gives
					// "beginning".
					int end = word.indexOf(" ");
					if(end>-1) word = word.substring(0, end);
					word = word.trim();
					// Nothing is left after trimming when the text after the space starts with
					// another space; such rows are logged and skipped.
					if(word.isEmpty()) {
						MyDB.out("verseId = "+verseId+" verseText = "+verseText);
						continue;
					}else if(word.endsWith(".") || word.endsWith(":") || word.endsWith(",") || word.endsWith(";") || word.endsWith("'") || word.endsWith("`") || word.endsWith("!") ||
                                word.endsWith("#") || word.endsWith("$") || word.endsWith("%") || word.endsWith("^") || word.endsWith("*") || word.endsWith("&#1373") || word.endsWith("&#1417")){
                        word = word.substring(0, word.length() - 1);
                    }
					// Groups are keyed by the exact word, so "Beginning" and "beginning" form
					// separate groups. The group's count is its number of verses, while each
					// child's count holds the verse id that FragmentSearchVerses later loads by.
					int count = 0;
					SearchWordObject obj = map.get(word);
					if(obj != null){
						count = obj.getCount();
					}else{						
						obj = new SearchWordObject();
						obj.setWord(word);
					}
					count++;
					obj.setCount(count);
					SearchWordObject child = new SearchWordObject();
					child.setCount(verseId);
					child.setWord(verseText);
					child.setChapter(chapter);
					child.setNumber(number);
					child.setChapterID(chapterID);
					obj.add(child);
					map.put(word, obj);
				}
			}
		}
		cursor.close();
		
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The listener reads the group from the adapter, which holds the map's values set
			// below.
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
				hideSoftKeyboard();
				SearchWordObject obj = adapter.getItem(position);
				FragmentSearchVerses fr_verse = new FragmentSearchVerses();
				fr_verse.setSearchedWord(obj);
				activity.selectFragment_Add(fr_verse);
			}
		});
		MyDB.out("mapmapmapmap = "+map.values().size());
		// Rows follow HashMap iteration order, so the order of groups is not defined.
		adapter.setListValues(new ArrayList<SearchWordObject>(map.values()));
		adapter.notifyDataSetChanged();
	
        // After the search the text view is the empty view again, shown when no group was found.
        vList.setEmptyView(emptyText);
        emptyText.setVisibility(View.VISIBLE);
        progressBar1.setVisibility(View.GONE);

	}
	
	private void refresh_an_back(){
        // The keyboard is hidden before the back stack is popped so it does not stay open over the
        // previous screen.
        hideSoftKeyboard();
		getFragmentManager().popBackStack();
	}
	

    @Override
    public void onStop() {
        // Hidden here too, so leaving by any other route also closes the keyboard.
        hideSoftKeyboard();
        super.onStop();
    }
}
