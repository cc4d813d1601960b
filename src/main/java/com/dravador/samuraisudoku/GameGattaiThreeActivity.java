/*
 * Runs a three-grid overlapping sudoku on a 15x15 cell array: 9x9 sub-grids start at (3,0), (6,3)
 * and (0,6), called first, second and third below, and the cells outside them are marked invalid.
 * onCreate builds the Grid cells from the puzzle string, groups them by overlap "big region" and
 * creates four views per valid cell, and refreshZoomLevel then sizes and places those views. Views
 * are found again through tags of the form base tag + BOARD_SIZE*y + x. addNumber and clearBoard
 * change a Grid and its views, prune peers' memos, save, and redraw highlight circles. The board
 * and memo strings built, loaded and compared here list only valid, changeable cells in row-major
 * order, so their indexes line up.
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
import java.util.Set;
import java.util.Vector;

/**
 * Fields such as grids, undoArray, selectX/selectY and the zoom values are not declared here, so
 * they come from BaseGameActivity.
 */
public class GameGattaiThreeActivity extends BaseGameActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BOARD_SIZE = 15;
        grids=new Grid[BOARD_SIZE][BOARD_SIZE];
        // The puzzle string holds 180 puzzle characters followed by the answer digits; 180 is
        // exactly the count of valid cells: 225 minus the 18, 9 and 18 blank cells cut out below.
        String boardStr=puzzleStr.substring(0,180);
        String boardAnswerStr=puzzleStr.substring(180);
        // Eight scope sets, indexed by big region 0..7. Set k collects every valid cell of each
        // sub-grid that contains big region k, and it limits highlighting and memo pruning around
        // a cell in region k. Set 7 stays empty because relatedBigRegion never returns 7.
        samuraiBigRegions=new Vector<>();
        for(int i=0;i<8;++i){
            samuraiBigRegions.add(new HashSet<Coordinate>());
        }
        int index=0;
        for(int y=0;y<BOARD_SIZE;++y){
            for(int x=0;x<BOARD_SIZE;++x){
                grids[y][x]=new Grid();
                Grid grid=grids[y][x];
                // Three blank rectangles: x<3,y<6 (18 cells), x>11,y<3 (9 cells) and x>8,y>11 (18
                // cells). These cells are zeroed, never changeable, and do not advance index.
                if((x<3 && y<6)||(x>11&&y<3)||(x>8&&y>11)){
                    grid.isValid=false;
                    grid.number=0;
                    grid.answer=0;
                    grid.isChangable=false;
                    grid.region=0;
                    grid.bigRegion=0;
                }else{
                    // index advances only for valid cells, so the k-th valid cell in row-major
                    // order reads the k-th puzzle and answer character; '.' means an empty
                    // changeable cell and a digit means a given.
                    Character number=boardStr.charAt(index);
                    Character answer=boardAnswerStr.charAt(index);
                    grid.number= (number == '.') ? 0 : Integer.valueOf("" + number);
                    grid.answer =Integer.valueOf("" + answer);
                    grid.isChangable = grid.number == 0;
                    grid.isValid=true;
                    // With 3-wide, 3-tall blocks, as the 1~25 range implies, this is x/3 + 5*(y/3)
                    // + 1. For example, cell (7,4) gives 2 + 5 + 1 = 8.
                    grid.region=x/blockWidth+(BOARD_SIZE/blockWidth)*(y/blockHeight)+1;
                    //region: 1 ~25
                    grid.bigRegion=bigRegionForRegion(grid.region);
                    // The cell joins the scope set of each big region that shares a sub-grid with
                    // its own. For example, a cell in block 8 (big region 1, in the first and
                    // second sub-grids) joins sets 0,1,4,5,2,6.
                    int[] relatedBigRegions=relatedBigRegion(grid.bigRegion);
                    Coordinate co=new Coordinate();
                    co.x=x;
                    co.y=y;
                    for(int gBRegion:relatedBigRegions){
                        samuraiBigRegions.elementAt(gBRegion).add(co);
                    }
                    if(chosenType==Puzzle.PuzzleType.kTypeGattaiThreeDiag){
                        //bit flags of the diagonal lines this grid lies on
                        grid.xRegion=0;
                        // Bit values: 1 for x-y==3 with y<9, 4 for x-y==3 with x>2, 2 for x+y==11
                        // with y<9, 8 for x+y==17 with x>5, 16 for x-y==-6, and 32 for x+y==14
                        // with y>5. For example, (7,4) gets 1+4+2 = 7. Only the
                        // kTypeGattaiThreeDiag type sets these bits.
                        int tInt=x-y;
                        if(tInt==3){
                            if(y<9){
                                ++grid.xRegion;
                            }
                            if(x>2){
                                grid.xRegion+=4;
                            }
                        }
                        tInt=x+y;
                        if(tInt==11 && y<9){
                            grid.xRegion+=2;
                        }
                        if(tInt==17 && x>5){
                            grid.xRegion+=8;
                        }
                        if(x-y==-6){
                            grid.xRegion+=16;
                        }
                        if(x+y==14 && y>5){
                            grid.xRegion+=32;
                        }
                    }
                    ++index;
                }
                // Every cell, valid or not, gets a non-null empty memo set and no circle.
                grid.hasCircle=false;
                grid.memoSet=new HashSet<Integer>();
            }
        }
        //load saved board
        loadBoard();
        // The view-building loop below reads number and memoSet after these calls, so the new
        // views show whatever state loadBoard leaves.
        saveBoard(true);

        //calculate the optimal size of the board
        int wWidth=getWindowManager().getDefaultDisplay().getWidth();
        // The zoom level is a 1-based index into actualZoomValue: level 1 means 1.0 and level 2
        // means 1.667.
        currentZoomLevel=1;
        actualZoomValue=new float[2];
        actualZoomValue[0]=1.0f;
        actualZoomValue[1]= 1.667f;
        // Line widths scale with screen width in steps of 768 px, rounded up, so any positive
        // width gives at least 1. For example, a width of 1080 gives 2.
        boardThickLineWidth=(int)Math.ceil(wWidth/768.0);
        boardThinLineWidth=(int)Math.ceil(wWidth/768.0);
        // Worked example with wWidth 1080, line width 2 and zvgBoardHeight of at least 1080:
        // boardHeight is 1072, and 1072/15-2 ≈ 69.47. That gives squareWidth 69 and memoWidth
        // 69-2160/768 = 67.
        int boardHeight=Math.min(wWidth,zvgBoardHeight)-4*(boardThickLineWidth);
        double requestedSingleBoardHeight=(boardHeight/(double)BOARD_SIZE)-2;
        optimalSquareWidth=(float)requestedSingleBoardHeight;
        squareWidth=(int)optimalSquareWidth;
        memoWidth=squareWidth-wWidth*2/768;
        boardPosY=2*boardThickLineWidth+1;

        // The board spans 15 cell pitches (a square plus two thin lines) plus four thick lines. In
        // the example this is (69+4)*15+8 = 1103, wider than 1080, so boardPosX becomes -23/2 =
        // -11, is clamped to 0, and is then shifted to 5.
        int requestedBoardHeight = (squareWidth + boardThinLineWidth * 2) * BOARD_SIZE + boardThickLineWidth * 4;
        boardPosX = (wWidth - requestedBoardHeight)/2;
        if(boardPosX<0){
            boardPosX=0;
        }
        boardPosX+=2*boardThickLineWidth+1;
        // When zvgBoardHeight exceeds the board span, the board's bottom lines up with
        // zvgBoardHeight; otherwise the offset is 0.
        boardPosY=Math.max(0,zvgBoardHeight-requestedBoardHeight);

        // Every view lookup in this class starts from this zoomable group, which is found by tag
        // under the main layout.
        ZoomableViewGroup vg=(ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);         //zoomable viewGroup.
        //init borders
        for(int i=0;i<3;++i){
            // One black square per sub-grid, tagged kBoardBgnTag+0..2. They are added before the
            // cell views, so the cells draw over them and the black shows only in the gaps,
            // forming the grid lines. refreshZoomLevel gives them their size.
            View t=new View(this);
            t.setBackgroundColor(Color.BLACK);
            t.setTag(kBoardBgnTag+i);
            vg.addView(t);
        }
        //init Grids
        float numberFontSize= (float) (squareWidth/42.0*28.0);
        // Font sizes scale from a 42-px reference square: numbers take 28/42 of the square, and
        // memos take 33/42 of a third of it. For example, squareWidth 42 gives 28 px and 11 px.
        float memoFontSize=(float) (squareWidth/3.0/42.0*33.0);
        Typeface font=Typeface.createFromAsset(getAssets(),"fonts/proN-w4-new.ttf");
        for(int y=0;y<BOARD_SIZE;++y){
            for(int x=0;x<BOARD_SIZE;++x){
                Grid g=grids[y][x];
                // Invalid cells get no views, so any tag lookup elsewhere must name a valid cell.
                if(!g.isValid){
                    continue;
                }
                //set the region color for grid
                int gColorRegion=0;
                // Cells in only one sub-grid (big regions 0, 2, 3) use color region 3, the centre
                // block shared by all three (big region 5) uses 4, and pairwise overlaps (1, 4, 6)
                // stay at 0.
                if(g.bigRegion==0 || g.bigRegion==2 || g.bigRegion==3){
                    gColorRegion=3;
                }else if(g.bigRegion==5){
                    gColorRegion=4;
                }
                g.currentColor=colorFromColorRegion(gColorRegion);
                // This test covers the same lines as the union of the xRegion bits, but it applies
                // to both diagonal puzzle types. Cells on those lines are darkened to 80% per
                // channel; for example, (200,100,50) becomes (160,80,40).
                if(chosenType==Puzzle.PuzzleType.kTypeGattaiThreeDiag || chosenType==Puzzle.PuzzleType.kTypeGattaiThreeAntiDiag) {
                    int t = x - y;
                    boolean isOnDiagonal = false;
                    if (t == 3 || (x + y == 11 && y < 9) || (x + y == 17 && x > 5) || t == -6 || (x + y == 14 && y > 5)) {
                        isOnDiagonal = true;
                    }
                    if (isOnDiagonal) {
                        g.currentColor=Color.rgb(Math.round(Color.red(g.currentColor)*0.8f),Math.round(Color.green(g.currentColor)*0.8f),Math.round(Color.blue(g.currentColor)*0.8f));
                    }
                }
                // Each cell gets four stacked views in this order: background color, circle image
                // (hidden until highlighted), number text, and memo text.
                View v= new View(this);
                v.setTag(BOARD_SIZE*y+kBoardSquareColorTag+x);
                v.setBackgroundColor(g.currentColor);
                vg.addView(v);
                v= new ImageView(this);
                v.setTag(BOARD_SIZE*y+kBoardCircleTag+x);
                ((ImageView)v).setImageResource(R.drawable.circle);
                v.setVisibility(View.INVISIBLE);
                vg.addView(v);
                TextView tv=new TextView(this);
                tv.setTag(BOARD_SIZE*y+kBoardNumbersTag+x);
                // Givens are black, and changeable cells use the normal_number color.
                tv.setTextColor(g.isChangable?getResources().getColor(R.color.normal_number):Color.BLACK);
                tv.setGravity(Gravity.CENTER);
                tv.setIncludeFontPadding(false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,numberFontSize);
                tv.setTypeface(font, Typeface.BOLD);
                tv.setText((g.number==0)?"":""+g.number);
                vg.addView(tv);
                tv=new TextView(this);
                tv.setTag(BOARD_SIZE*y+kBoardMemoTag+x);
                tv.setGravity(Gravity.START);
                tv.setTextColor(Color.DKGRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,memoFontSize);
                tv.setText(memoStringFromArray(g.memoSet));
                vg.addView(tv);
            }
        }
        // The scale starts at 1.0, and refreshZoomLevel then sizes and positions all views for the
        // current level.
        vg.updateScale(1.0f, currentZoomLevel, 0, 0);
        refreshZoomLevel();
    }

    @Override
    public void hintFunction(){
        // Memos are made visible first so that the hint's result can be seen.
        if(!memoManualVisible) {
            switchMemoVisibleOnClick();
        }
        //fill the memos of the empty grids in big regions 1,4,5,6 with all numbers before restricting them
        int arraySize=9;
        // Empty overlap cells are reset to all nine digits because the per-sub-grid passes below
        // intersect into their memos. The 3..11 square covers every block of big regions 1, 4, 5
        // and 6 (blocks 8, 9, 12, 13, 14 and 18).
        Set<Integer> allMemo=new HashSet<>(Arrays.asList(1,2,3,4,5,6,7,8,9));
        for(int y=3;y<12;++y){
            for(int x=3;x<12;++x){
                Grid g=grids[y][x];
                int bigRegion=g.bigRegion;
                if(g.number==0 && (bigRegion==1 || bigRegion==4 || bigRegion==5 || bigRegion==6)){
                    g.memoSet.clear();
                    g.memoSet.addAll(allMemo);
                }
            }
        }
        // baseRow/baseColumn give the sub-grid origins (x3,y0), (x6,y3) and (x0,y6). xRegionMask
        // holds the six bit values, so xRegionTable row i belongs to bit i.
        int[] baseRow={0,3,6};
        int[] baseColumn={3,6,0};
        int[] xRegionMask={1,2,4,8,16,32};
        // true means the digit is still free. regionTable is filled once for all passes because a
        // block lies wholly inside each sub-grid that holds it. The row, column and diagonal
        // tables are reset per pass since they are indexed locally.
        boolean[][] regionTable=new boolean[25][arraySize];
        boolean[][] rowTable=new boolean[arraySize][arraySize];
        boolean[][] columnTable=new boolean[arraySize][arraySize];
        boolean[][] xRegionTable=new boolean[6][arraySize];
        for(int i=0;i<25;++i){
            for(int j=0;j<arraySize;++j){
                regionTable[i][j]=true;
            }
        }
        for(int index=0;index<3;++index){
            int startY=baseRow[index];
            int startX=baseColumn[index];
            for(int i=0;i<arraySize;++i){
                for(int j=0;j<arraySize;++j){
                    rowTable[i][j]=true;
                    columnTable[i][j]=true;
                }
            }
            for(int i=0;i<6;++i){
                for(int j=0;j<arraySize;++j){
                    xRegionTable[i][j]=true;
                }
            }
            // First scan: each digit placed in this sub-grid is marked taken in its block, its
            // local row, its local column, and each diagonal line in its xRegion bits.
            for(int y=startY;y<startY+arraySize;++y){
                for(int x=startX;x<startX+arraySize;++x){
                    Grid g=grids[y][x];
                    if(!g.isValid || g.number==0){
                        continue;
                    }
                    regionTable[g.region-1][g.number-1]=false;
                    rowTable[y-startY][g.number-1]=false;
                    columnTable[x-startX][g.number-1]=false;
                    if(g.xRegion!=0){
                        for(int i=0;i<6;++i){
                            if((g.xRegion&xRegionMask[i])!=0){
                                xRegionTable[i][g.number-1]=false;
                            }
                        }
                    }
                }
            }
            // Second scan: for each empty cell, each digit 1..9 is tested for being free in its
            // block, row, column and every diagonal it lies on. Overlap cells also need the digit
            // already in their memo, so after every pass that covers them the memo is the
            // intersection. For example, a digit free in the first sub-grid but used in the
            // second's row is dropped on the second pass.
            for(int y=startY;y<startY+arraySize;++y){
                for(int x=startX;x<startX+arraySize;++x){
                    Grid g=grids[y][x];
                    if(g.number!=0 || !g.isValid){
                        continue;
                    }
                    for(int i=1;i<=9;++i){
                        boolean result=true;
                        if(!regionTable[g.region-1][i-1] || !rowTable[y-startY][i-1] || !columnTable[x-startX][i-1]){
                            result=false;
                        }
                        if(g.xRegion!=0){
                            for(int j=0;j<6;++j){
                                if((g.xRegion&xRegionMask[j])!=0){
                                    if(!result || !xRegionTable[j][i-1]){
                                        result=false;
                                    }
                                }
                            }
                        }
                        int bigRegion=g.bigRegion;
                        if(bigRegion==1 || bigRegion==4 || bigRegion==5 || bigRegion==6){
                            if(!result || !g.memoSet.contains(i)){
                                result = false;
                            }
                        }
                        // With updateView false only memoSet changes here; the memo text views are
                        // not touched by setMemo.
                        setMemo(x,y,i,result, false);
                    }
                }
            }
        }
        // The board is saved once, after all three passes, and updateMemoAfterHint runs after
        // that.
        saveBoard(false);
        updateMemoAfterHint();
    }

    @Override
    public void reloadFromUndoArray(boolean isUndo){
        // The index moves first, and the selected cell's number and big region are captured before
        // the board changes, so highlightNewNumber can compare the two states.
        int oldUndoIndex = undoIndex;
        if(isUndo){
            --undoIndex;
        }else{
            ++undoIndex;
        }
        // check if movement could be made, and highlighting
        int oldNumber=0;
        int oldBigRegion=0;
        if(selectX>=0 && selectY>=0){
            Grid rawPointer = grids[selectY][selectX];
            oldNumber = rawPointer.number;
            oldBigRegion = rawPointer.bigRegion;
        }
        //process the undoArray, and set the board to the point
        String undoStr = undoArray.elementAt(undoIndex);
        // An undo entry is "board digits,memo string". An entry that does not split into exactly
        // two parts leaves the board untouched.
        String[] undoDataArray = undoStr.split(",");
        if(undoDataArray.length!=2){
            return;
        }
        String boardStr = undoDataArray[0];
        String boardMemoStr = undoDataArray[1];
        // After loading, resetBoardGridsAndMemos compares the loaded grid with the entry at the
        // previous index and rewrites only the views that differ.
        loadBoardFromBoardNumberString(boardStr,boardMemoStr);
        //then refresh the changed number and memo views
        resetBoardGridsAndMemos(oldUndoIndex);
        if(selectX>=0 && selectY>=0){
            Grid rawPointer = grids[selectY][selectX];
            highlightNewNumber(rawPointer.number, oldNumber, rawPointer.bigRegion, oldBigRegion);
        }
    }

    private void resetBoardGridsAndMemos(int oldUndoIndex){
        //only refresh the views whose number or memo differs from the given undo state
        ZoomableViewGroup vg = (ZoomableViewGroup)((RelativeLayout) findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);
        String undoStr = undoArray.elementAt(oldUndoIndex);
        String[] undoDataArray = undoStr.split(",");
        if(undoDataArray.length!=2){
            return;
        }
        String boardStr = undoDataArray[0];
        String boardMemoStr = undoDataArray[1];
        // A limit of -1 keeps trailing empty memo segments, so there is one entry per changeable
        // cell; for example, "12||" yields three.
        String[] memo = boardMemoStr.split("\\|",-1);
        int index=0;
        for(int y=0;y<BOARD_SIZE;++y) {
            for (int x = 0; x < BOARD_SIZE; ++x) {
                Grid g = grids[y][x];
                if(!g.isChangable || !g.isValid){
                    continue;
                }
                // Despite the names, oldNumber holds the just-loaded grid value and newNumber
                // holds the digit from the previous entry. The view is set to the loaded value in
                // the normal color, which fits because only changeable cells are visited.
                int oldNumber = g.number;
                int newNumber = boardStr.charAt(index) - '0';
                if(oldNumber!=newNumber) {
                    TextView tv = (TextView) vg.findViewWithTag(x + kBoardNumbersTag + y * BOARD_SIZE);
                    tv.setText(oldNumber == 0?"":(""+oldNumber));
                    tv.setTextColor(getResources().getColor(R.color.normal_number));

                }
                String oldMemo = memo[index];
                // The memo digits are rebuilt in ascending order, the same form getBoardMemoString
                // writes, so equal sets produce equal strings.
                StringBuilder newMemo = new StringBuilder();
                for (int i = 1; i <= 9; ++i) {
                    if (g.memoSet.contains(i)) {
                        newMemo.append(i);
                    }
                }
                if (!newMemo.toString().equals(oldMemo)) {
                    TextView tv = (TextView) vg.findViewWithTag(BOARD_SIZE * y + kBoardMemoTag + x);
                    tv.setText(memoStringFromArray(g.memoSet));
                }
                ++index;
            }
        }
    }

    @Override
    public void highlightNewNumber(int newNumber, int oldNumber, int newRegion, int oldRegion){
        ZoomableViewGroup vg = (ZoomableViewGroup)((RelativeLayout) findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);
        // 1. first clear all circles in the placables
        // 2. then set circles
        if(oldRegion!=newRegion){
            // When the big region changes, circles across the old scope set are cleared first;
            // cells in both sets are rechecked below.
            Set<Coordinate> oldRegionSet=samuraiBigRegions.elementAt(oldRegion);
            for(Coordinate c:oldRegionSet){
                int x=c.x;
                int y=c.y;
                Grid g=grids[y][x];
                if(g.hasCircle){
                    ImageView iv=(ImageView)vg.findViewWithTag(kBoardCircleTag+x+y*BOARD_SIZE);
                    iv.setVisibility(View.INVISIBLE);
                    g.hasCircle=false;
                }
            }
        }
        Set<Coordinate> newRegionSet=samuraiBigRegions.elementAt(newRegion);
        for(Coordinate c:newRegionSet){
            int x=c.x;
            int y=c.y;
            Grid g=grids[y][x];

            boolean hasPlacable=(g.number==newNumber && g.number!=0 && isHighlightCurrentNumber);
            // The XOR means only cells whose circle state changes touch their view. A newNumber of
            // 0 circles nothing because g.number!=0 is required, so clearBoard's call only removes
            // circles.
            if(g.hasCircle^hasPlacable){
                ImageView iv=(ImageView)vg.findViewWithTag(kBoardCircleTag+x+y*BOARD_SIZE);
                iv.setVisibility(hasPlacable?View.VISIBLE:View.INVISIBLE);
                g.hasCircle=hasPlacable;
            }
        }
    }

    @Override
    public void addNumber(int sX,int sY, int number){
        // Negative coordinates mean no cell is selected; number 0 is not rejected here.
        if(sX<0 || sY<0 || number<0){
            return;
        }
        Grid g=grids[sY][sX];
        if(!g.isChangable || !g.isValid){
            return;
        }
        ZoomableViewGroup vg = (ZoomableViewGroup)((RelativeLayout) findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);
        //若是笔记模式，设置笔记
        if(isMemo){
            // A memo digit is toggled only when the cell has no number; on a filled cell memo
            // input changes nothing and nothing is saved.
            if(g.number==0){
                TextView tv=(TextView)vg.findViewWithTag(sY * BOARD_SIZE + kBoardMemoTag + sX);
                if(g.memoSet.contains(number)){
                    g.memoSet.remove(number);
                }else{
                    g.memoSet.add(number);
                }
                tv.setText(memoStringFromArray(g.memoSet));
                saveBoard(false);

            }
        } else {
            //否则，设置成数字
            TextView tv=(TextView)vg.findViewWithTag(BOARD_SIZE*sY+kBoardNumbersTag+sX);
            tv.setText(""+number);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.normal_number));
            // The old number is kept for highlightNewNumber. The same big region is passed twice,
            // so only circles in this cell's scope are recomputed.
            int oldNumber=g.number;
            g.number=number;
            g.memoSet.clear();
            TextView tv2=(TextView)vg.findViewWithTag(BOARD_SIZE*sY+kBoardMemoTag+sX);
            tv2.setText("");
            // Pruning runs before saveBoard, so the saved state already includes the peers'
            // reduced memos.
            if(isAutoUpdateMemo){
                updateMemo(sX,sY);
            }
            saveBoard(false);
            highlightNewNumber(g.number,oldNumber,g.bigRegion,g.bigRegion);
            // The win check runs after every placed number, but not after memo edits or clears.
            checkForWinning();
        }
    }

    @Override
    public void clearBoard(int sX, int sY){
        if(sX<0 || sY<0){
            return;
        }
        Grid g=grids[sY][sX];
        if(!g.isChangable || !g.isValid){
            return;
        }
        ZoomableViewGroup vg = (ZoomableViewGroup)((RelativeLayout) findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);
        TextView tv=(TextView)vg.findViewWithTag(BOARD_SIZE*sY+kBoardNumbersTag+sX);
        tv.setText("");
        // highlightNewNumber is called with 0 only if the cell held a number, and that call hides
        // every circle in the cell's scope.
        int oldNumber=g.number;
        g.number=0;
        g.isWrong=true;
        g.memoSet.clear();
        int memoWidget=kBoardMemoTag+sX+sY*BOARD_SIZE;
        TextView memoView=(TextView)vg.findViewWithTag(memoWidget);
        memoView.setText("");
        saveBoard(false);
        if(oldNumber!=0){
            highlightNewNumber(0,oldNumber,g.bigRegion,g.bigRegion);
        }
    }

    /**
     * Within the scope set of cells sharing a sub-grid, this removes the placed digit from the
     * memos of empty peers in the same row, column or block. In the diagonal type it also removes
     * it from peers sharing an xRegion bit; for example, 7&4=4 is nonzero. A peer matched by
     * several tests changes only once because setMemo returns early once the digit is absent.
     */
    public void updateMemo(int changedX,int changedY){
        Grid changedGrid=grids[changedY][changedX];
        int number=changedGrid.number;
        int bigRegion=changedGrid.bigRegion;
        boolean isDiag=false;
        if(chosenType==Puzzle.PuzzleType.kTypeGattaiThreeDiag){
            isDiag=true;
        }
        Set<Coordinate> cSet=samuraiBigRegions.elementAt(bigRegion);
        for(Coordinate c:cSet){
            int x=c.x;
            int y=c.y;
            Grid g=grids[y][x];
            if (y==changedY && x!=changedX && g.number==0 && g.memoSet.contains(number)) {
                setMemo(x,y,number,false,true);
            }
            if (x==changedX && y!=changedY && g.number==0 && g.memoSet.contains(number)) {
                setMemo(x,y,number,false,true);
            }
            if((g.region==changedGrid.region) && (x!=changedX||y!=changedY) && (g.number==0)&&(g.memoSet.contains(number))){
                //free to modify memo
                setMemo(x,y,number,false,true);
            }
            int intersect=0;
            if(isDiag){
                intersect=g.xRegion&changedGrid.xRegion;
                if(intersect!=0) {
                    if(g.number==0&&g.memoSet.contains(number)){
                        setMemo(x,y,number,false,true);
                    }
                }
            }
        }
    }



    private void setMemo(int x,int y,int number,boolean willContain,boolean updateView){
        // Digits outside 1..9 are ignored. The call is a no-op when the set is already in the
        // wanted state, so repeated removals never touch views. With updateView false, refreshing
        // the text is left to the caller.
        if(number>9||number<1){
            return;
        }
        Grid g=grids[y][x];
        boolean exist=g.memoSet.contains(number);
        if(exist==willContain){
            // no modify is needed
            return;
        }
        if(exist){
            g.memoSet.remove(number);
        }else{
            g.memoSet.add(number);
        }
        if(!updateView){
            return;
        }
        ZoomableViewGroup vg = (ZoomableViewGroup)((RelativeLayout) findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);
        TextView tv2=(TextView)vg.findViewWithTag(y * BOARD_SIZE + kBoardMemoTag + x);
        tv2.setText(memoStringFromArray(g.memoSet));
    }

    public void checkForWinning(){
        //check the board number against the answer, and report to user if no win
        for(int y=0;y<BOARD_SIZE;++y){
            // Returns at the first valid cell whose number differs from its answer, so
            // handleWinning runs only when all 180 valid cells match. Empty cells hold 0.
            for(int x=0;x<BOARD_SIZE;++x){
                Grid g=grids[y][x];
                if(!g.isValid){
                    continue;
                }
                if(g.answer!=g.number){
                    //check fail
                    return;
                }
            }
        }
        handleWinning();
    }

    //boardString for saving and loading the board
    @Override
    public String getBoardString(){
        // Each number is appended with append, so a single digit 0..9 takes one character, and
        // loadBoardFromBoardNumberString reads it back with charAt(index)-'0'.
        StringBuilder boardString=new StringBuilder();
        for(int y=0;y<BOARD_SIZE;++y){
            for(int x=0;x<BOARD_SIZE;++x){
                Grid g=grids[y][x];
                if(!g.isValid || !g.isChangable){
                    continue;
                }
                boardString.append(g.number);
            }
        }
        return boardString.toString();
    }
    //for saving and loading the boardMemoString
    @Override
    public String getBoardMemoString(){
        // A "|" goes between cells but not before the first, and memo digits are ascending. Empty
        // memos give empty segments; for example, {1,3}, {}, {5,7,9} becomes "13||579".
        StringBuilder boardMemoString=new StringBuilder();
        boolean isFirst=true;
        for(int y=0;y<BOARD_SIZE;++y){
            for(int x=0;x<BOARD_SIZE;++x){
                Grid g=grids[y][x];
                if(!g.isValid || !g.isChangable){
                    continue;
                }
                if(!isFirst){
                    boardMemoString.append("|");
                }
                for(int i=1;i<=9;++i){
                    if(g.memoSet.contains(i)){
                        boardMemoString.append(i);
                    }
                }
                isFirst=false;
            }
        }
        return boardMemoString.toString();
    }
    //load the undoArray to board, according to a undoStr
    //this method load the board from a point of boardString and boardMemoString
    @Override
    public void loadBoardFromBoardNumberString(String boardString,String boardMemoString){
        // Splitting with -1 keeps trailing empty segments so that memoArray lines up with the
        // board digits by the same index.
        String[] memoArray=boardMemoString.split("\\|",-1);
        int index=0;
        for(int y=0;y<BOARD_SIZE;++y){
            for(int x=0;x<BOARD_SIZE;++x){
                Grid g=grids[y][x];
                if(!g.isValid || !g.isChangable){
                    continue;
                }
                // index counts only valid changeable cells, matching the order used by
                // getBoardString and getBoardMemoString.
                g.number=boardString.charAt(index)-'0';
                String memo=memoArray[index];
                g.memoSet.clear();
                for(int i=0;i<memo.length();++i){
                    int tNumber=memo.charAt(i)-'0';
                    g.memoSet.add(tNumber);
                }
                ++index;
                if(index>=boardString.length() || index>=memoArray.length){
                    break;
                }
            }
        }
    }

    @Override
    public void refreshZoomLevel(){
        int wWidth= getWindowManager().getDefaultDisplay().getWidth();

        updateZoomButtonsVisibility();
        ZoomableViewGroup vg=(ZoomableViewGroup)((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(kZoomViewTag);         //zoomable viewGroup.

        // zoomVal falls back to 1.0 when the level lies outside 1..actualZoomValue.length.
        float zoomVal=1.0f;
        if(currentZoomLevel<=actualZoomValue.length && currentZoomLevel>=1) {
            zoomVal = actualZoomValue[currentZoomLevel - 1];
        }
        //refresh thickLineWidth info
        boardThickLineWidth=(int)Math.ceil(wWidth/768.0);
        boardThinLineWidth=(int)Math.ceil(wWidth/768.0);
        squareWidth=(int) (optimalSquareWidth*zoomVal);
        // graphSize covers nine pitches plus a margin. For example, squareWidth 40 with thin and
        // thick lines of 1 gives 360+16+4+2 = 382. Each square starts thick+2*thin before its
        // sub-grid's origin cell, e.g. boardPosX + 126 - 3 for origin x 3 with pitch 42.
        int graphSize=squareWidth*9+boardThinLineWidth*2*8+boardThinLineWidth*4+2*boardThickLineWidth;
        // These are the same sub-grid origins used in hintFunction.
        int[] x=new int[]{3,6,0};
        int[] y=new int[]{0,3,6};

        for(int i=0;i<3;++i){
            View v=vg.findViewWithTag(kBoardBgnTag+i);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(graphSize,graphSize);
            params.leftMargin=boardPosX+(squareWidth+2*boardThinLineWidth)*x[i]-boardThickLineWidth-2*boardThinLineWidth;
            params.topMargin=boardPosY+(squareWidth+2*boardThinLineWidth)*y[i]-boardThickLineWidth-2*boardThinLineWidth;
            v.setLayoutParams(params);
        }

        float singleNumberFontSize=numberFontSizeFromOption();
        float singleMemoFontSize=memoFontSizeFromOption();
        for(int y2=0;y2<BOARD_SIZE;++y2) {
            for (int x2 = 0; x2 < BOARD_SIZE; ++x2) {
                Grid g = grids[y2][x2];
                if(!g.isValid){
                    continue;
                }
                // A side counts as a border when the neighbour lies outside the array or in
                // another block; invalid cells have region 0. On border sides the color view is
                // inset by a thick width so the black square shows. For example, with squareWidth
                // 40, thick 1 and borders only left and up, the view is 39x39 at posX+1, posY+1.
                int currentRegion = g.region;
                Grid leftG = (x2 == 0) ? null : grids[y2][x2 - 1];
                Grid rightG = (x2 == BOARD_SIZE - 1) ? null : grids[y2][x2 + 1];
                Grid downG = (y2 == BOARD_SIZE - 1) ? null : grids[y2 + 1][x2];
                Grid upG = (y2 == 0) ? null : grids[y2 - 1][x2];
                boolean drawLeft = leftG == null || currentRegion != leftG.region;
                boolean drawRight = rightG == null || currentRegion != rightG.region;
                boolean drawDown = downG == null || currentRegion != downG.region;
                boolean drawUp = upG == null || currentRegion != upG.region;
                //set v_currentBackgroundColor layout, and location and size
                int requestedGraphicsWidth = squareWidth
                        - (drawLeft ? boardThickLineWidth : 0)
                        - (drawRight ? boardThickLineWidth : 0);
                int requestedGraphicsHeight = squareWidth
                        - (drawDown ? boardThickLineWidth : 0)
                        - (drawUp ? boardThickLineWidth : 0);
                int posX = boardPosX + (squareWidth + 2 * boardThinLineWidth) * x2;
                int posY = boardPosY + (squareWidth + 2 * boardThinLineWidth) * y2;
                View v_currentBackgroundColor = vg.findViewWithTag(BOARD_SIZE * y2 + kBoardSquareColorTag + x2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(requestedGraphicsWidth, requestedGraphicsHeight);
                params.leftMargin = (drawLeft ? boardThickLineWidth : 0) + posX;
                params.topMargin = (drawUp ? boardThickLineWidth : 0) + posY;
                v_currentBackgroundColor.setTag(BOARD_SIZE * y2 + kBoardSquareColorTag + x2);
                v_currentBackgroundColor.setLayoutParams(params);
                //set circle imageView
                View v_circle = vg.findViewWithTag(BOARD_SIZE * y2 + kBoardCircleTag + x2);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(requestedGraphicsWidth, requestedGraphicsHeight);
                params2.leftMargin = (drawLeft ? boardThickLineWidth : 0) + posX;
                params2.topMargin = (drawUp ? boardThickLineWidth : 0) + posY;
                v_circle.setLayoutParams(params2);
                //set numbers
                TextView tv = (TextView) vg.findViewWithTag(BOARD_SIZE * y2 + kBoardNumbersTag + x2);
                // The number view takes the full square at the unshifted position, so the digit
                // centres on the cell whatever its borders.
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
                params3.leftMargin = posX;
                params3.topMargin = posY;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleNumberFontSize);
                tv.setLayoutParams(params3);

                //set memo
                TextView tv2 = (TextView) vg.findViewWithTag(BOARD_SIZE * y2 + kBoardMemoTag + x2);
                // The memo view is 4 px narrower than the color view and shifted right by 2,
                // leaving 2 px on each side.
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(requestedGraphicsWidth - 4, requestedGraphicsHeight);
                params4.leftMargin = posX +(drawLeft ? boardThickLineWidth : 0)+4/2;
                params4.topMargin = posY+(drawUp?boardThickLineWidth:0);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, singleMemoFontSize);
                tv2.setLayoutParams(params4);
            }
        }
        // The new scale is applied about the centre of zvgBoardSize.
        vg.setNewScale(zoomVal,zvgBoardSize.x/2.0f,zvgBoardSize.y/2.0f);
    }

    @Override
    public boolean isOutOfBoard(int x,int y){
        // Covers the same three blank rectangles as onCreate plus the array bounds. For example,
        // (13,1) is out because x>11 and y<3, while (13,3) is in.
        if(x<0 || x>=BOARD_SIZE || y<0|| y>=BOARD_SIZE
                || (x<3 && y<6)
                || (x>11 && y<3)
                || (x>8 && y>11)){
            return true;
        }
        return false;
    }

    // No public code below(util method)
    private int[] relatedBigRegion(int i){
        // Returns every big region lying in any sub-grid that holds region i, including i itself.
        // For example, 4 (first and third sub-grids) gives the union of {0,1,4,5} and {3,4,5,6}.
        // Any other input, including 7, returns an empty array.
        int[] result=new int[]{};
        switch(i){
            case 0:result=new int[]{0,1,4,5};break;
            case 1:result=new int[]{0,1,4,5,2,6};break;
            case 2:result=new int[]{1,2,5,6};break;
            case 3:result=new int[]{3,4,5,6};break;
            case 4:result=new int[]{0,1,4,5,6,3};break;
            case 5:result=new int[]{0,1,2,3,4,5,6};break;
            case 6:result=new int[]{1,2,5,6,3,4};break;
            default:break;
        }
        return result;
    }

    /**
     * Maps a block number to a big region by which sub-grids contain the block: 0 means first
     * only, 1 first and second, 2 second only, 3 third only, 4 first and third, 5 all three, and 6
     * second and third. Blocks 1, 5, 6, 24 and 25 fall to 7, and with 3x3 blocks those hold only
     * blank cells.
     */
    private int bigRegionForRegion(int region){
        int result=0;
        switch(region){
            case 2:
            case 3:
            case 4:
            case 7:result=0;break;
            case 8:
            case 9:
            case 14:result=1;break;
            case 10:
            case 15:
            case 19:
            case 20:result=2;break;
            case 11:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:result=3;break;
            case 12: result=4;break;
            case 13: result=5;break;
            case 18: result=6;break;
            default: result=7;break;
        }
        return result;
    }

}
