/*
 * Robolectric tests of the daily puzzle screen, run with AppTestRunner. They open the screen from
 * the main menu or directly, move its server time through firebaseTimeOffset, and check the date
 * line, the lock icon, the video unlock kept in preferences and the board built from
 * daily_quest.txt. rotate and daysSinceStart recompute independently what the game should derive
 * from the day count.
 */
package com.dravador.samuraisudoku;

import static com.dravador.samuraisudoku.Boards.*;
import static com.dravador.samuraisudoku.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

/** The daily puzzle. */
@RunWith(AppTestRunner.class)
public class DailyTest {
    /**
     * View tags on the daily screen.
     */
    static final int REMAINING = 10, DATE = 11, ICON = 12, PLAY = 13;

    static ActivityController<DailyQuestActivity> daily() {
        app();
        return open(DailyQuestActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailyQuestActivity.class));
    }

    static int daysSinceStart(LocalDate day) {
        // Days counted from 1 Sep 2016: that day gives 0 and 8 Sep gives 7.
        return (int) (day.toEpochDay() - LocalDate.of(2016, 9, 1).toEpochDay());
    }

    /** Moves the server time to noon of the given day. */
    static void setServerDay(DailyQuestActivity daily, LocalDate day) {
        // The offset is the target noon minus the current time; noon keeps the date from crossing
        // midnight while the test runs. refreshTimeByFirebase then recomputes the screen from it.
        daily.firebaseTimeOffset = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
        daily.refreshTimeByFirebase();
    }

    static String rotate(String digits, int incre) {
        StringBuilder sb = new StringBuilder();
        for (char c : digits.toCharArray())
            sb.append(c >= '1' && c <= '9' ? (char) ('1' + (c - '1' + incre) % 9) : c);
        return sb.toString();
    }

    @Test
    public void videoUnlocksTodaysSamuraiPuzzleAndAWinCounts() {
        MainMenuActivity menu = MenuTest.mainMenu().get();
        clickRow(MenuTest.list(menu), 0);
        ActivityController<DailyQuestActivity> controller = follow(menu, DailyQuestActivity.class);
        DailyQuestActivity daily = controller.get();
        LocalDate today = LocalDate.now();
        int days = daysSinceStart(today);
        assertEquals(days, daily.daysDiff);
        // The difficulty shown is the one for days % 5.
        assertEquals(today + " " + daily.getString(Puzzle.difficultyToResInt(days % 5)), text(daily, DATE));
        // One run of the timer task fills in the countdown label.
        daily.new timerClickTask().run();
        idle();
        assertTrue(text(daily, REMAINING).startsWith("New puzzle in : "));
        assertEquals(R.drawable.lock, imageOf(tagged(daily, ICON)));
        // The lock is drawn above the play button by its z value.
        assertTrue(tagged(daily, ICON).getZ() > tagged(daily, PLAY).getZ());
        assertEquals("Play", text(daily, PLAY));

        click(tagged(daily, PLAY));
        // Confirming the dialog stands for a watched video, which stores today's date.
        GameTest.answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(today.toString(), prefs().getString("KEY_WATCH_VIDEO_DATE", ""));
        // A pause and resume make the screen read the stored date again, show the toast and hide
        // the lock.
        controller.pause().resume();
        idle();
        assertEquals(daily.getString(R.string.unlocked_a_level), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, tagged(daily, ICON).getVisibility());

        click(tagged(daily, PLAY));
        BaseGameActivity g = follow(daily, GameSamuraiActivity.class).get();
        String line = app().getFileContent("daily_quest.txt").split(";")[days % 5].trim().split("\n")[days % 100 / 5];
        String rotated = rotate(line, days / 100 % 9);
        int i = 0;
        // Valid cells are read in row-major order over the 21 by 21 grid: character i is the clue
        // and character 369 + i is the answer, for five boards of 81 cells that share four 9-cell
        // blocks.
        for (int y = 0; y < 21; y++)
            for (int x = 0; x < 21; x++)
                if (g.grids[y][x].isValid) {
                    char clue = rotated.charAt(i);
                    // A '-' clue is an empty cell, stored as 0.
                    assertEquals(clue == '-' ? 0 : clue - '0', g.grids[y][x].number);
                    assertEquals(rotated.charAt(369 + i) - '0', g.grids[y][x].answer);
                    i++;
                }

        int[] a = openCells(g).get(0);
        enter(g, a[0], a[1], g.grids[a[1]][a[0]].answer);
        // After the first correct digit the game is marked as playing and the board string is
        // saved under the "daily" prefix.
        assertEquals(1, prefs().getInt("dailyKEY_GAME_PLAYING_SUFFIX", 0));
        assertEquals(g.getBoardString(), prefs().getString("dailyKEY_BOARD_NORMAL_NUMBERS_SUFFIX", ""));
        fillAnswers(g);
        // Solving the last cell stores today's date as finished and raises the completion count to
        // 1.
        assertEquals(today.toString(), prefs().getString("KEY_DAILY_LAST_FINISHED_DATE", ""));
        assertEquals(1, prefs().getInt("KEY_DAILY_COMPLETE_COUNT", 0));
        controller.pause().resume();
        idle();
        assertEquals(R.drawable.process_win, imageOf(tagged(daily, ICON)));
    }

    @Test
    public void dayCountGivesTheDateAndDifficulty() {
        DailyQuestActivity daily = daily().get();
        setServerDay(daily, LocalDate.of(2016, 9, 8));
        // 7 % 5 = 2, 0 % 5 = 0 and 939 % 5 = 4 give the three difficulties checked here.
        assertEquals(7, daily.daysDiff);
        assertEquals("2016-09-08 Moderate", text(daily, DATE));
        setServerDay(daily, LocalDate.of(2016, 9, 1));
        assertEquals(0, daily.daysDiff);
        assertEquals("2016-09-01 Beginner", text(daily, DATE));
        setServerDay(daily, LocalDate.of(2019, 3, 29));
        assertEquals(939, daily.daysDiff);
        assertEquals("2019-03-29 Extreme", text(daily, DATE));
        // 1 Sep 2016 is winter time in Sydney and 1 Dec summer time, so the span is an hour short
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            setServerDay(daily, LocalDate.of(2016, 12, 1));
            // 1 Sep to 1 Dec is 30 + 31 + 30 = 91 calendar days, and the count must stay 91 even
            // though the span is an hour short.
            assertEquals(91, daily.daysDiff);
        } finally {
            // Restoring the default zone in finally keeps the Sydney zone from leaking into later
            // tests, even when the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aWatchedVideoIsReplacedForTheNextDay() {
        DailyQuestActivity daily = daily().get();
        click(tagged(daily, PLAY));
        GameTest.answerDialog(AlertDialog.BUTTON_POSITIVE);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        setServerDay(daily, tomorrow);
        // On a new server day the play button offers the video again.
        assertEquals("Play", text(daily, PLAY));
        click(tagged(daily, PLAY));
        GameTest.answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The second watch replaces the stored date with the new day.
        assertEquals(tomorrow.toString(), prefs().getString("KEY_WATCH_VIDEO_DATE", ""));
    }

    @Test
    public void leavingTheDailyScreenStopsItsTimer() {
        ActivityController<DailyQuestActivity> controller = daily();
        controller.pause().stop().destroy();
        // Destroying the screen must have cancelled its repeating timer.
        assertCancelled(controller.get().timer);
    }

    @Test
    public void watchedVideoUnlocksOnlyItsOwnDay() {
        // A date stored before the screen opens unlocks it immediately; moving to the next day
        // locks it again, and Play then opens the video dialog.
        prefs().edit().putString("KEY_WATCH_VIDEO_DATE", LocalDate.now().toString()).apply();
        DailyQuestActivity daily = daily().get();
        assertTrue(daily.hasWatchedTodayVideo);
        assertEquals(View.INVISIBLE, tagged(daily, ICON).getVisibility());
        setServerDay(daily, LocalDate.now().plusDays(1));
        assertFalse(daily.hasWatchedTodayVideo);
        assertEquals(R.drawable.lock, imageOf(tagged(daily, ICON)));
        click(tagged(daily, PLAY));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rotatedDigitsKeepCluesAndAnswersAValidPair() {
        app();
        // Day 3767 gives a rotation of 3767 / 100 % 9 = 37 % 9 = 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSamuraiActivity.class)
                .putExtra("pack", Puzzle.PuzzlePack.kPackDaily).putExtra("daysDiff", 3767).putExtra("todayStr", "2026-12-17");
        BaseGameActivity g = game(intent).get();
        assertEquals(37 % 9, g.dailyIncre);
        // Top-left corners {x, y} of the five 9 by 9 boards: the four corners of the 21 by 21 grid
        // and the centre board at (6, 6).
        int[][] boards = {{0, 0}, {12, 0}, {6, 6}, {0, 12}, {12, 12}};
        for (int[] b : boards)
            for (int r = 0; r < 9; r++) {
                int row = 0, column = 0;
                for (int c = 0; c < 9; c++) {
                    // Each digit sets its own bit; a row or column holding 1 to 9 once each sets
                    // bits 1 to 9, which is 0x3FE.
                    row |= 1 << g.grids[b[1] + r][b[0] + c].answer;
                    column |= 1 << g.grids[b[1] + c][b[0] + r].answer;
                }
                assertEquals(0x3FE, row);
                assertEquals(0x3FE, column);
            }
        for (Grid[] gridRow : g.grids)
            for (Grid grid : gridRow)
                if (grid.isValid && !grid.isChangable)
                    assertEquals(grid.answer, grid.number);
    }

    @Test
    public void withoutANetworkPlaySaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager's mobile and Wi-Fi types, both reported as
        // disconnected.
        for (int type = 0; type < 2; type++)
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        DailyQuestActivity daily = daily().get();
        click(tagged(daily, PLAY));
        // Without a network, Play shows a toast and unlocks nothing.
        assertEquals(daily.getString(R.string.no_internet_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(daily.hasWatchedTodayVideo);
    }
}
