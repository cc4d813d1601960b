/*
 * Runs the shared screen of a sudoku-style game. onCreate builds every control in code, sizes and
 * places it by fractions of the screen, and loads the puzzle text either from a line of a daily
 * puzzle file or from a stored Level record. Board cells are found again through numeric view tags
 * built from row and column. Subclasses supply the board-specific work through abstract methods
 * such as addNumber, isOutOfBoard and reloadFromUndoArray. Touches on the zoomable board reach
 * onTouchPoint and then selectCell, and each saveBoard both stores progress and appends a snapshot
 * to a capped undo history. A one-second timer ticks on the UI thread; it skips ticks while
 * hasPaused is set and cancels itself once hasWon is true.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * onCreate registers this activity as the listener of the board's ZoomableViewGroup, so the board
 * view calls back into it.
 */
public abstract class BaseGameActivity extends Activity implements ZoomableViewGroup.Listener {
    int memoWidth;
    /**
     * For daily games this is (daysDiff / 100) % 9; for all other games it stays 0.
     */
    int dailyIncre;
    /**
     * hasPaused is set by onPause and while the menu is open; the timer task skips its tick
     * whenever it is true.
     */
    boolean isMemo, isDaily, hasPaused, isHighlightWrongNumber, isHighlightCurrentNumber;
    boolean hasWon, isShowTimer, isDoubleTapEnabled, isAutoUpdateMemo;
    /**
     * elapsedTime is the puzzle's total seconds and is restored from a paused level. sessionTime
     * counts only this screen's seconds, and back() adds it to the ad time counter.
     */
    int chosenLevelId, elapsedTime, sessionTime;
    int selectX, selectY; // Current selected tile position

    float optimalSquareWidth;
    int optionFontMemo, optionFontNormal;

    int squareWidth;

    int boardPosX, boardPosY;
    int boardThickLineWidth, boardThinLineWidth;
    int blockWidth = 3, blockHeight = 3;

    /**
     * updateZoomButtonsVisibility hides the zoom-in button once currentZoomLevel reaches this
     * array's length.
     */
    float[] actualZoomValue;
    PointF zvgBoardSize;
    int zvgBoardHeight;

    Puzzle.PuzzlePack chosenPack;
    Puzzle.PuzzleType chosenType;
    Timer timer;
    ArrayList<ListModel> arMenuItems;

    /**
     * Indexed row first, as grids[y][x], so the current cell is grids[selectY][selectX].
     */
    Grid[][] grids;
    String puzzleStr;
    Vector<HashSet<Coordinate>> samuraiBigRegions;

    // Redo/Undo
    Vector<String> undoArray;
    /**
     * Index of the current snapshot in undoArray. It is -1 before the first saveBoard, so the
     * first snapshot lands at index 0.
     */
    int undoIndex;

    /**
     * The number buttons get tags 10..18 for digits 1..9.
     */
    final int kNumberButtonTag = 10;
    final int kZoomViewTag = 30, kBoardBgnTag = 50;
    final int kCheckboxLockMovementTag = 100;

    /**
     * Each board view's tag is a base plus row * BOARD_SIZE + column. With 21 the largest offset
     * is 20 * 21 + 20 = 440, so the ranges 2000-2440, 4000-4440, 5000-5440 and 6000-6440 never
     * overlap. For example, the number label of row 2, column 5 is 2000 + 42 + 5 = 2047.
     */
    final int kBoardNumbersTag = 2000;             // Begin position of numbers
    final int kBoardSquareColorTag = 4000;         // Begin position of square colors
    final int kBoardMemoTag = 5000;                // Begin position of memo labels
    final int kBoardCircleTag = 6000;              // Begin position of square circles

    /**
     * The zoom-out button gets tagButtonZoom + 0 and the zoom-in button gets tagButtonZoom + 1;
     * zoomInOut tells the two apart by subtracting this base.
     */
    final int tagButtonZoom = 40000;
    final int kButtonUndoTag = 20001,
            kButtonRedoTag = 20002;
    final int kButtonMemoTag = 20005;
    final int kLabelTimerTag = 10007;
    final int kListViewTag = 10008;
    final int kBlackLayerTag = 10009;

    /**
     * Every board loop scans a 21 by 21 square. Cells that are not part of the puzzle are skipped
     * through isValid or isOutOfBoard.
     */
    int BOARD_SIZE = 21;

    /**
     * The declaration order is also the menu row order: setupMenu adds one row per value in this
     * order, and chooseMenu turns a row position back into a value by index.
     */
    enum MenuItemType {
        kMenuCheck, kMenuHint, kMenuClearAllMemo, kMenuDisableMemo, kMenuRestart, kMenuOptions, kMenuHelp, kMenuQuit
    }

    /**
     * zoomInOut moves this by one step and stops at 1 and at 3.
     */
    int currentZoomLevel;
    /**
     * When false, memo labels of changeable cells are hidden, the memo button is disabled, and
     * tapping the selected cell again does not place its single memo.
     */
    boolean memoManualVisible;
    Level currentLevel;
    Box<Level> levelsBox;

    /**
     * Only set for daily games; handleWinning stores it as the last finished daily date.
     */
    String todayStr;
    MainGameMenuAdapter menuAdapter;

