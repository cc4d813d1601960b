/*
 * Opens a game screen and drives it as a player would. game resolves the activity class from the
 * intent's component and opens it after app() has set up the application. tap, key, enter and menu
 * act through the screen's own touch handler and views and then idle, so posted work has run
 * before a test checks anything. number and memo read cell text back, and stopClock with tick lets
 * a test advance game time by hand.
 */
package com.dravador.samuraisudoku;

import static com.dravador.samuraisudoku.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays a game screen through its views: cell taps through the board's listener, the keypad, the menu. */
class Boards {
    /**
     * View tags that these helpers look up with tagged.
     */
    static final int MEMO = 20005, UNDO = 20001, REDO = 20002, ZOOM_OUT = 40000, ZOOM_IN = 40001, LOCK = 100,
            MENU_LIST = 10008, TIMER = 10007;

    /**
     * Returns the first free pack of the type in enum order and fails the test if there is none.
     */
    static Puzzle.PuzzlePack freePack(Puzzle.PuzzleType type) {
        for (Puzzle.PuzzlePack pack : Puzzle.PuzzlePack.values())
            if (Puzzle.isFreePack(pack) && Puzzle.getTypeFromPuzzlePack(pack) == type)
                return pack;
        throw new AssertionError(type);
    }

    /**
     * Uses the same "pack" and "levelId" extras that ChooseMoreLevelActivity puts on its game
     * intent.
     */
    static Intent levelIntent(Puzzle.PuzzleType type, int levelId) {
        return new Intent(RuntimeEnvironment.getApplication(), Puzzle.getClassTypeForType(type))
                .putExtra("pack", freePack(type)).putExtra("levelId", levelId);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<BaseGameActivity> game(Intent intent) {
        app();
        try {
            // The class named by the intent's component is cast without a check to a
            // BaseGameActivity subclass.
            return open((Class<BaseGameActivity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static ActivityController<BaseGameActivity> game(Puzzle.PuzzleType type, int levelId) {
        return game(levelIntent(type, levelId));
    }

    /** A tap on cell (x, y), as the board's listener reports it. */
    static void tap(BaseGameActivity g, int x, int y) {
        // The pitch is one cell plus a thin line on each side, and the tap aims at the cell
        // centre: with squareWidth 40 and line width 1 the pitch is 42, so cell (2, 3) is hit at
        // boardPosX + 105, boardPosY + 147.
        int pitch = g.squareWidth + 2 * g.boardThinLineWidth;
        g.onTouchPoint(g.boardPosX + x * pitch + pitch / 2f, g.boardPosY + y * pitch + pitch / 2f);
        idle();
    }

    static void key(BaseGameActivity g, int digit) {
        // Keypad buttons are tagged 10 to 18 for digits 1 to 9, so digit 5 clicks tag 14.
        click(tagged(g, 10 + digit - 1));
    }

    static void enter(BaseGameActivity g, int x, int y, int digit) {
        tap(g, x, y);
        key(g, digit);
    }

    static View clearButton(BaseGameActivity g) {
        ViewGroup layout = g.findViewById(R.id.mainLayout);
        // Finds the clear button as the child added right after the memo button, so it depends on
        // the order in which the game adds its views.
        return layout.getChildAt(layout.indexOfChild(tagged(g, MEMO)) + 1);
    }

    static void menu(BaseGameActivity g, BaseGameActivity.MenuItemType item) {
        ListView list = (ListView) tagged(g, MENU_LIST);
        click(menuButton(g));
        // Both the position and the id passed in are the item's ordinal, so this works only while
        // the menu rows follow the enum's order.
        list.performItemClick(list.getAdapter().getView(item.ordinal(), null, list), item.ordinal(), item.ordinal());
        idle();
    }

    /** The menu button is the last view the game adds. */
    static View menuButton(BaseGameActivity g) {
        ViewGroup layout = g.findViewById(R.id.mainLayout);
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    static TextView cellView(BaseGameActivity g, int base, int x, int y) {
        // Cells sit inside the view tagged 30, with tag base + y * BOARD_SIZE + x: with BOARD_SIZE
        // 21, the number view of (3, 2) is 2000 + 42 + 3 = 2045.
        return (TextView) ((ViewGroup) tagged(g, 30)).findViewWithTag(base + y * g.BOARD_SIZE + x);
    }

    static String number(BaseGameActivity g, int x, int y) {
        return cellView(g, 2000, x, y).getText().toString();
    }

    static String memo(BaseGameActivity g, int x, int y) {
        return cellView(g, 5000, x, y).getText().toString();
    }

    /** Changeable cells of the board, row-major, as {x, y}. */
    static java.util.List<int[]> openCells(BaseGameActivity g) {
        java.util.List<int[]> cells = new java.util.ArrayList<>();
        // grids is indexed [y][x]; a cell counts only if it is both valid and changeable.
        for (int y = 0; y < g.grids.length; y++)
            for (int x = 0; x < g.grids[y].length; x++)
                if (g.grids[y][x].isValid && g.grids[y][x].isChangable)
                    cells.add(new int[] {x, y});
        return cells;
    }

    /** Fills every changeable cell but the ones listed with its answer. */
    static void fillAnswers(BaseGameActivity g, int[]... except) {
        for (int[] c : openCells(g)) {
            boolean skip = false;
            for (int[] e : except)
                skip |= e[0] == c[0] && e[1] == c[1];
            // A cell that already holds its answer is skipped, so its digit is not entered a
            // second time.
            if (!skip && g.grids[c[1]][c[0]].number != g.grids[c[1]][c[0]].answer)
                enter(g, c[0], c[1], g.grids[c[1]][c[0]].answer);
        }
    }

    /** Stops the screen's real timer, so that the test ticks it itself; returns the time so far. */
    static int stopClock(BaseGameActivity g) {
        // The idle lets anything already posted run first, so the time returned is the baseline
        // the manual ticks count from.
        g.timer.cancel();
        idle();
        return g.elapsedTime;
    }

    static void tick(BaseGameActivity g, int seconds) {
        for (int i = 0; i < seconds; i++)
            g.new timerClickTask().run();
        idle();
    }

    static Button firstButton(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the view the activity set as its content. The
        // loop returns the first Button among its direct children, or null.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof Button)
                return (Button) layout.getChildAt(i);
        return null;
    }
}
