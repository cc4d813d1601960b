/*
 * Drives the game, level list, help, options and test screens under Robolectric, using helpers
 * imported from Boards and Screens to open activities, tap cells, type digits and read back views,
 * preferences and stored Level records. playFreeLevel takes one board type through a whole session
 * and is shared by the five per-shape tests. Every other test opens one game type at a fixed level
 * and checks one feature. Many assertions read the activity's own fields (grids, undo list, zoom,
 * timer) beside what the views show, with grids indexed [y][x] and cells passed around as {x, y}
 * pairs.
 */
package com.dravador.samuraisudoku;

import static com.dravador.samuraisudoku.Boards.*;
import static com.dravador.samuraisudoku.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Playing every board shape, the game menu, help and options. */
@RunWith(AppTestRunner.class)
public class GameTest {

    /**
     * Plays one board: a free level opened from the level list, digits, memos, clear, undo and redo,
     * zoom, quit and come back, then every answer for the win.
     */
    static void playFreeLevel(Puzzle.PuzzleType type) {
        app();
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), ChooseLevelActivity.class)
                .putExtra("chosenPack", freePack(type));
        ActivityController<ChooseLevelActivity> levels = open(ChooseLevelActivity.class, listIntent);
        // The level list's buttons are tagged from 0, so tag 0 opens the pack's first level; the
        // intent it starts is kept and reused later to reopen the same level.
        click(tagged(levels.get(), 0));
        Intent start = shadowOf(levels.get()).getNextStartedActivity();
        ActivityController<BaseGameActivity> controller = game(start);
        BaseGameActivity g = controller.get();
        // The three seconds added are the ones ticked before quitting, so this value must match
        // the elapsed time restored on reopening and the time shown in the win message and the
        // level list.
        int time = stopClock(g) + 3;
        // The first opening of a level also starts the help page for its board type, while the
        // reopening further down starts nothing.
        Intent help = shadowOf(g).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(type, help.getSerializableExtra("type"));

        List<int[]> open = openCells(g);
        int[] a = open.get(0), b = open.get(1);
        // answer % 9 + 1 always differs from the answer and stays within 1..9, for example 9 gives
        // 1 and 4 gives 5.
        int answer = g.grids[a[1]][a[0]].answer, wrong = answer % 9 + 1;
        enter(g, a[0], a[1], wrong);
        assertEquals("" + wrong, number(g, a[0], a[1]));
        // With memo mode on, 3 is entered on b and 5 is then keyed on the still selected cell, so
        // both become memos while the cell's number stays 0. The memo text keeps a trailing space
        // after each digit.
        click(tagged(g, MEMO));
        enter(g, b[0], b[1], 3);
        key(g, 5);
        click(tagged(g, MEMO));
        assertEquals("3 5 ", memo(g, b[0], b[1]));
        assertEquals(0, g.grids[b[1]][b[0]].number);

        // The cell is selected first so that clear acts on it; undo brings back the wrong digit
        // and redo empties the cell again.
        tap(g, a[0], a[1]);
        click(clearButton(g));
        assertEquals("", number(g, a[0], a[1]));
        click(tagged(g, UNDO));
        assertEquals("" + wrong, number(g, a[0], a[1]));
        click(tagged(g, REDO));
        assertEquals(0, g.grids[a[1]][a[0]].number);

        // Zoom is only exercised when the board has more than one zoom value. The direction is
        // chosen from the current level, so in either case the level has to change.
        if (g.actualZoomValue.length > 1) {
            int zoom = g.currentZoomLevel;
            click(tagged(g, zoom < g.actualZoomValue.length ? ZOOM_IN : ZOOM_OUT));
            assertNotEquals(zoom, g.currentZoomLevel);
            click(tagged(g, LOCK));
            // The view tagged 30 is the zoomable board, and the lock button stops it from being
            // moved.
            assertFalse(((ZoomableViewGroup) tagged(g, 30)).allowBoardMovement);
        }
        // Cell a was emptied by the redo, so it now receives its answer. The three ticked seconds
        // then count toward time before quitting.
        enter(g, a[0], a[1], answer);
        tick(g, 3);
        menu(g, BaseGameActivity.MenuItemType.kMenuQuit);
        assertTrue(g.isFinishing());
        // Destroying the controller runs the rest of the lifecycle, and the reopened game below
        // depends on what it stored.
        controller.pause().stop().destroy();

        // Reopening with the same intent must restore the digit, the memos and the elapsed time,
        // and must not show help again.
        BaseGameActivity again = game(start).get();
        stopClock(again);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("" + answer, number(again, a[0], a[1]));
        assertEquals("3 5 ", memo(again, b[0], b[1]));
        assertEquals(time, again.elapsedTime);

        fillAnswers(again);
        // Filling every answer starts the win dialog for a result, and the dialog carries the
        // formatted play time.
        ShadowActivity.IntentForResult win = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(WinDialogActivity.class.getName(), win.intent.getComponent().getClassName());
        assertEquals(Consts.timeStringFromInt(time), win.intent.getStringExtra("extra_msg"));
        WinDialogActivity dialog = open(WinDialogActivity.class, win.intent).get();
        // The dialog's first button finishes it. Its result code and intent are then handed back
        // to the game by hand, and the game finishes in turn.
        click(firstButton(dialog));
        assertTrue(dialog.isFinishing());
        shadowOf(again).receiveResult(win.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(again.isFinishing());

        // Pausing and resuming the list makes it refresh, so level 0 now shows the win icon and
        // its time label.
        levels.pause().resume();
        idle();
        assertEquals(R.drawable.process_win, imageOf(tagged(levels.get(), ChooseLevelActivity.kIconImageTagBase)));
        assertEquals(Consts.timeStringFromInt(time), text(levels.get(), ChooseLevelActivity.kTimeLabelBase));
    }

    @Test
    public void playBasicBoard() {
        playFreeLevel(Puzzle.PuzzleType.kTypeBasic);
    }

    @Test
    public void playGattaiThreeBoard() {
        playFreeLevel(Puzzle.PuzzleType.kTypeGattaiThree);
    }

    @Test
    public void playFourGridBoard() {
        playFreeLevel(Puzzle.PuzzleType.kTypeButterfly);
    }

    @Test
    public void playFiveGridBoard() {
        playFreeLevel(Puzzle.PuzzleType.kTypeCross);
    }

    @Test
    public void playSamuraiBoard() {
        playFreeLevel(Puzzle.PuzzleType.kTypeSamurai);
    }

    @Test
    public void closingAGameStopsItsTimer() {
        // game(type, level) opens a level directly. Once the activity is destroyed, its timer must
        // be cancelled.
        ActivityController<BaseGameActivity> controller = game(Puzzle.PuzzleType.kTypeBasic, 1);
        controller.pause().stop().destroy();
        assertCancelled(controller.get().timer);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void gameMenuAndWinDialogSizeTheirTextOnceForTheDensity() {
        // Under xhdpi the sizes must equal the dimension resources exactly, within 0.5 px. A size
        // scaled by the density a second time would be far off.
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeBasic, 1).get();
        TextView check = (TextView) row((ListView) tagged(g, MENU_LIST), 0).findViewWithTag(100);
        assertEquals(g.getResources().getDimension(R.dimen.font_level_icon), check.getTextSize(), 0.5f);
        WinDialogActivity win = open(WinDialogActivity.class, new Intent(g, WinDialogActivity.class).putExtra("extra_msg", "02:05")).get();
        assertTextSize(win, "Congratulations!", R.dimen.font_win_title);
        assertTextSize(win, "02:05", R.dimen.font_option_item_large);
    }

    /**
     * Clicks the given button on the most recent alert dialog and idles the main looper so the
     * click's work runs before the caller asserts.
     */
    static AlertDialog answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void gameMenuChecksHintsClearsHidesRestartsAndQuits() {
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeBasicDiagonal, 2).get();
        // Drains the help intent started on open, so later getNextStartedActivity calls return
        // only what the menu launches.
        shadowOf(g).getNextStartedActivity();
        List<int[]> open = openCells(g);
        int[] a = open.get(0);
        enter(g, a[0], a[1], g.grids[a[1]][a[0]].answer % 9 + 1);

        // Check counts the one wrong digit and colours it red in the digit view, which is read at
        // base 2000 (memo views at base 5000).
        menu(g, BaseGameActivity.MenuItemType.kMenuCheck);
        assertEquals("There are 1 mistakes.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Color.RED, cellView(g, 2000, a[0], a[1]).getCurrentTextColor());
        tap(g, a[0], a[1]);
        click(clearButton(g));

        // After clearing a, every open cell is empty. Hint answered with the negative button must
        // then fill exactly one open cell, with its answer.
        menu(g, BaseGameActivity.MenuItemType.kMenuHint);
        answerDialog(AlertDialog.BUTTON_NEGATIVE);
        int filled = 0;
        for (int[] c : openCells(g)) {
            Grid grid = g.grids[c[1]][c[0]];
            if (grid.number != 0) {
                filled++;
                assertEquals(grid.answer, grid.number);
            }
        }
        assertEquals(1, filled);

        // The positive hint writes memos instead: every still empty open cell gets a memo set
        // holding its answer, shown as memoStringFromArray formats it. b ends as the last such
        // cell.
        menu(g, BaseGameActivity.MenuItemType.kMenuHint);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        int[] b = null;
        for (int[] c : openCells(g)) {
            Grid grid = g.grids[c[1]][c[0]];
            if (grid.number == 0) {
                b = c;
                assertTrue(grid.memoSet.contains(grid.answer));
                assertEquals(g.memoStringFromArray(grid.memoSet), memo(g, c[0], c[1]));
            }
        }

        // Hiding memos hides the memo views, disables the memo button and retitles menu item 3 to
        // Show memos. Choosing it again undoes all three.
        menu(g, BaseGameActivity.MenuItemType.kMenuDisableMemo);
        assertEquals(View.INVISIBLE, cellView(g, 5000, b[0], b[1]).getVisibility());
        assertFalse(tagged(g, MEMO).isEnabled());
        assertEquals("Show memos", g.arMenuItems.get(3).title);
        menu(g, BaseGameActivity.MenuItemType.kMenuDisableMemo);
        assertEquals(View.VISIBLE, cellView(g, 5000, b[0], b[1]).getVisibility());
        assertTrue(tagged(g, MEMO).isEnabled());

        menu(g, BaseGameActivity.MenuItemType.kMenuClearAllMemo);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(g.grids[b[1]][b[0]].memoSet.isEmpty());
        assertEquals("", memo(g, b[0], b[1]));

        // Restart returns every changeable cell to 0, including the one the hint filled, and
        // leaves each given cell at its answer.
        menu(g, BaseGameActivity.MenuItemType.kMenuRestart);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 9; x++) {
                Grid grid = g.grids[y][x];
                assertEquals(grid.isChangable ? 0 : grid.answer, grid.number);
            }

        menu(g, BaseGameActivity.MenuItemType.kMenuOptions);
        assertEquals(OptionsActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        menu(g, BaseGameActivity.MenuItemType.kMenuHelp);
        assertEquals(Puzzle.PuzzleType.kTypeBasicDiagonal, shadowOf(g).getNextStartedActivity().getSerializableExtra("type"));

        // Entering a digit and quitting stores the level as in progress (p), with s_n equal to the
        // board string.
        enter(g, a[0], a[1], 4);
        menu(g, BaseGameActivity.MenuItemType.kMenuQuit);
        assertTrue(g.isFinishing());
        Level saved = level(Puzzle.PuzzleType.kTypeBasicDiagonal, 2);
        assertTrue(saved.p);
        assertEquals(g.getBoardString(), saved.s_n);
    }

    @Test
    public void helpPagesThroughTheRulesOrShowsOneTypesPage() {
        app();
        HelpActivity help = open(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).get();
        // Help tags: 100 previous, 101 next, 102 image, 103 text. Opened without a type, it starts
        // on the basic rules.
        View prev = tagged(help, 100), next = tagged(help, 101);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(help.getString(R.string.help_basic), text(help, 103));
        // Twelve clicks on next reach the thirteenth and last page, the cross rules, where next is
        // hidden. One click back shows the sohei page.
        for (int i = 0; i < 12; i++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            click(next);
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(help.getString(R.string.help_cross), text(help, 103));
        assertEquals(R.drawable.help_cross, imageOf(tagged(help, 102)));
        click(prev);
        assertEquals(help.getString(R.string.help_sohei), text(help, 103));

        // Opened from a game, help shows only that type's page, with both arrows hidden. A second
        // flower game opened afterwards starts no help.
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeFlower, 0).get();
        Intent fromGame = shadowOf(g).getNextStartedActivity();
        HelpActivity page = open(HelpActivity.class, fromGame).get();
        assertEquals(help.getString(R.string.help_flower), text(page, 103));
        assertEquals(View.INVISIBLE, tagged(page, 100).getVisibility());
        assertEquals(View.INVISIBLE, tagged(page, 101).getVisibility());
        assertNull(shadowOf(game(Puzzle.PuzzleType.kTypeFlower, 1).get()).getNextStartedActivity());
    }

    @Test
    public void optionsAreStoredAndGamesApplyThemOnResume() {
        app();
        OptionsActivity options = open(OptionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class)).get();
        // Each option toggle, tagged 100 + i, stores 1 under OPTION_KEY_PREFIX followed by i.
        for (int i = 0; i < OptionsActivity.optionNum; i++) {
            click(tagged(options, 100 + i));
            assertEquals(1, prefs().getInt("OPTION_KEY_PREFIX" + i, 0));
        }
        // Font radio groups are tagged 200 (digits) and 201 (memos), and the stored value is the
        // button id less one: id 3 stores 2 and id 1 stores 0.
        click(((RadioGroup) tagged(options, 200)).findViewById(3));
        click(((RadioGroup) tagged(options, 201)).findViewById(1));
        assertEquals(2, prefs().getInt("OPTION_KEY_FONT_NORMAL", 1));
        assertEquals(0, prefs().getInt("OPTION_KEY_FONT_MEMO", 1));

        ActivityController<BaseGameActivity> controller = game(Puzzle.PuzzleType.kTypeBasic, 4);
        BaseGameActivity g = controller.get();
        // The timer shows because option 0 was switched on. Both text sizes follow squareWidth
        // with the ratios for the font choices just stored.
        assertEquals(View.VISIBLE, tagged(g, TIMER).getVisibility());
        assertEquals(g.squareWidth / 42f * 32, cellView(g, 2000, 0, 0).getTextSize(), 0.01);
        assertEquals(g.squareWidth / 126f * 33, cellView(g, 5000, 0, 0).getTextSize(), 0.01);

        // same-digit circles
        int[] given = null;
        // Finds the first given cell in row-major order. Tapping it must circle every cell holding
        // the same digit and no other cell.
        for (int y = 0; y < 9 && given == null; y++)
            for (int x = 0; x < 9 && given == null; x++)
                if (!g.grids[y][x].isChangable)
                    given = new int[] {x, y};
        tap(g, given[0], given[1]);
        int digit = g.grids[given[1]][given[0]].number;
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 9; x++)
                assertEquals(g.grids[y][x].number == digit, g.grids[y][x].hasCircle);

        // auto memo update: a digit placed leaves the memos of its row
        List<int[]> open = openCells(g);
        // b is another open cell in a's row; c != a compares references, which works because both
        // come from the same list.
        int[] a = open.get(0), b = null;
        for (int[] c : open)
            if (c[1] == a[1] && c != a && b == null)
                b = c;
        int answer = g.grids[a[1]][a[0]].answer;
        // The answer is put into b's memos first, so placing that digit in a must remove it from
        // b's memos.
        click(tagged(g, MEMO));
        enter(g, b[0], b[1], answer);
        click(tagged(g, MEMO));
        enter(g, a[0], a[1], answer);
        assertFalse(g.grids[b[1]][b[0]].memoSet.contains(answer));

        // double tap on a single memo fills it
        int bAnswer = g.grids[b[1]][b[0]].answer;
        click(tagged(g, MEMO));
        enter(g, b[0], b[1], bAnswer);
        click(tagged(g, MEMO));
        tap(g, b[0], b[1]);
        assertEquals(bAnswer, g.grids[b[1]][b[0]].number);

        // The game is paused while option 0 is turned off, and the resume that follows must hide
        // the timer.
        controller.pause();
        options = open(OptionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class)).get();
        click(tagged(options, 100));
        assertEquals(0, prefs().getInt("OPTION_KEY_PREFIX0", 1));
        controller.resume();
        assertEquals(View.INVISIBLE, tagged(g, TIMER).getVisibility());
    }

    @Test
    public void winComesOnlyWhenEveryCellHoldsItsAnswer() {
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeBasicJigsaw, 6).get();
        // Drains the launch the game made on open, so the assertions below see only the win
        // dialog.
        shadowOf(g).getNextStartedActivityForResult();
        List<int[]> open = openCells(g);
        int[] last = open.get(open.size() - 1);
        fillAnswers(g, last);
        // Every cell but the last holds its answer. A wrong last digit must neither start the win
        // dialog nor mark the level complete (c).
        enter(g, last[0], last[1], g.grids[last[1]][last[0]].answer % 9 + 1);
        assertNull(shadowOf(g).getNextStartedActivityForResult());
        assertFalse(level(Puzzle.PuzzleType.kTypeBasicJigsaw, 6).c);
        // The last cell is still selected, so keying its answer completes the board. The win marks
        // the level complete and sets the ad and rating counters to the values checked.
        key(g, g.grids[last[1]][last[0]].answer);
        assertEquals(WinDialogActivity.class.getName(), shadowOf(g).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(level(Puzzle.PuzzleType.kTypeBasicJigsaw, 6).c);
        assertEquals(3, prefs().getInt("KEY_KEY_AD_COUNTER", 0));
        assertEquals(1, prefs().getInt("KEY_RATING_COUNTER", 0));
    }

    @Test
    public void undoAndRedoReachBackFiftySnapshotsAtMost() {
        // Sixty entries on one cell overflow the undo list, which keeps only 50 snapshots.
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeFlower, 3).get();
        int[] a = openCells(g).get(0);
        for (int i = 0; i < 60; i++)
            enter(g, a[0], a[1], i % 9 + 1);
        assertEquals(50, g.undoArray.size());
        for (int i = 0; i < 60; i++)
            click(tagged(g, UNDO));
        // 61 snapshots were taken: the first one and those after moves 0 to 9 are dropped
        assertEquals(0, g.undoIndex);
        // The oldest kept state follows move 10: 10 % 9 + 1 = 2.
        assertEquals(10 % 9 + 1, g.grids[a[1]][a[0]].number);
        for (int i = 0; i < 60; i++)
            click(tagged(g, REDO));
        // Redo runs back to the last move: 59 % 9 + 1 = 6, in both the grid and the cell's text.
        assertEquals(59 % 9 + 1, g.grids[a[1]][a[0]].number);
        assertEquals("" + (59 % 9 + 1), number(g, a[0], a[1]));
    }

    /** The nine candidates less every digit in a row, column or region of a board holding the cell. */
    static java.util.Set<Integer> candidates(BaseGameActivity g, int[][] boards, int cx, int cy) {
        // boards holds the top-left corner of each 9 by 9 board. A cell covered by two boards
        // loses the digits of both boards' rows, columns and regions, so (7, 7) is filtered by
        // boards (0, 0) and (6, 6). The box uses absolute coordinates, which lines up because
        // every corner is a multiple of 3. Removing an empty cell's 0 does nothing, since the set
        // holds only 1 to 9.
        java.util.Set<Integer> set = new java.util.HashSet<>();
        for (int v = 1; v <= 9; v++)
            set.add(v);
        for (int[] b : boards) {
            if (cx < b[0] || cx >= b[0] + 9 || cy < b[1] || cy >= b[1] + 9)
                continue;
            for (int i = 0; i < 9; i++) {
                set.remove(g.grids[cy][b[0] + i].number);
                set.remove(g.grids[b[1] + i][cx].number);
            }
            for (int y = 0; y < 3; y++)
                for (int x = 0; x < 3; x++)
                    set.remove(g.grids[cy / 3 * 3 + y][cx / 3 * 3 + x].number);
        }
        return set;
    }

    @Test
    public void samuraiMemosFollowEveryBoardOfAnOverlapCell() {
        // Corners of the five boards of the samurai layout. Option 1 is switched on before the
        // game opens, and the positive hint must give each open cell exactly its computed
        // candidates.
        int[][] boards = {{0, 0}, {12, 0}, {6, 6}, {0, 12}, {12, 12}};
        prefs().edit().putInt("OPTION_KEY_PREFIX1", 1).apply();
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeSamurai, 11).get();
        menu(g, BaseGameActivity.MenuItemType.kMenuHint);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        for (int[] c : openCells(g))
            assertEquals(candidates(g, boards, c[0], c[1]), g.grids[c[1]][c[0]].memoSet);

        // a digit placed in an overlap cell leaves the memos of both boards' rows, not a third board's
        int[] overlap = null;
        // A cell with x and y in 6..8 lies in both board (0, 0) and board (6, 6).
        for (int[] c : openCells(g))
            if (overlap == null && c[0] >= 6 && c[0] < 9 && c[1] >= 6 && c[1] < 9)
                overlap = c;
        int digit = g.grids[overlap[1]][overlap[0]].answer;
        int y = overlap[1];
        click(tagged(g, MEMO));
        // (0, y) is in board (0, 0), and (14, y) is in boards (6, 6) and (12, 0). (15, y) is only
        // in board (12, 0), which does not cover the overlap cell. The digit is only entered when
        // missing, because entering it in memo mode on a cell that has it could take it away.
        int[][] peers = {{0, y}, {14, y}, {15, y}};
        for (int[] p : peers)
            if (g.grids[p[1]][p[0]].number == 0 && !g.grids[p[1]][p[0]].memoSet.contains(digit))
                enter(g, p[0], p[1], digit);
        click(tagged(g, MEMO));
        enter(g, overlap[0], overlap[1], digit);
        // Every empty cell in columns 0 to 14 of that row shares a board with the overlap cell and
        // must lose the digit. Column 15 must keep it.
        for (int x = 0; x < 15; x++)
            if (g.grids[y][x].number == 0)
                assertFalse("" + x, g.grids[y][x].memoSet.contains(digit));
        if (g.grids[y][15].number == 0)
            assertTrue(g.grids[y][15].memoSet.contains(digit));
    }

    @Test
    public void gattaiDiagonalHintKeepsEveryAnswer() {
        BaseGameActivity g = game(Puzzle.PuzzleType.kTypeGattaiThreeDiag, 10).get();
        // fill the lower end of the second board's diagonal, then ask for the memos
        for (int y = 9; y < 12; y++)
            if (g.grids[y][y + 3].isChangable)
                enter(g, y + 3, y, g.grids[y][y + 3].answer);
        menu(g, BaseGameActivity.MenuItemType.kMenuHint);
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        for (int[] c : openCells(g)) {
            Grid grid = g.grids[c[1]][c[0]];
            if (grid.number == 0)
                assertTrue(c[0] + "," + c[1], grid.memoSet.contains(grid.answer));
        }
    }

    @Test
    public void zoomTestScreenColoursTappedCellsAndChangesZoom() {
        app();
        TestActivity test = open(TestActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).get();
        // The test screen's board is tagged 100, and its cells are tagged 1000 + 21 * row +
        // column, 441 cells in all.
        ZoomableViewGroup board = (ZoomableViewGroup) tagged(test, 100);
        float x = test.gridSize * 2.5f, y = test.gridSize * 1.5f;
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x * 0.4286f, y * 0.4286f, 0));
        // The touch lands in column 2, row 1, so tag 1000 + 21 + 2 turns blue.
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) board.findViewWithTag(1000 + 21 + 2).getBackground()).getColor());

        // After button 202, the same touch must leave exactly two of the 441 cells blue.
        click(tagged(test, 202));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x * 0.4286f, y * 0.4286f, 0));
        int blue = 0;
        for (int i = 0; i < 441; i++)
            if (((android.graphics.drawable.ColorDrawable) board.findViewWithTag(1000 + i).getBackground()).getColor() == Color.BLUE)
                blue++;
        assertEquals(2, blue);
    }
}
