/*
 * Runs a combined-grid sudoku in which several 9x9 big regions overlap on one larger rectangular
 * board, chosen from chosenType. onCreate picks the board size and the big-region origins in
 * arBase, parses puzzleStr into grids, gives each cell a bitmask of the big regions covering it,
 * and adds four tagged views per covered cell to the ZoomableViewGroup; refreshZoomLevel then
 * sizes and places them. Editing methods change grids first, then update the views found by tag,
 * then call saveBoard. Saved and undo states list only cells that are both valid and changeable,
 * in row-major order, so getBoardString, getBoardMemoString, loadBoardFromBoardNumberString and
 * resetBoardGridsAndMemos must all walk cells in that same order.
 */
package com.dravador.samuraisudoku;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

public class GameGattaiActivity extends BaseGameActivity {
    /**
     * Board dimensions in cells, set in onCreate per puzzle type; they bound grids and give the
     * row stride in every view tag (x + y * BOARD_WIDTH).
     */
    int BOARD_WIDTH;
    int BOARD_HEIGHT;
    /**
     * Each row is {startX, startY}, the top-left cell of one 9x9 big region; its index i is both
     * bit i of Grid.bigRegion and the offset added to kBoardBgnTag for that region's black backing
     * view.
     */
    int[][] arBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int iCellArrayLength = 0;
        // Cross and Sohei keep this factor and the other types set it to 1.0; it scales only the
        // line widths and optimal square width computed in onCreate, because refreshZoomLevel
        // recomputes the line widths without it.
        float fDensity = 2.333f;

        super.onCreate(savedInstanceState);

        switch (chosenType) {
            case kTypeButterfly:
                BOARD_WIDTH = 12;
                BOARD_HEIGHT = 12;
                // All 144 cells of the 12x12 board lie in at least one big region, so the given
                // and answer parts of puzzleStr hold 144 characters each.
                iCellArrayLength = 9 * 4 * 4;
                arBase = new int[][] {
                    new int[] {0, 0},
                    new int[] {0, 3},
                    new int[] {3, 0},
                    new int[] {3, 3}
                };
                actualZoomValue = new float[] {1.0f, 1.333f};
                currentZoomLevel = 1;
                fDensity = 1.0f;
                break;
            case kTypeFlower:
                BOARD_WIDTH = 15;
                BOARD_HEIGHT = 15;
                // 189 is the 225 cells of the 15x15 board minus the four uncovered 3x3 corners.
                iCellArrayLength = 189;
                arBase = new int[][] {
                    new int[] {3, 0},
                    new int[] {0, 3},
                    new int[] {3, 3},
                    new int[] {6, 3},
                    new int[] {3, 6}
                };
                actualZoomValue = new float[] {1.0f, 1.667f};
                currentZoomLevel = 1;
                fDensity = 1.0f;
                break;
            case kTypeCross:
                BOARD_WIDTH = 21;
                BOARD_HEIGHT = 21;
                // Rows 0-5 and 15-20 cover only columns 6-14 (9 cells each) and rows 6-14 cover
                // all 21 columns, so 54 + 189 + 54 = 297 covered cells.
                iCellArrayLength = 9 * 5 * 6 + 27;
                arBase = new int[][] {
                    new int[] {6, 0},
                    new int[] {0, 6},
                    new int[] {6, 6},
                    new int[] {12, 6},
                    new int[] {6, 12}
                };
                actualZoomValue = new float[] {0.42f, 0.6f, 1.0f};
                currentZoomLevel = 2;
                break;
            case kTypeSohei:
                BOARD_WIDTH = 21;
                BOARD_HEIGHT = 21;
                // Same layout as Cross without the centre region, so the 3x3 cells at columns and
                // rows 9-11 are uncovered: 297 - 9 = 288.
                iCellArrayLength = 9 * 4 * 8;
                arBase = new int[][] {
                    new int[] {6, 0},
                    new int[] {0, 6},
                    new int[] {12, 6},
                    new int[] {6, 12}
                };
                actualZoomValue = new float[] {0.42f, 0.6f, 1.0f};
                currentZoomLevel = 2;
                break;
            // Any other type is a single 9x9 region at the origin with 81 cells; BOARD_WIDTH and
            // BOARD_HEIGHT are not assigned in this branch.
            default:
                arBase = new int[][] {
                    new int[] {0, 0}
                };

                iCellArrayLength = 9 * 9;
                fDensity = 1.0f;
        }

        // BOARD_SIZE is later used as a tag stride in clearBoard and as both loop bounds in
        // getBoardMemoString, so it has to equal BOARD_WIDTH.
        BOARD_SIZE = BOARD_WIDTH;

