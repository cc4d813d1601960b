package com.dravador.samuraisudoku;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

/**
 * A drawable for button states.
 */
public class StateDrawable extends LayerDrawable {

    /**
     * A separate flag is needed because every int is a valid color, so no value of defaultColor
     * can mean "unset".
     */
    private boolean hasDefaultColor = false;
    private int defaultColor;


    /**
     * Attaches a touch listener that dims the view on press and restores it on release.
     * ImageButtons are dimmed with a zero-length alpha animation; other views get a color filter
     * on their background.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (v instanceof ImageButton) {
                            AlphaAnimation alpha = new AlphaAnimation(0.7F, 0.7F);
                            alpha.setDuration(0); // Make animation instant
                            alpha.setFillAfter(true); // Tell it to persist after the animation ends
                            v.startAnimation(alpha);
                        }
                        else
                            v.getBackground().setColorFilter(0x7d646464, PorterDuff.Mode.SRC_ATOP);
                        Log.i("effect","effect");
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        if (v instanceof ImageButton){
                            AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
                            alpha.setDuration(0); // Make animation instant
                            alpha.setFillAfter(true); // Tell it to persist after the animation ends
                            v.startAnimation(alpha);
                        }
                        else
                            v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }


    public StateDrawable(Drawable[] layers) {
        super(layers);
    }

    /**
     * A default color, in case no states match.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        hasDefaultColor = true;
    }

    /**
     * Only one color filter is active at a time, and each setColorFilter call replaces the
     * previous one. The order below is therefore the priority: the disabled tint beats the pressed
     * tint, which beats the default color.
     */
    @Override
    protected boolean onStateChange(int[] states) {

        // Unless we end up setting some color, the color will be erased.
        super.setColorFilter(null);
        // If we've set a default, apply it.
        if (hasDefaultColor) {
            super.setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
        }

        // Loop through the states and set a color based on the state.
        boolean enabled = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                super.setColorFilter(Color.argb(255, 180, 180, 180), PorterDuff.Mode.MULTIPLY);
            } else if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // If the drawable is disabled, add a color.
        if (!enabled) {
            // This runs after the loop, so a disabled drawable gets this tint even while it is
            // pressed.
            super.setColorFilter(Color.argb(255, 220, 220, 220), PorterDuff.Mode.MULTIPLY);
        }

        return super.onStateChange(states);
    }

    /**
     * Always reporting stateful is what makes the framework call onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

}
