/*
 * Runs the app's single screen: a full-screen activity with a custom action bar, a left slide-out
 * drawer sized to a grid of cells, a content fragment that shows chapter text, and an options
 * fragment laid over everything. onCreate starts two AsyncTasks from plain threads, and each one
 * only posts its work back to the UI thread. The first wires the action-bar buttons. The second
 * runs only when Play services report SUCCESS; it loads saved preferences from MyDB, attaches the
 * drawer and places the fragments. Preferences live in instance and static fields and are written
 * back to MyDB on a background thread from onSaveInstanceState and onDestroy.
 */
package com.garbezo.biblestones.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Verse;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.UtilsGoogle;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends ActionBarActivity {

	/**
	 * Set only inside RetrieveTaskMenu's posted Runnable; until then it is null and setTitle drops
	 * titles.
	 */
	private TextView txt_tit;
	/**
	 * Loaded from MyDB in RetrieveTask and passed back to MyDB by saveSettings.
	 */
	public boolean is_grid_list_view_book = false;
	public boolean is_grid_list_view_chapter = false;
	public boolean is_grid_list_view_verse = false;

	/**
	 * Static, loaded from MyDB in RetrieveTask and persisted by saveSettings; both stay 0 until
	 * that load runs.
	 */
	public static int fontSize;
	public static int lineHeight = 0;

	/**
	 * Assigned only in RetrieveTask, which is started only when Play services report SUCCESS, so
	 * it may be null when Back is pressed.
	 */
	private MenuDrawer mDrawer;

	/**
	 * getDimension returns pixels already scaled by density; the int cast truncates the fraction.
	 */
	public int get_cellSize() {
		return (int) getResources().getDimension(R.dimen.grid_Width);
	}

	public boolean isTablet() {
		return getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Assigned in onCreate and not cleared in onDestroy, so it holds the most recently created
	 * activity.
	 */
	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and before the drawer attaches any content, so the window is
		// already full screen when content appears.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		instance = this;

		// doInBackground only posts a Runnable to the UI thread, so the action-bar setup runs on
		// the UI thread after onCreate returns.
		new Thread(new Runnable() {
			public void run() {
				new RetrieveTaskMenu().execute();
			}
		}).start();

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (BibleStonesApplication.isDebugMode)
			StrictMode.enableDefaults();

		// This is the only path that creates mDrawer; closeMenu and the menu button's toggle need
		// it.
		if (resultCode == ConnectionResult.SUCCESS) {
			new Thread(new Runnable() {
				public void run() {
					new RetrieveTask().execute();
				}
			}).start();
		} else if (resultCode == ConnectionResult.SERVICE_MISSING
				|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| resultCode == ConnectionResult.SERVICE_DISABLED) {
			// Shows the Play services error dialog with request code 1. A result code outside
			// SUCCESS and these three leaves no drawer and shows no dialog.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
					this, 1);
			dialog.show();
		}
	}

	/**
	 * Needs the focused view's window token; with no focus nothing happens.
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void showSoftKeyboard() {
		if (getCurrentFocus() != null) {

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(getCurrentFocus(), 0);
		}
	}

	public static Display display;
	public static float density = 1f;

	/**
	 * Returns the drawer width in pixels and also sets the static display and density. Example:
	 * density 2 and 720px width give 360dp; a 100px cell gives 50dp. Six cells need 310dp and
	 * leave 50dp (below 70). Five cells need 259dp and leave 101dp, so the method returns 259 × 2
	 * = 518px.
	 */
	private int getGridWidth() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		density = metrics.density;
		float screen_width = metrics.widthPixels / density;

		int minRightMargin = 70;
		int minCellCount=4;
		int maxCellCount=6;
		int cellSize;
		int cellSpacing = 1;
		int reservePadding = 5;
		int result = -1;
		// get_cellSize is in pixels; the widths here are in dp.
		cellSize = (int) (get_cellSize() / density);

		// take the widest grid that still leaves the minimum right margin
		for (int i = maxCellCount; i >= minCellCount; i--) {
			int maxcellWidth = cellSize * i + (i - 1) * cellSpacing + reservePadding;
			float rightMargin = screen_width - maxcellWidth;
			if (rightMargin >= minRightMargin) {
				result = maxcellWidth;
				break;
			}
		}
		        

		// No cell count from 4 to 6 left the margin, so the width becomes the screen minus 70dp; a
		// 300dp screen gives 230dp.
		if (result==-1){
			result = (int) (screen_width - minRightMargin);
		}

		return (int) (result * density);

	}

	public void setScreenTopSizeForView(View view) {
	}

	/**
	 * The three views are looked up only on tablets; on phones they stay null and this does
	 * nothing.
	 */
	public void setButtonState(boolean enabled) {
		if (it_deselect != null)
			it_deselect.setEnabled(enabled);

		if (it_copy != null)
			it_copy.setEnabled(enabled);

		if (it_share != null)
			it_share.setEnabled(enabled);
	}

	private FragmentOptions fr_options;

	/**
	 * Created lazily. The first call adds the fragment hidden through viewOnTopOfFragment, which
	 * posts the transaction, so the fragment is not yet added when this returns.
	 */
	public FragmentOptions getOptionsFragment() {

		if (fr_options == null) {
			fr_options = new FragmentOptions();

			viewOnTopOfFragment(
					fr_options,
					fr_options.getClass().getSimpleName());

		}

		return fr_options;
	}

	/**
	 * Clears the content fragment's selection before toggling the options overlay.
	 */
	public void butOptionsAction() {
		getMenuContentFragment().clear_selected();

		if (getOptionsFragment().isVisible()) {
			closeOptionsAction();
		} else {
			showOptionsAction();
		}
	}

	/**
	 * Hiding the options also calls setEnabledWebView(false); showOptionsAction pairs show with
	 * true, and both use the same slide-from-top animations.
	 */
	public void closeOptionsAction() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.setCustomAnimations(R.anim.anim_obj_slide_in_top,
				R.anim.anim_obj_slide_out_top);

		ft.hide(getOptionsFragment());
		ft.commit();

		getMenuContentFragment().setEnabledWebView(false);
	}

	public void showOptionsAction() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.setCustomAnimations(R.anim.anim_obj_slide_in_top,
				R.anim.anim_obj_slide_out_top);

		ft.show(getOptionsFragment());
		ft.commit();

		getMenuContentFragment().setEnabledWebView(true);
	}

	@Override
	public void onBackPressed() {
		MyDB.out("Passed onBackPressed");

		// mDrawer is null when Play services did not report SUCCESS; Back then just finishes.
		if (mDrawer != null && mDrawer.isMenuVisible()) {
			closeMenu();
		} else {
			finish();
		}
	}

	@Override
	public void setTitle(final CharSequence title) {
		// Posted through the text view, so callers on any thread can change the title.
		if (txt_tit != null)
			txt_tit.post(new Runnable() {
				@Override
				public void run() {
					txt_tit.setText(title);
				}
			});
	}

	/**
	 * Posts to the UI thread and dereferences mDrawer without a null check.
	 */
	public void closeMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDrawer.closeMenu();
			}

		});

	}

	private View it_copy;
	private View it_deselect;
	private View it_share;

	/**
	 * Only posts action-bar setup to the UI thread; the pre- and post-execute hooks are empty and
	 * the result is always null.
	 */
	class RetrieveTaskMenu extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() { // Before

		}

		@Override
		protected void onPostExecute(Integer iResult) { // After

		}

		@Override
		@SuppressLint("InflateParams")
		protected Integer doInBackground(String... params) {

			runOnUiThread(new Runnable() {
				public void run() {
					ActionBar actionBar = getSupportActionBar();

					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setDisplayUseLogoEnabled(false);
					actionBar.setDisplayHomeAsUpEnabled(false);
					actionBar.setDisplayShowCustomEnabled(true);
					actionBar.setDisplayShowHomeEnabled(false);

					LayoutInflater inflator = LayoutInflater.from(MainActivity.this);

					View customActionBarView = inflator.inflate(
							R.layout.custom_action_bar, null);

					actionBar.setCustomView(customActionBarView);

					// The custom view's parent is cast to Toolbar; zero content insets let the
					// custom view span the full bar width.
					Toolbar parent = (Toolbar)customActionBarView.getParent();
					parent.setContentInsetsAbsolute(0, 0);

					// Selection buttons exist only in the tablet layout.
					if (isTablet()) {
						it_deselect = findViewById(R.id.action_deselect_all);
						it_copy = findViewById(R.id.action_copy);
						it_share = findViewById(R.id.action_share);
					}

					View btn_more = findViewById(R.id.actionbar_menu);
					View btn_setting = findViewById(R.id.action_settings);

					txt_tit = (TextView) findViewById(R.id.activity_title_textView);

					OnClickListener listener = getonClickListener();

					if (it_copy != null) {
						it_copy.setOnClickListener(listener);
					}

					if (it_deselect != null) {
						it_deselect.setOnClickListener(listener);
					}

					if (it_share != null) {
						it_share.setOnClickListener(listener);
					}

					if (btn_more != null) {
						btn_more.setOnClickListener(listener);

					}

					if (btn_setting != null) {
						btn_setting.setOnClickListener(listener);

					}
					// Starts with copy, deselect and share disabled.
					setButtonState(false);
				}

			});

			return null;

		}

	}

	class RetrieveTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() { // Before

		}

		@Override
		protected void onPostExecute(Integer iResult) { // After

		}

		@Override
		@SuppressLint("InflateParams")
		protected Integer doInBackground(String... params) {

			runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {

					// Saved view modes, font size and line height are read from MyDB here on the
					// UI thread.
					is_grid_list_view_book = MyDB.get_isGridViewBook();
					is_grid_list_view_chapter = MyDB.get_isGridViewChapter();
					is_grid_list_view_verse = MyDB.get_isGridViewVerse();

					fontSize = MyDB.getFontSize();
					lineHeight = MyDB.getLineHight();

					// MENU_DRAG_WINDOW wraps the whole window, so the activity's content comes
					// from the drawer's setContentView and setMenuView below.
					mDrawer = MenuDrawer.attach(MainActivity.this,
							MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
					mDrawer.setContentView(R.layout.fragment_content_container);
					mDrawer.setMenuView(R.layout.fragment_leftmenu_container);
					mDrawer.setMenuSize(getGridWidth());
					mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
					
					// On a drawer state change it hides the keyboard if the menu is not visible.
					// While the menu is visible it shows the keyboard only if the search field has
					// focus.
					mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
						
						@Override
						public void onDrawerStateChange(int oldState, int newState) {
							if (!mDrawer.isMenuVisible()) {
								hideSoftKeyboard();								
							}
							else {
								if ((getCurrentFocus() != null)
										&& (getCurrentFocus().getId() == R.id.txt_s_search))
									showSoftKeyboard();
								
							}
							
						}
						
						@Override
						public void onDrawerSlide(float openRatio, int offsetPixels) {
						}
					});
					
					
					
					// getMenuContentFragment returns the shared static instance, so both calls
					// refer to the same fragment.
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.replace(R.id.linweb, getMenuContentFragment(),
							getMenuContentFragment().getClass().getSimpleName());
					ft.commit();

					// After the content fragment, the tools fragment goes into the container and
					// the options fragment is created hidden.
					showMenuFragment();
					getOptionsFragment();
				}

			});

			return null;

		}

	}

	/**
	 * Both getters return the fragment classes' static instances, so the same objects are reused
	 * across transactions.
	 */
	public FragmentMenuContent getMenuContentFragment() {
		return FragmentMenuContent.getInstance();
	}

	public FragmentMenuTools getMenuToolsFragment() {
		return FragmentMenuTools.getInstance();
	}

	public void setWebContent(Verse verse) {
		openVerse(verse);
		showMenuFragment();
	}

	/**
	 * Closes the drawer, loads the verse's chapter into the content fragment, then passes the
	 * verse to setVisibleVerse.
	 */
	public void openVerse(Verse verse) {
		closeMenu();
		getMenuContentFragment().setWebContent(verse.getChapter());
		getMenuContentFragment().setVisibleVerse(verse);
	}

	@SuppressLint("NewApi")
	public void showMenuFragment() {
		selectFragment(getMenuToolsFragment());
	}

	/**
	 * Replaces the container's content. FragmentMenuTools goes in without animation or a
	 * back-stack entry; any other fragment slides in and is added to the back stack.
	 */
	@SuppressLint("NewApi")
	public void selectFragment(final Fragment fragment) {
		if (fragment != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					if (ft != null) {
						if (!(fragment instanceof FragmentMenuTools)) {
							ft.setCustomAnimations(
									R.anim.anim_obj_slide_in_right,
									R.anim.anim_obj_slide_out_left,
									R.anim.anim_obj_slide_in_left,
									R.anim.anim_obj_slide_out_right);
							ft.addToBackStack(null);
						}
						ft.replace(R.id.container, fragment, fragment.getClass()
								.getSimpleName());
						ft.commit();
					}
				}
			});
	}

	@SuppressLint("NewApi")
	public void selectFragment_Add(final Fragment fragment) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					if (ft != null) {
						if (!(fragment instanceof FragmentMenuTools)) {
							ft.setCustomAnimations(
									R.anim.anim_obj_slide_in_right,
									R.anim.anim_obj_slide_out_left,
									R.anim.anim_obj_slide_in_left,
									R.anim.anim_obj_slide_out_right);
							ft.addToBackStack(null);
						}
						if (fragment.isAdded())
							ft.remove(fragment);

						ft.add(R.id.container, fragment, fragment.getClass()
								.getSimpleName());
						ft.commit();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@SuppressLint("NewApi")
	public void removeFragment(final Fragment fragment) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					if (ft != null) {
						if (!(fragment instanceof FragmentMenuTools)) {
							ft.setCustomAnimations(
									R.anim.anim_obj_slide_in_left,
									R.anim.anim_obj_slide_out_right);
						}
						if (fragment.isAdded())
							ft.remove(fragment);

						ft.commit();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * isFinishing and isAdded are checked when this is called, not when the posted transaction
	 * runs. The fragment is added over android.R.id.content and hidden at once, so showing it
	 * later covers the whole content area.
	 */
	public void viewOnTopOfFragment(final Fragment fr, final String tag_name) {
		if (!isFinishing() && !fr.isAdded()) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						if (ft != null) {

							ft.setCustomAnimations(
									R.anim.anim_obj_slide_in_top,
									R.anim.anim_obj_slide_out_top);
							ft.add(android.R.id.content, fr, tag_name);
							ft.hide(fr);
							ft.commit();
						}
					} catch (Exception e) {
					}
				}
			});
		}

	}

	/**
	 * Returns a new listener on each call and dispatches by view id. The menu button needs mDrawer
	 * to be set.
	 */
	public OnClickListener getonClickListener() {

		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_menu:
					mDrawer.toggleMenu();
					break;
				case R.id.action_settings:
					butOptionsAction();
					break;
				case R.id.action_share:
					getMenuContentFragment().action_share();
					break;
				case R.id.action_copy:
					getMenuContentFragment().action_copy();
					break;
				case R.id.action_deselect_all:
					getMenuContentFragment().action_deselectAll();
					break;

				}
			}
		};

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Settings are saved before super.onDestroy.
		saveSettings();
		super.onDestroy();
	}

	/**
	 * Saves on a new thread, and only when the content fragment has a last selected chapter. The
	 * flags and static values are read when that thread runs, and the second argument is always
	 * 0L.
	 */
	public void saveSettings() {
		new Thread(new Runnable() {
			public void run() {
				if (getMenuContentFragment().getLastSelectedChapter() != null) {
					MyDB.saveSettings(getMenuContentFragment()
							.getLastSelectedChapter().getId(), 0L,
							is_grid_list_view_book, is_grid_list_view_chapter,
							is_grid_list_view_verse, fontSize, lineHeight);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sends open-screen and screen-view events through UtilsGoogle on each resume; onStop
		// sends the matching close event.
		UtilsGoogle.pushOpenScreenEvent(this);
		UtilsGoogle.sendScreenView(this, "MainActivity");
	}

	@Override
	protected void onStop() {
		UtilsGoogle.pushCloseScreenEvent(this);
		super.onStop();
	}

	/**
	 * Returns the first visible fragment in the manager's list order, or null if none is visible.
	 */
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving happens here and again in onDestroy, so settings can be written twice.
		saveSettings();
	}



}
