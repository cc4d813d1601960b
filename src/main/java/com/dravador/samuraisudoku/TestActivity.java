/*
 * Builds a test screen with a row of buttons above a ZoomableViewGroup. The group holds five
 * coloured squares under a 21 by 21 grid of numbered cells, all sized from the screen width.
 * Button taps go through changePos, which rescales the group about a focus derived from the screen
 * width. A touch-down on the group reaches onTouchPoint in unscaled board coordinates; it divides
 * by gridSize to find the cell and turns that cell's cover view blue. gridSize is set in onCreate
 * and must be in place before any touch is handled.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TestActivity extends Activity implements ZoomableViewGroup.Listener {

    /**
     * Cell pitch in unscaled board pixels, shared between the layout built in onCreate and the
     * cell lookup in onTouchPoint.
     */
    int gridSize;
    /**
     * Base of the cover views' tags: cell (r, c) gets tagGrid + r * 21 + c, so r = 2, c = 5 is
     * 1047. Each of the 441 cells gets its own tag, apart from the button tags 200 to 205 and the
     * group's 100.
     */
    final int tagGrid = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Six 50 px buttons placed 50 px apart, starting at 10: their lefts are 10, 60, ..., 260.
        // changePos subtracts BUTTON_TAG_BASE from the tag to recover i, and only indices 0..2
        // change the zoom.
        for (int i = 0; i < 6; i++) {
            final Button b = new Button(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 60);
            layoutParams.leftMargin = i * 50 + 10;
            layoutParams.topMargin = 30;
            b.setLayoutParams(layoutParams);
            b.setText("" + (i + 1));
            b.setTag(BUTTON_TAG_BASE + i);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePos(v);
                }
            });
            mainLayout.addView(b);
        }

        final ZoomableViewGroup zoomableViewGroup = new ZoomableViewGroup(this);
        // changePos and onTouchPoint find the group again by this tag instead of holding a field.
        zoomableViewGroup.setTag(100);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 8 / 10);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = screenHeight * 2 / 10;
        zoomableViewGroup.setLayoutParams(layoutParams);
        zoomableViewGroup.setBackgroundColor(Color.LTGRAY);
        zoomableViewGroup.setListener(this);
        mainLayout.addView(zoomableViewGroup);

        // Integer division runs before the float multiply: on a 700-px-wide screen, 700 * 3 / 7 is
        // 300, and 300 * 2.333 truncates to 699, about nine cells of 76 px.
        int smallGridSize = (int)(screenWidth * 3 / 7 * 2.333F);

        View square1 = new View(this);
        layoutParams = new RelativeLayout.LayoutParams(smallGridSize, smallGridSize);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        square1.setLayoutParams(layoutParams);
        square1.setBackgroundColor(Color.RED);
        zoomableViewGroup.addView(square1);

        View square2 = new View(this);
        layoutParams = new RelativeLayout.LayoutParams(smallGridSize, smallGridSize);
        // The same order of operations gives 400 * 2.333, truncated to 933, on a 700-px screen for
        // the right-hand and lower squares; square5's 2 / 7 offset gives 466.
        layoutParams.leftMargin = (int)(screenWidth * 4 / 7 * 2.333F);
        layoutParams.topMargin = 0;
        square2.setLayoutParams(layoutParams);
        square2.setBackgroundColor(Color.YELLOW);
        zoomableViewGroup.addView(square2);

        View square3 = new View(this);
        layoutParams = new RelativeLayout.LayoutParams(smallGridSize, smallGridSize);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = (int)(screenWidth * 4 / 7 * 2.333F);
        square3.setLayoutParams(layoutParams);
        square3.setBackgroundColor(Color.CYAN);
        zoomableViewGroup.addView(square3);

        View square4 = new View(this);
        layoutParams = new RelativeLayout.LayoutParams(smallGridSize, smallGridSize);
        layoutParams.leftMargin = (int)(screenWidth * 4 / 7 * 2.333F);
        layoutParams.topMargin = (int)(screenWidth * 4 / 7 * 2.333F);
        square4.setLayoutParams(layoutParams);
        square4.setBackgroundColor(Color.MAGENTA);
        zoomableViewGroup.addView(square4);

        View square5 = new View(this);
        layoutParams = new RelativeLayout.LayoutParams(smallGridSize, smallGridSize);
        layoutParams.leftMargin = (int)(screenWidth * 2 / 7 * 2.333F);
        layoutParams.topMargin = (int)(screenWidth * 2 / 7 * 2.333F);
        square5.setLayoutParams(layoutParams);
        square5.setBackgroundColor(Color.BLUE);
        zoomableViewGroup.addView(square5);



        // 21 cells span the board: on a 700-px screen, 700 / 21 is 33 by integer division and 33 *
        // 2.333 truncates to 76, so the board is 1596 px across before scaling.
        gridSize = (int)(screenWidth / (9+6+6) * 2.333F);
        for (int r = 0; r < 9+6+6; r++) {
            for (int c = 0; c < 9+6+6; c++) {
                // Because children draw in the order they are added, each cell shows its grey
                // cover, then the spark image, then the digit on top. The squares added earlier
                // appear only in the 2-px gaps left by the gridSize - 2 sizes.
                View coverView = new View(this);
                coverView.setTag(tagGrid + r * 21 + c);
                layoutParams = new RelativeLayout.LayoutParams(gridSize - 2, gridSize - 2);
                layoutParams.leftMargin = c * gridSize;
                layoutParams.topMargin = r * gridSize;
                coverView.setLayoutParams(layoutParams);
                coverView.setBackgroundColor(Color.LTGRAY);
                zoomableViewGroup.addView(coverView);

                ImageView view = new ImageView(this);
                layoutParams = new RelativeLayout.LayoutParams(gridSize - 2, gridSize - 2);
                layoutParams.leftMargin = c * gridSize;
                layoutParams.topMargin = r * gridSize;
                view.setLayoutParams(layoutParams);
                view.setImageResource(R.drawable.spark);
                zoomableViewGroup.addView(view);

                TextView gridTextView = new TextView(this);
                layoutParams = new RelativeLayout.LayoutParams(gridSize - 2, gridSize - 2);
                layoutParams.leftMargin = c * gridSize;
                layoutParams.topMargin = r * gridSize;
                gridTextView.setLayoutParams(layoutParams);
                gridTextView.setTextColor(Color.BLACK);
                gridTextView.setGravity(Gravity.CENTER);
                // Digits cycle 1 to 9 along the row-major cell index, e.g. r = 0, c = 10 gives 10
                // % 9 + 1 = 2.
                gridTextView.setText("" + ((r * 21 + c) % 9 + 1));
                zoomableViewGroup.addView(gridTextView);


            }

        }

        // Starts at about 3/7 scale about the board origin, so the 1596-px board from the example
        // draws roughly 684 px wide and fits a 700-px screen.
        zoomableViewGroup.updateScale(0.4286F, 1, 0, 0);



    }

    private static final int BUTTON_TAG_BASE = 200;
    private static final int MODE_3x3 = 0;
    private static final int MODE_6x6 = 1;
    private static final int MODE_9x9 = 2;


    public void changePos(View v){

        // Tags were stored as Integers, so the cast unboxes them; tags 200 to 205 give indices 0
        // to 5.
        int ind = (Integer) v.getTag() - BUTTON_TAG_BASE;

        ZoomableViewGroup zg = (ZoomableViewGroup) ((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(100);


        // Half the screen width serves as both the x and the y of the focus passed to updateScale.
        float focusX = getWindowManager().getDefaultDisplay().getWidth()/2.0f;
        // Index 0 scales to about 3/7, index 1 to 9/15 = 0.6 and index 2 to full size; the index
        // itself is passed on as the zoom level.
        if (ind == MODE_3x3)
            zg.updateScale(0.4286F,ind, focusX, focusX);
        else if (ind == MODE_6x6)
            zg.updateScale(9f/15,ind, focusX, focusX);
        else if (ind == MODE_9x9) {
            zg.updateScale(1f, ind, focusX, focusX);
        }

    }

    @Override
    public void onTouchPoint(float x, float y) {
        System.out.println("touch point = ("+x+", "+y+")");
        ZoomableViewGroup zoomableViewGroup = (ZoomableViewGroup) ((RelativeLayout)findViewById(R.id.mainLayout)).findViewWithTag(100);
        // x and y are in unscaled board coordinates, because the group reports them before mapping
        // back to the screen. Flooring keeps a touch just left of or above the board off it.
        int c = (int) Math.floor(x / gridSize);
        int r = (int) Math.floor(y / gridSize);
        // Ensures the tag built below names an existing cell; any tag outside 1000 to 1440 would
        // match no view.
        if (r < 0 || r >= 9+6+6 || c < 0 || c >= 9+6+6)
            return;
        // Only the cover views carry these tags, so the blue goes on the bottom layer of the cell,
        // under its image and digit.
        zoomableViewGroup.findViewWithTag(tagGrid + r*21 + c).setBackgroundColor(Color.BLUE);
    }
}
