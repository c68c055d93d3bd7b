/*
 * Shows the books of the current Bible in a grid or a one-column list and opens the chapter picker
 * for a tapped book. Buttons lead to search, Bible selection and bookmarks. A flag held on the
 * activity chooses grid or list, so the choice is shared with anything else reading it. One shared
 * instance is handed out by getInstance and dropped in onDestroy. The inflated view is kept and
 * returned again while it is still attached.
 */
package com.garbezo.biblestones.ui;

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
import com.garbezo.biblestones.adapters.BooksAdapter;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.BookDao;
import com.garbezo.biblestones.other.MyDB;

import java.util.List;

public class FragmentMenuTools extends Fragment implements View.OnClickListener {
	private static FragmentMenuTools instance = null;

	private MainActivity activity;
	private View button_bibles;
	private View button_marks;
	private View button_search;

    /**
     * Filled by reloadFromData; click positions index it directly.
     */
    private List<Book> list_books;
	private BooksAdapter<Book> adp_b;
	
	private GridView gridView;
	private View view;

	private ImageButton button_grid_list;
	
	/**
	 * Created on the first book tap and reused for later taps.
	 */
	private FragmentChapters fr_chapters;

	
	/**
	 * A single shared instance, created lazily on the first getInstance() call and reused until it
	 * is destroyed with its activity.
	 */
	public static FragmentMenuTools getInstance() {
		if (instance == null) {
			instance = new FragmentMenuTools();
		}
		return instance;
	}
	
    /**
     * Limited to the current Bible id and ordered by testament, then book number, then group. It
     * rebuilds the adapter, so it needs the views from onCreateView.
     */
    public void reloadFromData() {
        list_books = MyDB.getSession().getBookDao().queryBuilder().
                where(BookDao.Properties.BibleID.eq(MyDB.getBibleID())).
                orderAsc(BookDao.Properties.TestamentId, BookDao.Properties.Number, BookDao.Properties.BookGroupId).
                list();

        makeAdapter();
    }

	public FragmentMenuTools() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A new activity gets a new instance, not this one with the old activity and its views.
		if (instance == this)
			instance = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// A cached view still in a parent is detached by clearing that parent's children and
		// returned as is. A cached view with no parent falls through and is inflated again.
		if (view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
                return view;
            }
        }
		
		view = inflater.inflate(R.layout.tool_grid_main, container, false);

		gridView = (GridView) view.findViewById(R.id.gridView1a);
		
		// The column width comes from the activity, so every cell uses its size.
		gridView.setColumnWidth (activity.get_cellSize());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes list_books directly, so the adapter must show list_books in the same order.
				Book book = list_books.get(position);
				if(book != null){
                    if (fr_chapters == null) {
                        fr_chapters = new FragmentChapters();
                    }
					// The fragment is shown first, then told which book to list.
					activity.selectFragment(fr_chapters);
					fr_chapters.setSelected(book);

				}
			}
		});
		
        activity.setScreenTopSizeForView(view);

		this.button_bibles = view.findViewById(R.id.Button_Bibles);
        this.button_bibles.setOnClickListener(this);
        
        this.button_search = view.findViewById(R.id.Button_search);
        this.button_search.setOnClickListener(this);
        
        this.button_marks = view.findViewById(R.id.Button_Marks);
        this.button_marks.setOnClickListener(this);

        this.button_grid_list = (ImageButton) view.findViewById(R.id.Button_grid_list);
        this.button_grid_list.setOnClickListener(this);

        reloadFromData();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.Button_grid_list:

                // Flips the activity-wide flag; makeAdapter then rebuilds the grid in the new
                // mode.
                if (this.activity.is_grid_list_view_book) {
                    this.activity.is_grid_list_view_book = false;
                } else {
                    this.activity.is_grid_list_view_book = true;
                }
                makeAdapter();

            break;
			case R.id.Button_search:
				// Each press creates a new fragment rather than reusing one.
				activity.selectFragment(new FragmentSearchWord());
				break;
			case R.id.Button_Bibles:
				activity.selectFragment(new FragmentBibles());
				break;
			case R.id.Button_Marks:
				activity.selectFragment(new FragmentMarks());
				break;
		}
	}
	
    /**
     * true gives a one-column list of list_item rows; false gives auto-fit columns of grid_item
     * cells. The icon and the adapter's last argument change with the mode.
     */
    private void makeAdapter() {

        if (activity.is_grid_list_view_book) {

            this.button_grid_list.setImageResource(R.drawable.selector_grid_button);

            adp_b = new BooksAdapter<Book>(view.getContext(), list_books, R.layout.grid_header, R.layout.list_item, false);

            this.gridView.setNumColumns(1);

        } else {

            this.button_grid_list.setImageResource(R.drawable.selector_list_button);

            adp_b = new BooksAdapter<Book>(view.getContext(), list_books, R.layout.grid_header, R.layout.grid_item, true);

            this.gridView.setNumColumns(GridView.AUTO_FIT);

        }

        this.gridView.setAdapter(adp_b);
    }

}
