/*
 * Callbacks that WebViewManager relays to each registered listener, in registration order, for
 * verse commands.
 */
package com.garbezo.biblestones.other;

import android.webkit.WebView;

public interface WebViewManagerListener {
	void onPageFinished(WebView view, String url);
	
	void verseSelected(int verseNumber);
	void verseDeSelected(int verseNumber);
	
	void selectVerse(int verseNumber);
	void deselectVerse(int verseNumber);
	
	void deSelectAll();
	void didscrolltoverse(int verseNumber);
	
}
