/*
 * Shows an end-of-puzzle dialog built in code: a stretched background, a title, a "solved in"
 * label beside the time text from the extra_msg extra, an optional new-record label and one or two
 * buttons. Every position is a percentage of a box 9/10 of the screen wide and 1/3 high, and that
 * box also sizes the window. Each button finishes the activity with RESULT_OK and a next_level
 * boolean telling the caller whether to move on. The Next button appears only when has_next_level
 * is true.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WinDialogActivity extends Activity {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes ahead of any
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent intent = getIntent();
        String msg = intent.getStringExtra("extra_msg");
        // Both flags default to false, so a caller that omits them gets no new-record label and no
        // Next button.
        boolean isNewRecord = intent.getBooleanExtra("new_record", false);
        boolean hasNextLevel = intent.getBooleanExtra("has_next_level", false);

        RelativeLayout layout = new RelativeLayout(this);

        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        //Calculate Layout information
        Display display = getWindowManager().getDefaultDisplay();
        // On a 1080 by 1920 screen this gives a 972 by 640 dialog; every margin below is a
        // fraction of these two values.
        final int dialogWidth = display.getWidth()*9/10;
        final int dialogHeight = display.getHeight()/3;

        // Not given to any child: setContentView at the end applies it to the whole layout to size
        // the window.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);

        ImageView bgImageView = new ImageView(this);
        bgImageView.setImageResource(R.drawable.background);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(bgImageView);

        TextView winTitle = new TextView(this);
        winTitle.setText(getString(R.string.congratulations));
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 10% of the dialog height, 64 px in the example.
        itemParams.topMargin = dialogHeight * 10 / 100;
        winTitle.setLayoutParams(itemParams);
        winTitle.setTypeface(boldFont);
        winTitle.setTextColor(Color.rgb(255, 69, 0));
        winTitle.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
        winTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_win_title));
        layout.addView(winTitle);

        final TextView solvedIn = new TextView(this);
        solvedIn.setText(getString(R.string.solved_in));
        itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = dialogWidth / 10;
        // The label and the time share the top margin at 40% of the height (256 px in the
        // example), with the label 10% and the time 70% across, so they read as one line.
        itemParams.topMargin = dialogHeight * 40 / 100;
        solvedIn.setLayoutParams(itemParams);
        solvedIn.setTextColor(Color.BLACK);
        solvedIn.setGravity(Gravity.END);
        solvedIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_large));
        layout.addView(solvedIn);

        TextView solvedTime = new TextView(this);
        solvedTime.setText(msg);
        itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = dialogWidth * 7 / 10;
        itemParams.topMargin  = dialogHeight * 40 / 100;
        solvedTime.setLayoutParams(itemParams);
        solvedTime.setTextColor(Color.BLACK);
        solvedTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_large));
        layout.addView(solvedTime);

        if (isNewRecord){
            TextView newRecord = new TextView(this);
            newRecord.setText(getString(R.string.new_record));
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // At 25% of the height, between the title and the time row, and 65% across, roughly
            // above the time.
            itemParams.leftMargin = dialogWidth*13/20;
            itemParams.topMargin = dialogHeight * 25 / 100;
            newRecord.setLayoutParams(itemParams);
            newRecord.setTextColor(Color.rgb(238,26,26));
            newRecord.setTypeface(null, Typeface.BOLD);
            newRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
            layout.addView(newRecord);
        }

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent();
                // false tells the caller not to advance; the answer reaches it only through
                // setResult before finish.
                back.putExtra("next_level", false);
                setResult(RESULT_OK, back);
                finish();
            }
        };

        Button back = new Button(this);
        // Buttons are a quarter of the width by a fifth of the height, 243 by 128 px in the
        // example, at 65% down; Back sits 15% across and Next 60%.
        itemParams = new RelativeLayout.LayoutParams(dialogWidth/4, dialogHeight/5);
        itemParams.topMargin = dialogHeight * 65 / 100;
        itemParams.leftMargin = dialogWidth * 15 / 100;
        back.setLayoutParams(itemParams);
        back.setText(getString(R.string.back));
        back.setOnClickListener(backListener);
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
        layout.addView(back);

        if (hasNextLevel) {
            View.OnClickListener nextLevelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextLevel = new Intent();
                    nextLevel.putExtra("next_level", true);
                    setResult(RESULT_OK, nextLevel);
                    finish();
                }
            };

            Button nextLevelBtn = new Button(this);
            itemParams = new RelativeLayout.LayoutParams(dialogWidth / 4, dialogHeight / 5);
            itemParams.topMargin = dialogHeight * 65 / 100;
            itemParams.leftMargin = dialogWidth * 60 / 100;
            nextLevelBtn.setLayoutParams(itemParams);
            nextLevelBtn.setText(getString(R.string.next));
            nextLevelBtn.setOnClickListener(nextLevelListener);
            nextLevelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
            layout.addView(nextLevelBtn);
        }

        setContentView(layout, layoutParams);

        // Taps outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
    }
}
