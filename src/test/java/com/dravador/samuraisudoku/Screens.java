/*
 * Test helpers that drive screens the way a player does. They open activities through Robolectric
 * controllers, follow the intents an activity started, find views by tag under mainLayout, build
 * list rows from the adapter, and read or write Level rows in the app's ObjectBox store. Each step
 * that opens a screen or clicks ends with idle(), so work posted to the main looper (the import,
 * handler callbacks) has run before a test asserts.
 */
package com.dravador.samuraisudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/** Drives the app's screens as a player does, for the tests. */
class Screens {
    /** The application once its import has run. */
    static MyApplication app() {
        idle();
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks currently queued on the main looper, so posted work finishes before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        // Tests seed this file before calling app(), so the import sees the values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed once. When nothing was started, the intent is null and the error
        // reports null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        return open(expected, intent);
    }

    static View tagged(Activity activity, Object tag) {
        // Only views under mainLayout are searched, and the tag is matched with equals.
        RelativeLayout layout = activity.findViewById(R.id.mainLayout);
        return layout.findViewWithTag(tag);
    }

    static String text(Activity activity, Object tag) {
        return ((TextView) tagged(activity, tag)).getText().toString();
    }

    static int imageOf(View imageView) {
        // Gives the resource id the drawable was created from, so tests compare images by id
        // rather than by pixels.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so the result reflects the adapter's data, not
        // a row already on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int tag) {
        return ((TextView) row(list, position).findViewWithTag(tag)).getText().toString();
    }

    /** The view showing text is sized by the dimension once, in pixels. */
    static void assertTextSize(Activity activity, String text, int dimen) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text case-insensitively as a substring, and only the first
        // match is checked. With no match, get(0) throws. The 0.5 px delta absorbs rounding when
        // the dimension is converted to pixels.
        assertEquals(activity.getResources().getDimension(dimen), ((TextView) found.get(0)).getTextSize(), 0.5f);
    }

    static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer is cancelled. A live timer
        // would instead accept the task, and the assertion would fail.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    static void clickRow(ListView list, int position) {
        // The id passed to the listener is the position itself, and the row view is a freshly
        // built one.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Level level(Puzzle.PuzzleType type, int id) {
        // Puzzle type is stored as its string form; findFirst gives null when no row matches.
        return app().getBoxStore().boxFor(Level.class).query()
                .equal(Level_.type, Puzzle.stringFromPuzzleType(type, false))
                .equal(Level_.level_id, id).build().findFirst();
    }

    static void put(Level level) {
        // put inserts the level, or updates it when it already has an id.
        app().getBoxStore().boxFor(Level.class).put(level);
    }
}
