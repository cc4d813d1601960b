/*
 * Runs a Samurai sudoku screen: five overlapping 9x9 boards laid on a 21x21 grid whose 72 gap
 * cells are marked invalid. onCreate unpacks the puzzle string into Grid cells and builds
 * samuraiBigRegions, where each of nine board zones maps to the cells that share a 9x9 board with
 * it. It also creates four tagged views per playable cell plus five black board backgrounds, which
 * refreshZoomLevel then sizes and places. addNumber, clearBoard and hintFunction change cells and
 * memos, redraw the tagged views, save the board and update circle highlights through
 * samuraiBigRegions. getBoardString and getBoardMemoString produce the 441-digit and 441-field
 * strings that loadBoardFromBoardNumberString and the undo path read back.
 */
package com.dravador.samuraisudoku;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Vector;

public class GameSamuraiActivity extends BaseGameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("DEBUG", "Samurai...");

		// BOARD_SIZE is set before grids is allocated and before any flat index BOARD_SIZE * y + x
		// is computed; every such index in this class assumes 21 columns.
		BOARD_SIZE = 21;
		grids = new Grid[BOARD_SIZE][BOARD_SIZE];

		// parsing the string into the 21x21 board
		Vector<String> numbers = new Vector<String>();
		Vector<String> answers = new Vector<String>();
		Vector<String> regions = new Vector<String>();

		// The first 369 characters hold the givens of the playable cells only, row by row: five
		// 81-cell boards minus the four 9-cell overlaps counted twice (405 - 36 = 369).
		String mainNumberString = puzzleStr.substring(0, 369);
		String mainAnswerString;

		String regionString = "";

		// Random-region puzzles carry a second 369-character block of per-cell region digits
		// between givens and answers; otherwise the answers follow the givens directly.
		if (chosenType != Puzzle.PuzzleType.kTypeSamuraiRandom) {
			mainAnswerString = puzzleStr.substring(369);
		} else {
			regionString = puzzleStr.substring(369, 738);
			mainAnswerString = puzzleStr.substring(738);
		}

		// for daily puzzle, need to shift the digits
		if (chosenPack == Puzzle.PuzzlePack.kPackDaily) {
			// change digits to characters to avoid conflict
			for (int i = 0; i < 9; i++) {
				// Two passes are needed because a direct digit-to-digit swap would remap digits
				// already changed. First '1'..'9' become 'a'..'i', then each letter becomes the
				// rotated digit: with dailyIncre 2, '1' -> 'a' -> '3' and '8' -> 'h' -> (7+2)%9+1
				// = '1'. Answers get the same mapping so they stay consistent, and '-' is
				// untouched.
				mainNumberString = mainNumberString.replace((char) (i + 1 + '0'),
						(char) (i + 'a'));
				mainAnswerString = mainAnswerString.replace((char) (i + 1 + '0'),
						(char) (i + 'a'));
			}
			// rotate by a number
			for (int i = 0; i < 9; i++) {
				mainNumberString = mainNumberString.replace(
						(char) (i + 'a'),
						(char) ((i + dailyIncre) % 9 + '0' + 1));
				mainAnswerString = mainAnswerString.replace(
						(char) (i + 'a'),
						(char) ((i + dailyIncre) % 9 + '0' + 1));
			}
		}

		boolean isRandom = chosenType == Puzzle.PuzzleType.kTypeSamuraiRandom;

		// Rebuilds the full 441-cell row-major list from the packed string. After each packed
		// character the loop appends one padding cell for each gap cell before the next playable
		// one, so numbers, answers and regions all reach 21*21 entries.
		for (int i = 0; i < mainNumberString.length(); i++) {
			
			char c = mainNumberString.charAt(i);
			// A '-' marks an empty cell and is stored as 0, which later makes the cell changeable.
			if (c == '-') {
				numbers.add("0");
			} else {
				numbers.add("" + c);
			}
			answers.add("" + mainAnswerString.charAt(i));

			if (isRandom) {
				regions.add("" + regionString.charAt(i));
			}

			// number of empty cells following this position on the full board
			int increment;
			// Rows 0–5 and 15–20 have 18 playable cells, so after their 9th character (i = 8, 26,
			// ..., 359) the gap columns 9–11 follow. Rows 6–8 and 12–14 are full, and row 8 ends
			// at i = 170, after which row 9 opens with 6 gap cells. Rows 9–11 hold only columns
			// 6–14, so i = 179 and 188 are followed by 12 gaps (one row's end plus the next row's
			// start) and i = 197 by the last 6. Padding totals 72, and 369 + 72 = 441.
			if (i != 8 && i != 26 && i != 44
					&& i != 62
					&& i != 80 && i != 98
					&& i != 269 && i != 287
					&& i != 305 && i != 323
					&& i != 341 && i != 359) {
				if (i == 170 || i == 197) {
					increment = 6;
				} else if (i == 179 || i == 188) {
					increment = 12;
				} else {
					increment = 0;
				}
			} else {
				increment = 3;
			}
			
			for (int j = 0; j < increment; j++) {
				numbers.add("0");
				answers.add("0");

				if (isRandom) {
					regions.add("0");
				}
			}
		}

		// One coordinate set per zone 0–8, filled below with each zone's playable cells and later
		// merged into whole-board peer sets.
		samuraiBigRegions = new Vector<HashSet<Coordinate>>();
		for (int i = 0; i < 9; i++) {
			samuraiBigRegions.add(new HashSet<Coordinate>());
		}

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {
				grids[y][x] = new Grid();
				grids[y][x].number = Integer.valueOf(numbers
						.elementAt(BOARD_SIZE * y + x));
				grids[y][x].answer = Integer.valueOf(answers
						.elementAt(BOARD_SIZE * y + x));
				// Padding cells also get 0 and so count as changeable, but their isValid flag
				// keeps them out of play.
				grids[y][x].isChangable = grids[y][x].number == 0;
				grids[y][x].hasCircle = false;
				
				// Each bit of xRegion marks one diagonal line that must hold distinct digits: a
				// main and an anti diagonal for each of the five boards, ten bits matching
				// xMaskArray in hintFunction. Overlap cells can carry bits of both boards; (7,7)
				// lies on the top-left main diagonal (0x1) and the center main diagonal (0x10).
				if (chosenType == Puzzle.PuzzleType.kTypeSamuraiDiagonal) {
					grids[y][x].xRegion = 0;
					if (x == y) {
						// 0x1
						if (x < 9) grids[y][x].xRegion += 1;
						// 0x10
						if (x > 5 && x < 15) grids[y][x].xRegion += 1 << 4;
						// 0x100
						if (x > 11) grids[y][x].xRegion += 1 << 8;
					}
					if (x + y == 8) {
						// 0x2
						grids[y][x].xRegion += 1 << 1;
					}
					// x - y == 12 runs from (12,0) to (20,8), the main diagonal of the top-right
					// board.
					if (x - y == 12) {
						// 0x4
						grids[y][x].xRegion += 1 << 2;
					}
					// x + y == 20 crosses three boards: the top-right anti diagonal for y < 9, the
					// center one for y 6–14 and the bottom-left one for y > 11, so overlap cells
					// get two bits.
					if (x + y == 20) {
						// 0x8
						if (y < 9) grids[y][x].xRegion += 1 << 3;
						// 0x20
						if (y > 5 && y < 15) grids[y][x].xRegion += 1 << 5;
						// 0x80
						if (y > 11) grids[y][x].xRegion += 1 << 7;
					}
					// y - x == 12 runs from (0,12) to (8,20), the main diagonal of the bottom-left
					// board.
					if (y - x == 12) {
						// 0x40
						grids[y][x].xRegion += 1 << 6;
					}
					// x + y == 32 runs from (12,20) to (20,12), the anti diagonal of the
					// bottom-right board.
					if (x + y == 32) {
						// 0x200
						grids[y][x].xRegion += 1 << 9;
					}
				} else {
					grids[y][x].xRegion = 0;
				}
				
				// A cell is a gap cell when it is in columns 9–11 outside rows 6–14, or in rows
				// 9–11 outside columns 6–14. The second assignment keeps the first result unless
				// the row is in 9–11. This is the complement of isOutOfBoard.
				grids[y][x].isValid = (x < 9 || x > 11 ? true : (y < 6 || y > 14 ? false
						: true));
				grids[y][x].isValid = (y < 9 || y > 11 ? grids[y][x]
						.isValid : (x < 6 || x > 14 ? false
						: true));

				// big region
				if (x < 6) {
					// Zones 0, 1, 5 and 8 are the top-left, top-right, bottom-left and
					// bottom-right boards outside the center board. Zone 3 is the part of the
					// center board in no corner. Zones 2, 4, 6 and 7 are the 3x3 overlaps at
					// columns 6–8 or 12–14 and rows 6–8 or 12–14. Gap cells also get a zone but
					// never join a set.
					if (y < 9) {
						grids[y][x].bigRegion = 0;
					} else {
						grids[y][x].bigRegion = 5;
					}
				} else if (x < 9) {
					if (y < 6) {
						grids[y][x].bigRegion = 0;
					} else if (y < 9) {
						grids[y][x].bigRegion = 2;
					} else if (y < 12) {
						grids[y][x].bigRegion = 3;
					} else if (y < 15) {
						grids[y][x].bigRegion = 6;
					} else {
						grids[y][x].bigRegion = 5;
					}
				} else if (x < 12) {
					grids[y][x].bigRegion = 3;
				} else if (x < 15) {
					if (y < 6) {
						grids[y][x].bigRegion = 1;
					} else if (y < 9) {
						grids[y][x].bigRegion = 4;
					} else if (y < 12) {
						grids[y][x].bigRegion = 3;
					} else if (y < 15) {
						grids[y][x].bigRegion = 7;
					} else {
						grids[y][x].bigRegion = 8;
					}
				} else {
					if (y < 9) {
						grids[y][x].bigRegion = 1;
					} else {
						grids[y][x].bigRegion = 8;
					}
				}

				if (isRandom) {
					grids[y][x].region = Integer.parseInt(regions
							.elementAt(BOARD_SIZE * y + x));

					// Adds a per-board offset so digits from different boards get different region
					// numbers: top-left 0, top-right 9, bottom-left 18, bottom-right 27, center
					// 36. Overlap zones take their corner board's offset, so the center board's
					// overlap cells share the corner's numbers; digit 3 in zone 7 becomes region
					// 30.
					switch (grids[y][x].bigRegion) {
						case 1:
						case 4:
							grids[y][x].region += 9;
							break;
						case 3:
							grids[y][x].region += 9 * 4;
							break;
						case 5:
						case 6:
							grids[y][x].region += 9 * 2;
							break;
						case 7:
						case 8:
							grids[y][x].region += 9 * 3;
							break;
						default:
							break;
					}

				} else {
					// Fixed layouts number blocks row-major across the whole 21-wide grid starting
					// at 1; with 3x3 blocks that is 7 per row and 49 in all, the row count of
					// availableNumbers in hintFunction.
					grids[y][x].region = ((x / blockWidth) + (y / blockHeight)
							* (BOARD_SIZE / blockWidth) + 1);
				}

				// Only playable cells enter the zone sets, so highlighting and memo updates never
				// reach gap cells.
				if (grids[y][x].isValid) {
					Coordinate c = new Coordinate();
					c.x = x;
					c.y = y;

					samuraiBigRegions.elementAt(grids[y][x].bigRegion).add(c);
				}
				
				grids[y][x].memoSet = new HashSet<Integer>();
			}
		}

		loadBoard();

		// grouping to save time
		HashSet<Coordinate> set0 = samuraiBigRegions.elementAt(0), set1 = samuraiBigRegions
				.elementAt(1), set2 = samuraiBigRegions.elementAt(2), set3 = samuraiBigRegions
				.elementAt(3), set4 = samuraiBigRegions.elementAt(4), set5 = samuraiBigRegions
				.elementAt(5), set6 = samuraiBigRegions.elementAt(6), set7 = samuraiBigRegions
				.elementAt(7), set8 = samuraiBigRegions.elementAt(8);

		// for the four corner boards
		set0.addAll(set2);
		set1.addAll(set4);
		set5.addAll(set6);
		set8.addAll(set7);

		// for big center
		set3.addAll(set2);
		set3.addAll(set4);
		set3.addAll(set6);
		set3.addAll(set7);

		// for the overlapping parts between the corners and the center
		set2.addAll(set0);
		// These steps must follow the corner and center merges. Then set2 becomes the whole
		// top-left board plus the whole center board, which are the cells sharing a board with any
		// overlap cell. Run earlier, set0 would absorb center cells through set2. Afterwards each
		// zone's set is the peer area used by highlightNewNumber and updateMemo.
		set2.addAll(set3);
		set4.addAll(set3);
		set4.addAll(set1);
		set6.addAll(set5);
		set6.addAll(set3);
		set7.addAll(set3);
		set7.addAll(set8);

		saveBoard(true);

		int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();

		// line widths and square size derived from the screen width
		actualZoomValue = new float[] { 0.42f, 0.6f, 1.0f };
		// These widths feed optimalSquareWidth and boardPosX/Y below; refreshZoomLevel recomputes
		// both widths without the 2.333 factor.
		boardThickLineWidth = (int) Math
				.ceil(2.333f * (deviceWidth / 768.0));
		boardThinLineWidth = (int) Math
				.ceil(2.333f * (deviceWidth / 768.0));
		// Example: deviceWidth 1080 gives a line width of ceil(2.333*1.406) = 4. If the board
		// height is not smaller, availableWidth = 1080-16 = 1064 and optimalSquareWidth =
		// (1064/21-2)*2.333 ≈ 113.5. Since 2.333*0.42 ≈ 0.98, zoom level 1 makes the 21 columns span
		// about that width.
		double availableWidth = ((Math.min(deviceWidth, zvgBoardHeight)) - boardThickLineWidth * 4);
		optimalSquareWidth = (float) (availableWidth / BOARD_SIZE - 2) * 2.333f;
		squareWidth = (int) optimalSquareWidth;
		
		// With deviceWidth 1080, 2 * 1080 / 768 is 2 in integer math, so memos are 2 px narrower
		// than a square.
		memoWidth = squareWidth - (2 * deviceWidth / 768);
		// The grid starts two thick lines plus one pixel in, leaving room for the black
		// backgrounds that refreshZoomLevel shifts left of and above the first cell.
		boardPosX = boardThickLineWidth * 2 + 1;
		boardPosY = boardThickLineWidth * 2 + 1;

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvg = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		// five black backgrounds, one for each sub board
		for (int i = 0; i < 5; i++) {
			// Added before any cell view so they are drawn beneath them; refreshZoomLevel finds
			// them by kBoardBgnTag + i.
			View v = new View(this);
			v.setBackgroundColor(Color.BLACK);
			v.setTag(kBoardBgnTag + i);

			zvg.addView(v);
		}

		// font sizes relative to the square width
		float originalNumberFontSize = (float) (squareWidth / 42.0 * 28.0);
		float originalMemoFontSize = (float) (squareWidth / 3.0 / 42.0 * 33.0);

		// sets the font
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/proN-w4-new.ttf");

		// Creates four views per playable cell, each tagged with its base tag plus BOARD_SIZE * y
		// + x; every later lookup rebuilds the same index. Adding order sets the drawing order:
		// color square, then circle, number and memo text on top.
		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {
				if (!grids[y][x].isValid)
					continue;

				// set board colour
				int currentColor;
				if (chosenType == Puzzle.PuzzleType.kTypeSamuraiRandom) {
					int colorRegion = grids[y][x].region - 1;
					// Columns 12 and up take the color of the mirrored column 20 - x in the same
					// row, so the right-hand boards repeat the left-hand coloring instead of using
					// their offset region numbers.
					if (x >= 12) colorRegion = grids[y][20 - x].region - 1;
					currentColor = colorFromColorRegion(colorRegion);
				} else if (chosenType == Puzzle.PuzzleType.kTypeSamurai) {
					int colorRegion = 0;
					// With 3x3 blocks these region numbers are the blocks of columns and rows
					// 6–14, the center board, which gets color 0 while other cells get color 1.
					if ((grids[y][x].region >= 17 && grids[y][x].region <= 19)
							|| (grids[y][x].region >= 24 && grids[y][x].region <= 26)
							|| (grids[y][x].region >= 31 && grids[y][x].region <= 33))
						colorRegion = 0;
					else colorRegion = 1;
					currentColor = colorFromColorRegion(colorRegion);
				} else {
					// Cells on x = y, x + y = 8, 20 or 32, or x - y = ±12 get the diagonal color.
					// Other cells alternate two colors by region parity, with the parity flipped
					// for types other than the diagonal one.
					if (x == y || x + y == 8 || x + y == 20 || x + y == 32 || x - y == 12 || y - x == 12) {
						currentColor = getResources().getColor(
								R.color.grid_x);
					} else {
						int colorRegion;
						if (chosenType == Puzzle.PuzzleType.kTypeSamuraiDiagonal) {
							colorRegion = grids[y][x].region % 2;
						} else {
							colorRegion = (grids[y][x].region + 1) % 2;
						}
						
						currentColor = colorFromColorRegion(colorRegion);
					}
				}
				grids[y][x].currentColor = currentColor;

				// the background view
				View v = new View(this);
				v.setTag(kBoardSquareColorTag + (BOARD_SIZE * y + x));

				// set the color
				v.setBackgroundColor(grids[y][x].currentColor);

				zvg.addView(v);

				// ImageView of the highlighted circle
				ImageView circle = new ImageView(this);
				circle.setTag(kBoardCircleTag + (BOARD_SIZE * y + x));
				circle.setImageResource(R.drawable.circle);
				circle.setVisibility(View.INVISIBLE);

				zvg.addView(circle);

				// TextView storing the number
				TextView tv = new TextView(this);
				tv.setTag(kBoardNumbersTag + (BOARD_SIZE * y + x));
				// Givens are black and entered digits use normal_number, so the two can be told
				// apart.
				tv.setTextColor(grids[y][x].isChangable ? getResources()
						.getColor(R.color.normal_number) : Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setIncludeFontPadding(false);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						originalNumberFontSize);
				tv.setTypeface(typeFace, Typeface.BOLD);
				tv.setText(grids[y][x].number == 0 ? "" : ""
						+ grids[y][x].number);
				zvg.addView(tv);

				// TextView storing the memo
				TextView tv2 = new TextView(this);
				tv2.setTag(kBoardMemoTag + (BOARD_SIZE * y + x));
				tv2.setGravity(Gravity.START);
				tv2.setTextColor(Color.DKGRAY);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						originalMemoFontSize);
				tv2.setText(memoStringFromArray(grids[y][x].memoSet));
				zvg.addView(tv2);
			}
		}

		// Level 2 selects actualZoomValue[1] = 0.6 in refreshZoomLevel.
		currentZoomLevel = 2;

		zvg.updateScale(1.0f, currentZoomLevel, 0, 0);

		// init zoom values
		refreshZoomLevel();
	}

	@Override
	public void hintFunction() {
		// Memos are shown first because the hint's result is written as memo candidates.
		if (!memoManualVisible) {
			switchMemoVisibleOnClick();
		}

		// Board origins in cells, ordered top-left, top-right, bottom-left, bottom-right, center;
		// the center must come last for the overlap check below.
		int samuraiX[] = { 0, 12, 0, 12, 6 };
		int samuraiY[] = { 0, 0, 12, 12, 6 };

		int xMaskArray[] = { 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80,
				0x100, 0x200 };

		// Indexed by region - 1 against digit - 1 and, unlike the arrays below, not reset between
		// boards.
		boolean availableNumbers[][] = new boolean[49][9];

		// availability per row, per column and per diagonal of one sub board
		boolean availableSudokuNumbersInSudoku[][] = new boolean[9][9];
		// For the current board, availableSudokuNumbersInRegion is indexed by row offset,
		// availableSudokuNumbersInSudoku by column offset and availableXNumbers by diagonal bit,
		// each against digit - 1.
		boolean availableSudokuNumbersInRegion[][] = new boolean[9][9];
		boolean availableXNumbers[][] = new boolean[10][9];

		for (int i = 0; i < 49; i++) {
			for (int j = 0; j < 9; j++) {
				availableNumbers[i][j] = true;
			}
		}

		// loop through the five 9x9 sub boards
		for (int k = 0; k < 5; k++) {

			int originalX = samuraiX[k], originalY = samuraiY[k];

			for (int y = 0; y < 9; y++) {
				for (int x = 0; x < 9; x++) {
					// Rows, columns and diagonals belong to one board, so their tables are reset
					// at each board.
					availableSudokuNumbersInSudoku[y][x] = true;
					availableSudokuNumbersInRegion[y][x] = true;
				}
			}

			for (int x = 0; x < 10; x++) {
				for (int y = 0; y < 9; y++) {
					availableXNumbers[x][y] = true;
				}
			}

			// first loop marks the numbers already placed
			for (int y = originalY; y < originalY + 9; y++) {

				for (int x = originalX; x < originalX + 9; x++) {
					if (!grids[y][x].isValid) {
						continue;
					}
					// A placed digit rules itself out for its region, its board row and column,
					// and each diagonal whose bit the cell carries. A 5 at (7,7) on the top-left
					// board clears index 4 for row 7, column 7 and diagonals 0 and 4.
					if (grids[y][x].number != 0) {
						int numberPosition = grids[y][x].number - 1;

						availableNumbers[grids[y][x].region - 1][numberPosition] = false;
						availableSudokuNumbersInRegion[y - originalY][numberPosition] = false;
						availableSudokuNumbersInSudoku[x - originalX][numberPosition] = false;
						
						if (grids[y][x].xRegion != 0) {
							for (int i = 0; i < xMaskArray.length; i++) {
								if ((grids[y][x].xRegion & xMaskArray[i]) != 0) {
									availableXNumbers[i][numberPosition] = false;
								}
							}
						}
					}
				}
			}

			// second loop for numbers in each region
			for (int y = originalY; y < originalY + 9; y++) {
				for (int x = originalX; x < originalX + 9; x++) {
					if (grids[y][x].number != 0 || !grids[y][x].isValid)
						continue;

					for (int number = 1; number <= 9; number++) {
						boolean hasAvailable = availableNumbers[grids[y][x].region - 1][number - 1] &&
								availableSudokuNumbersInRegion[y - originalY][number - 1] &&
								availableSudokuNumbersInSudoku[x - originalX][number - 1];
						
						if (grids[y][x].xRegion != 0) {
							for (int i = 0; i < xMaskArray.length; i++) {
								if ((grids[y][x].xRegion & xMaskArray[i]) != 0) {
									hasAvailable = hasAvailable && availableXNumbers[i][number - 1];
								}
							}
						}

						// The center board runs last, so an overlap cell's memo already holds the
						// corner board's candidates; keeping only digits also in that set leaves
						// candidates allowed by both boards.
						if (k == 4 && (grids[y][x].bigRegion == 2 || grids[y][x].bigRegion == 4 
							|| grids[y][x].bigRegion == 6 || grids[y][x].bigRegion == 7)) {
							hasAvailable = hasAvailable && grids[y][x].memoSet.contains(number);
						}

						// Writes each candidate without touching the memo views (last argument
						// false).
						setMemo(x, y, number, hasAvailable, false);
					}
				}
			}
		}

		saveBoard(false);

		updateMemoAfterHint();
	}

	@Override
	public void highlightNewNumber(int newNumber, int oldNumber,
			int newRegion, int oldRegion) {

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvg = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		// Both arguments are zones, so the sets are peer areas. When the zone changes, circles in
		// the old area are hidden first because the new area may not cover them.
		if (oldRegion != newRegion) {
			// releasing the old highlights first
			for (Coordinate c : samuraiBigRegions.elementAt(oldRegion)) {
				Grid g = grids[c.y][c.x];
				if (g.hasCircle) {
					// release is only needed when with circle
					ImageView circle = (ImageView) zvg
							.findViewWithTag(kBoardCircleTag
									+ (c.x + BOARD_SIZE * c.y));
					circle.setVisibility(View.INVISIBLE);
					g.hasCircle = false;
				}
			}
		}

		for (Coordinate c : samuraiBigRegions.elementAt(newRegion)) {
			Grid g = grids[c.y][c.x];
			
			// A circle is wanted only when isHighlightCurrentNumber is on and the cell holds the
			// non-zero selected digit, so passing 0 clears every circle in the area.
			boolean shouldHighlight = (g.number == newNumber && g.number != 0 && isHighlightCurrentNumber);
			// XOR skips cells whose circle already matches, avoiding their view lookups.
			if (g.hasCircle ^ shouldHighlight) {
				ImageView circle = (ImageView) zvg
						.findViewWithTag(kBoardCircleTag
								+ (c.x + BOARD_SIZE * c.y));

				circle.setVisibility(shouldHighlight ? View.VISIBLE
						: View.INVISIBLE);
				g.hasCircle = shouldHighlight;
			}
		}
	}

	@Override
	public void addNumber(int x, int y, int number) {
		if (x < 0 || y < 0 || number < 0)
			return;

		Grid g = grids[y][x];

		// Givens and gap cells are left untouched.
		if (!g.isChangable || !g.isValid) {
			return;
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvgCurrent = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		// In memo mode the digit toggles in the candidate set, and only on an empty cell.
		if (isMemo) {
			if (g.number != 0) {
				return;
			}

			TextView tv = (TextView) zvgCurrent
					.findViewWithTag(kBoardMemoTag + (y * BOARD_SIZE + x));
			boolean hasNumber = g.memoSet.contains(number);

			if (hasNumber) {
				g.memoSet.remove(number);
			} else {
				g.memoSet.add(number);
			}

			tv.setText(memoStringFromArray(g.memoSet));
			saveBoard(false);

		} else {
			TextView tv = (TextView) zvgCurrent
					.findViewWithTag(kBoardNumbersTag + (BOARD_SIZE * y + x));
			tv.setText("" + number);
			tv.setVisibility(View.VISIBLE);

			tv.setTextColor(getResources().getColor(R.color.normal_number));

			int currentNumber = g.number;

			g.number = number;

			// Placing a digit clears the cell's memos in the model and on screen before peers are
			// updated. The state is then saved and highlights refreshed, and the win check runs
			// last.
			g.memoSet.clear();// clear the memo

			TextView tvMemo = (TextView) zvgCurrent
					.findViewWithTag(kBoardMemoTag + (BOARD_SIZE * y + x));
			tvMemo.setText("");

			if (isAutoUpdateMemo) {
				updateMemo(x, y);
			}

			saveBoard(false);

			// Old and new zone are the same, so only circles inside this cell's area are adjusted.
			highlightNewNumber(g.number, currentNumber, g.bigRegion,
					g.bigRegion);

			checkForWinning();
		}
	}

	@Override
	public void clearBoard(int x, int y) {
		if (x < 0 || y < 0)
			return;

		Grid g = grids[y][x];

		if (!g.isChangable || !g.isValid) {
			return;
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvgCurrent = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		TextView tv = (TextView) zvgCurrent.findViewWithTag(kBoardNumbersTag
				+ (BOARD_SIZE * y + x));
		tv.setText("");

		int currentNumber = g.number;
		g.number = 0;
		g.isWrong = true;

		g.memoSet.clear();
		TextView tvMemo = (TextView) zvgCurrent.findViewWithTag(
				kBoardMemoTag + (y * BOARD_SIZE + x));
		tvMemo.setText("");

		saveBoard(false);

		// Highlights are refreshed only when a digit was removed; 0 as the new digit hides the old
		// digit's circles in the area.
		if (currentNumber != 0) {
			highlightNewNumber(0, currentNumber, g.bigRegion,
					g.bigRegion);
		}

	}

	/**
	 * Removes the cell's digit from the candidates of each empty peer in the same row, column or
	 * region, and, for the diagonal type, any cell sharing a diagonal bit. Peers come from the
	 * cell's zone set, so an overlap cell reaches both of its boards. Several conditions can hit
	 * one peer, and later setMemo calls then return early because the digit is already off.
	 */
	public void updateMemo(int x, int y) {
		Grid g = grids[y][x];
		int number = g.number;
		boolean isXRegionActive = false;
		
		if (chosenType == Puzzle.PuzzleType.kTypeSamuraiDiagonal) {
			isXRegionActive = true;
		}
		
		for (Coordinate c : samuraiBigRegions.elementAt(g.bigRegion)) {
			int tx = c.x, ty = c.y;
			Grid g2 = grids[ty][tx];

			if (ty == y && tx != x && g2.number == 0
					&& g2.memoSet.contains(number)) {
				setMemo(tx, ty, number, false, true);
			}
			if (tx == x && ty != y && g2.number == 0
					&& g2.memoSet.contains(number)) {
				setMemo(tx, ty, number, false, true);
			}
			if (g2.region == g.region && (tx != x || ty != y)
					&& g2.number == 0 && g2.memoSet.contains(number)) {
				setMemo(tx, ty, number, false, true);
			}
			if (isXRegionActive) {
				if ((g2.xRegion & g.xRegion) != 0 && g2.number == 0
						&& g2.memoSet.contains(number)) {
					setMemo(tx, ty, number, false, true);
				}
			}
		}
	}

	/**
	 * Turns digit number on or off in a cell's memo set and, when setText is true, redraws that
	 * cell's memo text. Digits outside 1–9 are ignored, and nothing happens when the set already
	 * matches isOn, so repeated calls change nothing.
	 */
	private void setMemo(int x, int y, int number, boolean isOn, boolean setText) {
		if (number > 9 || number < 1)
			return;

		Grid g = grids[y][x];
		boolean alreadyHasOn = g.memoSet.contains(number);

		if (alreadyHasOn == isOn)
			return;

		if (alreadyHasOn) {
			g.memoSet.remove(number);
		} else {
			g.memoSet.add(number);
		}

		if (setText) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
			ZoomableViewGroup zvgCurrent = (ZoomableViewGroup) rl
					.findViewWithTag(kZoomViewTag);

			TextView tv = (TextView) zvgCurrent.findViewWithTag(kBoardMemoTag
					+ (y * BOARD_SIZE + x));
			tv.setText(memoStringFromArray(g.memoSet));
		}
	}

	/**
	 * checks for winning
	 */
	public void checkForWinning() {
		// Solved only when every playable cell equals its answer; gap cells, whose answers were
		// padded with 0, are skipped. The first mismatch returns with no effect.
		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {
				Grid g = grids[y][x];
				if (g.isValid && g.answer != g.number) {
					return;
				}
			}
		}

		handleWinning();
	}

	@Override
	public String getBoardString() {
		// One digit per cell for all 441 cells, gap cells included as 0, so readers can index it
		// with BOARD_SIZE * y + x as long as each number is 0–9.
		StringBuilder str = new StringBuilder();

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {

				str.append(grids[y][x].number);

			}
		}

		return str.toString();
	}

	@Override
	public String getBoardMemoString() {
		// 441 fields joined by '|' in row-major order. Each field lists a changeable cell's
		// candidates in ascending order, {5, 2} giving "25", and is empty for givens.
		StringBuilder str = new StringBuilder();

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {

				Grid g = grids[y][x];
				if (g.isChangable) {
					for (int i = 1; i <= 9; i++) {
						if (g.memoSet.contains(i)) {
							str.append(i);
						}
					}
				}

				// Stopping after the final cell avoids a trailing separator, leaving exactly 440
				// '|' characters.
				if (y == BOARD_SIZE - 1 && x == BOARD_SIZE - 1)
					break;

				str.append("|");
			}
		}

		return str.toString();
	}

	@Override
	public void reloadFromUndoArray(boolean toUndo) {

		// The old index is kept so its snapshot can be compared with the newly loaded state and
		// only changed views redrawn.
		int prevUndoIndex = undoIndex;

		if (toUndo) {
			undoIndex--;
		} else {
			undoIndex++;
		}

		// The selected cell's digit and zone are captured before loading, because
		// highlightNewNumber needs the old values to clear stale circles.
		int beforeNumber = 0, beforeRegion = 0;
		if (selectX >= 0 && selectY >= 0) {
			beforeNumber = grids[selectY][selectX].number;
			beforeRegion = grids[selectY][selectX].bigRegion;
		}

		// A snapshot is the board string and memo string joined by a comma; neither part contains
		// commas, so a well-formed entry splits into two parts.
		String str = undoArray.elementAt(undoIndex);
		String[] comp = str.split(",");
		if (comp.length != 2) {
			return;
		}

		loadBoardFromBoardNumberString(comp[0], comp[1]);
		// Loading changes only the model; this call then redraws views that differ from the
		// previous snapshot.
		resetBoardGridsAndMemos(prevUndoIndex);

		if (selectX >= 0 && selectY >= 0) {
			highlightNewNumber(grids[selectY][selectX].number, beforeNumber,
					grids[selectY][selectX].bigRegion,
					beforeRegion);
		}
	}

	/**
	 * Compares the model with the snapshot at prevUndoIndex and updates the number and memo views
	 * of changeable playable cells whose content differs.
	 */
	private void resetBoardGridsAndMemos(int prevUndoIndex) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvgCurrent = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		String str = undoArray.elementAt(prevUndoIndex);
		String[] comp = str.split(",");

		if (comp.length != 2) {
			return;
		}

		String boardString = comp[0];
		String boardMemoString = comp[1];

		// The -1 limit keeps trailing empty fields, so all 441 memo fields are present even when
		// the last cells have no memos.
		String[] memoComp = boardMemoString.split("\\|", -1);

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {

				Grid g = grids[y][x];
				if (!g.isChangable || !g.isValid) {
					continue;
				}

				int currentNumber = g.number;

				int previousNumber = boardString.charAt(BOARD_SIZE * y + x) - '0';

				if (previousNumber != currentNumber) {
					TextView tv = (TextView) zvgCurrent
							.findViewWithTag(kBoardNumbersTag
									+ (BOARD_SIZE * y + x));

					tv.setText(currentNumber == 0 ? "" : "" + currentNumber);

					tv.setTextColor(getResources().getColor(
							R.color.normal_number));
				}

				String original = memoComp[BOARD_SIZE * y + x];
				StringBuilder current = new StringBuilder();
				for (int i = 1; i <= 9; i++) {
					if (g.memoSet.contains(i)) {
						current.append(i);
					}
				}

				if (!current.toString().equals(original)) {
					TextView tv = (TextView) zvgCurrent
							.findViewWithTag(kBoardMemoTag
									+ (BOARD_SIZE * y + x));

					tv.setText(memoStringFromArray(g.memoSet));
				}

			}
		}
	}

	@Override
	public void loadBoardFromBoardNumberString(String boardString, String memoString) {
		// Without the -1 limit, trailing empty memo fields would be dropped and
		// memoComp[BOARD_SIZE * y + x] could fall outside the array for the last cells.
		String[] memoComp = memoString.split("\\|", -1);

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {

				// Gap cells are skipped and keep their 0 values.
				if (isOutOfBoard(x, y))
					continue;

				Grid g = grids[y][x];

				g.number = boardString.charAt(BOARD_SIZE * y + x) - '0';

				// Memos are restored only for changeable cells, each character becoming a
				// candidate: "25" gives {2, 5}.
				if (g.isChangable) {
					g.memoSet.clear();
					String memoStr = memoComp[BOARD_SIZE * y + x];
					for (int i = 0; i < memoStr.length(); i++) {
						int myNumber = memoStr.charAt(i) - '0';
						g.memoSet.add(myNumber);
					}
				}

			}
		}
	}

	@Override
	public void refreshZoomLevel() {
		int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zvg = (ZoomableViewGroup) rl
				.findViewWithTag(kZoomViewTag);

		updateZoomButtonsVisibility();

		// Levels 1–3 select an actualZoomValue entry and any other level falls back to 1.0; level
		// 1 gives 0.42.
		float zoomValue = (currentZoomLevel <= this.actualZoomValue.length && currentZoomLevel >= 1 ? this.actualZoomValue[currentZoomLevel - 1]
				: 1.0f);

		// Recomputed without the 2.333 factor from onCreate: deviceWidth 1080 gives ceil(1.406) =
		// 2.
		boardThickLineWidth = (int) Math.ceil(deviceWidth / 768.0);
		boardThinLineWidth = (int) Math.ceil(deviceWidth / 768.0);

		squareWidth = (int) (optimalSquareWidth * zoomValue);
		
		// change sizes and positions of the boards
		int boardSize = squareWidth * 9
				+ (boardThinLineWidth) * 2 * 9 + boardThinLineWidth * 2
				+ boardThickLineWidth * 2;

		// Board origins here are ordered top-left, top-right, center, bottom-left, bottom-right,
		// matching background tags 0–4. Each background is boardSize wide: squareWidth 47 with
		// both widths 2 gives 9*47 + 36 + 4 + 4 = 467 px.
		int[] samuraiX = { 0, 12, 6, 0, 12 };
		int[] samuraiY = { 0, 0, 6, 12, 12 };

		for (int i = 0; i < 5; i++) {
			View v = zvg.findViewWithTag(kBoardBgnTag + i);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					boardSize, boardSize);

			// Shifting each background left and up by one thick and two thin lines lets its black
			// edge show around the board's outer squares.
			params.leftMargin = boardPosX + ((squareWidth + boardThinLineWidth * 2) * samuraiX[i])
					- boardThickLineWidth - boardThinLineWidth * 2;
			params.topMargin = boardPosY + ((squareWidth + boardThinLineWidth * 2) * samuraiY[i])
					- boardThickLineWidth - boardThinLineWidth * 2;

			v.setLayoutParams(params);
		}

		float numberFontSize = numberFontSizeFromOption();
		float memoFontSize = memoFontSizeFromOption();

		for (int y = 0; y < BOARD_SIZE; y++) {
			for (int x = 0; x < BOARD_SIZE; x++) {
				Grid g = grids[y][x];
				if (!g.isValid)
					continue;

				int thisRegion = g.region;
				// Neighbors are null beyond the 21x21 edge. A side gets a thick line where the
				// neighbor is missing or in another region, which draws block outlines.
				Grid left = (x == 0 ? null : grids[y][x - 1]);
				Grid right = (x == BOARD_SIZE - 1 ? null
						: grids[y][x + 1]);
				Grid down = (y == BOARD_SIZE - 1 ? null : grids[y + 1][x]);
				Grid up = (y == 0 ? null : grids[y - 1][x]);

				// grids that have left or right or top or bottom thick lines
				boolean hasLeft = left == null || thisRegion != left.region;
				boolean hasRight = right == null || thisRegion != right.region;
				boolean hasDown = down == null || thisRegion != down.region;
				boolean hasUp = up == null || thisRegion != up.region;

				// A thick side shrinks the colored square and shifts it, exposing black background
				// as the line. squareWidth 47 with thick 2 on both sides gives a 43 px square
				// starting 2 px right of the cell position.
				int actualBoardWidth = squareWidth - (hasLeft ? boardThickLineWidth : 0)
						- (hasRight ? boardThickLineWidth : 0);
				int actualBoardHeight = squareWidth - (hasDown ? boardThickLineWidth : 0)
						- (hasUp ? boardThickLineWidth : 0);

				// Cells sit on a pitch of squareWidth plus two thin lines; the gap between squares
				// shows as the thin line.
				int xPosition = boardPosX + ((squareWidth + boardThinLineWidth*2) * x);
				int yPosition = boardPosY + ((squareWidth + boardThinLineWidth*2) * y);

				View background = zvg
						.findViewWithTag(kBoardSquareColorTag
								+ (BOARD_SIZE * y + x));

				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
						actualBoardWidth, actualBoardHeight);
				params3.leftMargin = xPosition
						+ (hasLeft ? boardThickLineWidth : 0);
				params3.topMargin = yPosition
						+ (hasUp ? boardThickLineWidth : 0);

				background.setTag(kBoardSquareColorTag
						+ (BOARD_SIZE * y + x));
				background.setLayoutParams(params3);

				View circle = zvg.findViewWithTag(kBoardCircleTag
						+ (BOARD_SIZE * y + x));

				// Circle and number views cover the whole cell square regardless of borders.
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
						squareWidth, squareWidth);
				params4.leftMargin = xPosition;
				params4.topMargin = yPosition;

				circle.setLayoutParams(params4);

				TextView numberTv = (TextView) zvg.findViewWithTag(kBoardNumbersTag
						+ (BOARD_SIZE * y + x));

				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
						squareWidth, squareWidth);
				params5.leftMargin = xPosition;
				params5.topMargin = yPosition;

				numberTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						numberFontSize);
				numberTv.setLayoutParams(params5);

				TextView memoTv = (TextView) zvg.findViewWithTag(kBoardMemoTag
						+ (BOARD_SIZE * y + x));

				// The memo view is 4 px narrower than the colored square and starts 2 px inside
				// it, keeping text off the lines.
				RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
						actualBoardWidth - 4, actualBoardHeight);
				params6.leftMargin = xPosition + (hasLeft ? boardThickLineWidth : 0) + 2;
				params6.topMargin = yPosition + (hasUp ? boardThickLineWidth : 0);

				memoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						memoFontSize);
				memoTv.setLayoutParams(params6);

			}
		}

		zvg.setNewScale(zoomValue, zvgBoardSize.x / 2.0f,
				zvgBoardSize.y / 2.0f);
	}

	@Override
	public boolean isOutOfBoard(int x, int y) {
		// True outside the 21x21 grid or in the 72 gap cells; the complement of the isValid rule
		// in onCreate.
		if (x < 0 || x >= BOARD_SIZE || y < 0 || y >= BOARD_SIZE) {
			return true;
		}
		if ((x >= 9 && x <= 11) && (y < 6 || y > 14)) {
			return true;
		}
		if ((y >= 9 && y <= 11) && (x < 6 || x > 14)) {
			return true;
		}
		return false;
	}
}
