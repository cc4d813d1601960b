package com.dravador.samuraisudoku;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * One page of a pack's levels: a 5 by 5 grid of 25 buttons, each with a status icon and time
 * label, plus a difficulty label. Icon and label tags use the slot on the page (0..24), while
 * button tags use the index across pages. Each page has its own root view, so equal tags on
 * different pages do not clash.
 */
public class ChooseLevelFragment extends Fragment {
    public static final String ARG_PAGE = "page";
    
    public static int kIconImageTagBase = 10000;
    public static int kTimeLabelBase = 14000;
    public static int kLevelDiff = 16002;
    
    /**
     * This field is static, so every instance uses the pack from the latest create call, including
     * pages created earlier.
     */
    private static Puzzle.PuzzlePack chosenPack = Puzzle.PuzzlePack.kPackBasicFree;
    
    private int numLevelsPerPage = 25;
    private int mPageNumber;
    
    ViewGroup rootView;

    public interface Listener {
        public void onLevelSelected(int levelId);
    }
    Listener mListener = null;
    
    public void setListener(Listener listener) {
        this.mListener = listener;
    }
    
    /**
     * Only the page number goes into the arguments; the pack is kept in the static field.
     */
    public static ChooseLevelFragment create(int pageNumber, Puzzle.PuzzlePack pack) {
        ChooseLevelFragment fragment = new ChooseLevelFragment();
        ChooseLevelFragment.chosenPack = pack;
        
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    public ChooseLevelFragment() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        ChooseMoreLevelActivity act = (ChooseMoreLevelActivity)this.getActivity();
        RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.mainLayout);
        
        List<Level> levels = act.levels;
        
        // act.levels is indexed directly by level id, so its positions must equal ids. With a base
        // of 100, page 1, slot 3 gives index 28 and level 128. Slots whose id is past the end of
        // the list are not updated.
        int start = Puzzle.baseLevelIdForPack(chosenPack);
        for (int i = 0; i < this.numLevelsPerPage; i++) {
            int level_idx = mPageNumber * this.numLevelsPerPage + i;
            int lvl_id = start + level_idx;
            if (lvl_id < levels.size()) {
                Level lvl = levels.get(lvl_id);
                
                ImageView iconView = (ImageView)mainLayout.findViewWithTag(kIconImageTagBase + i);
                TextView timeLabel = (TextView)mainLayout.findViewWithTag(kTimeLabelBase + i);

                String timeStr = "";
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
                        iconView.setVisibility(View.INVISIBLE);
                    }
                    
                }
                
                timeLabel.setText(timeStr);
                
                // Button tags are the index across pages, not the slot i.
                Button lvlButton = (Button)mainLayout.findViewWithTag(mPageNumber * this.numLevelsPerPage + i);
                
