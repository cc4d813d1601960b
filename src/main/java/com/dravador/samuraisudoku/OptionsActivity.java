/*
 * Builds the options screen in code: a back button, a title, one Switch for each on/off option and
 * two radio groups for font sizes. Each control is set from the private "PREFERENCE_FILE_KEY"
 * preferences when it is built, and its listener writes every change straight back with apply, so
 * there is no separate save step. Sizes and positions are scaled from a 320 by 480 reference to
 * the display.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The options screen. Switch i is stored as "OPTION_KEY_PREFIX" + i (1 on, 0 off): 0 show the
 * timer, 1 update memos automatically, 2 highlight the same digits, 3 double tap fills a single
 * memo. The number and memo font sizes are stored as OPTION_KEY_FONT_NORMAL and
 * OPTION_KEY_FONT_MEMO (0 small, 1 medium, 2 large). The games read them on resume.
 */
public class OptionsActivity extends Activity {

    /**
     * Must not exceed the length of the labels array in onCreate, since the loop reads labels[i];
     * a larger value throws ArrayIndexOutOfBoundsException.
     */
    static int optionNum = 4;

    /**
     * The switches get tags 100 to 103 and the font groups 200 and 201, so no two controls share a
     * tag.
     */
    final int kSwitchTagBase = 100;
    final int kFontNormalTag = 200, kFontMemoTag = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // Both the initial reads and the change listeners below use this one preferences instance.
        final SharedPreferences preferences = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        // back button
        Button backButton = new Button(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 37 / 320, screenHeight * 37 / 480);
        params.leftMargin = screenWidth * 7 / 320;
        params.topMargin = screenHeight * 8 / 480;
        backButton.setLayoutParams(params);
        backButton.setBackgroundDrawable(new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_back)}));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
        mainLayout.addView(backButton);

        // title
        TextView title = new TextView(this);
        title.setText(R.string.menu_options);
        params = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 30 / 480);
        params.topMargin = screenHeight * 15 / 480;
        title.setLayoutParams(params);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(typeface);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_main_button));
        mainLayout.addView(title);

        // one switch a row
        int[] labels = {R.string.option_timer, R.string.option_auto_memo, R.string.option_highlight, R.string.option_double_tap};
        for (int i = 0; i < optionNum; i++) {
            // Keys run from "OPTION_KEY_PREFIX0" to "OPTION_KEY_PREFIX3".
            final String key = "OPTION_KEY_PREFIX" + i;
            Switch optionSwitch = new Switch(this);
            params = new RelativeLayout.LayoutParams(screenWidth * 280 / 320, screenHeight * 40 / 480);
            params.leftMargin = screenWidth * 20 / 320;
            // Rows start at 70 units and are 45 units apart, so the last switch spans 205 to 245,
            // above the first font label at 260.
            params.topMargin = screenHeight * (70 + 45 * i) / 480;
            optionSwitch.setLayoutParams(params);
            optionSwitch.setText(labels[i]);
            optionSwitch.setTextColor(Color.BLACK);
            optionSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_large));
            optionSwitch.setTag(kSwitchTagBase + i);
            // A missing key reads as 0, so an option starts off until it has been switched on.
            optionSwitch.setChecked(preferences.getInt(key, 0) == 1);
            // The listener is attached only after setChecked, so setting the initial state writes
            // nothing back.
            optionSwitch.setOnCheckedChangeListener((button, isChecked) ->
                    preferences.edit().putInt(key, isChecked ? 1 : 0).apply());
            mainLayout.addView(optionSwitch);
        }

        // The number font label is at 260 with its buttons at 290 to 330; the memo label is at 350
        // with its buttons at 380 to 420.
        addFontChoice(mainLayout, preferences, R.string.option_font_number, "OPTION_KEY_FONT_NORMAL", kFontNormalTag, screenHeight * 260 / 480);
        addFontChoice(mainLayout, preferences, R.string.option_font_memo, "OPTION_KEY_FONT_MEMO", kFontMemoTag, screenHeight * 350 / 480);
    }

    /**
     * A label and a row of small, medium and large. Button ids are the stored value plus 1.
     */
    private void addFontChoice(RelativeLayout mainLayout, final SharedPreferences preferences, int label, final String key, int tag, int topMargin) {
        // Reads the display size again instead of taking it from onCreate.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        TextView labelView = new TextView(this);
        labelView.setText(label);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 280 / 320, screenHeight * 30 / 480);
        params.leftMargin = screenWidth * 20 / 320;
        params.topMargin = topMargin;
        labelView.setLayoutParams(params);
        labelView.setTextColor(Color.BLACK);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_large));
        mainLayout.addView(labelView);

        RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.HORIZONTAL);
        params = new RelativeLayout.LayoutParams(screenWidth * 280 / 320, screenHeight * 40 / 480);
        params.leftMargin = screenWidth * 20 / 320;
        // The buttons go 30 units below the label, which is the label's own height.
        params.topMargin = topMargin + screenHeight * 30 / 480;
        group.setLayoutParams(params);
        group.setTag(tag);
        int[] sizes = {R.string.small, R.string.medium, R.string.large};
        for (int i = 0; i < sizes.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids 1, 2 and 3 stand for stored values 0, 1 and 2; this offset of one has to match
            // the check call and the listener below.
            button.setId(i + 1);
            button.setText(sizes[i]);
            button.setTextColor(Color.BLACK);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_option_item_small));
            // Width 0 with weight 1 gives each of the three buttons a third of the group's width.
            group.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Default to medium
        group.check(preferences.getInt(key, 1) + 1);
        group.setOnCheckedChangeListener((radioGroup, checkedId) ->
                preferences.edit().putInt(key, checkedId - 1).apply());
        mainLayout.addView(group);
    }

    public void back() {
        // The empty transition right after finish closes the screen without an animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
