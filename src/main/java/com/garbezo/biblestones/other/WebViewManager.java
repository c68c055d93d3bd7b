/*
 * Drives a WebView that shows one Bible chapter and connects it to native listeners. Two HTML
 * templates read from assets at construction are filled with a chapter's verses, font size and
 * line height, then loaded into the WebView on its UI thread. The page talks back by navigating to
 * URLs of the form "command:verse", which MyWebViewClient intercepts, parses and turns into
 * listener callbacks. Native code talks to the page through "javascript:" URLs posted by
 * runScript. A verse passed to selectVerse is held until the next page load finishes, and the page
 * then scrolls to it once.
 */
package com.garbezo.biblestones.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbezo.biblestones.bible.Chapter;
import com.garbezo.biblestones.bible.Verse;
import com.garbezo.biblestones.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewManager {
	
	/**
	 * Listeners are notified in the order they were added, and a listener added twice hears each
	 * event twice.
	 */
	List<WebViewManagerListener> listeners = new ArrayList<WebViewManagerListener>();
	
	private HTML_Template html_index;
	private HTML_Template html_verse;
	
	private WebView mWebView;
	
	/**
	 * If a template fails to open, the error is logged, that field stays null, and the WebView is
	 * configured anyway. Installing MyWebViewClient here is what routes the page's command URLs
	 * into this manager.
	 */
	@SuppressLint("NewApi")
	public WebViewManager(Context context,WebView webView)
	{
		try {
			InputStream is = context.getAssets().open("WebView/index.html");
			html_index = new HTML_Template(is);
		} catch (IOException e) {
			Log.e("Error ",""+e);
		}
		
		try {
			InputStream is = context.getAssets().open("WebView/verseTemplate.html");
			html_verse = new HTML_Template(is);
		} catch (IOException e) {
			Log.e("Error ",""+e);
		}
		
		mWebView = webView;
		
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			  @Override
			  public boolean onJsAlert(WebView view, String url, String message,
			      JsResult result) {
			    return super.onJsAlert(view, url, message, result);
			  }

			  @Override
			  public void onProgressChanged(WebView view, int newProgress) {
			    super.onProgressChanged(view, newProgress);
			  }
		});
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false); // disable the horizontal scrollbar
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setLongClickable(true);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setDisplayZoomControls(false);
        } 
        webSettings.setLoadWithOverviewMode(true);
	}
	
	public void addListener(WebViewManagerListener toAdd) {
		listeners.add(toAdd);
	}
	
	public void verseSelected(int verseNumber)
	{
		for (WebViewManagerListener hl : listeners)
			hl.verseSelected(verseNumber);
	}	
	
	/**
	 * Besides notifying listeners, this stores the verse for onPageFinished. For example,
	 * selectVerse(7) followed by a chapter load makes the finished page run scrollToVerse('v7'). A
	 * second call before the load finishes overwrites the first.
	 */
	@SuppressLint("DefaultLocale")
	public void selectVerse(int verseNumber)
	{
		last_verse_number = verseNumber;
		for (WebViewManagerListener hl : listeners)
			hl.selectVerse(verseNumber);
	}
	public void deselectVerse(int verseNumber)
	{
		for (WebViewManagerListener hl : listeners)
			hl.deselectVerse(verseNumber);
	}	
	public void verseDeSelected(int verseNumber)
	{
		for (WebViewManagerListener hl : listeners)
			hl.verseDeSelected(verseNumber);
	}	
	
	
	/**
	 * Clears the selection inside the page through its deselect() script, then notifies listeners.
	 * This also runs when the page itself sends a deSelectAll command.
	 */
	public void deSelectAll()
	{
		this.runScript("javascript:deselect()");
		
		for (WebViewManagerListener hl : listeners)
			hl.deSelectAll();
	}	
	
	public void didscrolltoverse(int verseNumber) {
		for (WebViewManagerListener hl : listeners)
			hl.didscrolltoverse(verseNumber);
	}	
	
	/**
	 * Posting defers loadUrl to the WebView's UI thread, so callers on other threads can use this.
	 * A "javascript:" URL runs its script in the page that is currently loaded.
	 */
	public void runScript(final String Url)
	{
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				mWebView.loadUrl(Url);
			}
		});
	}	
	
	/**
	 * Each call builds a fresh manager that installs its own clients on the WebView. Only the most
	 * recently created manager then receives that WebView's page commands.
	 */
	public static  WebViewManager getWebViewManager(Context contx,WebView webView)
	{
		return new WebViewManager( contx, webView);
	}
	
	public Chapter getLastViewedChapter() {
		return last_view_chapter;
	}
	private Chapter last_view_chapter = null;
	private int last_verse_number = 0;
	/**
	 * Does nothing for null. The posted task reads last_view_chapter when it runs, not ch, so two
	 * calls made before it runs both render the later chapter.
	 */
	public void loadChapterHtml(Chapter ch)
	{
		if(ch!=null)
		{
			last_view_chapter = ch;
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					StringBuffer str_verse = new StringBuffer();
					List<Verse> li = last_view_chapter.getVerses();
					for (int i=0;i<li.size();i++) {
						Verse ver = li.get(i);
						HashMap<String,String> mappv = new HashMap<String,String>();
						mappv.put("{VerseNumber}","" + ver.getNumber());
						mappv.put("{VerseContent}",ver.getContent());
						str_verse.append(html_verse.replace_HTML_String(mappv));
					}
					
					HashMap<String,String> mapp = new HashMap<String,String>();
					mapp.put("{BookNumber}","");
					mapp.put("{BookChapter(Description)}",last_view_chapter.getName());
					mapp.put("{Verses(Content)}",str_verse.toString());
					// Font size and line height come from MainActivity's static fields, so values
					// changed by the plus and minus methods carry into the next chapter load.
					mapp.put("{LINEHIGHT}",""+MainActivity.lineHeight);
					mapp.put("{FONTSIZE}",""+MainActivity.fontSize);
					
					String html= html_index.replace_HTML_String(mapp);
					// These replacements run over the whole assembled page, template and verse
					// text alike. For example, "a #word% b" becomes "a <i>word</i> b", and each
					// {nl} becomes a line break.
					html = html.replace("{nl}","<br/>");
					html = html.replace("{0}","");
					
					html = html.replace("#","<i>");
					html = html.replace("%","</i>");
					
					mWebView.loadDataWithBaseURL("file:///android_asset/WebView/", html, "text/html", "UTF-8", "");
				}
			});
		}
	}
	
	class MyWebViewClient extends WebViewClient {
		
		/**
		 * Returns true for every URL it is handed, so the WebView never navigates to it; the URL
		 * only serves as a message.
		 */
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String[] res = splitCommand(url);
            String command = res[0];
            int verseNumber = getInteger(res[1]);
            MyDB.out("Alooooooooooooo verseNumber = "+verseNumber + " command = "+command);
            // URL did not match the "command:arguments" form
            if(command==null)
            	return true;
            if(command.equalsIgnoreCase("selected"))
            	verseSelected(verseNumber);
            else if(command.equalsIgnoreCase("deselected"))
            	verseDeSelected(verseNumber);
            else if(command.equalsIgnoreCase("selectVerse"))
            	selectVerse(verseNumber);
            else if(command.equalsIgnoreCase("deselectVerse"))
            	deselectVerse(verseNumber);
            else if(command.equalsIgnoreCase("deSelectAll"))
            	deSelectAll();
            else if(command.equalsIgnoreCase("didscrolltoverse"))
            	didscrolltoverse(verseNumber);
            
            return true;
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }
	
	    @Override
	    public void onLoadResource(WebView view, String url) {
	        super.onLoadResource(view, url);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        // Scrolls only when selectVerse stored a positive verse, then resets it to 0 so that
	        // later loads without a new selection don't scroll again.
	        if(last_verse_number>0)
	        {
		    	runScript("javascript:scrollToVerse('v" + last_verse_number  + "')");
		    	last_verse_number = 0;
	        }
	        super.onPageFinished(view, url);
	    }
	    
        /**
         * Splits "command:arguments" into [command, arg1, arg2]. For example, "selected:12" gives
         * ["selected", "12", null]. The whole string must match: the command is letters only, and
         * arguments contain no ':'. With no match, every slot stays null. Arguments after the
         * second are dropped.
         */
        public String[] splitCommand(String input){
    		String[] arr = new String[3];
    		String pattern = "([a-zA-Z]+):([^:]+)";
    		Pattern p = Pattern.compile(pattern);
    		Matcher m = p.matcher(input);
    		if (m.matches()) {
    			String command = m.group(1);
    			if(command!=null)
    				arr[0] = command.trim();
    			String arguments = m.group(2);
    			if(arguments!=null)
    			{
    				arguments = arguments.trim();
    				// split by &
    				Pattern p2 = Pattern.compile("[^&]+");
    				Matcher m2 = p2.matcher(arguments);
    				int i = 1;
    				while(m2.find() && i < arr.length)
    				{
    					arr[i] = m2.group(0);
    					i++;
    				}
    			}
    			
    			// The argument string was trimmed as a whole, so spaces around '&' survive until
    			// this pass; for example, "a & b" yields "a" and "b".
    			for(int i=0;i<arr.length;i++)
    			{
    				if(arr[i]!=null)
    					arr[i] = arr[i].trim();
    			}
    			
    			return arr;
    
    		}
    		
    		return arr;
    	}
    }
	
	
	/**
	 * Falls back to 0 for null or non-numeric text, because Integer.parseInt throws
	 * NumberFormatException for both; "12" gives 12 and "12a" gives 0.
	 */
	public static int getInteger(String s) 
	{
		int r = 0;
	    try {
	        r = Integer.parseInt(s);
	    } catch (NumberFormatException  e) {
	    }
	    return r;
	}
	
	public WebView get_WebView()
	{
		return mWebView;
	}
	
	
	
	/**
	 * Steps the shared MainActivity.fontSize by 2 and pushes it to the current page through
	 * setBodyFontSize. The decrease floors at 0, so 1 goes to -1 and is clamped to 0.
	 */
	public void plusWebViewerFont()
	{
		MainActivity.fontSize+=2;
		setWebViewerFont(MainActivity.fontSize);
	}
	
	public void minusWebViewerFont()
	{
		MainActivity.fontSize-=2;
		if(MainActivity.fontSize<=0)
			MainActivity.fontSize = 0;
		setWebViewerFont(MainActivity.fontSize);
	}
	
	public void setWebViewerFont(int size)
	{
		runScript("javascript:setBodyFontSize("+size+")");
	}
	
	
	
	
	/**
	 * Same scheme as the font size, with steps of 20 on MainActivity.lineHeight: 30 drops to 10,
	 * then to -10, which is clamped to 0.
	 */
	public void plusLineHeightScale()
	{
		MainActivity.lineHeight+=20;
		setLineHeightScale(MainActivity.lineHeight);
	}
	
	public void minusLineHeightScale()
	{
		MainActivity.lineHeight-=20;
		if(MainActivity.lineHeight<=0)
			MainActivity.lineHeight = 0;
		setLineHeightScale(MainActivity.lineHeight);
	}
	
	public void setLineHeightScale(int size)
	{
		runScript("javascript:setLineHeight("+size+")");
	}
}