    /**
     * Builds the whole screen in code. Sizes and margins are fractions of the display size,
     * measured against reference layouts of 320x480 for sizes and 768x1024 for margins. The undo
     * state and selection are reset first, because the click handlers created below read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_game);
        elapsedTime = 0;
        sessionTime = 0;
        selectX = -1;
        selectY = -1;
        hasPaused = false;
        undoArray = new Vector<>();
        undoIndex = -1;

        Bundle extras = getIntent().getExtras();
        // The pack extra decides the puzzle type and whether this is the daily game. The daily
        // game takes its puzzle from a text file; every other pack takes it from a stored Level.
        chosenPack = (Puzzle.PuzzlePack) getIntent().getSerializableExtra("pack");
        chosenType = Puzzle.getTypeFromPuzzlePack(chosenPack);
        isDaily = (chosenPack == Puzzle.PuzzlePack.kPackDaily);
        dailyIncre = 0;

        int dailyDiff = 0;
        if (isDaily) {
            todayStr = (extras != null) ? extras.getString("todayStr") : "";
            int daysDiff = (extras != null) ? extras.getInt("daysDiff") : 0;
            // daysDiff is split into three numbers. For daysDiff 237: chosenLevelId is 37,
            // dailyIncre is 2, and dailyDiff is 37 % 5 = 2. Later, gameIndex becomes 37 / 5 = 7.
            chosenLevelId = daysDiff % 100;
            dailyIncre = (daysDiff / 100) % 9;
            dailyDiff = chosenLevelId % 5;
            Log.d("DEBUG", "days diff = " + daysDiff + ", id = " + chosenLevelId);
        } else {
            chosenLevelId = (extras != null) ? extras.getInt("levelId") : 0;
        }

        // These defaults only last until onResume, which overwrites four of them from the saved
        // options.
        memoManualVisible = true;
        isHighlightWrongNumber = false;
        isShowTimer = true;
        isAutoUpdateMemo = true;
        isHighlightCurrentNumber = true;
        isDoubleTapEnabled = true;

        Display display = getWindowManager().getDefaultDisplay();
        int currentTileWidth;
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Arial Rounded Bold.ttf");

        TextView levelTextView = new TextView(this);
        if (isDaily) {
            levelTextView.setText(getString(R.string.daily) + " - " + getString(Puzzle.difficultyToResInt(dailyDiff)));
        } else
            levelTextView.setText("Level " + Puzzle.shownLevelForLevel(chosenLevelId, chosenPack));

        // The level label is 100/320 of the width and 25/480 of the height. On a 1080x1920 screen
        // that is 337 by 100 px, with a left margin of 1080 * 450 / 768 = 632.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 100 / 320, screenHeight * 25 / 480);

        params.topMargin = screenHeight * 733 / 1024;
        params.leftMargin = screenWidth * 450 / 768;
        levelTextView.setLayoutParams(params);
        levelTextView.setGravity(Gravity.START);
        levelTextView.setTypeface(font);
        levelTextView.setTextColor(Color.BLACK);
        levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_small));
        mainLayout.addView(levelTextView);

        TextView timeButton = new TextView(this);
        // The timer label is looked up again by this tag in onResume and on every timer tick.
        timeButton.setTag(kLabelTimerTag);

        params = new RelativeLayout.LayoutParams(screenWidth * 100 / 320, screenHeight * 25 / 480);
        params.leftMargin = screenWidth * 450 / 768;
        params.topMargin = screenHeight * 780 / 1024;
        timeButton.setLayoutParams(params);
        timeButton.setGravity(Gravity.START);

        timeButton.setTextColor(Color.BLACK);
        timeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_small));
        mainLayout.addView(timeButton);
        int visibility = isShowTimer ? View.VISIBLE :  View.INVISIBLE;
        timeButton.setVisibility(visibility);
        timer = new Timer();
        // The first tick comes after 2000 ms, and then one tick every 1000 ms. Each tick is a
        // timerClickTask, which posts its work to the UI thread.
        timer.schedule(new timerClickTask(), 2000, 1000);

        // Square button side, taking the smaller of the two scaled sizes. For 1080x1920 that is
        // min(1080 * 35 / 320, 1920 * 35 / 480) = min(118, 140) = 118 px.
        currentTileWidth = Math.min(screenWidth * 35 / 320, screenHeight * 35 / 480);
        Button undoButton = new Button(this);
        params = new RelativeLayout.LayoutParams(currentTileWidth, currentTileWidth);
        params.leftMargin = screenWidth * 325 / 768;
        params.topMargin = screenHeight * 923 / 1024;
        undoButton.setLayoutParams(params);
        undoButton.setTag(kButtonUndoTag);
        StateDrawable normalUndoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_undo)});
        undoButton.setBackgroundDrawable(normalUndoStateDrawable);

        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                undo();
            }
        });
        mainLayout.addView(undoButton);

        Button redoButton = new Button(this);
        params = new RelativeLayout.LayoutParams(currentTileWidth, currentTileWidth);
        params.leftMargin = screenWidth * 419 / 768;
        params.topMargin = screenHeight * 923 / 1024;
        redoButton.setLayoutParams(params);
        redoButton.setTag(kButtonRedoTag);
        StateDrawable normalRedoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_redo)});
        redoButton.setBackgroundDrawable(normalRedoStateDrawable);

        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                redo();
            }
        });
        mainLayout.addView(redoButton);

        Button memoButton = new Button(this);
        params = new RelativeLayout.LayoutParams(currentTileWidth, currentTileWidth);
        params.leftMargin = screenWidth * 325 / 768;
        params.topMargin = screenHeight * 733 / 1024;
        memoButton.setLayoutParams(params);
        memoButton.setTag(kButtonMemoTag);
        StateDrawable normalMemoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_memo)});
        memoButton.setBackgroundDrawable(normalMemoStateDrawable);

        memoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                memoOnClick(v);
            }
        });
        mainLayout.addView(memoButton);

        Button clearButton = new Button(this);
        params = new RelativeLayout.LayoutParams(currentTileWidth, currentTileWidth);
        params.leftMargin = screenWidth * 325 / 768;
        params.topMargin = screenHeight * 830 / 1024;
        clearButton.setLayoutParams(params);
        StateDrawable normalClearStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_clear)});
        clearButton.setBackgroundDrawable(normalClearStateDrawable);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears whatever cell is selected. Before any selection, selectX and selectY are
                // -1, and clearBoard receives those values.
                clearBoard(selectX, selectY);
            }
        });
        mainLayout.addView(clearButton);

        // Zoom Button
        int zoomButtonWidth = currentTileWidth * 8 / 10;
        // Two buttons side by side, 80/768 of the width apart. i = 0 gets the zoom-out image and
        // tag tagButtonZoom; i = 1 gets zoom-in and tagButtonZoom + 1.
        for (int i = 0; i < 2; i++) {
            Button zoomButton = new Button(this);
            params = new RelativeLayout.LayoutParams(zoomButtonWidth, zoomButtonWidth);
            params.leftMargin = screenWidth * (325 + i * 80) / 768;
            params.topMargin = screenHeight * 670 / 1024;
            zoomButton.setLayoutParams(params);
            zoomButton.setTag(tagButtonZoom + i);
            StateDrawable normalStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable((i == 0) ? R.drawable.zoom_out :  R.drawable.zoom_in)});
            zoomButton.setBackgroundDrawable(normalStateDrawable);
            zoomButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    zoomInOut(v);
                }
            });
            mainLayout.addView(zoomButton);
        }

        CheckBox lockCheckBox = new CheckBox(this);
        params = new RelativeLayout.LayoutParams(screenWidth * 50 / 100, currentTileWidth);
        params.leftMargin = screenWidth * 485 / 768;
        params.topMargin = screenHeight * 670 / 1024;
        lockCheckBox.setLayoutParams(params);
        lockCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_small));
        lockCheckBox.setText(getString(R.string.Lock_board_movement));
        lockCheckBox.setTag(kCheckboxLockMovementTag);
        // The click listener reads the box's new checked state, so a checked box stops the board
        // from being dragged.
        lockCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleBoardMovement(v);
            }
        });
        mainLayout.addView(lockCheckBox);

        // Lays out the 3x3 number pad: value = j * 3 + i + 1, so row j and column i give digits 1
        // to 9, spaced a tile plus 6 px apart. For example, j = 1, i = 2 gives value 6 and tag 15.
        int offsetTopMargin = 0, offsetLeftMargin = screenWidth * 41 / 768;
        int buttonSpacing = 6;
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                int value = j * 3 + i + 1;
                Button button = new Button(this);
                params = new RelativeLayout.LayoutParams(currentTileWidth, currentTileWidth);
                params.leftMargin = offsetLeftMargin + (currentTileWidth + buttonSpacing) * i;
                params.topMargin = screenHeight * 733 / 1024 + (currentTileWidth + buttonSpacing) * j + offsetTopMargin;
                button.setLayoutParams(params);
                button.setTag(kNumberButtonTag + value - 1);
                int img = R.drawable.btn_number_1;
                switch (value) {
                    case 2:
                        img = R.drawable.btn_number_2;
                        break;
                    case 3:
                        img = R.drawable.btn_number_3;
                        break;
                    case 4:
                        img = R.drawable.btn_number_4;
                        break;
                    case 5:
                        img = R.drawable.btn_number_5;
                        break;
                    case 6:
                        img = R.drawable.btn_number_6;
                        break;
                    case 7:
                        img = R.drawable.btn_number_7;
                        break;
                    case 8:
                        img = R.drawable.btn_number_8;
                        break;
                    case 9:
                        img = R.drawable.btn_number_9;
                        break;
                }
                StateDrawable numberStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(img)});
                button.setBackgroundDrawable(numberStateDrawable);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the tag back into a digit, so tag 15 gives 15 - 10 + 1 = 6, which
                        // is placed in the selected cell.
                        int number = ((int) v.getTag()) - kNumberButtonTag + 1;
                        addNumber(selectX, selectY, number);
                    }
                });
                mainLayout.addView(button);
            }
        }

        puzzleStr = "";
        if (isDaily) {
            // The daily file holds one section per difficulty, separated by ";". Within a section
            // each line is one puzzle. dailyDiff picks the section and chosenLevelId / 5 picks the
            // line.
            String fileName = Puzzle.txtFileNameForType(chosenType, chosenPack);
            String fileString = ((MyApplication) getApplication()).getFileContent(fileName);
            // Index of the puzzle within the chosen difficulty
            int gameIndex = (chosenLevelId / 5);

            // First split types, ";"
            String typeInLines = fileString.split(";")[dailyDiff].trim();
            // Split lines of the level
            puzzleStr = typeInLines.split("\n")[gameIndex];
        } else {
            // Looks up the Level whose type string and level_id match the chosen type and level.
            // When none matches, onCreate returns here.
            levelsBox = ((MyApplication) getApplication()).getBoxStore().boxFor(Level.class);
            QueryBuilder<Level> builder = levelsBox.query();
            String typeString = Puzzle.stringFromPuzzleType(chosenType, false);
            builder.equal(Level_.type, typeString).equal(Level_.level_id, chosenLevelId);
            currentLevel = builder.build().findFirst();
            if (currentLevel == null) return;
            puzzleStr = currentLevel.question;
            // A level marked p keeps its saved play time, so the clock continues from where it
            // stopped.
            if (currentLevel.p)
                elapsedTime = currentLevel.p_time;
        }

        // Update timer view
        timeButton.setText("Time: " + Consts.timeStringFromInt(elapsedTime));

        // Puzzle types in the basic group get a taller board area (700/1024 of the height) than
        // the others (660/1024).
        if (Puzzle.bigGroupForPuzzleType(chosenType) == Puzzle.BigGroup.kGroupBasic)
            zvgBoardHeight =  screenHeight * 700 / 1024;
        else
            zvgBoardHeight =  screenHeight * 660 / 1024;
        zvgBoardSize = new PointF(screenWidth, zvgBoardHeight);

        ZoomableViewGroup zoomableViewGroup = new ZoomableViewGroup(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Physical width is pixels / dpi, giving inches, times 2.54. For 1080 px at 420 dpi that
        // is about 6.5 cm, so moveStep is 1.0. Wider screens get a larger moveStep.
        double screenWidthInCm = (displayMetrics.widthPixels / displayMetrics.xdpi) * 2.54;
        if (screenWidthInCm < 7.5)
            zoomableViewGroup.moveStep = 1.0f;
        else if (screenWidthInCm < 9.0)
            zoomableViewGroup.moveStep = 3.0f;
        else
            zoomableViewGroup.moveStep = 5.0f;
        Log.d("debug", "actualScreenWidth: " + screenWidthInCm + " cm, moveStep = " + zoomableViewGroup.moveStep);
        zoomableViewGroup.setTag(kZoomViewTag);
        params = new RelativeLayout.LayoutParams((int) zvgBoardSize.x, (int) zvgBoardSize.y);
        params.leftMargin = 0;
        params.topMargin = 0;
        zoomableViewGroup.setLayoutParams(params);
        zoomableViewGroup.setBackgroundColor(Color.TRANSPARENT);
        zoomableViewGroup.setListener(this);
        mainLayout.addView(zoomableViewGroup);

        // Runs last, so the menu list and its dark layer are added after the board and cover it.
        setupMenu();
    }

    /**
     * Runs on first start and after returning from options or help. It shows help the first time a
     * type is played, reloads the options, re-applies highlights for the selected cell, and
     * refreshes the zoom.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        String theGameKey = Puzzle.stringFromPuzzleType(chosenType, false);
        int hadPlayedBefore = preferences.getInt(theGameKey + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 0);
        if (hadPlayedBefore != 1) {
            // First time playing this type: show the tutorial
            SharedPreferences.Editor editor = preferences.edit();
            // The played-before flag is written before help() starts, so the tutorial opens only
            // once per puzzle type.
            editor.putInt(theGameKey + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 1);
            editor.apply();

            help();
        }

        boolean enabled;
        int value;

        for (int i = 0; i < OptionsActivity.optionNum; i++) {
            // An option that was never saved reads as 0 and therefore turns its setting off.
            // Indexes beyond 3 are read but match no case.
            value = preferences.getInt("OPTION_KEY_PREFIX" + Integer.toString(i), 0);
            enabled = (value == 1);

            switch (i) {
                case 0:
                    isShowTimer = enabled;
                    break;
                case 1:
                    isAutoUpdateMemo = enabled;
                    break;
                case 2:
                    isHighlightCurrentNumber = enabled;
                    break;
                case 3:
                    isDoubleTapEnabled = enabled;
                    break;
            }
        }
        // Timer visibility
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        TextView timeButton = (TextView) mainLayout.findViewWithTag(kLabelTimerTag);
        timeButton.setVisibility(isShowTimer ? View.VISIBLE : View.INVISIBLE);

        // Re-applies the number highlight for the current selection, with 0 as the previous number
        // and the same region for both sides.
        if (selectX >= 0 && selectY >= 0) {
            Grid grid = grids[selectY][selectX];
            highlightNewNumber(grid.number, 0, grid.bigRegion, grid.bigRegion);
        }
        hasPaused = false;
        // Default to medium
        optionFontNormal = preferences.getInt("OPTION_KEY_FONT_NORMAL", 1);
        optionFontMemo = preferences.getInt("OPTION_KEY_FONT_MEMO", 1);
        refreshZoomLevel();
    }

    // CallBack After Win
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whether or not the win dialog returns data, this screen finishes with no transition
        // animation.
        if (data == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    protected void onPause() {
        super.onPause();
        // Stops the timer from counting while the screen is not in front; onResume clears the
        // flag.
        hasPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scheduled ticks so the timer thread does not outlive the activity.
        timer.cancel();
    }

    /**
     * Builds one ListModel per MenuItemType, with tag set to its position, and adds a hidden list
     * plus a hidden half-transparent full-screen layer. Both are shown and hidden together by
     * toggleMenuVisibility.
     */
    private void setupMenu() {
        arMenuItems = new ArrayList<ListModel>();
        MenuItemType listArray[] = MenuItemType.values();
        for (int i = 0; i < listArray.length; i++) {
            ListModel menuItem = new ListModel();
            menuItem.tag = i;
            menuItem.image = R.drawable.sub_norm;
            switch (listArray[i]) {
                case kMenuCheck:
                    menuItem.title = getString(R.string.menu_check);
                    menuItem.image = R.drawable.btn_check;
                    break;
                case kMenuHint:
                    menuItem.title = getString(R.string.menu_hint);
                    menuItem.image = R.drawable.btn_hint;
                    break;
                case kMenuClearAllMemo:
                    menuItem.title = getString(R.string.menu_clear_all_memo);
                    menuItem.image = R.drawable.btn_clear_all_memo;
                    break;
                case kMenuDisableMemo:
                    menuItem.title = getString(R.string.menu_disable_memo);
                    menuItem.image = R.drawable.btn_disable_memo_off;
                    break;
                case kMenuRestart:
                    menuItem.title = getString(R.string.menu_restart);
                    menuItem.image = R.drawable.btn_restart;
                    break;
                case kMenuOptions:
                    menuItem.title = getString(R.string.menu_options);
                    menuItem.image = R.drawable.btn_options_bw;
                    break;
                case kMenuHelp:
                    menuItem.title = getString(R.string.menu_help);
                    menuItem.image = R.drawable.btn_help;
                    break;
                case kMenuQuit:
                    menuItem.title = getString(R.string.menu_quit);
                    menuItem.image = R.drawable.btn_home;
                    break;
                default:
                    menuItem.title = "";
                    break;
            }
            arMenuItems.add(menuItem);
        }

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int currentTileWidth = Math.min(screenWidth * 35 / 320, screenHeight * 35 / 480);

        HashMap<String, Integer> rowSize = new HashMap<>();
        rowSize.put(MainGameMenuAdapter.KEY_ROW_WIDTH, screenWidth * 80 / 100);
        rowSize.put(MainGameMenuAdapter.KEY_ROW_HEIGHT, screenHeight * 6 / 100);

        menuAdapter = new MainGameMenuAdapter(this, arMenuItems, rowSize);
        ListView listView = new ListView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 80 / 100, screenHeight * 49 / 100);
        params.topMargin = screenHeight * 26 / 100;
        params.leftMargin = screenWidth * 10 / 100;
        listView.setLayoutParams(params);
        listView.setAdapter(menuAdapter);
        listView.setTag(kListViewTag);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                chooseMenu(position);
            }
        };
        listView.setOnItemClickListener(listener);
        listView.setBackgroundColor(Color.DKGRAY);
        listView.setVisibility(View.INVISIBLE);
        mainLayout.addView(listView);

        // Add black background
        View blackLayer = new View(this);
        params = new RelativeLayout.LayoutParams(screenWidth , screenHeight);
        params.leftMargin = 0;
        params.topMargin = 0;
        blackLayer.setTag(kBlackLayerTag);
        blackLayer.setLayoutParams(params);
        blackLayer.setBackgroundColor(Color.parseColor("#80000000"));
        blackLayer.setVisibility(View.INVISIBLE);
        // Being clickable, the layer takes taps meant for the board while it is shown; a tap on it
        // closes the menu.
        blackLayer.setClickable(true);

        blackLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleMenuVisibility();
            }
        });

        mainLayout.addView(blackLayer);

        Button menuButton = new Button(this);
        params = new RelativeLayout.LayoutParams(currentTileWidth * 2, currentTileWidth);
        params.leftMargin = screenWidth * 525 / 768;
        params.topMargin = screenHeight * 920 / 1024;
        menuButton.setLayoutParams(params);
        StateDrawable normalStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_menu)});
        menuButton.setBackgroundDrawable(normalStateDrawable);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleMenuVisibility();
            }
        });
        mainLayout.addView(menuButton);
        // Keep the menu and its background above the board
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            blackLayer.setElevation(10);
            listView.setElevation(11);
        } else {
            blackLayer.bringToFront();
            listView.bringToFront();
            mainLayout.requestLayout();
            mainLayout.invalidate();
        }
    }

    /**
     * Closes the menu before running the action. position is taken as a MenuItemType index, which
     * holds because setupMenu adds rows in enum order.
     */
    public void chooseMenu(int position) {
        toggleMenuVisibility();
        MenuItemType listArray[] = MenuItemType.values();
        MenuItemType type = listArray[position];
        switch (type) {
            case kMenuCheck:
                checkCorrect();
                break;
            case kMenuHint:
                hint();
                break;
            case kMenuClearAllMemo:
                clearAllMemo();
                break;
            case kMenuDisableMemo:
                switchMemoVisibleOnClick();
                break;
            case kMenuRestart:
                restartOnClick();
                break;
            case kMenuOptions:
                options();
                break;
            case kMenuHelp:
                help();
                break;
            case kMenuQuit:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Counts filled valid cells whose number differs from the answer and colours their labels red.
     * Empty cells are not counted. The dialog only reports the count.
     */
    public void checkCorrect() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        int count = 0;
        for (int i = 0; i < BOARD_SIZE; i++) {
            for (int j = 0; j < BOARD_SIZE; j++) {
                Grid grid = grids[i][j];
                if (!grid.isValid) continue;
                if ((grid.answer != grid.number) && grid.number != 0) {
                    count++;
                    // Set Color to Red
                    TextView textView = (TextView) zoomableViewGroup.findViewWithTag(kBoardNumbersTag + i * BOARD_SIZE + j);
                    textView.setTextColor(Color.RED);
                }
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.check);
        alertDialog.setMessage(getString(R.string.There_are) + ' ' + count + ' ' + getString(R.string.Mistakes));
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * The first button runs hintFunction, the second places one correct number through
     * showOneAnswer, and the third does nothing.
     */
    private void hint() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.menu_hint);
        alertDialog.setMessage(getString(R.string.show_hint_qn));
        alertDialog.setButton(getString(R.string.auto_memo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hintFunction();
            }
        });
        alertDialog.setButton2(getString(R.string.hint_single), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showOneAnswer();
            }
        });
        alertDialog.setButton3(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Rewrites the memo label of every valid, still empty cell from its memoSet. Filled cells keep
     * their labels as they are.
     */
    public void updateMemoAfterHint() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        for (int i = 0; i < BOARD_SIZE; i++) {
            for (int j = 0; j < BOARD_SIZE; j++) {
                Grid grid = grids[i][j];
                if (grid.isValid == false || grid.number != 0) continue;
                TextView textView = (TextView) zoomableViewGroup.findViewWithTag(kBoardMemoTag + i * BOARD_SIZE + j);
                textView.setText(memoStringFromArray(grid.memoSet));
            }
        }
    }

    /**
     * Starts at a random cell and walks row by row, wrapping at the ends. For example, from x =
     * 20, y = 5 the next cell is x = 0, y = 6, and from the bottom row it goes back to row 0. If
     * no cell is found after 442 steps, nothing is placed.
     */
    public void showOneAnswer() {
        int x = randInt(0, BOARD_SIZE - 1), y = randInt(0, BOARD_SIZE - 1);
        boolean isFound = true;
        // Scan from a random cell for an empty changeable cell
        int count = 0;

        while (true) {
            Grid grid = grids[y][x];
            if (grid.isValid && grid.isChangable && grid.number == 0) break;
            count++;
            x = (x + 1) % BOARD_SIZE;
            if (x == 0) y = (y + 1) % BOARD_SIZE;
            if (count > BOARD_SIZE * BOARD_SIZE) {
                isFound = false;
                break;
            }
        }
        if (isFound) {
            // The answer is written through addNumber, like a normal entry, and the filled cell
            // then becomes the selection.
            addNumber(x, y, grids[y][x].answer);
            selectCell(x, y);
        }
    }

    /**
     * Moves the selection to (x, y): the cell turns yellow, and the circles move from the old
     * selection's number to this cell's number.
     */
    private void selectCell(int x, int y) {
        Grid grid = grids[y][x];
        highlightCell(x, y);
        // highlightCell runs while selectX and selectY still hold the old cell, so it can restore
        // that cell's colour. With no earlier selection, the previous number is 0 and the new
        // cell's region serves as both regions.
        int bigRegion = grid.bigRegion, previousNumber = 0;
        if (selectX >= 0 && selectY >= 0) {
            previousNumber = grids[selectY][selectX].number;
            bigRegion = grids[selectY][selectX].bigRegion;
        }
        highlightNewNumber(grid.number, previousNumber, grid.bigRegion, bigRegion);
        selectX = x;
        selectY = y;
    }

    /**
     * After confirmation, empties memoSet and the memo label of every on-board cell that has
     * memos; numbers are left unchanged.
     */
    public void clearAllMemo() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.Clear_all_memo_qn));
        alertDialog.setMessage(getString(R.string.Restart_msg));
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
                ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
                for (int i = 0; i < BOARD_SIZE; i++) {
                    for (int j = 0; j < BOARD_SIZE; j++) {
                        if (isOutOfBoard(i, j)) continue;
                        Grid grid = grids[j][i];
                        if (grid.memoSet.size() > 0) {
                            grid.memoSet.clear();

                            TextView textView = (TextView) zoomableViewGroup.findViewWithTag(kBoardMemoTag + j * BOARD_SIZE + i);
                            textView.setText("");
                        }
                    }
                }
            }
        });
        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Flips memo visibility. Memo input mode is turned off in any case, and the memo button is
     * enabled only while memos are shown.
     */
    public void switchMemoVisibleOnClick() {
        memoManualVisible = !memoManualVisible;
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);

        Button memoBtn = (Button) mainLayout.findViewWithTag(kButtonMemoTag);
        isMemo = false;
        StateDrawable normalMemoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_memo)});
        memoBtn.setBackgroundDrawable(normalMemoStateDrawable);
        memoBtn.setEnabled(memoManualVisible);

        MenuItemType listArray[] = MenuItemType.values();
        // Uses the list position as the enum index to find the menu row to rename, which relies on
        // setupMenu's order.
        for (int i = 0; i < arMenuItems.size(); i++) {
            if (listArray[i] == MenuItemType.kMenuDisableMemo) {
                ListModel menuItem = arMenuItems.get(i);
                if (memoManualVisible) {
                    menuItem.title = getString(R.string.menu_disable_memo);
                } else {
                    menuItem.title = getString(R.string.menu_show_memo);
                }
            }
        }
        menuAdapter.notifyDataSetChanged();

        for (int j = 0; j < BOARD_SIZE; j++) {
            for (int i = 0; i < BOARD_SIZE; i++) {
                Grid grid = grids[i][j];
                // Fixed clue cells are skipped; only memo labels of changeable cells are shown or
                // hidden.
                if (!(grid.isChangable && grid.isValid)) continue;
                TextView textView = (TextView) zoomableViewGroup.findViewWithTag(kBoardMemoTag + i * BOARD_SIZE + j);
                textView.setVisibility(memoManualVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void restartOnClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.Restart_qn));
        alertDialog.setMessage(getString(R.string.Restart_msg));
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                restartBoard();
            }
        });
        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * First removes the highlight of the current number, then clears every changeable cell's
     * number, memo label and memoSet. Fixed clues stay.
     */
    public void restartBoard() {
        if (selectX >= 0 && selectY >= 0) {
            // Remove old current colors
            Grid grid = grids[selectY][selectX];
            highlightNewNumber(0, grid.number, grid.bigRegion, grid.bigRegion);
        }
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        for (int j = 0; j < BOARD_SIZE; j++) {
            for (int i = 0; i < BOARD_SIZE; i++) {
                Grid grid = grids[i][j];
                if (!grid.isValid) continue;
                if (grid.isChangable && grid.number != 0) {
                    grid.number = 0;
                    TextView textView = (TextView) zoomableViewGroup.findViewWithTag(kBoardNumbersTag + i * BOARD_SIZE + j);
                    textView.setText("");
                }
                if (grid.isChangable) {
                    TextView textView2 = (TextView) zoomableViewGroup.findViewWithTag(kBoardMemoTag + i * BOARD_SIZE + j);
                    textView2.setText("");
                    grid.memoSet.clear();
                }
            }
        }
        // Keeps only the first snapshot, so after a restart undo has nothing to go back to and
        // redo has nothing ahead.
        undoIndex = 0;
        if (undoArray.size() > 1) {
            String first = undoArray.firstElement();
            undoArray.removeAllElements();
            undoArray.add(first);
        }
    }

    public void options() {
        Intent intent = new Intent(this, OptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Passes the chosen type so the help screen can match it. onResume also calls this once for a
     * type's first play.
     */
    public void help() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("type", chosenType);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Saves the board to storage and adds this session's seconds to a running total in preferences
     * before closing the screen.
     */
    public void back() {
        // Save board
        saveBoard(false);
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        int counter = sharedPreferences.getInt("KEY_AD_TIME_COUNTER", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("KEY_AD_TIME_COUNTER", counter + sessionTime);
        editor.apply();
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opening the menu sets hasPaused, so the timer stops while the menu is up. Closing it clears
     * hasPaused again.
     */
    public void toggleMenuVisibility() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ListView v = (ListView) mainLayout.findViewWithTag(kListViewTag);
        View blackLayer = mainLayout.findViewWithTag(kBlackLayerTag);
        hasPaused = (v.getVisibility() == View.INVISIBLE);
        v.setVisibility(hasPaused ? View.VISIBLE : View.INVISIBLE);
        blackLayer.setVisibility(hasPaused ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Needs at least two snapshots and a current index of at least 1. For example, with 4
     * snapshots and undoIndex 3, undo is allowed but redo is not.
     */
    private void undo() {
        if (undoArray.size() >= 2 && undoIndex > 0 && undoIndex <= undoArray.size() - 1) {
            reloadFromUndoArray(true);
        }
    }

    /**
     * Allowed only when a snapshot exists after undoIndex, which saveBoard discards whenever a new
     * snapshot is added.
     */
    private void redo() {
        if (undoIndex + 1 >= undoArray.size()) return;
        reloadFromUndoArray(false);
    }

    /**
     * Toggles memo input mode and swaps the button image to show it; addNumber implementations may
     * read isMemo.
     */
    public void memoOnClick(View v) {
        Button memoBtn = (Button) v;
        isMemo = !isMemo;
        if (isMemo) {
            StateDrawable normalMemoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_memo_on)});
            memoBtn.setBackgroundDrawable(normalMemoStateDrawable);
        } else {
            StateDrawable normalMemoStateDrawable = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_memo)});
            memoBtn.setBackgroundDrawable(normalMemoStateDrawable);
        }
    }

    /**
     * Does nothing for off-board cells or when the cell is already selected. Otherwise it puts the
     * old cell back to its currentColor and colours the new one yellow. It does not change selectX
     * and selectY.
     */
    public void highlightCell(int x, int y) {
        if (isOutOfBoard(x, y)) return;
        if (selectX == x && selectY == y) return;
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        //Remove Previous Highlight
        if (selectX >= 0 && selectY >= 0)
            zoomableViewGroup.findViewWithTag(kBoardSquareColorTag + selectY * BOARD_SIZE + selectX).setBackgroundColor(grids[selectY][selectX].currentColor);

        // Highlight the new cell
        zoomableViewGroup.findViewWithTag(kBoardSquareColorTag + y * BOARD_SIZE + x).setBackgroundColor(Color.YELLOW);
    }

    /**
     * Empty here; subclasses may override it to mark cells holding number and clear marks for
     * previousNumber.
     */
    public void highlightNewNumber(int number, int previousNumber, int region, int prevRegion) { }

    /**
     * Lists the digits 1 to 9 in ascending order, each followed by a space, so {7, 3} gives "3 7
     * ". Other values are ignored, and an empty set gives "".
     */
    public String memoStringFromArray(HashSet<Integer> set) {
        StringBuffer memoText = new StringBuffer();
        for (int i = 1; i <= 9; i++) {
            if (set.contains(i)) {
                memoText.append(i);
                memoText.append(" ");
            }
        }
        return memoText.toString();
    }

    /**
     * With false, progress is stored: daily games in preferences under keys built from the type
     * string, other games in their Level record, together with the last played game and an
     * unfinished flag. A snapshot is pushed onto the undo history either way.
     */
    public void saveBoard(boolean doNotUpdateUserDefault) {
        String numberString, memoString;
        numberString = getBoardString();
        memoString = getBoardMemoString();
        if (!doNotUpdateUserDefault) {
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE).edit();
            String keyStr = Puzzle.stringFromPuzzleType(chosenType, isDaily);
            String gameKey = isDaily ? keyStr : keyStr + chosenLevelId;
            if (isDaily) {
                editor.putInt(gameKey + "KEY_GAME_PLAYING_SUFFIX", 1);
                editor.putString(gameKey + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", numberString);
                editor.putString(gameKey + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", memoString);
            } else {
                currentLevel.p = true;
                currentLevel.s_n = numberString;
                currentLevel.s_m = memoString;
                levelsBox.put(currentLevel);
                editor.putString("KEY_LAST_PLAYED_GAME", keyStr + ";" + chosenLevelId);
                editor.putInt("KEY_HAS_UNFINISHED_GAME", 1);
            }
            editor.apply();
        }
        // Drops any redo snapshots after undoIndex before appending. With 5 snapshots and
        // undoIndex 2, entries 3 and 4 are removed, the new one becomes entry 3, and undoIndex
        // becomes 3.
        while (undoIndex + 1 < undoArray.size()) {
            undoArray.removeElementAt(undoArray.size() - 1);
        }
        undoArray.add(numberString + "," + memoString);
        undoIndex++;
        // Caps the history at 50 by dropping the oldest. At 50 snapshots with undoIndex 49, a new
        // save briefly makes 51 with index 50, then index 49 and 50 entries again.
        while (undoArray.size() > 50) {
            undoIndex--;
            undoArray.removeElementAt(0);
        }
    }

    /**
     * Reads the daily board from the same preference keys saveBoard writes, or the level's saved
     * strings. It returns false when no game is in progress or either string has fewer than 10
     * characters, and the board is left as it is.
     */
    public boolean loadBoard() {
        String numberString, memoString;
        String gameKey = Puzzle.stringFromPuzzleType(chosenType, isDaily);
        if (isDaily) {
            SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
            int isPlaying = sharedPreferences.getInt(gameKey + "KEY_GAME_PLAYING_SUFFIX", 0);
            if (isPlaying == 0) return false;
            numberString = sharedPreferences.getString(gameKey + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", "");
            memoString = sharedPreferences.getString(gameKey + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", "");
        } else {
            if (!currentLevel.p) return false;
            numberString = currentLevel.s_n;
            memoString = currentLevel.s_m;
        }
        if (numberString.length() < 10 || memoString.length() < 10) return false;
        loadBoardFromBoardNumberString(numberString, memoString);
        return true;
    }

    /**
     * The two strings that saveBoard stores and that loadBoardFromBoardNumberString receives back.
     */
    public abstract String getBoardString();
    public abstract String getBoardMemoString();

    /**
     * Takes x as the column and y as the row; board loops use it, or isValid, to skip cells that
     * are not part of the puzzle.
     */
    public abstract boolean isOutOfBoard(int x, int y);

    /**
     * Records the win: it clears the unfinished flag, updates the daily counters, raises the ad
     * counter by 1, 2 or 3 depending on the puzzle type, and resets the level's saved progress. It
     * then opens the win dialog, whose result finishes this screen.
     */
    public void handleWinning() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("KEY_HAS_UNFINISHED_GAME", 0);
        if (isDaily) {
            String theGameKey = Puzzle.stringFromPuzzleType(chosenType, true);
            int count = sharedPreferences.getInt("KEY_DAILY_COMPLETE_COUNT", 0);
            editor.putInt("KEY_DAILY_COMPLETE_COUNT", count + 1);
            editor.putString("KEY_DAILY_LAST_FINISHED_DATE", todayStr);
            editor.putInt(theGameKey + "KEY_GAME_FINISHED_SUFFIX", 1);
            editor.putInt(theGameKey + "KEY_GAME_PLAYING_SUFFIX", 0);
        }
        // Ad
        int adCounter = sharedPreferences.getInt("KEY_KEY_AD_COUNTER", 0);
        switch (chosenType) {
            case kTypeBasic:
                adCounter += 1;
                break;
            case kTypeGattaiThree:
                adCounter += 2;
                break;
            default:
                adCounter += 3;
                break;
        }
        editor.putInt("KEY_KEY_AD_COUNTER", adCounter);
        editor.apply();
        boolean hasNewRecord = false;
        if (!isDaily) {
            currentLevel.p = false;
            currentLevel.c = true;
            currentLevel.s_n = "";
            currentLevel.s_m = "";
            currentLevel.p_time = 0;
            // A c_time of 0 means no finish time yet. Otherwise only a faster time replaces it;
            // for example, a best of 300 s is replaced by a run of 250 s.
            if (currentLevel.c_time == 0 || currentLevel.c_time > elapsedTime) {
                currentLevel.c_time = elapsedTime;
                hasNewRecord = true;
            }
            levelsBox.put(currentLevel);
        }
        // The next timer tick sees this and cancels the timer.
        hasWon = true;
        boolean hasAsked = (sharedPreferences.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0) == 1);
        if (!hasAsked) {
            int counter = sharedPreferences.getInt("KEY_RATING_COUNTER", 0);
            editor.putInt("KEY_RATING_COUNTER", ++counter);
            editor.apply();
        }

        Intent intent = new Intent(this, WinDialogActivity.class);
        intent.putExtra("extra_msg", Consts.timeStringFromInt(elapsedTime));
        intent.putExtra("new_record", hasNewRecord);
        intent.putExtra("has_next_level", false);
        startActivityForResult(intent, 1);
    }

    /**
     * Regions cycle through nine colours, so region 11 uses region3. A negative region gives a
     * negative remainder in Java and falls to region1.
     */
    public int colorFromColorRegion(int region) {
        switch (region % 9) {
            case 0:
                return getResources().getColor(R.color.region1);
            case 1:
                return getResources().getColor(R.color.region2);
            case 2:
                return getResources().getColor(R.color.region3);
            case 3:
                return getResources().getColor(R.color.region4);
            case 4:
                return getResources().getColor(R.color.region5);
            case 5:
                return getResources().getColor(R.color.region6);
            case 6:
                return getResources().getColor(R.color.region7);
            case 7:
                return getResources().getColor(R.color.region8);
            case 8:
                return getResources().getColor(R.color.region9);
            default:
                return getResources().getColor(R.color.region1);
        }
    }

    /**
     * Both ends are included, so randInt(0, 20) returns one of 21 values.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Steps the zoom level by one and redraws. No change is made at level 1 for zoom out or at
     * level 3 for zoom in.
     */
    public void zoomInOut(View v) {
        int tag = (int) v.getTag();
        int selectedTag = tag - tagButtonZoom;
        if (selectedTag == 0) { // Zoom Out
            if (currentZoomLevel == 1) return;
            currentZoomLevel--;
        } else { // Zoom In
            if (currentZoomLevel == 3) return;
            currentZoomLevel++;
        }
        refreshZoomLevel();
    }

    /**
     * Empty here; subclasses may override it to apply currentZoomLevel. onResume and zoomInOut
     * both call it.
     */
    public void refreshZoomLevel() {}

    /**
     * The checkbox's state after the click sets the flag, so checked means the board cannot be
     * dragged.
     */
    public void toggleBoardMovement(View v) {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        CheckBox cb = (CheckBox) v;
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        zoomableViewGroup.allowBoardMovement = !cb.isChecked();
    }

    public void updateZoomButtonsVisibility() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Button zoomOutButton = (Button) mainLayout.findViewWithTag(tagButtonZoom + 0);
        Button zoomInButton = (Button) mainLayout.findViewWithTag(tagButtonZoom + 1);
        // Zoom out is shown only above level 1; zoom in is hidden once the level reaches
        // actualZoomValue's length.
        zoomOutButton.setVisibility((currentZoomLevel > 1) ? View.VISIBLE : View.INVISIBLE);
        zoomInButton.setVisibility((currentZoomLevel >= actualZoomValue.length) ? View.INVISIBLE : View.VISIBLE);
    }

    public void onTouchPoint(float x, float y) {
        int i = (int) Math.floor(x - boardPosX);
        int j = (int) Math.floor(y - boardPosY);
        // The cell pitch is the square plus a thin line on each side. With squareWidth 40 and
        // lines of 1, the pitch is 42, so a touch 130 px right of boardPosX lands in column 3.
        // Flooring gives a point left of or above the board a negative index, which is off the
        // board.
        i = (int) Math.floor(i / (double) (squareWidth + boardThinLineWidth * 2));
        j = (int) Math.floor(j / (double) (squareWidth + boardThinLineWidth * 2));
        if (isOutOfBoard(i, j)) return;
        Grid grid = grids[j][i];
        // A second tap on the selected cell, with memos visible, exactly one memo and double tap
        // enabled, places that memo as the cell's number. isMemo is turned off for the call and
        // restored afterwards so addNumber writes a number, not a memo.
        if (i == selectX && j == selectY && memoManualVisible) {
            if (grid.memoSet.size() == 1 && isDoubleTapEnabled) {
                int target = -1;
                for (Integer number : grid.memoSet) {
                    target = number;
                }
                if (target != -1) {
                    boolean backupIsMemo = isMemo;
                    isMemo = false;
                    addNumber(i, j, target);
                    isMemo = backupIsMemo;
                }
            }
        } else {
            selectCell(i, j);
        }
    }

    /**
     * Takes x and y as column and row; the number pad passes 1 to 9, and tapping an already
     * selected cell may pass its single memo.
     */
    public abstract void addNumber(int toX, int toY, int number);

    public abstract void hintFunction();

    public abstract void clearBoard(int x, int y);

    /**
     * undo passes true and redo false; the undoIndex checks happen in undo and redo before this is
     * called.
     */
    public abstract void reloadFromUndoArray(boolean isUndo);

    public abstract void loadBoardFromBoardNumberString(String numberStr, String memoStr);

    /**
     * Each tick is posted to the UI thread because it updates the timer label and fields that the
     * UI also reads.
     */
    class timerClickTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable(){
                public void run() {

                    if (hasPaused) return;

                    if (hasWon) {
                        timer.cancel();
                        timer.purge();
                        return;
                    }
                    // elapsedTime stops growing at 86398, while sessionTime keeps counting.
                    if (elapsedTime < 86398) {
                        elapsedTime++;
                    }
                    sessionTime++;
                    RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
                    TextView timeButton = (TextView) mainLayout.findViewWithTag(kLabelTimerTag);
                    timeButton.setText("Time: " + Consts.timeStringFromInt(elapsedTime));
                    // Keeps the level's play time current so that a later saveBoard stores it with
                    // the board.
                    if (!isDaily && currentLevel != null)
                        currentLevel.p_time = elapsedTime;
                }
            });
        }
    }

    /**
     * Scales from a 42 px square. With squareWidth 84 the sizes are 48, 56 and 64 for options 0, 1
     * and 2; any other value gets the largest.
     */
    public float numberFontSizeFromOption() {
        float m = 0.0f;
        if (optionFontNormal == 0) {
            m = (float) ((squareWidth / 42.0) * 24);
        } else if (optionFontNormal == 1) {
            m = (float) ((squareWidth / 42.0) * 28);
        } else {
            m = (float) ((squareWidth / 42.0) * 32);
        }
        return m;
    }

    /**
     * Scales from a 126 px reference. With squareWidth 84 and option 1 the size is 84 / 126 * 36 =
     * 24; values other than 0 and 1 get the largest.
     */
    public float memoFontSizeFromOption() {
        float m = 0.0f;
        if (optionFontMemo == 0) {
            m = (float) ((squareWidth / 126.0) * 33);
        } else if (optionFontMemo == 1) {
            m = (float) ((squareWidth / 126.0) * 36);
        } else {
            m = (float) ((squareWidth / 126.0) * 40);
        }
        return m;
    }
}
