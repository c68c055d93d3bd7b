/*
 * Prints a text picture of the main screen after a normal launch: the title, each entry of the
 * book menu, and the first five verses of the page with their markup stripped. Beyond waiting for
 * a non-empty title, it asserts nothing.
 */
package com.garbezo.biblestones;

import android.widget.GridView;

import com.garbezo.biblestones.ui.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device's launcher does (README: the start command) and prints what the
 * main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = launch().get();
        waitUntil(() -> LaunchTest.title(main) != null && !LaunchTest.title(main).isEmpty());

        StringBuilder screen = new StringBuilder("\n=== Action bar title: " + LaunchTest.title(main) + "\n=== Drawer, book menu:\n");
        for (Object book : items((GridView) main.findViewById(R.id.gridView1a)))
            screen.append("  ").append(book).append('\n');
        screen.append("=== Reader:\n");
        // Each match takes the shortest text up to a closing span tag; any tags left inside that
        // text are removed by the replaceAll below.
        Matcher verse = Pattern.compile("<span class=\"verse\"[^>]*>(.*?)</span>").matcher(page());
        // Stops after five verses or when the page has no more, whichever comes first.
        for (int i = 0; i < 5 && verse.find(); i++)
            screen.append("  ").append(verse.group(1).replaceAll("<[^>]+>", "").trim()).append('\n');
        System.out.println(screen);
    }
}
