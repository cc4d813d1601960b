/*
 * Runs the daily Samurai puzzle screen, which the player unlocks once per day by watching a
 * rewarded video ad. onCreate builds every view in code and tags the ones that change later, then
 * starts a one-second timer and begins loading an ad. On each resume the Firebase server clock
 * offset is fetched, and refreshTimeByFirebase derives today's date, the day index and the seconds
 * past midnight from it. The shared flags hasWatchedTodayVideo and hasRetrievedTime decide whether
 * the puzzle opens, the ad is offered or a no-internet message appears. A reward stores today's
 * date and clears the saved game in shared preferences.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DailyQuestActivity extends Activity implements RewardedVideoAdListener{

    /**
     * Created in onCreate and used by every ad method, so none of them may run before onCreate.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * View tags for the views built in onCreate; later methods find those views with
     * findViewWithTag, so each value must stay distinct.
     */
    final int kLabelRemainingTimeTag = 10;
    final int kLabelSubTitle = 11;
    final int kIconImageTag = 12;
    final int kButtonPlayTag = 13;

    Timer timer;

    /**
     * True only when the stored watch-video date equals todayStr; it gates whether the puzzle
     * opens or the ad dialog is offered.
     */
    boolean hasWatchedTodayVideo = false;
    /**
     * Set by onRewarded and cleared in onResume after the thank-you toast is shown.
     */
    boolean showThankYou = false;
    boolean didFailToLoadVideo = false;
    /**
     * False until the server offset arrives; until then the countdown stays blank and the ad
     * cannot be offered.
     */
    boolean hasRetrievedTime = false;

    /**
     * Milliseconds to add to the device clock to match the server clock.
     */
    double firebaseTimeOffset = 0;
    /**
     * Local date as zero-padded year-month-day, compared by string equality with dates saved in
     * preferences.
     */
    String todayStr = "";

    /**
     * Seconds since local midnight, advanced by the timer.
     */
    int currentSeconds = 0;
    /**
     * Whole days since a fixed start day; stays -1 until server time arrives.
     */
    int daysDiff = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quest);

        hasRetrievedTime = false;

        // Sizes below scale a 320x480 design to the real screen; on a 640x960 display the back
        // button becomes 640*37/320 = 74 by 960*37/480 = 74 pixels.
        Display display = getWindowManager().getDefaultDisplay();
        int SCREEN_WIDTH = display.getWidth();
        int SCREEN_HEIGHT = display.getHeight();

        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);

        final Typeface arialRoundedBold = Typeface.createFromAsset(this.getAssets(), "fonts/Arial Rounded Bold.ttf");

        Button btnBack = new Button(this);
        RelativeLayout.LayoutParams btnBackParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH * 37 / 320, SCREEN_HEIGHT * 37 / 480);
        btnBackParams.leftMargin = SCREEN_WIDTH * 7 / 320;
        btnBackParams.topMargin = SCREEN_HEIGHT * 8 / 480;
        btnBack.setLayoutParams(btnBackParams);
        StateDrawable sd1 = new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.btn_back) });
        btnBack.setBackgroundDrawable(sd1);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
        mainLayout.addView(btnBack);

        //Text title:
        TextView textTitle = new TextView(this);
        textTitle.setText(R.string.daily_puzzle);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT * 50 / 480);
        titleParams.leftMargin = 0;
        titleParams.topMargin = SCREEN_HEIGHT * 10 / 480;
        textTitle.setLayoutParams(titleParams);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTypeface(arialRoundedBold);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_main_button));
        mainLayout.addView(textTitle);

        // Side of the square puzzle button, limited by both width and height; on 320x480 it is
        // min(256, 200) = 200.
        int subSize = Math.min(80 * SCREEN_WIDTH / 100, 200 * SCREEN_HEIGHT / 480);

        //Text sub titles:
        TextView subTitle = new TextView(this);
        RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(90 * SCREEN_WIDTH / 100, 15 * SCREEN_HEIGHT / 480);
        subTextParams.leftMargin = 5 * SCREEN_WIDTH / 100;
        subTextParams.topMargin = 60 * SCREEN_HEIGHT / 480;
        subTitle.setGravity(Gravity.START);
        subTitle.setLayoutParams(subTextParams);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
        subTitle.setText(R.string.daily_msg);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setTextColor(Color.BLACK);
        mainLayout.addView(subTitle);

        //Text label diff
        TextView labelDiff = new TextView(this);
        RelativeLayout.LayoutParams labelDiffParams = new RelativeLayout.LayoutParams(subSize, 25 * SCREEN_HEIGHT / 480);
        labelDiffParams.leftMargin = (SCREEN_WIDTH - subSize)/2;
        labelDiffParams.topMargin = 85 * SCREEN_HEIGHT / 480;
        labelDiff.setGravity(Gravity.START);
        labelDiff.setLayoutParams(labelDiffParams);
        labelDiff.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_level_icon));
        labelDiff.setText("");
        labelDiff.setTypeface(null, Typeface.BOLD);
        labelDiff.setTextColor(Color.BLACK);
        // Tagged so refreshTimeByFirebase can later fill in the date and difficulty.
        labelDiff.setTag(kLabelSubTitle);
        mainLayout.addView(labelDiff);

        //Puzzle button
        Button btnPuzzle = new Button(this);
        RelativeLayout.LayoutParams btnPuzzleParams = new RelativeLayout.LayoutParams(subSize, subSize);
        btnPuzzleParams.leftMargin = (SCREEN_WIDTH - subSize)/2;
        btnPuzzleParams.topMargin = 120 * SCREEN_HEIGHT / 480;
        btnPuzzle.setLayoutParams(btnPuzzleParams);
        StateDrawable sd5 = new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.sub_norm) });
        btnPuzzle.setBackgroundDrawable(sd5);
        btnPuzzle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dailyPressed();
            }
        });
        mainLayout.addView(btnPuzzle);

        //Play button
        Button btnPlay = new Button(this);
        btnPlay.setText(R.string.loading_video);
        RelativeLayout.LayoutParams btnPlayParams = new RelativeLayout.LayoutParams(subSize, 40 * SCREEN_HEIGHT / 480);
        btnPlayParams.leftMargin = (SCREEN_WIDTH - subSize)/2;
        // Placed 20/480 of the screen height below the bottom of the puzzle button, whose top sits
        // at 120/480.
        btnPlayParams.topMargin = 140 * SCREEN_HEIGHT / 480 + subSize;
        btnPlay.setLayoutParams(btnPlayParams);
        btnPlay.setTypeface(null, Typeface.BOLD);
        btnPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_level_icon));
        btnPlay.setBackgroundDrawable(new StateDrawable(new Drawable[] { getResources().getDrawable(R.drawable.level_bgn_1) }));
        btnPlay.setTag(kButtonPlayTag);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dailyPressed();
            }
        });
        mainLayout.addView(btnPlay);

        //Icon image
        ImageView iconImage = new ImageView(this);
        int iconSize = Math.min(SCREEN_WIDTH* 15/100, SCREEN_HEIGHT * 5/100);
        RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // The icon overlaps the play button near its right end, 80% across its width and 2% of the
        // screen height above its top.
        iconImageParams.leftMargin = (SCREEN_WIDTH - subSize)/2 + subSize * 8/10;
        iconImageParams.topMargin = -SCREEN_HEIGHT * 2/100 + btnPlayParams.topMargin;
        iconImage.setLayoutParams(iconImageParams);
        iconImage.setTag(kIconImageTag);
        iconImage.setVisibility(View.INVISIBLE);
        iconImage.setImageResource(R.drawable.process_playing);
        mainLayout.addView(iconImage);

        // The icon gets a higher elevation than the button so it is drawn on top of it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            btnPlay.setElevation(1);
            iconImage.setElevation(2);
        }

        //Remaining Time
        TextView labelRemainingTime = new TextView(this);
        RelativeLayout.LayoutParams labelRemainingTimeParams = new RelativeLayout.LayoutParams(subTextParams.width, subTextParams.height);
        labelRemainingTimeParams.leftMargin = subTextParams.leftMargin;
        labelRemainingTimeParams.topMargin = 210 * SCREEN_HEIGHT / 480 + subSize;
        labelRemainingTime.setGravity(Gravity.START);
        labelRemainingTime.setLayoutParams(labelRemainingTimeParams);
        labelRemainingTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_diff));
        labelRemainingTime.setGravity(Gravity.CENTER);
        labelRemainingTime.setText("");
        labelRemainingTime.setTextColor(Color.BLACK);
        labelRemainingTime.setTag(kLabelRemainingTimeTag);
        mainLayout.addView(labelRemainingTime);

        didFailToLoadVideo = false;

        //timer
        timer = new Timer();
        // First tick after one second, then every second; the task is cancelled in onDestroy.
        timer.schedule(new timerClickTask(), 1000, 1000);

        //ads
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // The button reads "loading" until onRewardedVideoAdLoaded calls updateButtonPlay.
        loadRewardedVideoAd();

        updateButtonPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws with the flags as they are now; once the server offset arrives,
        // refreshTimeByFirebase recomputes them and redraws again.
        refreshDisplay();

        Log.d("DEBUG", "onResume...");

        // A reward earned during the ad shows its toast here, once, when the activity comes back
        // to the front.
        if(showThankYou){
            showThankYou = false;
            String str = getString(R.string.unlocked_a_level);
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
        }

        //Get server time offset
        DatabaseReference offsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
        offsetRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                firebaseTimeOffset = snapshot.getValue(Double.class);
                hasRetrievedTime = true;

                refreshTimeByFirebase();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // When the ad library handles the back press, the activity stays open; otherwise normal
        // back handling runs.
        if(Chartboost.onBackPressed()){

        }
        else {
            super.onBackPressed();
        }
    }

    public void refreshDisplay(){
        SharedPreferences mPrefs = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String keyForFinishedTodayDate = "KEY_DAILY_LAST_FINISHED_DATE";
        String finished_time_str = mPrefs.getString(keyForFinishedTodayDate, "");
        String keyForCurrentPlayingGame = Puzzle.stringFromPuzzleType(Puzzle.PuzzleType.kTypeSamurai, true) + "KEY_GAME_PLAYING_SUFFIX";
        int current_playing_game = mPrefs.getInt(keyForCurrentPlayingGame, 0);

        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        // The icon shows one of four states: lock when today's video is unwatched, win when the
        // finished date is today, playing when a game is saved, otherwise hidden.
        ImageView iconImage = (ImageView)mainLayout.findViewWithTag(kIconImageTag);

        if(hasWatchedTodayVideo){
            if(finished_time_str.equals(todayStr)){
                iconImage.setImageResource(R.drawable.process_win);
                iconImage.setVisibility(View.VISIBLE);
            } else {
                // A nonzero value marks a saved game in progress; saveDate resets it to 0.
                if(current_playing_game != 0){
                    iconImage.setImageResource(R.drawable.process_playing);
                    iconImage.setVisibility(View.VISIBLE);
                } else {
                    iconImage.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            iconImage.setImageResource(R.drawable.lock);
            iconImage.setVisibility(View.VISIBLE);
        }

        updateButtonPlay();
    }

    public void back(){
        // Closes the screen without a transition animation.
        super.finish();
        DailyQuestActivity.this.overridePendingTransition(0, 0);
    }

    public void dailyPressed(){
        // After today's video the Samurai puzzle opens in the daily pack at level 0, with the day
        // index and date passed as extras.
        if(hasWatchedTodayVideo){
            Class<?> classType = Puzzle.getClassTypeForType(Puzzle.PuzzleType.kTypeSamurai);
            Intent i = new Intent(this, classType);
            i.putExtra("pack", Puzzle.PuzzlePack.kPackDaily);
            i.putExtra("levelId", 0);
            i.putExtra("daysDiff", daysDiff);
            i.putExtra("todayStr", todayStr);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        } else {
            // Without server time the date check is not reliable, and without a network no ad can
            // play, so only a message is shown.
            if(!hasRetrievedTime || !isNetworkOnline()){
                String str = getString(R.string.no_internet_alert);
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                return;
            }

            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.daily_puzzle);
            alert.setMessage(getString(R.string.watch_video_msg));
            alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only the OK button starts the ad; the cancel button just dismisses the
                    // dialog.
                    showRewardedVideo();
                }
            });
            alert.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }
    }

    public void updateButtonPlay(){
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        Button btnPlay = (Button)mainLayout.findViewWithTag(kButtonPlayTag);

        // Once today's video is watched, no ad is needed, so the label reads "play" even with no
        // ad loaded.
        if(!hasWatchedTodayVideo && !mRewardedVideoAd.isLoaded()){
            btnPlay.setText(R.string.loading);
        } else {
            btnPlay.setText(R.string.play);
        }

        ImageView iconImage = (ImageView)mainLayout.findViewWithTag(kIconImageTag);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            btnPlay.setElevation(1);
            iconImage.setElevation(2);
        }
    }

    public void showRewardedVideo(){
        // Ad availability is checked again here because loading can fail or lag behind the dialog.
        if (mRewardedVideoAd.isLoaded()) {
            Log.d("DEBUG", "video is loaded");
            mRewardedVideoAd.show();
        } else {
            Log.d("DEBUG", "video is not loaded");
            Toast.makeText(getApplicationContext(), getString(R.string.please_try_again_later), Toast.LENGTH_LONG).show();
        }
    }

    public void refreshTimeByFirebase(){
        // Server-corrected time: the device clock plus the offset read in onResume.
        long clientTimeMillis = System.currentTimeMillis() + (long) firebaseTimeOffset;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

        Date resultDate = new Date(clientTimeMillis);
        String dateStr = sdf.format(resultDate);

        // The pattern yields six numeric fields, so indexes 0 to 5 are year, month, day, hour,
        // minute and second.
        String []comp = dateStr.split("-");
        int year = Integer.valueOf(comp[0]);
        int month = Integer.valueOf(comp[1]);
        int day = Integer.valueOf(comp[2]);

        int hour = Integer.valueOf(comp[3]);
        int minute = Integer.valueOf(comp[4]);
        int second = Integer.valueOf(comp[5]);

        // For example, 13:05:07 gives 13*3600 + 5*60 + 7 = 47107.
        currentSeconds = hour * 60 * 60 + minute * 60 + second;

        todayStr = String.format(Locale.US, "%d-%02d-%02d", year, month, day);

        Calendar sDate = Calendar.getInstance();
        // Both calendars keep the current time of day, so their difference comes only from the
        // date fields set here.
        sDate.set(Calendar.DAY_OF_MONTH, 1);
        sDate.set(Calendar.MONTH, 8);
        sDate.set(Calendar.YEAR, 2016);
        Date startDate = sDate.getTime();

        Calendar eDate = Calendar.getInstance();
        eDate.set(Calendar.DAY_OF_MONTH, day);
        // Calendar months count from zero, while the formatted month counts from one.
        eDate.set(Calendar.MONTH, month-1);
        eDate.set(Calendar.YEAR, year);
        Date endDate = eDate.getTime();

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        long diffTime = endTime - startTime;
        // Whole days since the fixed start day, rounded, so a daylight-saving hour between the two
        // dates doesn't lose a day; e.g. 864000000 ms / 86400000 gives 10. daysDiff selects the
        // difficulty and is passed to the puzzle screen.
        long diffDays = Math.round(diffTime / (1000.0 * 60 * 60 * 24));
        daysDiff = (int)diffDays;

        //hasWatchedTodayVideo
        SharedPreferences mPrefs = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String keyForVideoDate = "KEY_WATCH_VIDEO_DATE";
        String watchedVideoDate = mPrefs.getString(keyForVideoDate, "");

        // A new day makes the stored date differ from todayStr, which locks the puzzle again until
        // another video is watched.
        hasWatchedTodayVideo = watchedVideoDate.equals(todayStr);
        hasRetrievedTime = true;

        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        TextView labelDiff = (TextView)mainLayout.findViewWithTag(kLabelSubTitle);
        // The difficulty shown is derived from daysDiff, so the label and the opened puzzle agree.
        String local_diff_str = getString(Puzzle.difficultyToResInt(Puzzle.daysdiffToDiff(daysDiff)));
        String local_date_str = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
        labelDiff.setText(local_date_str + " " + local_diff_str);

        // Updates the icon and button text from the recomputed flags.
        refreshDisplay();
    }

    private void loadRewardedVideoAd() {
        String unitID = "ca-app-pub-0000000000000000/0000000000";
        mRewardedVideoAd.loadAd(unitID, new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d("DEBUG", "onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount());
        didFailToLoadVideo = false;
        showThankYou = true;
        // Unlocks the puzzle right away, and saveDate writes the date so the unlock survives a
        // restart until the day changes.
        hasWatchedTodayVideo = true;

        saveDate();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("DEBUG", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("DEBUG", "onRewardedVideoAdClosed");
        // Each ad can be shown once, so the next one is requested as soon as this one closes.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        didFailToLoadVideo = true;
        Log.d("DEBUG", "onRewardedVideoAdFailedToLoad, errorCode = " + errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("DEBUG", "onRewardedVideoAdLoaded");
        // Switches the button label from "loading" to "play".
        updateButtonPlay();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("DEBUG", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("DEBUG", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("DEBUG", "onRewardedVideoCompleted");
    }

    public void saveDate(){
        SharedPreferences mPrefs = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();

        String keyForVideoDate = "KEY_WATCH_VIDEO_DATE";
        // This is the date that refreshTimeByFirebase compares with todayStr.
        editor.putString(keyForVideoDate, todayStr);

        String keyForCurrentPlayingGame = Puzzle.stringFromPuzzleType(Puzzle.PuzzleType.kTypeSamurai, true) + "KEY_GAME_PLAYING_SUFFIX";
        // Clears the saved Samurai game state so today's unlocked puzzle starts from an empty
        // board.
        editor.putInt(keyForCurrentPlayingGame, 0);

        String keyForBoardNormalNumbers = Puzzle.stringFromPuzzleType(Puzzle.PuzzleType.kTypeSamurai, true) + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX";
        editor.putString(keyForBoardNormalNumbers, "");

        String keyForBoardMemoNumbers = Puzzle.stringFromPuzzleType(Puzzle.PuzzleType.kTypeSamurai, true) + "KEY_BOARD_MEMO_NUMBERS_SUFFIX";
        editor.putString(keyForBoardMemoNumbers, "");

        editor.apply();
    }

    /**
     * Timer task that hops to the UI thread each second to advance currentSeconds and redraw the
     * countdown to the next daily puzzle.
     */
    class timerClickTask extends TimerTask {
        @Override
        public void run(){
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Counting waits for server time, because currentSeconds is meaningless before
                    // refreshTimeByFirebase sets it.
                    if(hasRetrievedTime){
                        currentSeconds ++;
                        // At midnight the date is recomputed from the server clock, which updates
                        // todayStr and daysDiff and may lock the puzzle again.
                        if(currentSeconds >= (24 * 60 * 60)){
                            currentSeconds = 0;
                            //update today date:
                            refreshTimeByFirebase();
                        }

                        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
                        TextView labelRemainingTime = (TextView)mainLayout.findViewWithTag(kLabelRemainingTimeTag);

                        // Whole minutes left in the day; at currentSeconds 81000 this is (86400 -
                        // 81000) / 60 = 90, shown as 1 hour 30 mins.
                        int minutes = ((24 * 60 * 60) - currentSeconds)/60;
                        int localHour = minutes / 60;
                        int localMin = minutes %60;
                        String local_str = String.format(Locale.US, "%s : %d %s %d %s", getString(R.string.new_puzzle_after), localHour, getString(R.string.hours), localMin, getString(R.string.mins));
                        labelRemainingTime.setText(local_str);
                    }
                }
            });
        }
    }

    public boolean isNetworkOnline() {
        boolean status=false;
        try{
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks mobile, then Wi-Fi. Any exception counts as offline.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status= true;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;
    }
}