        // change up number char array to digits array
        grids = new Grid[BOARD_HEIGHT][BOARD_WIDTH];
        // puzzleStr holds one given per covered cell ('.' for blank) followed by one answer digit
        // per covered cell, both in row-major order over covered cells only; substring throws if
        // the string is shorter than iCellArrayLength.
        String strNumbers = puzzleStr.substring(0, iCellArrayLength);
        String strAnswers = puzzleStr.substring(iCellArrayLength);

        int charIndex = 0;
        for(int y = 0; y < BOARD_HEIGHT; y++) {
            for(int x = 0; x < BOARD_WIDTH; x++) {
                grids[y][x] = new Grid();

                grids[y][x].hasCircle = false;
                grids[y][x].memoSet = new HashSet<Integer>();
                grids[y][x].bigRegion = 0;

                // Sets bit i when the cell falls inside the 9x9 square starting at arBase[i]. For
                // Butterfly, cell (4,4) lies in all four squares, giving bigRegion 0b1111 = 15,
                // while cell (0,0) lies only in the first, giving 1.
                for(int i = 0; i < arBase.length; i++) {
                    int startX = arBase[i][0];
                    int startY = arBase[i][1];

                    if((x >= startX && y >= startY) && (x < (startX + 9) && y < (startY + 9))) {
                        grids[y][x].bigRegion |= 1 << i;
                    }
                }

                // Cells outside every big region stay in the array but get no views, and every
                // method here skips them.
                grids[y][x].isValid = grids[y][x].bigRegion != 0;

                // A 1-based block number counted row by row across the whole board rather than per
                // big region, so a block shared by two big regions has one number; hintFunction
                // indexes possibleRegion with region - 1.
                grids[y][x].region = (x / blockWidth) + ((y / blockHeight) * (BOARD_WIDTH / blockWidth)) + 1;

                if(grids[y][x].isValid) {
                    // charIndex advances only on covered cells, which keeps it aligned with the
                    // compact puzzleStr layout.
                    int number = strNumbers.charAt(charIndex);
                    int answer = strAnswers.charAt(charIndex);

                    if(number == '.') {
                        number = 0;
                    } else {
                        number -= '0'; // substract char '0' to get the integer value
                    }

                    grids[y][x].number = number;
                    grids[y][x].answer = answer - '0';
                    // Only blank givens are editable; cells parsed from a digit become fixed.
                    grids[y][x].isChangable = grids[y][x].number == 0;

                    charIndex++;
                } else {
                    grids[y][x].number = 0;
                    grids[y][x].answer = 0;
                    grids[y][x].isChangable = false;
                }
            }
        }

        // Both calls run after grids is built and before any view is created, so the views below
        // show whatever state grids holds after them.
        loadBoard();
        saveBoard(true);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // decide the number of border pixels
        boardThickLineWidth = (int)Math.ceil(((screenWidth / 768.0) * fDensity));
        boardThinLineWidth = (int)Math.ceil(((screenWidth / 768.0) * fDensity));

		// Find a suitable value for the width & height of each cell
        optimalSquareWidth = (float)(((float)(Math.min(screenWidth, zvgBoardHeight) - (4 * boardThickLineWidth))) / BOARD_WIDTH - 2.0) * fDensity;
        squareWidth = (int)optimalSquareWidth;
        memoWidth = squareWidth - ((2 * screenWidth) / 768);

		// set the Y position of the puzzle board
        boardPosY = ((boardThickLineWidth * 2) + 1);

        // get total pixel width of the board
        int boardWidth = (4 * boardThickLineWidth) + ((boardThinLineWidth * 2 + squareWidth) * BOARD_WIDTH);

        // Continuing the example, boardWidth is 8 + (4 + 87) * 12 = 1100, so (1080 - 1100) / 2 =
        // -10 is clamped to 0 and then shifted right by 2 * 2 + 1 = 5 px of border.
        boardPosX = ((screenWidth - boardWidth) / 2);
        if(boardPosX < 0) boardPosX = 0;
        boardPosX += ((boardThickLineWidth * 2) + 1);

        // The final boardPosY is the space zvgBoardHeight leaves beyond the board width, or 0 when
        // the board is larger.
        boardPosY = Math.max(0, zvgBoardHeight - boardWidth);

        ZoomableViewGroup zvg = (ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);

        // One black view per big region, added before the cell views; refreshZoomLevel sizes it to
        // the full 9x9 area, and the gaps between the shrunken cell backgrounds show it as grid
        // lines.
        for(int i = 0; i < arBase.length; i++) {
            View v = new View(this);
            v.setBackgroundColor(Color.BLACK);
            v.setTag(kBoardBgnTag + i);
            zvg.addView(v);
        }

        // The number font is 28/42 of the square width (58 px for an 87 px square) and the memo
        // font 33/42 of a third of it; refreshZoomLevel later replaces both with option-based
        // sizes.
        float numberFontSize = (float)((squareWidth / 42.0) * 28.0);
        float memoFontSize = (float)(((squareWidth / 3.0) / 42.0) * 33.0);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/proN-w4-new.ttf");

