/*
 * Shows one Bible chapter in a WebView driven by a WebViewManager, and lets the user select verses
 * to copy or share, move to the next or previous chapter, and bookmark the verse last scrolled to.
 * The manager's listener feeds two pieces of shared state: the sorted set of selected verse
 * numbers, and scrolledVerseNumber. The copy, share and deselect actions and the ribbon toggle
 * read these. Each chapter load goes through setWebContent, which posts to the UI thread, clears
 * the selection and resets the ribbon. onAttach must run before onCreateView, and onCreateView
 * before any chapter load, since those steps use the activity, the view and the manager.
 * setEnabledWebView switches between a dimmed web layout with a clickable overlay and the normal
 * state.
 */
package com.garbezo.biblestones.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.garbezo.biblestones.R;
import com.garbezo.biblestones.bible.Bible;
import com.garbezo.biblestones.bible.Book;
import com.garbezo.biblestones.bible.BookMarks;
import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.Testament;
import com.garbezo.biblestones.bible.Verse;
import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.WebViewManager;
import com.garbezo.biblestones.other.WebViewManagerListener;

import java.util.Date;
import java.util.TreeSet;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class FragmentMenuContent extends Fragment implements View.OnClickListener {
	// Created lazily by getInstance and never cleared in this class, so later calls return the
	// same fragment.
	private static FragmentMenuContent instance = null;
	private int mShortAnimationDuration;
	// Sorted and duplicate-free, so share text and header numbers always come out in ascending
	// verse order.
	private TreeSet<Integer> arr_selected_verse_numbers = new TreeSet<Integer>();
	// Zero means no verse has been scrolled to yet; the ribbon listener ignores changes in that
	// state.
	private long scrolledVerseNumber;

	private View mframelayout;
	private View main_web_layout;
	private WebViewManager manager;
	private MainActivity activity;
	private View view;
	private ToggleButton toggle_button_bookribbon;

	private View ButtonCopy;
	private View ButtonDeSelect;
	private View ButtonShare;

	public FragmentMenuContent() {
	}

	public static FragmentMenuContent getInstance() {
		if (instance == null) {
			instance = new FragmentMenuContent();
		}
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// true dims the web layout to 50% and raises the overlay; false fades the web layout back to
	// full opacity and hides the overlay.
	public void setEnabledWebView(boolean enabled) {
		if (enabled) {
			crossfadeBackground_50();
		} else {
			crossfadeBackground();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_content, container, false);

		this.ButtonShare = view.findViewById(R.id.share_button);
		if (this.ButtonShare != null) {
			this.ButtonShare.setOnClickListener(this);
		}

		View ButtonNext = view.findViewById(R.id.next_button);
		if (ButtonNext != null) {
			ButtonNext.setOnClickListener(this);
		}

		View ButtonPrev = view.findViewById(R.id.prev_button);
		if (ButtonPrev != null) {
			ButtonPrev.setOnClickListener(this);
		}

		this.ButtonDeSelect = view.findViewById(R.id.deselect_button);
		if (this.ButtonDeSelect != null) {
			this.ButtonDeSelect.setOnClickListener(this);
		}

		this.ButtonCopy = view.findViewById(R.id.copy_button);
		if (this.ButtonCopy != null) {
			this.ButtonCopy.setOnClickListener(this);
		}

		this.mframelayout = view.findViewById(R.id.layout_aa);
		this.main_web_layout = view.findViewById(R.id.main_web_layout);

		// Not null-checked like the buttons above, so the layout must contain this toggle.
		toggle_button_bookribbon = (ToggleButton) view
				.findViewById(R.id.toggle_button_bookribbon);
		
		toggle_button_bookribbon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The listener also fires on programmatic setChecked calls, from didscrolltoverse
                // and clear_selected, so every branch must tolerate a state that already matches.
                if (scrolledVerseNumber > 0) {

                    Verse verse = MyDB.getVerse(scrolledVerseNumber, getLastSelectedChapter());
                    MyDB.out("verseverseverse = " + verse);
                    if (verse != null) {

                        BookMarks mark;
                        BookMarks existingMark = MyDB.getBookMark(verse);

                        // Checking a verse that already has a mark returns early, so re-syncing
                        // the ribbon never inserts a duplicate.
                        if (isChecked) {

                            // Add verse in mark
                            if (existingMark != null) {
                                return;
                            }


                            // Walks verse → chapter → book → testament → bible; any missing link
                            // aborts without saving, because the mark stores each level.
                            Chapter chapter = verse.getChapter();
                            if (chapter == null) {
                                return;
                            }

                            Book book = chapter.getBook();
                            if (book == null) {
                                return;
                            }

                            Testament testament = book.getTestament();
                            if (testament == null) {
                                return;
                            }

                            Bible bible = testament.getBible();
                            if (bible == null) {
                                return;
                            }


                            // For a book short name S, chapter 3 and scrolled verse 16, the label
                            // is "S 3:16".
                            String name = book.getShortName() + " " + chapter.getNumber() + ":" + scrolledVerseNumber;

                            // save verse
                            mark = new BookMarks();
                            mark.setBible(bible);
                            mark.setBook(book);
                            mark.setChapter(chapter);
                            mark.setMarkDate(new Date());
                            // The id is the creation time in epoch milliseconds, taken from the
                            // mark date set just above.
                            mark.setId(mark.getMarkDate().getTime());
                            mark.setName(name);
                            mark.setVerse(verse);

                            MyDB.getSession().getBookMarksDao().insert(mark);

                        } else {

                            // Remove verse from mark
                            existingMark = MyDB.getBookMark(verse);
                            if (existingMark == null) {
                                return;
                            } else {
                                existingMark.delete();
                            }
                        }

                        // Keeps the bookmarks list in step after an insert or delete, if that
                        // fragment exists.
                        if (FragmentMarks.getInstance() != null) {
                            FragmentMarks.getInstance().refresh();
                        }
                    }

                }
            }
        });



		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		WebView webv = (WebView) view.findViewById(R.id.activity_main_webview);
		this.manager = WebViewManager.getWebViewManager(view.getContext(), webv);

		// The web layout is unclickable only while the overlay is raised, so a touch then asks the
		// activity to close its options; returning false leaves the touch to other handlers.
		this.mframelayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!main_web_layout.isClickable()) {
					activity.closeOptionsAction();
				}
				return false;
			}
		});

		manager.addListener(new WebViewManagerListener() {

			@Override
			public void verseSelected(int verseNumber) {
				if (!arr_selected_verse_numbers.contains(verseNumber)) {
					arr_selected_verse_numbers.add(verseNumber);
				}
				// Any selection enables the buttons, even a verse that was already in the set.
				setButtonState(true);
			}

			@Override
			public void verseDeSelected(int verseNumber) {
				if (arr_selected_verse_numbers.contains(verseNumber)) {
					arr_selected_verse_numbers.remove(verseNumber);
				}
				// The buttons are disabled only once the last selected verse is removed.
				if (arr_selected_verse_numbers.isEmpty()) {
					setButtonState(false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void deselectVerse(int verseNumber) {
			}

			@Override
			public void selectVerse(int verseNumber) {
			}

			@Override
			public void didscrolltoverse(int verseNumber) {

				Log.e("Aloooo", " Book = "
						+ getWebViewManager().getLastViewedChapter().getBook()
								.getNumber()
						+ " Chapter = "
						+ getWebViewManager().getLastViewedChapter()
								.getNumber() + " Verse = " + verseNumber);

				// Remembered for the ribbon listener, which bookmarks this verse.
				scrolledVerseNumber = verseNumber;

				Verse verse = MyDB.getVerse(scrolledVerseNumber,
						getLastSelectedChapter());
				if(verse != null) {

                    BookMarks mark = MyDB.getBookMark(verse);
                    boolean isMarked = false;
                    if (mark != null) {
                        isMarked = true;
                    }
                    MyDB.out("Aloooo isMarked = " + isMarked + " verse = " + verse + " Mark = " + mark);

                    // Matches the ribbon to the stored mark; the listener this fires then returns
                    // early in both directions, so only the user's own toggle changes bookmarks.
                    toggle_button_bookribbon.setChecked(isMarked);
                }
			}

			@Override
			public void deSelectAll() {
			}
		});

		// The overlay starts hidden, matching the undimmed state.
		this.mframelayout.setVisibility(View.GONE);

		showOnStartChapter();

		return view;
	}

	// Loads the last viewed chapter off the UI thread; setWebContent then posts the actual display
	// back to the view.
	public void showOnStartChapter() {

		new Thread(new Runnable() {
			public void run() {
				long last_chapter_id = MyDB.getLastChapterId();
				// -1 means no chapter is stored, so the first row is loaded instead.
				if (last_chapter_id == -1) {
					last_chapter_id = 1;
				}

				// A missing row gives null, and setWebContent ignores null.
				Chapter chapter = MyDB.getSession().getChapterDao()
						.loadByRowId(last_chapter_id);

				setWebContent(chapter);
			}
		}).start();

	}

	// 50%
	private void crossfadeBackground_50() {
		// Posted to the view so the animations start on its UI thread.
		this.main_web_layout.post(new Runnable() {
			public void run() {
				// Set the overlay view to 0% opacity but visible, so that it is
				// visible (but fully transparent) during the animation.

				// Animate the overlay view to 100% opacity, and clear any
				// animation
				// listener set on the view.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {

					// The overlay is still GONE here; onAnimationEnd_50 makes it visible once the
					// web layout has faded.
					mframelayout.setAlpha(0f);
					mframelayout.animate().alpha(1f)
							.setDuration(mShortAnimationDuration)
							.setListener(null);

					main_web_layout
							.animate()
							.alpha(0.5f)
							.setDuration(mShortAnimationDuration)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									onAnimationEnd_50();
								}
							});

				} else {

					AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
					fadeIn.setDuration(mShortAnimationDuration);
					// Without fillAfter the legacy animation would snap back to its start alpha
					// when it ends.
					fadeIn.setFillAfter(true);
					fadeIn.setAnimationListener(null);

					mframelayout.setAnimation(fadeIn);

					// Fade the main view out to 50% opacity, then bring the
					// overlay view to the front.
					AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.5f);
					fadeOut.setDuration(mShortAnimationDuration);
					fadeOut.setFillAfter(true);
					fadeOut.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {

							onAnimationEnd_50();
						}
					});

					main_web_layout.setAnimation(fadeOut);
				}
			}
		});
	}

	// Final state of the dimmed mode: the overlay is in front and takes clicks. The web layout is
	// unclickable, which is the flag the overlay's touch listener checks.
	private void onAnimationEnd_50() {
		main_web_layout.invalidate();
		mframelayout.setClickable(true);
		mframelayout.setVisibility(View.VISIBLE);
		mframelayout.setFocusable(true);
		mframelayout.bringToFront();
		main_web_layout.setClickable(false);
		main_web_layout.setFocusable(false);
	}

	// Restores the normal mode: the overlay is hidden and unclickable, and the web layout is in
	// front and clickable again.
	private void onAnimationEnd_100() {
		mframelayout.invalidate();
		mframelayout.setClickable(false);
		mframelayout.setFocusable(false);
		mframelayout.setVisibility(View.GONE);
		main_web_layout.bringToFront();
		main_web_layout.setClickable(true);
		main_web_layout.setFocusable(true);
	}

	// 100%
	private void crossfadeBackground() {
		// Unlike the 50% version this is not posted, so it starts on whichever thread calls
		// setEnabledWebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {

			// Start the main view at 40% opacity.
			main_web_layout.setAlpha(0.4f);

			// Animate the content view to 100% opacity, and clear any
			// animation listener set on the view.
			main_web_layout.animate().alpha(1f)
					.setDuration(mShortAnimationDuration).setListener(null);

			// Animate the loading view to 0% opacity. After the animation ends,
			// set its visibility to GONE as an optimization step (it won't
			// participate in layout passes, etc.)

			mframelayout.animate().alpha(0.0f)
					.setDuration(mShortAnimationDuration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							onAnimationEnd_100();
						}
					});
		} else {

			// Fade in the main view
			AlphaAnimation fadeIn = new AlphaAnimation(0.4f, 1f);
			fadeIn.setDuration(mShortAnimationDuration);
			fadeIn.setFillAfter(true);
			fadeIn.setAnimationListener(null);
			main_web_layout.setAnimation(fadeIn);

			// Animate the loading view to fade out to 0% opacity, and then set
			// the loading view to GONE. Use the listener to set the visibility
			// to GONE.
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			fadeOut.setDuration(mShortAnimationDuration);
			fadeOut.setFillAfter(true);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					onAnimationEnd_100();
				}
			});

			mframelayout.setAnimation(fadeOut);
		}
	}

	// Keeps the fragment's three selection buttons and the activity's own buttons in the same
	// enabled state.
	private void setButtonState(boolean enabled) {
		if (this.ButtonCopy != null) {
			this.ButtonCopy.setEnabled(enabled);
		}

		if (this.ButtonDeSelect != null) {
			this.ButtonDeSelect.setEnabled(enabled);
		}

		if (this.ButtonShare != null) {
			this.ButtonShare.setEnabled(enabled);
		}

		this.activity.setButtonState(enabled);
	}

	public void action_share() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Marks the chooser as the point to clear back to if the task is reset.
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		sharingIntent.setType("text/plain");

		sharingIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, getShareHeader());
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getShareContent());

		// Subject and text come from the current selection; see getShareHeader and
		// getShareContent.
		startActivity(Intent.createChooser(sharingIntent, "Share with"));

	}

	public void action_next() {
        // A null result means there is no further chapter, and the current one stays shown.
        Chapter chn = MyDB.getNextChapter(getLastSelectedChapter());
        if (chn != null) {
            setWebContent(chn);
        }
	}

	public void action_prev() {
        Chapter chp = MyDB.getPrevChapter(getLastSelectedChapter());

        if (chp != null) {
            setWebContent(chp);
        }
	}

	// The manager is asked to clear highlights only when something is selected. The set and the
	// buttons are reset either way.
	public void action_deselectAll() {
		if (!arr_selected_verse_numbers.isEmpty()) {
			manager.deSelectAll();
		}
		arr_selected_verse_numbers.clear();
		setButtonState(false);
	}

	@SuppressWarnings("deprecation")
	public void action_copy() {
		String str_h = getShareHeader();
		String str_c = getShareContent();
		// Honeycomb and later use the ClipData API; older versions use the text-only clipboard.
		// Both store the header and content joined by a newline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Bible_Stone_ClipData", str_h
					+ "\n" + str_c);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str_h + "\n" + str_c);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are found by id, so only the five ids wired up in onCreateView reach an action.
		switch (v.getId()) {
		case R.id.share_button:
			action_share();
			break;

		case R.id.prev_button:
			action_prev();
			break;
		case R.id.next_button:
			action_next();
			break;

		case R.id.deselect_button:
			action_deselectAll();
			break;
		case R.id.copy_button:
			action_copy();
			break;
		}
	}

	public WebViewManager getWebViewManager() {
		return manager;
	}

	public void clear_selected() {
		// Old selections refer to verse numbers of the previous chapter, so they are dropped on
		// each load.
		action_deselectAll();
		
	    // This also fires the ribbon listener with false; with no scrolled-to verse it deletes no
	    // bookmark.
	    scrolledVerseNumber = 0;
	    toggle_button_bookribbon.setChecked(false);
	}

	public void setWebContent(final Chapter ch) {
		if (ch != null) {
		// Posted to the view so it is safe to call from showOnStartChapter's background thread;
		// the view must already exist.
		view.post(new Runnable() {
			public void run() {
				manager.loadChapterHtml(ch);
				// Runs after the load so the selection and ribbon reflect the new chapter.
				clear_selected();
				activity.setTitle(ch.getBook() + " " + ch.getNumber());
			}
		});
		}
	}
	
	public void setVisibleVerse(Verse vv){
		if(vv != null){
			manager.selectVerse(vv.getNumber());
		}
	}

	// Every share, copy and navigation action resolves verse numbers against this chapter, so it
	// needs a chapter to have been loaded.
	public Chapter getLastSelectedChapter() {
		return manager.getLastViewedChapter();
	}

	public String getShareHeader() {
		Chapter ch = getLastSelectedChapter();
		Book book = ch.getBook();

		// With book name N, chapter 3 and selection {1,2,3,5}, the header is "N. 3:1-3,5".
		String str = book.getName() + ". " + ch.getNumber();
		return str + ":" + getShareHeaderNumbers();
	}

	public String getShareContent() {
		String str = "";

		// Each verse adds " number  content" in ascending order; an empty selection gives an empty
		// string.
		for (Integer num : arr_selected_verse_numbers) {
			Verse vr = MyDB.getVerse(num,
					getLastSelectedChapter());
			str += " " + vr.getNumber() + "  " + vr.getContent();
		}


		// Stored {nl} markers in verse text become real line breaks.
		return str.replaceAll("\\{nl\\}","\n");
	}

	// Compresses runs of consecutive numbers into ranges, writing the end of a run only when the
	// next number breaks it or the set ends. Trace for {1,2,3,5}: 1 starts "1"; 2 is consecutive
	// and 3 follows, so nothing is added; 3 is consecutive but 5 follows, giving "1-3"; 5 breaks
	// the run, giving "1-3,5".
	public String getShareHeaderNumbers() {
		String str = "";
		Integer last = 0;

		for (Integer num : arr_selected_verse_numbers) {

			// Zero marks the first element, so this relies on verse numbers being positive.
			if (last == 0) {
				str += num;
			} else {
				if (num != last + 1) {
					str += "," + num;
				} else {
					Integer next = arr_selected_verse_numbers.higher(num);

					if (next != null) {
						if (next != (num + 1)) {
							str += "-" + num;
						}
					} else {
						str += "-" + num;
					}
				}
			}
			last = num;
		}
		return str;
	}
}
