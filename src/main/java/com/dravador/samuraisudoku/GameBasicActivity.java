/*
 * Runs the 9x9 board screen for the basic, jigsaw, diagonal and anti-diagonal puzzle types.
 * onCreate parses puzzleStr into the Grid array, calls loadBoard and saveBoard, and only then
 * builds four views per cell (background, circle, number, memo) inside the zoomable group. Later
 * methods find those views by the tag BOARD_SIZE*y + base + x, written in either order. Editing
 * methods change grids first, then the matching views, then call saveBoard. Saved and undo state
 * is the digits of editable cells in row-major order plus their memos joined by '|', produced by
 * getBoardString/getBoardMemoString and read back by loadBoardFromBoardNumberString.
 */
package com.dravador.samuraisudoku;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;

public class GameBasicActivity extends BaseGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // grids is indexed [y][x], row first, everywhere in this class.
        BOARD_SIZE = 9;
        grids = new Grid[BOARD_SIZE][BOARD_SIZE];
        
        // puzzleStr holds 81 given digits, then (jigsaw only) 81 region digits, then 81 answer
        // digits. For the other types the answer starts right after the givens.
        String boardStr = puzzleStr.substring(0, BOARD_SIZE*BOARD_SIZE);
        String boardAnswerStr = "";
        String boardRegionStr= "";
        if (chosenType == Puzzle.PuzzleType.kTypeBasicJigsaw) {
        	boardAnswerStr = puzzleStr.substring(2*BOARD_SIZE*BOARD_SIZE);
        	boardRegionStr = puzzleStr.substring(BOARD_SIZE*BOARD_SIZE, 2*BOARD_SIZE*BOARD_SIZE);
        }
        else {
        	boardAnswerStr = puzzleStr.substring(BOARD_SIZE*BOARD_SIZE);
        }
        
        for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				grids[y][x] = new Grid();
				Grid grid = grids[y][x];
				char c = boardStr.charAt(x + y*BOARD_SIZE);
				char a = boardAnswerStr.charAt(x + y*BOARD_SIZE);
				// '.' marks an empty cell and is stored as 0, the value the rest of the class
				// treats as "no number".
				grid.number = c == '.' ? 0 : Integer.parseInt(""+c);
				grid.answer = Integer.parseInt(""+a);
				// Only cells that are blank in the puzzle can be edited, saved or reloaded; givens
				// are skipped by every save and load loop.
				grid.isChangable = grid.number == 0;
				grid.hasCircle = false;
				grid.isValid = true;
				
				int r = 0;
				
				if (chosenType == Puzzle.PuzzleType.kTypeBasicJigsaw) {
					char region = boardRegionStr.charAt(x + y*BOARD_SIZE);
					r = Integer.parseInt(""+region);
				}
				else {
					// Regions are the 3x3 boxes numbered 1 to 9 row by row, e.g. x=4, y=7 gives
					// (7/3)*3 + 4/3 + 1 = 6 + 1 + 1 = 8.
					r = (y/3)*3 + (x)/3 + 1;
				}
				grid.region = r;
				grid.memoSet = new HashSet<Integer>();
			}
		}
        // Both calls run before any view exists, so the texts set below already reflect whatever
        // loadBoard put into grids.
        loadBoard();	
        saveBoard(true);
        
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        actualZoomValue = new float[1];
        
        currentZoomLevel = 1;
        actualZoomValue[0] = 1.0f;
        
        // Line widths grow in whole pixels with screen width, e.g. a 1080px display gives
        // ceil(1.406) = 2.
        boardThickLineWidth = (int) Math.ceil(displayWidth/768.0);
        boardThinLineWidth = (int) Math.ceil(displayWidth/768.0);
        
        // The -2 is taken after dividing by BOARD_SIZE, so it shrinks each cell rather than the
        // whole board; the result is truncated into squareWidth just below.
        optimalSquareWidth = (float) ((Math.min(displayWidth, zvgBoardHeight) - boardThickLineWidth*4)/(double) BOARD_SIZE-2);
        
        squareWidth = (int) optimalSquareWidth;
        memoWidth = squareWidth - 2*displayWidth/768;
        
        // Each cell occupies squareWidth plus two thin lines, and four thick widths are added for
        // the outer frame.
        int boardWidthAndHeight =  BOARD_SIZE*(squareWidth+2*boardThinLineWidth) + boardThickLineWidth*4;
              
        // The board sits at the bottom of the zvgBoardHeight area and is centered horizontally;
        // both are clamped at 0 when the board is larger than the space.
        boardPosY = Math.max(0, (zvgBoardHeight-boardWidthAndHeight));
        boardPosX = Math.max(0, (displayWidth-boardWidthAndHeight)/2);
        
        // Cells are inset from the frame by this amount, and the border view's margins below
        // subtract the same inset again.
        boardPosX += boardThickLineWidth*2+1;

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // The zoomable board container. Every board view below is added to it and later looked up
        // in it by tag.
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        zoomableViewGroup.allowBoardMovement = false;
        
		View borderView = new View(this);
        RelativeLayout.LayoutParams borderViewlp = new RelativeLayout.LayoutParams(boardWidthAndHeight, boardWidthAndHeight);
        // The black square lies under every cell, so the gaps between cell backgrounds show as
        // grid lines.
        borderViewlp.leftMargin = boardPosX-(boardThickLineWidth*2+1);
        borderViewlp.topMargin = boardPosY-(boardThickLineWidth*2+1);
        borderView.setLayoutParams(borderViewlp);
        borderView.setBackgroundColor(Color.BLACK);
        borderView.setTag(kBoardBgnTag);
        zoomableViewGroup.addView(borderView);
        
        // Fonts scale with the cell, e.g. squareWidth 42 gives a 28px number and 42/3/42*33 = 11px
        // memo digits. refreshZoomLevel at the end replaces these sizes with the option sizes.
        float numberFontSize = (float) (squareWidth/42.0*28);
        float memoFontSize = (float) (squareWidth/3.0/42.0*33);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/proN-w4-new.ttf");
        
        for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				
				if (!grid.isValid) continue;
				
				int r = grid.region;
				Grid gridLeft = (x==0) ? null : grids[y][x-1];
				Grid gridRight = (x==BOARD_SIZE-1) ? null : grids[y][x+1];
				Grid gridBottom = (y==BOARD_SIZE-1) ? null : grids[y+1][x];
				Grid gridTop = (y==0) ? null : grids[y-1][x];
				
				// A side gets a thick line at the board edge or wherever the neighbour belongs to
				// another region, so jigsaw shapes get outlined the same way as 3x3 boxes.
				boolean drawLeftThickLines = gridLeft == null || r != gridLeft.region;
				boolean drawRightThickLines = gridRight == null || r != gridRight.region;
				boolean drawBottomThickLines = gridBottom==null || r!= gridBottom.region;
				boolean drawTopThickLines = gridTop==null || r!=gridTop.region;
				
				int boardThickLineMultiplierWidth = 0, boardThickLineMultiplierHeight = 0;
				
				boardThickLineMultiplierWidth += drawLeftThickLines ? boardThickLineWidth : 0;
				boardThickLineMultiplierWidth += drawRightThickLines ? boardThickLineWidth : 0;
				boardThickLineMultiplierHeight += drawBottomThickLines ? boardThickLineWidth : 0;
				boardThickLineMultiplierHeight += drawTopThickLines ? boardThickLineWidth : 0;				
				
				int memoBoardThickLineMultiplierWidth = 0;
				
				memoBoardThickLineMultiplierWidth += drawLeftThickLines ? boardThickLineWidth : 0;
				
				// The background shrinks by one thick width per thick side, letting more of the
				// black border show there.
				int squareWidth2 = squareWidth-boardThickLineMultiplierWidth;
				int squareHeight2 = squareWidth-boardThickLineMultiplierHeight;
				
				// Cell origins step by the full pitch regardless of thick lines; only the
				// background and memo views are inset.
				int gridMarginLeft = boardPosX + (squareWidth+2*boardThinLineWidth)*x;
				int gridMarginTop = boardPosY + (squareWidth+2*boardThinLineWidth)*y;
				
				// Jigsaw cells are colored per region. Diagonal and anti-diagonal types paint
				// cells on both diagonals with grid_x and alternate the rest by region parity,
				// with anti-diagonal flipping it: region 5 gives index 1 for diagonal and (5+1)%2
				// = 0 for anti-diagonal.
				if (chosenType == Puzzle.PuzzleType.kTypeBasicJigsaw) {
					grid.currentColor = colorFromColorRegion(grid.region-1);
				}
				else if (chosenType == Puzzle.PuzzleType.kTypeBasicDiagonal || chosenType == Puzzle.PuzzleType.kTypeBasicAntiDiagonal) {
					if (x == y || x + y == BOARD_SIZE-1) {
						grid.currentColor = getResources().getColor(R.color.grid_x);
					}
					else {
						if (chosenType == Puzzle.PuzzleType.kTypeBasicDiagonal)
							grid.currentColor = colorFromColorRegion(grid.region % 2);
						else 
							grid.currentColor = colorFromColorRegion((grid.region + 1) % 2);
					}
				}
				else {
					grid.currentColor = colorFromColorRegion(grid.region % 2);
				}
				
				// ------ Background ---------------
		        View gridBackgroundView = new View(this);
		        RelativeLayout.LayoutParams gridBackgroundViewLp = new RelativeLayout.LayoutParams(squareWidth2, squareHeight2);
		        gridBackgroundViewLp.leftMargin = gridMarginLeft + (drawLeftThickLines ? boardThickLineWidth : 0);
		        gridBackgroundViewLp.topMargin = gridMarginTop + (drawTopThickLines ? boardThickLineWidth : 0);
		        
		        // The four tag bases keep a cell's views apart only while they differ by at least
		        // 81, since BOARD_SIZE*y + x runs from 0 to 80.
		        gridBackgroundView.setTag(BOARD_SIZE*y+kBoardSquareColorTag+x);
		        gridBackgroundView.setLayoutParams(gridBackgroundViewLp);
		        gridBackgroundView.setBackgroundColor(grid.currentColor);
		        
		        zoomableViewGroup.addView(gridBackgroundView);
		        
		        // ---------------------------------------------------------------
		        ImageView gridCircleView = new ImageView(this);
		        RelativeLayout.LayoutParams gridCircleViewlp = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
		        gridCircleViewlp.leftMargin = gridMarginLeft;
		        gridCircleViewlp.topMargin = gridMarginTop;
		        gridCircleView.setLayoutParams(gridCircleViewlp);
		        gridCircleView.setTag(BOARD_SIZE*y+kBoardCircleTag+x);
		        gridCircleView.setImageResource(R.drawable.circle);
		        // The circle starts hidden and is only toggled by highlightNewNumber, which tracks
		        // its state in grid.hasCircle.
		        gridCircleView.setVisibility(View.INVISIBLE);
		        
		        zoomableViewGroup.addView(gridCircleView);
		        // ---------------------------------------------------------------
		        TextView gridNumberView = new TextView(this);
		        RelativeLayout.LayoutParams gridNumberViewlp = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
		        gridNumberViewlp.leftMargin = gridMarginLeft;
		        gridNumberViewlp.topMargin = gridMarginTop;
		        gridNumberView.setLayoutParams(gridNumberViewlp);
		        gridNumberView.setTag(BOARD_SIZE*y+kBoardNumbersTag+x);
		        // Givens are black and player entries use normal_number, the same color addNumber
		        // and undo apply to edited cells.
		        gridNumberView.setTextColor(grid.isChangable ? getResources().getColor(R.color.normal_number) : Color.BLACK);
		        gridNumberView.setGravity(Gravity.CENTER);
		        
		        gridNumberView.setIncludeFontPadding(false);
		        
		        gridNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberFontSize);
		        gridNumberView.setTypeface(type,Typeface.BOLD);
		        gridNumberView.setText(grid.number==0 ? "" : grid.number+"");
		        zoomableViewGroup.addView(gridNumberView);
		        
		        TextView gridMemoView = new TextView(this);
		        gridMemoView.setTag(BOARD_SIZE*y+kBoardMemoTag+x);
		        // The memo view is 4px narrower and starts 2px past any left thick line, so memo
		        // digits do not touch the border.
		        RelativeLayout.LayoutParams gridMemoViewlp = new RelativeLayout.LayoutParams(squareWidth2 - 4, squareHeight2);
		        gridMemoViewlp.leftMargin = gridMarginLeft + memoBoardThickLineMultiplierWidth + 2;
		        gridMemoViewlp.topMargin = gridMarginTop + (drawTopThickLines ? boardThickLineWidth : 0);
		        gridMemoView.setLayoutParams(gridMemoViewlp);
		        gridMemoView.setGravity(Gravity.START);
		        gridMemoView.setTextColor(Color.DKGRAY);
		        gridMemoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoFontSize);
		        gridMemoView.setText(memoStringFromArray(grid.memoSet));
		        zoomableViewGroup.addView(gridMemoView);
			}
		}
        
        Button zoomOutButton = (Button) mainLayout.findViewWithTag(tagButtonZoom);
        Button zoomInButton = (Button) mainLayout.findViewWithTag(tagButtonZoom + 1);
        CheckBox lockCheckBox = (CheckBox) mainLayout.findViewWithTag(kCheckboxLockMovementTag);
        
        // The zoom buttons and the lock checkbox are hidden on this board.
        zoomOutButton.setVisibility(View.INVISIBLE);
        zoomInButton.setVisibility(View.INVISIBLE);
        
        lockCheckBox.setVisibility(View.INVISIBLE);
        
        refreshZoomLevel();
	}
	
	/**
	 * Fills every empty cell's memo with the digits not yet used in its region, row and column,
	 * plus both diagonals for kTypeBasicDiagonal only. It turns memo display on first if it was
	 * off.
	 */
	@Override
	public void hintFunction() {
		
		if (!memoManualVisible) {
			switchMemoVisibleOnClick();
		}
	
		// Digits still available per region, row, column and (diagonal puzzles) both diagonals
		boolean regionValid[][] = new boolean[9][9];
		// Indexed [row, column or region index][digit-1]; true means the digit is still free.
		boolean rowValid[][] = new boolean[9][9];
		boolean columnValid[][] = new boolean[9][9];
		boolean diagonalValid[][] = new boolean[2][9];
		
		for (int a=0; a<9; a++) {
			for (int b=0; b<9; b++) {
				regionValid[a][b] = true;
				rowValid[a][b] = true;
				columnValid[a][b] = true;
				if (a < 2) {
					diagonalValid[a][b] = true;
				}
			}
		}
		
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (grid.number != 0) {
					int n = grid.number-1;
					// Regions are numbered from 1, hence region-1 as the index.
					regionValid[grid.region-1][n] = false;
					rowValid[y][n] = false;
					columnValid[x][n] = false;
					if (chosenType == Puzzle.PuzzleType.kTypeBasicDiagonal) {
						if (x == y) {
							diagonalValid[0][n] = false;
						}
						// x + y == 8 is the anti-diagonal on the 9x9 board.
						if (x + y == 8) {
							diagonalValid[1][n] = false;
						}
					}
				}
			}
		}
		
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (grid.number == 0) {
					for (int s=1; s<=9; s++) {
						boolean valid = regionValid[grid.region-1][s-1] && rowValid[y][s-1] && columnValid[x][s-1];
						if (chosenType == Puzzle.PuzzleType.kTypeBasicDiagonal) {
							if (x == y) {
								valid = valid && diagonalValid[0][s-1];
							}
							if (x + y == 8) {
								valid = valid && diagonalValid[1][s-1];
							}
						}
						// isFromUpdateMemo is false here, so only memoSet changes and no memo view
						// is redrawn by setMemo; digits that are not valid are removed.
						setMemo(x, y, s, valid, false);
					}
				}
			}
		}
		
		saveBoard(false);
		updateMemoAfterHint();
	}
	
	/**
	 * Undo entries are "numbers,memos" strings; the index moves before the entry is read.
	 */
	@Override
	public void reloadFromUndoArray(boolean isUndo) {
		int previousIndexOfUndo = undoIndex;
		if (isUndo) {
			undoIndex -= 1;
		}
		else {
			undoIndex += 1;
		}
		// The old selected number is read before the board is reloaded so the circles can be
		// switched from it to the new number.
		int oldNumber = (selectX >= 0 && selectY >= 0 ? grids[selectY][selectX].number : 0);
		String[] splitUndoString = undoArray.elementAt(undoIndex).split(",");
		if (splitUndoString.length != 2) return;
		
		loadBoardFromBoardNumberString(splitUndoString[0], splitUndoString[1]);
		
		// grids now hold the new entry, and the previous entry is passed so only views whose
		// content differs from it are rewritten.
		resetBoardGridsAndMemos(previousIndexOfUndo);
		
		if (selectX >= 0 && selectY >= 0)
			highlightNewNumber(grids[selectY][selectX].number, oldNumber);
	}
	
	/**
	 * Walks editable cells in the same row-major order as getBoardString, so index matches
	 * positions in both halves of the undo entry.
	 */
	private void resetBoardGridsAndMemos(int undoIndex) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
		String[] splitUndoString = undoArray.elementAt(undoIndex).split(",");
		if (splitUndoString.length != 2) return;
			
		String boardButtonsString = splitUndoString[0];
		String boardMemoStr = splitUndoString[1];
		
		String[] splitedBoardMemoString = boardMemoStr.split("\\|",-1);
		
		int index = 0;
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (!grid.isChangable || !grid.isValid) continue;
				
				// Digits are stored as single characters, so subtracting '0' gives the old number
				// for this cell.
				int nStr = boardButtonsString.charAt(index) - '0';
				int n = grid.number;
				
				if (nStr != n) {
					TextView numberView = (TextView) zoomableViewGroup.findViewWithTag(x+kBoardNumbersTag+BOARD_SIZE*y);
					numberView.setText((n !=0) ? n+"" : "");
					numberView.setTextColor(getResources().getColor(R.color.normal_number));
				}
				
				String memoStrFromArray = splitedBoardMemoString[index];
				StringBuilder memoStr = new StringBuilder();
				for (int s=1; s<=9; s++) {
					if (grid.memoSet.contains(s)) {
						memoStr.append(s);
					}
				}
				
				// The memo is rebuilt in ascending order, the same form getBoardMemoString writes,
				// so equal strings mean the memo is unchanged.
				if (!memoStr.toString().equals(memoStrFromArray)) {
					TextView memoView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*y+kBoardMemoTag+x);
					memoView.setText(memoStringFromArray(grid.memoSet));
				}

				index++;
			}
		}
	}
	
	/**
	 * Non-region overload; the region arguments are passed as 0 and are not read by the override
	 * below.
	 */
	public void highlightNewNumber(int n, int oldN) {
		highlightNewNumber(n, oldN, 0, 0);
	}
	
	@Override
	public void highlightNewNumber(int n, int oldN, int region, int prevRegion) {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				// A cell is circled when it holds n, n is not 0 and highlighting is on; passing 0
				// therefore clears every circle.
				boolean newS = (grid.number == n && grid.number != 0 && isHighlightCurrentNumber);
				// XOR picks only cells whose circle state changes, so unchanged views are not
				// looked up.
				if (grid.hasCircle ^ newS) {
					ImageView gridCircleView = (ImageView) zoomableViewGroup.findViewWithTag(x+kBoardCircleTag+BOARD_SIZE*y);
					gridCircleView.setVisibility((newS) ? View.VISIBLE : View.INVISIBLE);
					grid.hasCircle = newS;
				}
			}
		}
	}
	
	@Override
	public void addNumber(int selectX, int selectY, int n) {
		// A negative coordinate means no cell is selected.
		if (selectX < 0 || selectY < 0 || n < 0) return;
		Grid grid = grids[selectY][selectX];	
		if (!grid.isChangable || !grid.isValid) return;
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
		// In memo mode n is toggled in the memo, but only on cells without a number.
		if (isMemo) {
			if (grid.number == 0) {
				TextView memoView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardMemoTag+selectX);
				if (grid.memoSet.contains(n)) {
					grid.memoSet.remove(n);
				}
				else {
					grid.memoSet.add(n);
				}
				memoView.setText(memoStringFromArray(grid.memoSet));
				saveBoard(false);
			}
		}
		else {
			TextView numberView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardNumbersTag+selectX);
			numberView.setText(n+"");
			numberView.setVisibility(View.VISIBLE);
			numberView.setTextColor(getResources().getColor(R.color.normal_number));
			int oldNumber = grid.number;
			grid.number = n;
			// Placing a number wipes that cell's memo both in memoSet and on screen.
			grid.memoSet.clear();
			TextView memoView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardMemoTag+selectX);
			memoView.setText("");
			// With auto-update on, the placed digit is removed from the memos of its peers before
			// the state is saved.
			if (isAutoUpdateMemo) {
				updateMemo(selectX, selectY);
			}
			saveBoard(false);
			highlightNewNumber(grid.number, oldNumber);
			// The win check runs after saving, so the finished board is already stored.
			checkForWinning();
		}
	}
	
	@Override
	public void clearBoard(int selectX, int selectY) {
		if (selectX < 0 || selectY < 0) return;
		Grid grid = grids[selectY][selectX];
		
		if (!grid.isChangable || !grid.isValid) return;
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		
		ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
		TextView numberView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardNumbersTag+selectX);
		numberView.setText("");
		int oldNumber = grid.number;
		grid.number = 0;
		// Clearing sets isWrong to true; nothing else in this class reads it.
		grid.isWrong = true;
		grid.memoSet.clear();
		TextView memoView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardMemoTag+selectX);
		memoView.setText("");
		saveBoard(false);
		// highlightNewNumber with 0 turns off all circles, and is skipped when the cell was
		// already empty.
		if (oldNumber != 0) {
			highlightNewNumber(0, oldNumber);
		}
	}
	
	
	/**
	 * Removes the selected cell's digit from the memos of empty cells sharing its row, column and
	 * region, and for kTypeBasicDiagonal its diagonals. If the digit is 0, setMemo rejects it and
	 * nothing changes.
	 */
	public void updateMemo(int selectX, int selectY) {
		Grid grid = grids[selectY][selectX];
		int g = grid.number;
		for (int x=0; x<BOARD_SIZE; x++) {
			Grid grid2 = grids[selectY][x];
			if (x != selectX && grid2.number == 0) {
				setMemo(x, selectY, g, false, true);
			}
		}
		for (int y=0; y<BOARD_SIZE; y++) {
			Grid grid2 = grids[y][selectX];
			if (y != selectY && grid2.number == 0) {
				setMemo(selectX, y, g, false, true);
			}
		}
		
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid2 = grids[y][x];
				if ((x!=selectX || y!=selectY) && grid2.region == grid.region && grid2.number == 0) {
					setMemo(x, y, g, false, true);
				}
			}
		}
		
		if (chosenType == Puzzle.PuzzleType.kTypeBasicDiagonal && (selectX == selectY || selectX + selectY == BOARD_SIZE-1)) {
			for (int a=0; a<2; a++) {
				if ((a==0 && selectX == selectY) || (a==1 && selectX + selectY == BOARD_SIZE-1)) {
					for (int b=0; b<BOARD_SIZE; b++) {
						// a=0 walks the main diagonal (b,b), a=1 the anti-diagonal (8-b,b); e.g.
						// b=2 visits (2,2) or (6,2).
						int x = (a==0) ? b : BOARD_SIZE - 1 - b;
						int y = b;
						if (selectX != x || selectY != y) {
							setMemo(x, y, g, false, true);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Makes memo digit n present (b true) or absent (b false). Digits outside 1 to 9 and cases
	 * where the memo already matches return without change. The view is redrawn only when called
	 * from updateMemo.
	 */
	private void setMemo(int selectX, int selectY, int n, boolean b, boolean isFromUpdateMemo) {
		if (n > 9 || n < 1) return;
		Grid grid = grids[selectY][selectX];
		boolean haveContain = grid.memoSet.contains(n);
		if (haveContain == b) return;
		if (haveContain) {
			grid.memoSet.remove(n);
		}
		else {
			grid.memoSet.add(n);
		}
		if (isFromUpdateMemo) {
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			ZoomableViewGroup viewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
			TextView memoView = (TextView) viewGroup.findViewWithTag(BOARD_SIZE*selectY+kBoardMemoTag+selectX);
			memoView.setText(memoStringFromArray(grid.memoSet));
		}
	}
	
	/**
	 * Reapplies the option-based font sizes to every number and memo view; positions and cell
	 * sizes stay as onCreate set them.
	 */
	@Override
	public void refreshZoomLevel() {
		float numberFontSize = numberFontSizeFromOption();
        float memoFontSize = memoFontSizeFromOption();
        
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) mainLayout.findViewWithTag(kZoomViewTag);
        for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				if (!grids[y][x].isValid) continue;
				TextView numberTextView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*y+kBoardNumbersTag+x);
				numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberFontSize);
				TextView memoTextView = (TextView) zoomableViewGroup.findViewWithTag(BOARD_SIZE*y+kBoardMemoTag+x);
				memoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoFontSize);
			}
		}
	}
	
	/**
	 * Returns at the first valid cell whose number differs from its answer; handleWinning runs
	 * only when every valid cell matches, givens included.
	 */
	public void checkForWinning() {
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (!grid.isValid) continue;
				
				if (grid.answer != grid.number) {
					return;
				}
			}
		}
		handleWinning();
	}
	
	@Override
	public String getBoardString() {
		StringBuilder sb = new StringBuilder();
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (!grid.isValid || !grid.isChangable) continue;
		
				sb.append(grid.number);
			}
		}
		return sb.toString();
	}
	
	@Override
	public String getBoardMemoString() {
		StringBuilder sb = new StringBuilder();
		boolean firstFlagForMemoBoard = true;
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (!grid.isValid || !grid.isChangable) continue;
				
				if (firstFlagForMemoBoard == false) {
					sb.append("|");
				}

				for (int s=1; s<=9; s++) {
					if (grid.memoSet.contains(s)) {				
						sb.append(s);
					}
				}
				firstFlagForMemoBoard = false;
			}
		}
		return sb.toString();
	}
	
	@Override
	public void loadBoardFromBoardNumberString(String boardNumberString, String boardMemoString) {
		// The limit -1 keeps trailing empty memo fields, so the field count still matches the
		// digit count.
		String[] splitedBoardMemoString = boardMemoString.split("\\|",-1);
		int index = 0;
		
		for (int y=0; y<BOARD_SIZE; y++) {
			for (int x=0; x<BOARD_SIZE; x++) {
				Grid grid = grids[y][x];
				if (!grid.isValid || !grid.isChangable) continue;
				grid.number = boardNumberString.charAt(index) - '0';
				String memo = splitedBoardMemoString[index];
				grid.memoSet.clear();
			
				for (int j=0; j<memo.length(); j++) {
					int m = memo.charAt(j) - '0';
					grid.memoSet.add(m);
				}		
				index++;
				if (index >= boardNumberString.length() || index >= splitedBoardMemoString.length) break;
			}
		}
	}
	
	@Override
	public boolean isOutOfBoard(int x, int y) {
		if (x<0 || x>=BOARD_SIZE || y<0 || y>=BOARD_SIZE) {
			return true;
		}
		else {
			return false;
		}
	}
 	
}
