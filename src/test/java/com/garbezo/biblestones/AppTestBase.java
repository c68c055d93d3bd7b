/*
 * Gives the Robolectric tests a shared way to start the app and drive it like a user. launch runs
 * LoadingFirstActivity, follows the intent it starts into MainActivity and waits until the reader
 * has loaded HTML into its WebView. The other helpers read that WebView's shadow, feed it page
 * events, and click views and grid cells, then call waitUntil so the app's work finishes before
 * the test checks anything. clearProcessState runs before every test and resets the app's static
 * fields by reflection.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.ui.FragmentMarks;
import com.garbezo.biblestones.ui.FragmentMenuContent;
import com.garbezo.biblestones.ui.FragmentMenuTools;
import com.garbezo.biblestones.ui.LoadingFirstActivity;
import com.garbezo.biblestones.ui.MainActivity;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and waits for its background threads. The app keeps
 * process-wide singletons; each test gets a new application, so they are cleared first.
 */
public abstract class AppTestBase {

    @Before
    public void clearProcessState() throws Exception {
        // Fields are looked up by name, so renaming one of them in those classes makes this fail
        // with NoSuchFieldException.
        setStatic(MyDB.class, "prop", null);
        setStatic(MyDB.class, "map_Book_count", null);
        setStatic(FragmentMenuContent.class, "instance", null);
        setStatic(FragmentMenuTools.class, "instance", null);
        setStatic(FragmentMarks.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows writing fields that are not public; passing null as the target
        // works only for static fields.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the launcher activity, then the MainActivity it starts, until the reader shows a page. */
    protected static ActivityController<MainActivity> launch() {
        LoadingFirstActivity loading = Robolectric.buildActivity(LoadingFirstActivity.class).setup().get();
        // Robolectric records the started intent instead of starting the activity, so it is
        // replayed here to build MainActivity.
        Intent next = shadowOf(loading).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // setup alone is not enough: the test waits, running the looper, until a page has actually
        // been loaded.
        waitUntil(() -> page() != null);
        return main;
    }

    protected static WebView webView() {
        return FragmentMenuContent.getInstance().getWebViewManager().get_WebView();
    }

    /** The HTML of the page that the reader loaded last, or null. */
    protected static String page() {
        FragmentMenuContent content = FragmentMenuContent.getInstance();
        // Null until the content fragment has a WebViewManager, which lets launch poll before the
        // reader exists.
        if (content.getWebViewManager() == null)
            return null;
        // getLastLoadDataWithBaseURL stays null until the first loadDataWithBaseURL call.
        return shadowOf(webView()).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView()).getLastLoadDataWithBaseURL().data;
    }

    /** Delivers a message from the page, as the page does by navigating to it. */
    protected static void fromPage(String url) {
        // Calls the app's WebViewClient directly, as the WebView would when the page navigates to
        // url; the return value is ignored.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url);
        // With a condition that is already true, waitUntil just idles the main looper once,
        // running what handling the message posted there.
        waitUntil(() -> true);
    }

    /** The URL that the reader loaded last: a script that the app ran in the page. */
    protected static String lastScript() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Finishes loading the page and checks that the reader then scrolls it to the verse. */
    protected static void assertScrollsTo(int verse) {
        // Page loading is simulated by calling the client's onPageFinished by hand.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), "file:///android_asset/WebView/");
        // Example: for verse 12 this waits until the last loaded URL is
        // javascript:scrollToVerse('v12').
        waitUntil(() -> ("javascript:scrollToVerse('v" + verse + "')").equals(lastScript()));
    }

    protected static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** The app's own adapter behind a sticky-header grid's wrappers. */
    protected static android.widget.BaseAdapter adapter(android.widget.GridView grid) {
        // Two layers: the sticky-header wrapper holds a wrapped adapter, which in turn keeps the
        // app's adapter in its mDelegate field, read here by reflection.
        Object wrapped = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        try {
            Field delegate = wrapped.getClass().getDeclaredField("mDelegate");
            delegate.setAccessible(true);
            return (android.widget.BaseAdapter) delegate.get(wrapped);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The items of a sticky-header grid's own adapter. */
    protected static java.util.List<Object> items(android.widget.GridView grid) {
        java.util.List<Object> items = new java.util.ArrayList<>();
        // getCount is read again on every pass, through a fresh adapter(grid) call.
        for (int i = 0; i < adapter(grid).getCount(); i++)
            items.add(adapter(grid).getItem(i));
        return items;
    }

    /** Taps the grid's cell that shows item number index of the grid's own adapter. */
    protected static void clickItem(android.widget.GridView grid, int index) {
        StickyGridHeadersBaseAdapterWrapper cells = (StickyGridHeadersBaseAdapterWrapper) grid.getAdapter();
        Object item = adapter(grid).getItem(index);
        for (int position = 0; position < cells.getCount(); position++) {
            // Cells with a negative id are skipped, and items are compared by identity, so the
            // first cell holding that exact object is the one tapped.
            if (cells.getItemId(position) >= 0 && cells.getItem(position) == item) {
                // Passes null for the view and the cell position as the id.
                grid.performItemClick(null, position, position);
                waitUntil(() -> true);
                return;
            }
        }
        fail("no cell for item " + index);
    }

    /** Runs the main looper, giving the app's own threads time, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // Gives up after 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        try {
            // A false or null result keeps waiting. An exception from the condition ends the wait
            // as an AssertionError, while fail's own AssertionError passes straight through.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end)
                    fail("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                // The short sleep lets background threads run between idles instead of spinning.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A final idle runs what the last step posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
