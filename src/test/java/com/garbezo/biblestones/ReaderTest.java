/*
 * Covers the reader screen. It tests chapter paging, verse selection with share, copy and
 * deselect, the options overlay, and settings kept across a restart. It also tests the drawer and
 * Back, analytics logging, and layouts on tablet and phone configurations. Page events are fed in
 * with fromPage, and their effects are read from the page's HTML and from the last script sent to
 * the page. idleFor advances the main looper by a fixed time so that animations and posted work
 * finish before a check.
 */
package com.garbezo.biblestones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garbezo.biblestones.other.MyDB;
import com.garbezo.biblestones.other.WebViewManager;
import com.garbezo.biblestones.ui.FragmentMenuContent;
import com.garbezo.biblestones.ui.LoadingFirstActivity;
import com.garbezo.biblestones.ui.MainActivity;

import java.time.Duration;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTestBase {

    /** The reader's buttons load the next and the previous chapter. */
    @Test
    public void nextAndPreviousButtonsMoveThroughChapters() {
        MainActivity main = launch().get();
        click(main, R.id.next_button);
        waitUntil(() -> "John 3".equals(LaunchTest.title(main)));
        assertTrue(page().contains("Nicodemus"));
        click(main, R.id.prev_button);
        waitUntil(() -> "John 1".equals(LaunchTest.title(main)));
    }

    /** Verses chosen in the page are shared, copied, then deselected. */
    @Test
    public void selectedVersesAreSharedCopiedAndDeselected() {
        MainActivity main = launch().get();
        View copy = main.findViewById(R.id.copy_button);
        assertFalse(copy.isEnabled());
        // The verses are selected out of order; the header still lists them sorted, with 3, 4 and
        // 5 joined into a run: 1:3-5,8.
        for (int verse : new int[] {8, 3, 4, 5})
            fromPage("selected:" + verse);
        assertTrue(copy.isEnabled());

        click(main, R.id.share_button);
        // The share button starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("John. 1:3-5,8", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The body runs in verse order from verse 3 to verse 8, each verse led by its number set
        // between spaces.
        assertTrue(text.startsWith(" 3  All things were made by him;"));
        assertTrue(text.endsWith(" 8  He was not that Light, but was sent to bear witness of that Light."));

        click(main, R.id.copy_button);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the share subject, a newline, and then the same body as the share
        // text.
        assertEquals("John. 1:3-5,8\n" + text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(main, R.id.deselect_button);
        // Deselecting sends deselect() to the page, disables copy, and cuts the header back to the
        // chapter alone, 'John. 1:'.
        waitUntil(() -> "javascript:deselect()".equals(lastScript()));
        assertFalse(copy.isEnabled());
        assertEquals("John. 1:", FragmentMenuContent.getInstance().getShareHeader());
    }

    /** The options overlay dims the reader, changes the page's font and line height, and closes. */
    @Test
    public void optionsChangeFontAndLineHeight() {
        MainActivity main = launch().get();
        click(main, R.id.action_settings);
        // The overlay opens with an animation, so 500 ms of looper time pass before its visibility
        // is checked.
        idleFor(500);
        assertTrue(main.getOptionsFragment().isVisible());
        View dimmed = main.findViewById(R.id.layout_aa);
        assertEquals(View.VISIBLE, dimmed.getVisibility());

        click(main, R.id.button_font_plus);
        // One step up gives font size 26 and one step down gives line height 8; each change is
        // sent to the page as a script call.
        waitUntil(() -> "javascript:setBodyFontSize(26)".equals(lastScript()));
        click(main, R.id.button_line_minus);
        waitUntil(() -> "javascript:setLineHeight(8)".equals(lastScript()));

        // A touch on the dimmed layer closes the overlay and hides the layer.
        dimmed.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(500);
        assertFalse(main.getOptionsFragment().isVisible());
        assertEquals(View.GONE, dimmed.getVisibility());
        // Two taps on settings open the overlay and then close it again.
        click(main, R.id.action_settings);
        idleFor(500);
        click(main, R.id.action_settings);
        idleFor(500);
        assertFalse(main.getOptionsFragment().isVisible());

        click(main, R.id.next_button);
        waitUntil(() -> page().contains("Nicodemus"));
        // The next chapter's page carries the changed values in its inline style, so the settings
        // apply to pages loaded later.
        assertTrue(page().contains("font-size: 26px; line-height: 8px;"));
    }

    /** The chapter, menu mode, font size and line height outlast a restart. */
    @Test
    public void settingsAreKeptAcrossRestart() throws Exception {
        ActivityController<MainActivity> first = launch();
        click(first.get(), R.id.next_button);
        waitUntil(() -> "John 3".equals(LaunchTest.title(first.get())));
        click(first.get(), R.id.Button_grid_list);
        // Raises the line height through the WebViewManager, then tears the activity down; the
        // wait confirms that last chapter id 2 has been stored.
        first.get().getMenuContentFragment().getWebViewManager().plusLineHeightScale();
        first.pause().stop().destroy();
        waitUntil(() -> MyDB.getLastChapterId() == 2);

        // The second launch follows clearProcessState, so what it shows has to come from stored
        // values.
        clearProcessState();
        MainActivity main = launch().get();
        waitUntil(() -> "John 3".equals(LaunchTest.title(main)));
        assertTrue(main.is_grid_list_view_book);
        // Font size 24 is the unchanged value and line height 48 reflects the single step up, both
        // restored together with list mode and John 3.
        assertTrue(page().contains("font-size: 24px; line-height: 48px;"));
    }

    /** The action bar's menu button opens the drawer; Back closes it, then finishes. */
    @Test
    public void menuButtonAndBackOpenAndCloseTheDrawer() throws Exception {
        MainActivity main = launch().get();
        // mDrawer is private, so reflection is used to read whether the menu is open.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mDrawer");
        field.setAccessible(true);
        MenuDrawer drawer = (MenuDrawer) field.get(main);

        click(main, R.id.actionbar_menu);
        // The drawer animates, so a second of looper time lets it finish opening or closing.
        idleFor(1000);
        assertTrue(drawer.isMenuVisible());
        // The first Back only closes the open drawer and keeps the activity; the second Back
        // finishes it.
        main.onBackPressed();
        idleFor(1000);
        assertFalse(drawer.isMenuVisible());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Back pressed as soon as the main screen shows, before its drawer is built, finishes. */
    @Test
    public void backBeforeTheDrawerIsBuiltFinishes() {
        // LoadingFirstActivity is set up first; MainActivity is then only created, not started or
        // resumed, so Back arrives before its drawer is built.
        Robolectric.buildActivity(LoadingFirstActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Resuming and stopping the main screen reach the analytics stand-in. */
    @Test
    public void screenEventsReachAnalytics() {
        ActivityController<MainActivity> main = launch();
        // Launching resumes the activity, which logs openScreen with the screen name; closeScreen
        // appears only after pause and stop.
        assertTrue(logged("DataLayer", "event=openScreen"));
        assertTrue(logged("DataLayer", "screenName=MainActivity"));
        assertTrue(logged("Analytics", "screen MainActivity"));
        assertFalse(logged("DataLayer", "event=closeScreen"));
        main.pause().stop();
        assertTrue(logged("DataLayer", "event=closeScreen"));
    }

    /**
     * A run of verses that ends the selection is closed too, a web link with several arguments
     * changes nothing, and deselecting the last verse disables the buttons.
     */
    @Test
    public void selectionRules() {
        MainActivity main = launch().get();
        // Verses 1, 2, 7, 9 and 10 form the runs 1-2 and 9-10 around a single 7; the final run
        // ends the list and must still be closed.
        for (int verse : new int[] {1, 2, 7, 9, 10})
            fromPage("selected:" + verse);
        assertEquals("John. 1:1-2,7,9-10", FragmentMenuContent.getInstance().getShareHeader());
        for (int verse : new int[] {1, 2, 7, 9})
            fromPage("deselected:" + verse);
        // A link with several query arguments comes in while only verse 10 is selected; share
        // stays enabled, so the selection was not touched.
        fromPage("https://example.org/find?a=1&b=2&c=3");
        assertTrue(main.findViewById(R.id.share_button).isEnabled());
        fromPage("deselected:10");
        assertFalse(main.findViewById(R.id.share_button).isEnabled());
    }

    /** On a tablet, share, copy and deselect sit in the action bar too and follow the selection. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletActionBarHoldsSelectionButtons() {
        // The sw600dp configuration adds action_share and action_deselect_all to the action bar,
        // and they follow the same selection as the bottom buttons.
        MainActivity main = launch().get();
        View share = main.findViewById(R.id.action_share);
        assertFalse(share.isEnabled());
        fromPage("selected:5");
        assertTrue(share.isEnabled());
        click(main, R.id.action_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("John. 1:5", send.getStringExtra(Intent.EXTRA_SUBJECT));
        click(main, R.id.action_deselect_all);
        assertFalse(share.isEnabled());
        assertTitleReadsOnBar(main);
    }

    /**
     * On a phone, all six reader buttons stand inside the screen with their words, the title reads
     * on the bar, and the drawer takes five 50dp cells.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phoneReaderButtonsFitTheScreen() {
        MainActivity main = launch().get();
        // Lengths are compared in pixels; xhdpi density is 2, so the 30 dp minimum is 60 px and
        // the 360 dp screen is 720 px.
        float dp = main.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        for (int id : new int[] {R.id.prev_button, R.id.next_button, R.id.share_button, R.id.copy_button,
                R.id.deselect_button, R.id.toggle_button_bookribbon}) {
            TextView button = (TextView) main.findViewById(id);
            button.getLocationOnScreen(at);
            // Each button must be at least 30 dp wide and end no further right than the screen's
            // edge.
            assertTrue(button.getWidth() >= 30 * dp && at[0] + button.getWidth() <= 360 * dp);
            assertFalse(button.getText().toString().isEmpty());
        }
        assertTitleReadsOnBar(main);
        // The drawer's menu view must be within one pixel of 259 dp.
        assertEquals(259 * dp, main.findViewById(net.simonvt.menudrawer.R.id.md__menu).getWidth(), 1);
    }

    /** The title's colour, laid over the action bar's, has a contrast of at least 4.5 to 1. */
    private static void assertTitleReadsOnBar(MainActivity main) {
        TypedValue bar = new TypedValue();
        // colorPrimary is resolved from the activity's theme, giving the bar colour as an ARGB int
        // in data.
        main.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, bar, true);
        int text = ((TextView) main.findViewById(R.id.activity_title_textView)).getCurrentTextColor();
        // The text colour is blended over the bar before its luminance is taken, and the bar over
        // itself, which leaves it unchanged. The brighter value divided by the darker must reach
        // 4.5; white on black gives 1.05 / 0.05 = 21.
        double a = luminance(text, bar.data), b = luminance(bar.data, bar.data);
        assertTrue(Math.max(a, b) / Math.min(a, b) >= 4.5);
    }

    /**
     * Returns relative luminance plus 0.05 for color laid over under: each channel is
     * alpha-blended, scaled to 0..1, linearised with the sRGB curve and weighted.
     */
    private static double luminance(int color, int under) {
        double alpha = Color.alpha(color) / 255.0, sum = 0.05;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 pick red, green and blue out of the packed ARGB int.
            int shift = 16 - 8 * i;
            // With alpha 0 the channel is under's, and with alpha 255 it is color's; at alpha 128
            // it is roughly an even mix of the two.
            double c = (alpha * ((color >> shift) & 255) + (1 - alpha) * ((under >> shift) & 255)) / 255;
            // Small values use the linear segment and larger ones the power curve, so c = 0 gives
            // 0 and c = 1 gives 1.
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** Font size and line height do not go below 0. */
    @Test
    public void fontAndLineHeightStopAtZero() {
        launch();
        WebViewManager manager = FragmentMenuContent.getInstance().getWebViewManager();
        // Calls the decrements more often than is needed to reach the floor; the assertions show
        // both values stop at 0 rather than going negative.
        for (int i = 0; i < 13; i++)
            manager.minusWebViewerFont();
        manager.minusLineHeightScale();
        manager.minusLineHeightScale();
        assertEquals(0, MainActivity.fontSize);
        assertEquals(0, MainActivity.lineHeight);
        waitUntil(() -> "javascript:setLineHeight(0)".equals(lastScript()));
    }

    /** writeHTML writes the page into the app's private files. */
    @Test
    public void writeHtmlWritesPrivateFile() throws Exception {
        launch();
        android.app.Activity activity = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
        // Writes page 7 with a plain Activity; any 7.html in the working directory is removed, and
        // the content must then be read from the activity's private files directory.
        new MyDB(activity.getApplicationContext()).writeHTML(activity, "<p>page</p>", 7);
        new java.io.File("7.html").delete();
        assertEquals("<p>page</p>", new String(java.nio.file.Files.readAllBytes(
                activity.getFileStreamPath("7.html").toPath()), "UTF-8"));
    }

    /**
     * True if any line logged under tag, as captured by ShadowLog, contains text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                return true;
        return false;
    }

    /**
     * Moves the main looper forward by millis of simulated time, running whatever was posted
     * within that window.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
