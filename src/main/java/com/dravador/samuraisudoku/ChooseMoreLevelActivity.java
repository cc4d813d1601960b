/*
 * Shows the levels of one bought pack as swipeable ChooseLevelFragment pages, with a title, a back
 * button and the pack image laid over the pager. onCreate reads the pack from the "chosenPack"
 * extra, derives its type and loads that type's stored levels, and onResume loads them again. A
 * page reports a pick through onLevelSelected, which starts the game activity for the type with
 * the pack and a level id offset by the pack's base id. Every size and margin is scaled from a 320
 * by 480 reference to the display's width and height.
 */
package com.dravador.samuraisudoku;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The levels of a bought pack, 25 a page (ChooseLevelFragment). levels holds every Level of the
 * pack's type ordered by level_id, so a position is a level id; it is reloaded on resume so the
 * pages show fresh icons and times.
 */
public class ChooseMoreLevelActivity extends FragmentActivity implements ChooseLevelFragment.Listener {

    /**
     * Set once in onCreate from the intent; chosenType must be known before loadLevels runs,
     * because the query filters by its type string.
     */
    Puzzle.PuzzlePack chosenPack;
    Puzzle.PuzzleType chosenType;
    List<Level> levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_more_level);

        // The cast expects the caller to have put a Puzzle.PuzzlePack under "chosenPack"; any
        // other value fails here with a ClassCastException.
        chosenPack = (Puzzle.PuzzlePack) getIntent().getSerializableExtra("chosenPack");
        chosenType = Puzzle.getTypeFromPuzzlePack(chosenPack);
        loadLevels();

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        // Integer division into pages of 25: a pack of 100 puzzles gives 4 pages, and a remainder
        // under 25 gets no page of its own.
        final int pageCount = Puzzle.numberOfPuzzleForPack(chosenPack) / 25;
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built from only its index and the pack; the adapter asks for a page
                // when the pager first needs it.
                return ChooseLevelFragment.create(position, chosenPack);
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        mainLayout.addView(pager);

        TextView title = new TextView(this);
        title.setText(Puzzle.stringIdFromPuzzlePack(chosenPack));
        // Title band scaled from 30 reference units: on a 1920 px tall screen it is 30 * 1920 /
        // 480 = 120 px high, 60 px from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, 30 * screenHeight / 480);
        params.topMargin = 15 * screenHeight / 480;
        title.setLayoutParams(params);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(typeFace);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_main_button));
        mainLayout.addView(title);

        Button backButton = new Button(this);
        // The back button sits 7/320 of the width from the left edge; its width and height are
        // both 37 reference units.
        params = new RelativeLayout.LayoutParams(screenWidth * 37 / 320, screenHeight * 37 / 480);
        params.leftMargin = screenWidth * 7 / 320;
        params.topMargin = screenHeight * 8 / 480;
        backButton.setLayoutParams(params);
        backButton.setBackgroundDrawable(new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_back)}));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mainLayout.addView(backButton);

        ImageView packImage = new ImageView(this);
        params = new RelativeLayout.LayoutParams(screenWidth * 37 / 320, screenHeight * 37 / 480);
        // Mirrors the back button on the right: 276 + 37 = 313, which leaves the same 7 of 320
        // units as a margin.
        params.leftMargin = 276 * screenWidth / 320;
        params.topMargin = 8 * screenHeight / 480;
        packImage.setLayoutParams(params);
        packImage.setImageResource(Puzzle.packImageResource(chosenPack));
        packImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainLayout.addView(packImage);
    }

    @Override
    protected void onResume() {
        // Reloaded before the pages resume, as they read levels in their onResume.
        loadLevels();
        super.onResume();
    }

    private void loadLevels() {
        // Runs an ObjectBox query for every Level whose type equals the type string, sorted by
        // level_id, and replaces the whole list with the result.
        levels = ((MyApplication) getApplication()).getBoxStore().boxFor(Level.class).query()
                .equal(Level_.type, Puzzle.stringFromPuzzleType(chosenType, false))
                .order(Level_.level_id).build().find();
    }

    @Override
    public void onLevelSelected(int levelId) {
        Intent intent = new Intent(this, Puzzle.getClassTypeForType(chosenType));
        intent.putExtra("pack", chosenPack);
        // The game receives the pack's base id plus the id the fragment reported, not the reported
        // id alone.
        intent.putExtra("levelId", Puzzle.baseLevelIdForPack(chosenPack) + levelId);
        // Opens without a transition, matching back(), which turns off the closing animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void back() {
        // overridePendingTransition takes effect only when it is called right after finish, so
        // this order has to stay.
        finish();
        overridePendingTransition(0, 0);
    }
}