                if (Build.VERSION.SDK_INT >= 21) {
                    lvlButton.setElevation(1);
                    iconView.setElevation(2);
                    timeLabel.setElevation(3);
                }
                
            }
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_choose_level, container, false);
        
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        final RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.mainLayout);

        int screen_width = display.getWidth();
        int screen_height = display.getHeight();
        
        FragmentActivity thisActivity = this.getActivity();
        
        int level_grp;
        if (chosenPack == Puzzle.PuzzlePack.kPackNormal3) {
            // Two pages make one difficulty group. kPackNormal3 starts at group 2, kPackNormal4 at
            // 3 (page 2 gives 4), and kPackNormal5 is always 4. Other packs start at 0, and groups
            // outside 0..4 fall back to level_bgn_1.
            level_grp = mPageNumber / 2 + 2;
        } else if (chosenPack == Puzzle.PuzzlePack.kPackNormal4) {
            level_grp = mPageNumber / 2 + 3;
        } else if (chosenPack == Puzzle.PuzzlePack.kPackNormal5) {
            level_grp = 4;
        } else {
            level_grp = mPageNumber / 2;
        }
        
        int backgroundResId = R.drawable.level_bgn_1;
        if (level_grp == 0) {
            backgroundResId = R.drawable.level_bgn_1;
        } else if (level_grp == 1) {
            backgroundResId = R.drawable.level_bgn_2;
        } else if (level_grp == 2) {
            backgroundResId = R.drawable.level_bgn_3;
        } else if (level_grp == 3) {
            backgroundResId = R.drawable.level_bgn_4;
        } else if (level_grp == 4) {
            backgroundResId = R.drawable.level_bgn_5;
        }
        
        // The size is 0.08 of the height scaled by 16/42, so 800 px gives 64 / 42 * 16 ≈ 24.4 px.
        float levelsFontSize = (screen_height * 0.08f / 42.0f) * 16.0f;
        for (int i = 0; i < this.numLevelsPerPage; i++) {
            int row = i/5;
            int col = i%5;
            
            int idx = mPageNumber * this.numLevelsPerPage + i;
            String text;
            if (chosenPack == Puzzle.PuzzlePack.kPackNormal5) {
                text = (idx + 1) + "";
            } else {
                // Numbers restart every second page: page 0 shows 1..25, page 1 shows 26..50, page
                // 2 shows 1..25 again. For kPackNormal5 they run on, so page 2 starts at 51.
                text = ((i + 1) + ((mPageNumber%2 == 0) ? 0 : this.numLevelsPerPage)) + "";
            }
            
            Button iconButton = new Button(thisActivity);
            iconButton.setText(text);
            iconButton.setTag(mPageNumber * this.numLevelsPerPage + i);
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(15 * screen_width/100,
                                                                             (32 * screen_height / 480));
            
            // Columns are 19% apart starting at 4%, so column 4 spans 80% to 95%.
            lp.leftMargin = ((4 + col * 19) * screen_width / 100);
            lp.topMargin = ((81 + row * 65) * screen_height / 480);
            iconButton.setLayoutParams(lp);
            iconButton.setTypeface(null, Typeface.BOLD);
            iconButton.setIncludeFontPadding(false);
            iconButton.setPadding(0, 0, 0, 0);
            
            iconButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelsFontSize);
            
            StateDrawable sd = new StateDrawable(new Drawable[] {getResources().getDrawable(backgroundResId)});
            iconButton.setBackgroundDrawable(sd);
            
            iconButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener was set, this falls back to the host activity, which must
                    // then implement Listener.
                    if (mListener == null)
                        mListener = (Listener) getActivity();
                    
                    int level_id = (int) v.getTag();
                    mListener.onLevelSelected(level_id);
                }
            });
            
            mainLayout.addView(iconButton);
            
            ImageView iconView = new ImageView(thisActivity);
            
            int w = Math.min((13 * screen_width / 100), (18 * screen_height / 480));
            RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(w, w);
            
            alp.leftMargin = ((14 + col * 19) * screen_width / 100);
            alp.topMargin = ((71 + row * 65) * screen_height / 480);
            iconView.setLayoutParams(alp);
            
            iconView.setTag(kIconImageTagBase + i);
            iconView.setImageResource(R.drawable.process_win);
            
            mainLayout.addView(iconView);
            
            TextView timeLabel = new TextView(thisActivity);
            timeLabel.setText("");
            
            RelativeLayout.LayoutParams tllp = new RelativeLayout.LayoutParams(15 * screen_width/100,
                                                                               16 * screen_height / 480);
            tllp.leftMargin = ((4 + col * 19) * screen_width / 100);
            tllp.topMargin = ((81 + row * 65 + 32) * screen_height / 480);
            
            timeLabel.setLayoutParams(tllp);
            timeLabel.setGravity(Gravity.CENTER);
            
            // Text is 12/28 of the 16-unit label height.
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((double)tllp.height / 28 * 12));
            timeLabel.setTextColor(Color.DKGRAY);
            timeLabel.setTag(kTimeLabelBase + i);
            
            mainLayout.addView(timeLabel);
            
            if (Build.VERSION.SDK_INT >= 21) {
                iconButton.setElevation(1);
                iconView.setElevation(2);
                timeLabel.setElevation(3);
            }
            
            
        }
        
        TextView levelDiffLabel = new TextView(thisActivity);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(30 * screen_width/100,
                                                                          (16 * screen_height / 480));
        llp.leftMargin = (4 * screen_width / 100);
        llp.topMargin = (55 * screen_height / 480);
        
        levelDiffLabel.setGravity(Gravity.START);
        levelDiffLabel.setLayoutParams(llp);
        levelDiffLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)((double)llp.height / 15 * 11));
        levelDiffLabel.setTypeface(null, Typeface.BOLD);
        levelDiffLabel.setTextColor(Color.BLACK);
        levelDiffLabel.setTag(kLevelDiff);
        
        levelDiffLabel.setText(Puzzle.difficultyToResInt(level_grp));
        
        mainLayout.addView(levelDiffLabel);
        
        if (Build.VERSION.SDK_INT >= 21) {
            // Elevation 4 keeps the label above the buttons, icons and time labels, which use 1 to
            // 3.
            levelDiffLabel.setElevation(4);
        }
        
        return rootView;
    }
    
}