        for(int y = 0; y < BOARD_HEIGHT; y++) {
            for(int x = 0; x < BOARD_WIDTH; x++) {
                if(grids[y][x].isValid == false) continue;

                int colorCode = 0;

                // Butterfly and Flower colour fixed block numbers, with unlisted blocks falling to
                // codes 5 and 6; every code is turned into a colour by colorFromColorRegion.
                if(chosenType == Puzzle.PuzzleType.kTypeButterfly) {
                    switch(grids[y][x].region) {
                        case 1:
                        case 4:
                        case 13:
                        case 16:
                            colorCode = 0;
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 8:
                        case 9:
                        case 12:
                        case 14:
                        case 15:
                            colorCode = 1;
                            break;
                        default:
                            colorCode = 5;
                            break;
                    }
                } else if(chosenType == Puzzle.PuzzleType.kTypeFlower) {
                    switch(grids[y][x].region) {
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 10:
                        case 11:
                        case 15:
                        case 16:
                        case 20:
                        case 22:
                        case 23:
                        case 24:
                            colorCode = 0;
                            break;
                        case 7:
                        case 9:
                        case 17:
                        case 19:
                            colorCode = 2;
                            break;
                        case 13:
                            colorCode = 1;
                            break;
                        default:
                            colorCode = 6;
                            break;
                    }
                } else {
                    // color by the number of big regions sharing this cell
                    colorCode = Integer.bitCount(grids[y][x].bigRegion);

                    // Cells shared by two big regions get code 0, by three code 4, and every other
                    // count, including cells in only one region, code 3.
                    switch(colorCode) {
                        case 2:
                            colorCode = 0;
                            break;
                        case 3:
                            colorCode = 4;
                            break;
                        default:
                            colorCode = 3;
                            break;
                    }
                }

                grids[y][x].currentColor = colorFromColorRegion(colorCode);

				// paint the background on top of the cell
                View vBackground = new View(this);
                // Each covered cell gets four views tagged with a base constant plus x + y *
                // BOARD_WIDTH; uncovered cells get none, so no view exists for their tags and
                // callers check isValid before looking one up.
                vBackground.setTag(kBoardSquareColorTag + (x + (y * BOARD_WIDTH)));
                vBackground.setBackgroundColor(grids[y][x].currentColor);

                zvg.addView(vBackground);

				// create the circle view
                ImageView iv = new ImageView(this);
                iv.setTag(kBoardCircleTag + (x + (y * BOARD_WIDTH)));
                iv.setImageResource(R.drawable.circle);
                // Circles start hidden; highlightNewNumber shows them and tracks their state in
                // Grid.hasCircle.
                iv.setVisibility(View.INVISIBLE);
                zvg.addView(iv);

				// create the number view
                TextView number = new TextView(this);
                number.setTag(kBoardNumbersTag + ((y * BOARD_WIDTH) + x));
                // Editable cells use the normal_number colour and givens black, which is how a
                // player tells them apart.
                number.setTextColor(grids[y][x].isChangable ? getResources().getColor(R.color.normal_number) : Color.BLACK);
                number.setGravity(Gravity.CENTER);
                // drop the extra font padding
                number.setIncludeFontPadding(false);

                number.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberFontSize);
                number.setTypeface(tf, Typeface.BOLD);
                String cell = "";

                if (grids[y][x].number != 0) {
                    cell += grids[y][x].number;
                }

                number.setText(cell);
                zvg.addView(number);

				// create the memo view
                TextView memo = new TextView(this);
                memo.setTag(kBoardMemoTag + ((y * BOARD_WIDTH) + x));
                memo.setGravity(Gravity.START);
                memo.setTextColor(Color.DKGRAY);
                memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoFontSize);
                memo.setText(memoStringFromArray(grids[y][x].memoSet));
                zvg.addView(memo);
            }
        }

        // updateScale runs before refreshZoomLevel, which lays out every view and then applies the
        // rate for currentZoomLevel through setNewScale.
        zvg.updateScale(1.0f, currentZoomLevel, 0.0f, 0.0f);

        refreshZoomLevel();
    }

    /**
     * Rebuilds candidate memos for every empty covered cell from scratch. Each empty cell starts
     * with 1-9, then each big region in turn removes digits already present in the cell's block,
     * or in its row or column within that region. A cell in two big regions is filtered by both
     * passes, so it keeps only digits allowed in each. setMemo is called with shouldUpdate false,
     * so memo views are left for updateMemoAfterHint after the state is saved.
     */
    @Override
    public void hintFunction()
    {
        if(memoManualVisible == false) {
            switchMemoVisibleOnClick();
        }

        HashSet<Integer> numberSet = new HashSet<Integer>(Arrays.asList(1,2,3,4,5,6,7,8,9));

        // fill the memos of all empty cells with every number
        for(int y = 0; y < BOARD_HEIGHT; y++) {
            for(int x = 0; x < BOARD_WIDTH; x++) {
                if(grids[y][x].number == 0 && grids[y][x].isValid) {
                    grids[y][x].memoSet.clear();
                    grids[y][x].memoSet.addAll(numberSet);
                }
            }
        }

        // calculate the possible numbers for each region
        int requiredRegionCount = ((BOARD_WIDTH / blockWidth) * (BOARD_HEIGHT / blockHeight));
        boolean[][] possibleRegion = new boolean[requiredRegionCount][9];
        boolean[][] possibleRow = new boolean[9][9];
        boolean[][] possibleCol = new boolean[9][9];

        for(int x = 0; x < requiredRegionCount; x++) {
            for(int y = 0; y < 9; y++) {
                possibleRegion[x][y] = true;
            }
        }

        // for each big region in the array
        for(int a = 0; a < arBase.length; a++) {
            int startX = arBase[a][0];
            int startY = arBase[a][1];

            // mark all numbers in the current row / column as possible
            for(int x = 0; x < 9; x++) {
                for(int y = 0; y < 9; y++) {
                    possibleRow[x][y] = true;
                    possibleCol[x][y] = true;
                }
            }

            // for each cell in a big region
            for(int i = startY; i < startY + 9; i++) {
                for(int j = startX; j < startX + 9; j++) {
                    if(grids[i][j].isValid == false) continue;
                    int currentNumber = grids[i][j].number;

                    if(currentNumber != 0) {
                        // Example: a 5 at cell (7,4) in the region starting at (6,0) clears digit
                        // 5 for its block, for row 4 and for column 1 of that region.
                        possibleRegion[grids[i][j].region - 1][currentNumber - 1] = false;
                        possibleRow[i - startY][currentNumber - 1] = false;
                        possibleCol[j - startX][currentNumber - 1] = false;
                    }
                }
            }

            for(int i = startY; i < startY + 9; i++) {
                for(int j = startX; j < startX + 9; j++) {
                    // value exists, ignore
                    if(grids[i][j].number != 0 || grids[i][j].isValid == false) continue;

                    for(int k = 1; k <= 9; k++) {
                        boolean valueExists = (possibleRegion[grids[i][j].region - 1][k - 1] &&
                            possibleRow[i - startY][k - 1] && possibleCol[j - startX][k - 1]);

                        // The first branch changes nothing because the memo already holds k; in
                        // effect digits are only removed, so a digit dropped by an earlier region
                        // stays dropped.
                        if(valueExists && grids[i][j].memoSet.contains(k)) {
                            setMemo(j, i, k, true, false);
                        } else {
                            setMemo(j, i, k, false, false);
                        }
                    }
                }
            }
        }

        saveBoard(false);
        updateMemoAfterHint();
    }

    @Override
    public void reloadFromUndoArray(boolean isGoingBackward)
    {
        // undoIndex moves one step before the entry is read, while previousIndex keeps the state
        // now on screen so only views that differ are redrawn.
        int previousIndex = undoIndex;

        if(isGoingBackward) {
            undoIndex -= 1;
        } else {
            undoIndex += 1;
        }

        int previousNumber = 0;
        int previousRegion = 0;

        // The selected cell's number and big-region mask are taken before loading so
        // highlightNewNumber can hide circles for the old number.
        if(selectX >= 0 && selectY >= 0) {
            previousNumber = grids[selectY][selectX].number;
            previousRegion = grids[selectY][selectX].bigRegion;
        }

        // get number & memos string
        String linedString = undoArray.elementAt(undoIndex);
        String[] saveArray = linedString.split(",");

        // String.split drops trailing empty strings, so an entry whose memo part is empty splits
        // into one piece and is not loaded.
        if(saveArray.length != 2) return;

        loadBoardFromBoardNumberString(saveArray[0], saveArray[1]);
        // loadBoardFromBoardNumberString changes only grids; this call brings the number and memo
        // views in line with it.
        resetBoardGridsAndMemos(previousIndex);

        if(selectX >= 0 && selectY >= 0) {
            highlightNewNumber(grids[selectY][selectX].number, previousNumber, grids[selectY][selectX].bigRegion, previousRegion);
        }
    }

    /**
     * Compares grids, already loaded with the new undo entry, against the entry at previousIndex
     * and rewrites only the number and memo views whose content differs. j walks the valid,
     * changeable cells in row-major order, the same order getBoardString and getBoardMemoString
     * use when writing entries.
     */
    private void resetBoardGridsAndMemos(int previousIndex)
    {
        ZoomableViewGroup zvg = (ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);

        String previousLinedString = undoArray.elementAt(previousIndex);
        String[] previousUndoArray = previousLinedString.split(",");

        if(previousUndoArray.length != 2) return;

        String previousNumberString = previousUndoArray[0];
        String previousMemoString = previousUndoArray[1];
        // The -1 limit keeps empty trailing memo entries, so previousMemoArray has one element per
        // editable cell.
        String[] previousMemoArray = previousMemoString.split("\\|",-1);

        int j = 0;
        for(int y = 0; y < BOARD_HEIGHT; y++) {
            for(int x = 0; x < BOARD_WIDTH; x++) {
                if(grids[y][x].isChangable && grids[y][x].isValid) {
                    // reset the number array first
                    int currentNumber = grids[y][x].number;
                    // Each editable cell takes one character because numbers range 0-9, with 0
                    // meaning empty.
                    int previousNumber = previousNumberString.charAt(j) - '0';

                    if(previousNumber != currentNumber) {
                        TextView zvgTV = (TextView)zvg.findViewWithTag(kBoardNumbersTag + (x + (y * BOARD_WIDTH)));
                        String cell = (currentNumber == 0 ? "" : currentNumber + "");

                        zvgTV.setText(cell);
                        zvgTV.setTextColor(getResources().getColor(R.color.normal_number));
                    }

                    // reset the memo array
                    String previousMemos = previousMemoArray[j];
                    // Built in ascending order like getBoardMemoString, so equal memo sets produce
                    // equal strings.
                    String currentMemos = "";
                    for(int m = 1; m <= 9; m++) {
                        if(grids[y][x].memoSet.contains(m)) {
                            currentMemos += "" + m;
                        }
                    }

                    if(currentMemos.equals(previousMemos) == false) {
                        TextView zvgTV = (TextView)zvg.findViewWithTag(kBoardMemoTag + (x + (y * BOARD_WIDTH)));
                        zvgTV.setText(memoStringFromArray(grids[y][x].memoSet));
                    }

                    j++;
                }
            }
        }
    }

    /**
     * Hides circles in every cell sharing a big region with oldRegion, then, in cells sharing a
     * big region with newRegion, shows a circle on each nonzero cell equal to newNumber when
     * isHighlightCurrentNumber is on. Regions are bitmasks, so any overlapping bit counts as
     * sharing.
     */
    @Override
    public void highlightNewNumber(int newNumber, int oldNumber, int newRegion, int oldRegion)
    {
        ZoomableViewGroup zvg = (ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);

        for(int i = 0; i < BOARD_HEIGHT; i++) {
            for(int j = 0; j < BOARD_WIDTH; j++) {
                int cellIndex = j + (i * BOARD_WIDTH);

                if((grids[i][j].bigRegion & oldRegion) != 0 && grids[i][j].hasCircle) {
                    ImageView iv = (ImageView)zvg.findViewWithTag(kBoardCircleTag + cellIndex);
                    iv.setVisibility(View.INVISIBLE);

                    grids[i][j].hasCircle = false;
                }

                if((grids[i][j].bigRegion & newRegion) != 0) {
                    boolean shouldDisplay = (grids[i][j].number == newNumber &&
                        grids[i][j].number != 0 && isHighlightCurrentNumber);

                    // The XOR limits view changes to cells whose circle state actually flips;
                    // hasCircle mirrors the visibility and must stay in step with it.
                    if(grids[i][j].hasCircle ^ shouldDisplay) {
                        ImageView iv = (ImageView)zvg.findViewWithTag(kBoardCircleTag + cellIndex);
                        iv.setVisibility(shouldDisplay ? View.VISIBLE : View.INVISIBLE);

                        grids[i][j].hasCircle = shouldDisplay;
                    }
                }
            }
        }
    }

    /**
     * In memo mode toggles num in an empty cell's memo; otherwise writes num as the cell's number,
     * clears its memo, optionally strips num from peers' memos, saves, refreshes circles and
     * checks for a win. Only number entries can finish the game.
     */
    @Override
    public void addNumber(int col, int row, int num)
    {
        if(col < 0 || row < 0 || num < 0) return;

        if((grids[row][col].isChangable == false) || (grids[row][col].isValid == false)) return;

        // get the zvg field
        ZoomableViewGroup zvg = (ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);

        if(isMemo) {
            // if current cell has number, ignore
            if(grids[row][col].number == 0) {
                TextView tv = (TextView)zvg.findViewWithTag(kBoardMemoTag + ((row * BOARD_WIDTH) + col));

                if(grids[row][col].memoSet.contains(num)) {
                    grids[row][col].memoSet.remove(num);
                } else {
                    grids[row][col].memoSet.add(num);
                }

                tv.setText(memoStringFromArray(grids[row][col].memoSet));

                saveBoard(false);
            }
        } else {
            TextView tv = (TextView)zvg.findViewWithTag(kBoardNumbersTag + ((row * BOARD_WIDTH) + col));

            tv.setText(num + "");
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.normal_number));

            // call highlightNewNumber
            int originalNumber = grids[row][col].number;
            grids[row][col].number = num;
            grids[row][col].memoSet.clear();

            tv = (TextView)zvg.findViewWithTag(kBoardMemoTag + ((row * BOARD_WIDTH) + col));
            tv.setText("");

            // updateMemo reads grids[row][col].number, so it has to run after the number is
            // stored.
            if(isAutoUpdateMemo) {
                updateMemo(col, row);
            }

            saveBoard(false);
            highlightNewNumber(grids[row][col].number, originalNumber, grids[row][col].bigRegion, grids[row][col].bigRegion);
            checkForWinning();
        }
    }

    /**
     * Empties an editable cell's number and memo and saves. Tags use BOARD_SIZE, equal to
     * BOARD_WIDTH from onCreate, so they match the tags created there. Circles are refreshed only
     * if a number was removed; with newNumber 0 no circle is shown, so the call only hides circles
     * of the old number.
     */
    @Override
    public void clearBoard(int xPos, int yPos)
    {
        if(xPos < 0 || yPos < 0) return;

        if((grids[yPos][xPos].isChangable == false) || (grids[yPos][xPos].isValid == false)) return;

        // get the zvg field
        ZoomableViewGroup zvg = (ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);

        // erase the number string
        TextView tv = (TextView)zvg.findViewWithTag(kBoardNumbersTag + ((yPos * BOARD_SIZE) + xPos));
        tv.setText("");

        int originalNumber = grids[yPos][xPos].number;
        grids[yPos][xPos].number = 0;
        grids[yPos][xPos].isWrong = true;
        grids[yPos][xPos].memoSet.clear();

        tv = (TextView)zvg.findViewWithTag(kBoardMemoTag + ((yPos * BOARD_SIZE) + xPos));
        tv.setText("");

        saveBoard(false);

        if(originalNumber != 0) {
            // call highlightNewNumber
            highlightNewNumber(grids[yPos][xPos].number, originalNumber, grids[yPos][xPos].bigRegion, grids[yPos][xPos].bigRegion);
        }
    }

    /**
     * Removes the just-placed number from the memos of empty peers. For each big region containing
     * the cell it scans that region's 9 cells of the cell's row and column, leaving row cells
     * outside those regions alone; then it scans the whole board for cells in the same block. Each
     * changed memo view is redrawn at once. Example for Butterfly: cell (0,0) has mask 1, so only
     * columns 0-8 of row 0 and rows 0-8 of column 0 are visited.
     */
    public void updateMemo(int xPos, int yPos)
    {
        Grid selectedGrid = grids[yPos][xPos];
        int number = selectedGrid.number;

        // row and column inside each big region containing the cell
        for(int i = 0; i < arBase.length; i++) {
            if((selectedGrid.bigRegion & (1 << i)) != 0) {
                int startX = arBase[i][0];
                int startY = arBase[i][1];

                for(int j = startX; j < startX + 9; j++) {
                    Grid currentGrid = grids[yPos][j];

                    if(j != xPos && currentGrid.number == 0) {
                        setMemo(j, yPos, number, false, true); // remove it from memo
                    }
                }

                for(int k = startY; k < startY + 9; k++) {
                    Grid currentGrid = grids[k][xPos];

                    if(k != yPos && currentGrid.number == 0) {
                        setMemo(xPos, k, number, false, true); // remove it from memo
                    }
                }
            }
        }

        // cells in the same block
        for(int i = 0; i < BOARD_HEIGHT; i++) {
            for(int j = 0; j < BOARD_WIDTH; j++) {
                Grid currentGrid = grids[i][j];

                if(currentGrid.region == selectedGrid.region && !(j == xPos && i == yPos)) {
                    if(currentGrid.number == 0) {
                        setMemo(j, i, number, false, true); // remove it from memo
                    }
                }
            }
        }
    }

    /**
     * Brings the memo of cell (x, y) to the wanted state for digit num. Digits outside 1-9 are
     * ignored, and a memo already in that state returns early without touching the view. With
     * shouldUpdate false the view is left stale and the caller must redraw it.
     */
    private void setMemo(int x, int y, int num, boolean toBeSet, boolean shouldUpdate)
    {
        if(num > 9 || num < 1) return;

        boolean currentlySet = grids[y][x].memoSet.contains(num);

        if(currentlySet == toBeSet) {
            return;
        } else if(currentlySet) {
            grids[y][x].memoSet.remove(num);
        } else {
            grids[y][x].memoSet.add(num);
        }

        if(shouldUpdate) {
            RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
            ZoomableViewGroup zvg = (ZoomableViewGroup)mainLayout.findViewWithTag(kZoomViewTag);
            TextView tv = (TextView)zvg.findViewWithTag(kBoardMemoTag + ((y * BOARD_WIDTH) + x));

            tv.setText(memoStringFromArray(grids[y][x].memoSet));
        }
    }

    /**
     * A win needs every covered cell's number, givens included, to equal its answer; the first
     * mismatch returns without effect.
     */
    public void checkForWinning()
    {
        for(int i = 0; i < BOARD_HEIGHT; i++) {
            for(int j = 0; j < BOARD_WIDTH; j++) {
                if(grids[i][j].isValid && grids[i][j].answer != grids[i][j].number) return;
            }
        }

        handleWinning();
    }

    /**
     * Writes one digit per valid, changeable cell in row-major order, 0 for empty; this is the
     * number half of a saved or undo entry.
     */
    @Override
    public String getBoardString()
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < BOARD_HEIGHT; i++) {
            for(int j = 0; j < BOARD_WIDTH; j++) {
                if(grids[i][j].isValid && grids[i][j].isChangable) {
                    sb.append(grids[i][j].number);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Memos for the same cells, joined by "|" with each memo's digits ascending. Example: three
     * editable cells holding {5,1}, nothing and {9} give "15||9". Both loops are bounded by
     * BOARD_SIZE, equal to BOARD_WIDTH, and every board sized in onCreate is square.
     */
    @Override
    public String getBoardMemoString()
    {
        StringBuilder sb = new StringBuilder();
        boolean firstSet = true;

        for(int i = 0; i < BOARD_SIZE; i++) {
            for(int j = 0; j < BOARD_SIZE; j++) {
                if(grids[i][j].isValid && grids[i][j].isChangable) {
                    if(firstSet == false) sb.append("|");

                    for(int k = 1; k <= 9; k++) {
                        if(grids[i][j].memoSet.contains(k)) {
                            sb.append(k);
                        }
                    }

                    firstSet = false;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reverses getBoardString and getBoardMemoString: the k-th valid, changeable cell takes the
     * k-th number character and the k-th memo entry. Only grids changes; the caller redraws the
     * views.
     */
    @Override
    public void loadBoardFromBoardNumberString(String numbers, String memos)
    {
        // The -1 limit keeps empty memo entries, trailing ones included, so indices line up with
        // the number string.
        String[] arrayOfStrings = memos.split("\\|",-1);
        int arrayIndex = 0;

        for(int i = 0; i < BOARD_HEIGHT; i++) {
            for(int j = 0; j < BOARD_WIDTH; j++) {
                if(grids[i][j].isValid && grids[i][j].isChangable) {
                    grids[i][j].number = numbers.charAt(arrayIndex) - '0';
                    String currentMemo = arrayOfStrings[arrayIndex];
                    grids[i][j].memoSet.clear();

                    for(int k = 0; k < currentMemo.length(); k++) {
                        int digit = currentMemo.charAt(k) - '0';
                        grids[i][j].memoSet.add(digit);
                    }

                    arrayIndex += 1;
                    if(arrayIndex >= numbers.length() || arrayIndex >= arrayOfStrings.length) break;
                }
            }
        }
    }

    /**
     * Lays out every view for the current zoom level. actualZoomValue is indexed 1-based by
     * currentZoomLevel, and an out-of-range level falls back to a rate of 1.0. Square size is
     * optimalSquareWidth times the rate, and line widths are recomputed from screen width alone.
     */
    @Override
    public void refreshZoomLevel()
    {
        // get the screen / ZVG layer dimensions
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        updateZoomButtonsVisibility();

        ZoomableViewGroup zvg = (ZoomableViewGroup)mainLayout.findViewWithTag(kZoomViewTag);

        float fZoomRate;

        if(currentZoomLevel <= actualZoomValue.length && currentZoomLevel >= 1) {
            fZoomRate = actualZoomValue[currentZoomLevel - 1];
        } else {
            fZoomRate = 1.0f;
        }

        boardThickLineWidth = (int)Math.ceil(screenWidth / 768.0);
        boardThinLineWidth = (int)Math.ceil(screenWidth / 768.0);
        squareWidth = (int)(optimalSquareWidth * fZoomRate);

        // Size of one big region's black backing: 9 squares, 20 thin line widths and 2 thick ones.
        // Example with 2 px lines and 87 px squares: 783 + 32 + 8 + 4 = 827 px, against a 9-cell
        // pitch of 9 * 91 = 819 px.
        int areaWidth = (9 * squareWidth) + (boardThinLineWidth * 2 * 8) + (4 * boardThinLineWidth) + (2 * boardThickLineWidth);

        for(int i = 0; i < arBase.length; i++) {
            int startX = arBase[i][0];
            int startY = arBase[i][1];

            View v = zvg.findViewWithTag(kBoardBgnTag + i);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(areaWidth, areaWidth);

            // The backing starts thick + 2 thin pixels before the region's first cell (6 px with 2
            // px lines), leaving 827 - 819 - 6 = 2 px beyond its last cell in the example.
            params.leftMargin = boardPosX + (boardThinLineWidth * 2 + squareWidth) * startX;
            params.leftMargin -= (boardThickLineWidth + (boardThinLineWidth * 2) );
            params.topMargin = boardPosY + (boardThinLineWidth * 2 + squareWidth) * startY;
            params.topMargin -= (boardThickLineWidth + (boardThinLineWidth * 2) );

            v.setLayoutParams(params);
        }

        float numberFontSize = numberFontSizeFromOption();
        float memoFontSize = memoFontSizeFromOption();

        for(int y = 0; y < BOARD_HEIGHT; y++) {
            for(int x = 0; x < BOARD_WIDTH; x++) {
                if(grids[y][x].isValid == false) continue;

                int sqrRegion = grids[y][x].region;

                // determine the number of sides need to highlight
                Grid leftGrid = (x == 0 ? null : grids[y][x - 1]);
                Grid rightGrid = (x == BOARD_WIDTH - 1 ? null : grids[y][x + 1]);
                Grid downGrid = (y == BOARD_HEIGHT - 1 ? null : grids[y + 1][x]);
                Grid upGrid = (y == 0 ? null : grids[y - 1][x]);

                // A side gets a thick border where the neighbour is in another block or off the
                // board; the background shrinks by boardThickLineWidth on that side so more of the
                // black backing shows. Example: a cell at a block's left edge, with 87 px squares
                // and 2 px lines, gets an 85 px wide background shifted right by 2 px.
                boolean shouldHiliteLeft = (!(leftGrid != null && sqrRegion == leftGrid.region));
                boolean shouldHiliteRight = (!(rightGrid != null && sqrRegion == rightGrid.region));
                boolean shouldHiliteBottom = (!(downGrid != null && sqrRegion == downGrid.region));
                boolean shouldHiliteTop = (!(upGrid != null && sqrRegion == upGrid.region));

                int squareWidth2 = squareWidth - ((shouldHiliteLeft) ? boardThickLineWidth : 0) - ((shouldHiliteRight) ? boardThickLineWidth : 0);
                int squareHeight2 = squareWidth - ((shouldHiliteBottom) ? boardThickLineWidth : 0) - ((shouldHiliteTop) ? boardThickLineWidth : 0);

                // set the position of the background of the cell
                int actualPosX = boardPosX + (squareWidth + (boardThinLineWidth * 2)) * x;
                // The cell pitch is squareWidth plus two thin lines (91 px in the example); circle
                // and number views fill the full square at this position without shrinking.
                int actualPosY = boardPosY + (squareWidth + (boardThinLineWidth * 2)) * y;

                View vBg = zvg.findViewWithTag(kBoardSquareColorTag + (x + (y * BOARD_WIDTH)));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(squareWidth2, squareHeight2);
                params.leftMargin = actualPosX + ((shouldHiliteLeft) ? boardThickLineWidth : 0);
                params.topMargin = actualPosY + ((shouldHiliteTop) ? boardThickLineWidth : 0);

                vBg.setTag(kBoardSquareColorTag + ((y * BOARD_WIDTH) + x));
                vBg.setLayoutParams(params);

				// set the position of the circle
                View circle = zvg.findViewWithTag(kBoardCircleTag + (x + (y * BOARD_WIDTH)));

                params = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
                params.leftMargin = actualPosX;
                params.topMargin = actualPosY;

                circle.setLayoutParams(params);

				// set the position of the number string
                TextView numberView = (TextView)zvg.findViewWithTag(kBoardNumbersTag + ((y * BOARD_WIDTH) + x));

                params = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
                params.leftMargin = actualPosX;
                params.topMargin = actualPosY;

                numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberFontSize);
                numberView.setLayoutParams(params);

				// set the position of the memo string
                TextView memo = (TextView)zvg.findViewWithTag(kBoardMemoTag + ((y * BOARD_WIDTH) + x));

                // The memo view matches the shrunken background but is inset 2 px on each
                // horizontal side.
                params = new RelativeLayout.LayoutParams(squareWidth2 - 4, squareHeight2);
                params.leftMargin = actualPosX + ((shouldHiliteLeft) ? boardThickLineWidth : 0) + 2;
                params.topMargin = actualPosY + ((shouldHiliteTop) ? boardThickLineWidth : 0);

                memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoFontSize);
                memo.setLayoutParams(params);
            }
        }

        // The group is scaled about the centre of zvgBoardSize by the same rate used for the
        // square size above.
        zvg.setNewScale(fZoomRate, zvgBoardSize.x / 2.0f, zvgBoardSize.y / 2.0f);
    }

    /**
     * Treats both off-grid coordinates and uncovered cells as outside; for Sohei, cell (10,10)
     * lies in no big region and counts as out of board.
     */
    @Override
    public boolean isOutOfBoard(int x, int y)
    {
        if(x < 0 || x >= BOARD_WIDTH ||
           y < 0 || y >= BOARD_HEIGHT) return true;

        return !grids[y][x].isValid;
    }
}
