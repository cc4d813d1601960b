/*
 * Shows a paged help screen of puzzle rules, where each page pairs a picture with a text taken
 * from two parallel resource arrays. onCreate builds every view in code and sizes and places each
 * one as a fraction of the display, measured against a 320×480 reference. It tags the views that
 * change and fills helpInfo with either every page or only the page for the puzzle type passed in
 * the intent, then draws page 0. The previous and next buttons move currentPage within helpInfo
 * and call refreshDisplay, which finds the tagged views again and swaps the picture, the text and
 * the button visibility.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends Activity {

    /**
     * These tags let refreshDisplay look up the changing views with findViewWithTag instead of
     * keeping them in fields, so each value must be unique within mainLayout.
     */
    final int kTagButtonPrev = 100;
    final int kTagButtonNext = 101;
    final int kTagImageHelp = 102;
    final int kTagTextDescription = 103;
    /**
     * Holds one entry per shown page, each map keeping a string resource under "desc" and a
     * drawable resource under "image"; currentPage indexes into it.
     */
    List<Map<String, Integer>> helpInfo;
    int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Get arguments
        helpInfo = new ArrayList<Map<String, Integer>>();
        Intent intent = getIntent();
        // The extra is optional: without it type is null and every help page is shown.
        Puzzle.PuzzleType type = (Puzzle.PuzzleType) intent.getSerializableExtra("type");

        // Get display info
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Find layout
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // Create button
        Button buttonBack = new Button(this);

        // Add layout
        LayoutParams buttonLayoutParams = new LayoutParams(37 * width / 320, 37 * height / 480);
        buttonLayoutParams.leftMargin = 7 * width / 320;
        buttonLayoutParams.topMargin = 8 * height / 480;
        buttonBack.setLayoutParams(buttonLayoutParams);

        buttonBack.setBackgroundDrawable(new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.btn_back) }));
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mainLayout.addView(buttonBack);

        // Get typefaces
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        // Create top label
        TextView labelTopText = new TextView(this);
        labelTopText.setText(R.string.rules);
        LayoutParams topLabelLayoutParams = new LayoutParams(width, height * 30 / 480);
        topLabelLayoutParams.leftMargin = 0;
        topLabelLayoutParams.topMargin = height * 15 / 480;
        labelTopText.setLayoutParams(topLabelLayoutParams);
        labelTopText.setGravity(Gravity.CENTER);
        labelTopText.setTypeface(boldFont);
        labelTopText.setTextColor(Color.BLACK);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        labelTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_main_button));
        mainLayout.addView(labelTopText);

        // Create image
        ImageView imageHelp = new ImageView(this);
        imageHelp.setImageResource(R.drawable.btn_back);
        LayoutParams imageHelpLayoutParams = new LayoutParams(300 * width / 320, 268 * height / 480);
        imageHelpLayoutParams.leftMargin = 10 * width / 320;
        imageHelpLayoutParams.topMargin = 66 * height / 480;
        imageHelp.setLayoutParams(imageHelpLayoutParams);
        imageHelp.setTag(kTagImageHelp);
        imageHelp.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainLayout.addView(imageHelp);

        // Create description text
        TextView labelDescription = new TextView(this);
        labelDescription.setText("");
        LayoutParams descriptionLayoutParams = new LayoutParams(280 * width / 320, 65 * height / 480);
        descriptionLayoutParams.leftMargin = 20 * width / 320;
        descriptionLayoutParams.topMargin = 339 * height / 480;
        labelDescription.setLayoutParams(descriptionLayoutParams);
        labelDescription.setTag(kTagTextDescription);
        labelDescription.setTypeface(null, Typeface.BOLD);
        labelDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_help_text));
        labelDescription.setTextColor(Color.BLACK);
        mainLayout.addView(labelDescription);

        // Create next button layout
        int buttonNaviSize = Math.min(50 * width / 320, 50 * height / 480);

        // Create next button
        Button buttonNext = new Button(this);
        buttonNext.setBackgroundDrawable(new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.btn_next) }));
        LayoutParams buttonNextLayoutParams = new LayoutParams(buttonNaviSize, buttonNaviSize);
        buttonNextLayoutParams.leftMargin = 250 * width / 320;
        buttonNextLayoutParams.topMargin = 414 * height / 480;
        buttonNext.setLayoutParams(buttonNextLayoutParams);
        buttonNext.setTag(kTagButtonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(v);
            }
        });
        mainLayout.addView(buttonNext);

        // Create previous button
        Button buttonPrev = new Button(this);
        buttonPrev.setBackgroundDrawable(new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.btn_prev) }));
        LayoutParams buttonPrevLayoutParams = new LayoutParams(buttonNaviSize, buttonNaviSize);
        // The previous button lines up with the description's left edge and sits on the same row
        // as the next button, so both of those params must be set before this point.
        buttonPrevLayoutParams.leftMargin = descriptionLayoutParams.leftMargin;
        buttonPrevLayoutParams.topMargin = buttonNextLayoutParams.topMargin;
        buttonPrev.setLayoutParams(buttonPrevLayoutParams);
        buttonPrev.setTag(kTagButtonPrev);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous(v);
            }
        });
        mainLayout.addView(buttonPrev);

        // A value of -1 keeps every page; otherwise helpPageForPuzzleType picks the single index
        // into the arrays below.
        int typePage = type != null ? Puzzle.helpPageForPuzzleType(type) : -1;
        // descriptions and images are parallel: index i of each forms one page, so both arrays
        // need the same order and at least the length the loop uses (13 here). Some texts repeat,
        // each time paired with a different picture.
        int descriptions[] = new int[] {
                R.string.help_basic,
                R.string.help_jigsaw,
                R.string.help_diagonal,
                R.string.help_anti_diagonal,
                R.string.help_gattai,
                R.string.help_samurai,
                R.string.help_jigsaw,
                R.string.help_diagonal,
                R.string.help_anti_diagonal,
                R.string.help_butterfly,
                R.string.help_flower,
                R.string.help_sohei,
                R.string.help_cross,
        };
        int images[] = new int[] {
                R.drawable.help_basic,
                R.drawable.help_basic_jig,
                R.drawable.help_basic_diag,
                R.drawable.help_basic_anti_diag,
                R.drawable.help_gattai,
                R.drawable.ss_help_01,
                R.drawable.ss_help_02,
                R.drawable.ss_help_03,
                R.drawable.ss_help_04,
                R.drawable.butterfly_help,
                R.drawable.flower_help,
                R.drawable.help_sohei,
                R.drawable.help_cross,
        };
        // With typePage -1 all 13 pairs are kept in array order. With typePage 4, only the fifth
        // pair is kept, so helpInfo has one entry and both navigation buttons end up hidden.
        for (int i = 0; i < descriptions.length; i++) {
            if (typePage < 0 || i == typePage) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("desc", descriptions[i]);
                map.put("image", images[i]);
                helpInfo.add(map);
            }
        }
        // refreshDisplay reads helpInfo.get(currentPage), so it may only run after helpInfo is
        // filled.
        currentPage = 0;
        refreshDisplay();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Does nothing on the first page; otherwise it steps back one page and redraws.
     */
    public void previous(View view) {
        if (currentPage == 0) {
            return;
        }
        currentPage--;
        refreshDisplay();
    }

    public void next(View view) {
        // The last index is helpInfo.size() - 1, so with a single page this returns at once.
        if (currentPage == helpInfo.size() - 1) {
            return;
        }
        currentPage++;
        refreshDisplay();
    }

    /**
     * Looks the tagged views up again on every call, so it only works once onCreate has added them
     * to mainLayout.
     */
    public void refreshDisplay() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // Find description text
        TextView labelDescription = (TextView) mainLayout.findViewWithTag(kTagTextDescription);

        // Find image
        ImageView imageHelp = (ImageView) mainLayout.findViewWithTag(kTagImageHelp);

        // Find previous button
        Button buttonPrev = (Button) mainLayout.findViewWithTag(kTagButtonPrev);

        // Find next button
        Button buttonNext = (Button) mainLayout.findViewWithTag(kTagButtonNext);

        Map<String, Integer> info = helpInfo.get(currentPage);
        labelDescription.setText(info.get("desc"));
        imageHelp.setImageResource(info.get("image"));

        // With 13 pages, previous is hidden on page 0 and next is hidden on page 12; with one
        // page, both are hidden.
        buttonPrev.setVisibility(currentPage <= 0 ? View.INVISIBLE : View.VISIBLE);
        buttonNext.setVisibility(currentPage >= helpInfo.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Calling overridePendingTransition with 0, 0 right after finish stops any exit animation from
     * playing.
     */
    public void back() {
        super.finish();
        overridePendingTransition( 0, 0);
    }
}
