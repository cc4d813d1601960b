/*
 * Builds the rating prompt in code, 90% of the display width and a third of its height, with a
 * stretched background, a message and three buttons. A tap on a button sets its result code and
 * finishes the activity. A touch outside does not close the dialog. The message fills 10% to 55%
 * of the height and the buttons 65% to 85%.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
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

/**
 * A dialog asking the player to rate the game. The result code tells MainMenuActivity what was
 * chosen: 1 rate now, 2 no thanks, 3 later. Back leaves RESULT_CANCELED, which also means later.
 */
public class RateDialogActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(this);
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        Display display = getWindowManager().getDefaultDisplay();
        // On a 1080 by 1920 display the dialog is 972 by 640 px, and every size below is a
        // fraction of these two.
        final int dialogWidth = display.getWidth() * 9 / 10;
        final int dialogHeight = display.getHeight() / 3;

        ImageView bgImageView = new ImageView(this);
        bgImageView.setImageResource(R.drawable.background);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(bgImageView);

        TextView message = new TextView(this);
        message.setText(R.string.rate_msg);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth * 9 / 10, dialogHeight * 45 / 100);
        // The message is 90% of the dialog width, so a 5% margin on each side centres it.
        params.leftMargin = dialogWidth / 20;
        params.topMargin = dialogHeight * 10 / 100;
        message.setLayoutParams(params);
        message.setGravity(Gravity.CENTER);
        message.setTypeface(boldFont);
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_large));
        layout.addView(message);

        // Rate now, no thanks and later, each a third of the dialog width.
        int[] texts = {R.string.rate_now, R.string.no_thanks, R.string.later};
        for (int i = 0; i < texts.length; i++) {
            // A final copy is taken for each pass so the listener sets 1, 2 or 3 for its own
            // button, not the loop's last value.
            final int result = i + 1;
            Button button = new Button(this);
            params = new RelativeLayout.LayoutParams(dialogWidth * 3 / 10, dialogHeight / 5);
            // The buttons start at 4%, 36% and 68%; each is 30% wide, so the gaps are 2% and the
            // last one ends at 98%.
            params.leftMargin = dialogWidth * (4 + 32 * i) / 100;
            params.topMargin = dialogHeight * 65 / 100;
            button.setLayoutParams(params);
            button.setText(texts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(result);
                    finish();
                }
            });
            layout.addView(button);
        }

        // Gives the content the same explicit size the child layouts were computed from.
        setContentView(layout, new RelativeLayout.LayoutParams(dialogWidth, dialogHeight));
        // Outside touches cannot finish the dialog, so back is the only way to leave it with
        // RESULT_CANCELED.
        setFinishOnTouchOutside(false);
    }
}
