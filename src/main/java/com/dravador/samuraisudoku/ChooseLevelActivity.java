package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the ten levels of one pack as five difficulty rows of two buttons. Each button has a
 * status icon and a best-time label. Views are found later by tag: buttons carry their index 0..9,
 * icons kIconImageTagBase + index, and time labels kTimeLabelBase + index. The bases keep the
 * three tag ranges apart.
 */
public class ChooseLevelActivity extends Activity
{
     Puzzle.PuzzleType chosenType;
     Puzzle.PuzzlePack chosenPack;
    
    public static int kIconImageTagBase = 10000;
    public static int kTimeLabelBase = 14000;
    
    boolean hasPurchasedAnyPack;
    
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_level);
        
        Log.d("DEBUG", "Choose Level onCreate");
        
        final SharedPreferences sp = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        
        // This is computed once, here. A pack bought while this activity lives does not change ad
        // behaviour until the activity is created again. A pack counts as bought only when its
        // stored value is exactly 1, and missing keys read as 0. Free packs are never checked.
        hasPurchasedAnyPack = false;
        for (Puzzle.PuzzlePack pack : Puzzle.PuzzlePack.values()) {
            if (Puzzle.isFreePack(pack) == false) {
                int hasPurchased = sp.getInt("KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(pack), 0);
                if (hasPurchased == 1) {
                    hasPurchasedAnyPack = true;
                }
            }
        }

        
        // Sizes are scaled from a 320x480 design grid, as x * screen_width / 320 or y *
        // screen_height / 480. Integer maths truncates, e.g. 37 * 720 / 320 = 83.
        Display display = getWindowManager().getDefaultDisplay();
        int screen_width = display.getWidth();
        int screen_height = display.getHeight();
        
        final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
        
        // get type of puzzle and pack user wants to play from intent
        chosenPack = (Puzzle.PuzzlePack)this.getIntent().getSerializableExtra("chosenPack");
        // The puzzle type used by the database query in onResume is derived from the pack passed
        // in the "chosenPack" extra.
        chosenType = Puzzle.getTypeFromPuzzlePack(chosenPack);
        
        TextView popTitle = new TextView(this);
        popTitle.setText(Puzzle.stringIdFromPuzzlePack(chosenPack));
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                                                                          screen_width,
                                                                          (30 * screen_height / 480));
        tlp.leftMargin = (0 * screen_height / 480);
        tlp.topMargin = (15 * screen_height / 480);
        popTitle.setLayoutParams(tlp);
        popTitle.setGravity(Gravity.CENTER);
        popTitle.setTypeface(typeFace);
        popTitle.setTextColor(Color.BLACK);
        float textSize = getResources().getDimension(R.dimen.font_main_button);
        popTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        mainLayout.addView(popTitle);
        
        // back button
        Button backButton = new Button(this);
        RelativeLayout.LayoutParams tblp = new RelativeLayout.LayoutParams((screen_width * 37/320),
                                                                           (screen_height * 37/480));
        tblp.leftMargin = (screen_width * 7/320);
        tblp.topMargin = (screen_height * 8/480);
        backButton.setLayoutParams(tblp);
        
        StateDrawable sd1 = new StateDrawable(new Drawable[] {getResources().getDrawable(R.drawable.btn_back)});
        backButton.setBackgroundDrawable(sd1);
        
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        
        mainLayout.addView(backButton);
        
        ImageView packImage = new ImageView(this);
        
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
                                                                          (screen_width * 37/320),
                                                                          (screen_height * 37/480));
        ilp.leftMargin = (276 * screen_width / 320);
        ilp.topMargin = (8 * screen_height / 480);
        packImage.setLayoutParams(ilp);
        
        packImage.setImageResource(Puzzle.packImageResource(chosenPack));
        packImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        mainLayout.addView(packImage);
        
        // The inner division is integer, so the height term drops to whole pixels before scaling.
        // With height 800, 25 * 800 / 480 = 41, and 41 / 42 * 21 = 20.5 px.
        float levelDiffFontSize = (25 * screen_height / 480) / 42.0f * 21.0f;
        float levelsFontSize = (30 * screen_height / 480) / 42.0f * 23.0f;
        for (int level_grp = 0; level_grp < 5; level_grp++) {
            TextView levelDifficultyLabel = new TextView(this);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(30 * screen_width/100,
                                                                              (25 * screen_height / 480));
            llp.leftMargin = (10 * screen_width / 320);
            // Each difficulty row is 72 design units tall. Row 2 on a 960-pixel screen starts at
            // (55 + 144) * 960 / 480 = 398.
            llp.topMargin = ((55 + 72*level_grp) * screen_height / 480);
            
            levelDifficultyLabel.setGravity(Gravity.LEFT);
            levelDifficultyLabel.setLayoutParams(llp);
            levelDifficultyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelDiffFontSize);
            
            int bg = R.drawable.level_bgn_1;
            if (level_grp == 0) {
                levelDifficultyLabel.setText(R.string.beginner);
                bg = R.drawable.level_bgn_1;
            } else if (level_grp == 1) {
                levelDifficultyLabel.setText(R.string.easy);
                bg = R.drawable.level_bgn_2;
            } else if (level_grp == 2) {
                levelDifficultyLabel.setText(R.string.moderate);
                bg = R.drawable.level_bgn_3;
            } else if (level_grp == 3) {
                levelDifficultyLabel.setText(R.string.hard);
                bg = R.drawable.level_bgn_4;
            } else if (level_grp == 4) {
                levelDifficultyLabel.setText(R.string.extreme);
                bg = R.drawable.level_bgn_5;
            }
            
            levelDifficultyLabel.setTypeface(null, Typeface.BOLD);
            levelDifficultyLabel.setTextColor(Color.BLACK);
            
            mainLayout.addView(levelDifficultyLabel);
            
            for (int i = 0; i < 2; i++) {
                Button iconButton = new Button(this);
                
                // There are two levels per row, so row 3, column 1 gives index 7, shown as "8".
                int index = level_grp * 2 + i;
                iconButton.setText("" + (index + 1));
                iconButton.setTag(index);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(26 * screen_width/100,
                                                                                 (30 * screen_height / 480));

                // Buttons sit at 16% and 58% of the width. The icon at 36% or 78% overlaps the
                // right part of its 26%-wide button.
                lp.leftMargin = ((16 + 21*i * 2) * screen_width / 100);
                lp.topMargin = ((55 + 72*level_grp) * screen_height / 480 + (25 * screen_height / 480));
                
                iconButton.setIncludeFontPadding(false);
                iconButton.setPadding(0, 0, 0, 0);
                iconButton.setLayoutParams(lp);
                iconButton.setTypeface(null, Typeface.BOLD);
                iconButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelsFontSize);
                
                StateDrawable sd = new StateDrawable(new Drawable[] {getResources().getDrawable(bg)});
                iconButton.setBackgroundDrawable(sd);
                
                iconButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseLevel(v);
                    }
                });
                
                mainLayout.addView(iconButton);
                
                ImageView iconView = new ImageView(this);
                
                int w = Math.min((15 * screen_width / 100), (24 * screen_height / 480));
                RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(w, w);
                
                alp.leftMargin = ((36 + 21*i * 2) * screen_width / 100);
                // The icon is raised 2% of the screen height above the button top, so it overlaps
                // the button's upper edge.
                alp.topMargin = ((55 + 72*level_grp) * screen_height / 480 + (25 * screen_height / 480) - (2 * screen_height / 100));
                iconView.setLayoutParams(alp);
                
                iconView.setTag(kIconImageTagBase + index);
                iconView.setImageResource(R.drawable.process_playing);
                
                mainLayout.addView(iconView);
                
                TextView timeLabel = new TextView(this);
                timeLabel.setText("");
                
                RelativeLayout.LayoutParams tllp = new RelativeLayout.LayoutParams(26 * screen_width/100,
                                                                                   15 * screen_height / 480);
                tllp.leftMargin = ((16 + 21*i * 2) * screen_width / 100);
                // The label sits directly under the button: the row top plus 25 units for the
                // difficulty title plus 30 for the button.
                tllp.topMargin = ((55 + 72*level_grp) * screen_height / 480 + (25 * screen_height / 480 + (30 * screen_height/480)));
                
                timeLabel.setLayoutParams(tllp);
                timeLabel.setGravity(Gravity.CENTER);
                
                // Text is 18/28 of the label height, so a label 15 px tall gives about 9.6 px.
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((double)tllp.height / 28 * 18));
                timeLabel.setTextColor(Color.DKGRAY);
                timeLabel.setTag(kTimeLabelBase + index);
                
                mainLayout.addView(timeLabel);
            }
            
        }
        
        
        // banner ads
        
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        
        RelativeLayout.LayoutParams adParams =
        new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mainLayout.addView(adView, adParams);
        
        // interstitial ads
        
        //Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        
        // The interstitial is shown as soon as it finishes loading, so a load started in onResume
        // appears without a separate show call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                  } else {
                      Log.d("DEBUG", "The interstitial wasn't loaded yet.");
                  }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("DEBUG", "Failed to load interstitial ads " + errorCode);
            }
        });
        
        // The banner is requested only when no pack has been bought. The interstitial is loaded in
        // onResume only under the same condition.
        if (!hasPurchasedAnyPack) {
            
            AdRequest adRequest = new AdRequest.Builder().build();
            
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("DEBUG", "onAdLoaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("DEBUG", "onAdFailedToLoad " + errorCode);
                }
            });
            adView.loadAd(adRequest);
        }
        
        // This one-shot task runs 200 ms later and reapplies the elevations once the views are on
        // screen.
        Timer timer = new Timer();
        timerElevationTask task = new timerElevationTask();
        timer.schedule(task, 200);

    }
    
    /**
     * This calls Activity.finish directly and disables the exit animation.
     * overridePendingTransition has to follow finish to take effect.
     */
    public void back() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onPause() {
        // Pause the banner before super.onPause.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    
    @Override
    public void onBackPressed()
    {
        // If Chartboost handles the press, the activity stays open.
        if (Chartboost.onBackPressed())
            return;
        else
        {
            finish();
            overridePendingTransition(0, 0);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Log.d("DEBUG", "Choose Level onResume");
        
        final SharedPreferences sp = this.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        
        final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);

        MyApplication app = (MyApplication)this.getApplication();
        BoxStore store = app.getBoxStore();
        Box<Level> box = store.boxFor(Level.class);
        
        QueryBuilder<Level> builder = box.query();
        // Fetches levels of this type with level_id below 10, ordered by id. The loop reads ten
        // entries, so all ten must exist; entry i is then level_id i.
        String typeString = Puzzle.stringFromPuzzleType(chosenType, false);
        builder.equal(Level_.type, typeString).less(Level_.level_id, 10L).order(Level_.level_id);
        
        List<Level> levels = builder.build().find();
        for (int i = 0; i < 10; i++) {
            Level lvl = levels.get(i);
            
            ImageView iconView = (ImageView)mainLayout.findViewWithTag(kIconImageTagBase + i);
            TextView timeLabel = (TextView)mainLayout.findViewWithTag(kTimeLabelBase + i);

            String timeStr = "";
            // When c is set, the win icon shows, plus the formatted time if c_time is positive.
            // Otherwise p chooses between the playing icon and a hidden icon.
            if (lvl.c) {
                iconView.setImageResource(R.drawable.process_win);
                iconView.setVisibility(View.VISIBLE);
                
                if (lvl.c_time > 0) {
                    timeStr = Consts.timeStringFromInt(lvl.c_time);
                }
            } else {
                if (lvl.p) {
                    iconView.setImageResource(R.drawable.process_playing);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    // timeStr stays empty on this path, clearing any time shown by an earlier
                    // resume.
                    iconView.setVisibility(View.INVISIBLE);
                }

            }
            
            timeLabel.setText(timeStr);
            
            Button lvlButton = (Button)mainLayout.findViewWithTag(i);
            
            // From API 21, buttons draw above siblings with lower elevation. The icon therefore
            // gets a higher value than its button so it stays visible.
            if (Build.VERSION.SDK_INT >= 21) {
                lvlButton.setElevation(1);
                iconView.setElevation(2);
            }
        }
        
        // These counters are only read and reset here. Reaching either threshold (3 or 600) starts
        // one interstitial load and sets both counters back to 0, whether or not the ad later
        // loads.
        int adCounter = sp.getInt("KEY_KEY_AD_COUNTER", 0);
        int adTimeCounter = sp.getInt("KEY_AD_TIME_COUNTER", 0);
        Log.d("DEBUG", "adCounter = " + adCounter + ", " + hasPurchasedAnyPack);
        Log.d("DEBUG", "adTimeCounter = " + adTimeCounter);
        
        adView.resume();
        
        // When a pack has been bought, the banner is hidden, not removed.
        adView.setVisibility(hasPurchasedAnyPack ? View.INVISIBLE : View.VISIBLE);
        
        if (!hasPurchasedAnyPack) {
            if (adCounter >= 3 || adTimeCounter >= 600) {
                
                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                
                mInterstitialAd.loadAd(adRequest);
                
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putInt("KEY_KEY_AD_COUNTER", 0);
                spEditor.putInt("KEY_AD_TIME_COUNTER", 0);
                spEditor.apply();
            }
        }
    }
    
    public void chooseLevel(View view) {
        // The tag is the Integer index 0..9 set in onCreate. It is passed to the puzzle activity
        // as "levelId" along with the pack.
        int select_level = (int) view.getTag();

        // The target activity class depends on the puzzle type.
        Class<?> typeClass = Puzzle.getClassTypeForType(chosenType);
        Intent intent = new Intent(this, typeClass);
        
        intent.putExtra("pack", chosenPack);
        intent.putExtra("levelId", select_level);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        startActivity(intent);
    }
    
    /**
     * A TimerTask runs on the timer's background thread, but views may only change on the UI
     * thread, hence runOnUiThread.
     */
    class timerElevationTask extends TimerTask {
        
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // run on ui thread to make it work
                @Override
                public void run() {
                    Log.d("DEBUG", "timer 1");
                    RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
                    
                    for (int i = 0; i < 10; i++) {
                        ImageView iconView = (ImageView)mainLayout.findViewWithTag(kIconImageTagBase + i);
                        Button lvlButton = (Button)mainLayout.findViewWithTag(i);
                        
                        if (Build.VERSION.SDK_INT >= 21) {
                            lvlButton.setElevation(1);
                            iconView.setElevation(2);
                        }
                    }
                }});
        }
    }
    
}
