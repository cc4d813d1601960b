/*
 * Lays children out at their RelativeLayout margins and draws them panned by mPosX/mPosY and
 * scaled by mScaleFactor about a focus point. The same pan and scale are held in mTranslateMatrix
 * and mScaleMatrix. Their inverses map each incoming touch from screen to board coordinates before
 * children see it. onTouchEvent maps touches back to screen pixels to drag the pan, and reports
 * each touch-down in board coordinates to the Listener. invalidateChildInParent maps the other
 * way, so a child's dirty area is repainted where it is drawn; after each matrix change the matrix
 * is inverted again, keeping every pair in step.
 */
package com.dravador.samuraisudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class ZoomableViewGroup extends ViewGroup {
    private static final int INVALID_POINTER_ID = 1;

    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Pan offset in screen pixels; it matches the translation in mTranslateMatrix because each
     * change applies only the difference through preTranslate.
     */
    private float mPosX;
    private float mPosY;

    private float mLastTouchX;
    private float mLastTouchY;
    private float mInitTouchX;
    private float mInitTouchY;

    /**
     * Pan positions snap to multiples of this: with 5, a pan reaching 13.6 becomes 15; the default
     * of 1 rounds to whole pixels.
     */
    public float moveStep = 1.0f;
    /**
     * Scale applied in dispatchDraw; updateScale sets it and rebuilds mScaleMatrix in the same
     * call.
     */
    private float mScaleFactor = 1f;

    private int mZoomLevel = 1;

    private float adjustMovement = 1.0f;

    // Scale matrix used for converting between screen and scaled point positions
    private Matrix mScaleMatrix = new Matrix();
    private Matrix mScaleMatrixInverse = new Matrix();
    // Translate matrix used for converting between screen and translated point positions
    private Matrix mTranslateMatrix = new Matrix();
    private Matrix mTranslateMatrixInverse = new Matrix();

    /**
     * Negative until the first setNewScale call, which only records the factor so that later calls
     * have a base for the ratio.
     */
    private float mLastScaleFactor = -1f;
    /**
     * Focus in board coordinates, shared by dispatchDraw and mScaleMatrix so drawing and touch
     * mapping scale about the same point.
     */
    private float mFocusX;
    private float mFocusY;
    // Preallocated array to avoid allocation in invalidateChildInParent(int[], Rect)
    private float[] mInvalidateWorkingArray = new float[6];
    // Preallocated array to avoid allocation in dispatchTouchEvent(MotionEvent)
    private float[] mDispatchTouchEventWorkingArray = new float[2];
    // Preallocated array to avoid allocation in onTouchEvent(MotionEvent)
    private float[] mOnTouchEventWorkingArray = new float[2];

    /**
     * When false, drags stop panning but touch-downs are still reported to the listener.
     */
    public boolean allowBoardMovement = true;

    public ZoomableViewGroup(Context context) {
        super(context);
        mTranslateMatrix.setTranslate(0,0);
        mScaleMatrix.setScale(1f, 1f);
        mFocusX = 0;
        mFocusY = 0;
    }

    Listener mListener = null;

    public interface Listener {
        public void onTouchPoint(float x, float y);
    }

    public void setListener(Listener listener){
        this.mListener = listener;
    }




    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child must carry RelativeLayout.LayoutParams or this cast fails. Only the
                // margins are used, so layout rules such as centring have no effect, and this
                // group's own l and t play no part.
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) child.getLayoutParams());
                int left = lp.leftMargin;
                int top = lp.topMargin;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group takes its own size from the specs, then measures children against the same
        // specs, so fixed-size children get their exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The canvas maps a child point by scaling about the focus and then translating, the same
        // order as scaledPointsToScreenPoints, so what is drawn lines up with what is touched.
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor,mFocusX,mFocusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setNewScale(float newScaleFactor, float focusX, float focusY)
    {
        if (mLastScaleFactor < 0f){
            mLastScaleFactor = newScaleFactor;
            return;
        }
        float originalX = mPosX;
        float originalY = mPosY;
        // Keeps the focus point fixed on screen while the scale changes: with the pan at 0, focus
        // 100 and the factor going from 1 to 2, the pan becomes (0 - 100) * 2 / 1 + 100 = -100.
        final float newPosX = mPosX = (mPosX - focusX) * newScaleFactor
                / mLastScaleFactor + focusX;
        final float newPosY = mPosY = (mPosY - focusY) * newScaleFactor
                / mLastScaleFactor + focusY;
        // Only the difference is applied, so the matrix translation keeps equal to mPosX.
        mTranslateMatrix.preTranslate(newPosX - originalX, newPosY - originalY);
        mTranslateMatrix.invert(mTranslateMatrixInverse);


        mLastScaleFactor = newScaleFactor;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDispatchTouchEventWorkingArray[0] = ev.getX();
        mDispatchTouchEventWorkingArray[1] = ev.getY();

        // Children hit-test in their unscaled layout coordinates; the event is changed in place,
        // so every later step of this dispatch sees board coordinates.
        mDispatchTouchEventWorkingArray =
                screenPointsToScaledPoints(mDispatchTouchEventWorkingArray);

        final float[] dispatchTouchEventWorkingArray = mDispatchTouchEventWorkingArray;

        ev.setLocation(dispatchTouchEventWorkingArray[0], dispatchTouchEventWorkingArray[1]);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {

        // The dirty rectangle arrives in board coordinates; its top-left and bottom-right corners
        // are mapped as two points to where they are drawn.
        mInvalidateWorkingArray[0] = dirty.left;
        mInvalidateWorkingArray[1] = dirty.top;
        mInvalidateWorkingArray[2] = dirty.right;
        mInvalidateWorkingArray[3] = dirty.bottom;

        mInvalidateWorkingArray = scaledPointsToScreenPoints(mInvalidateWorkingArray);

        dirty.set(
                Math.round(mInvalidateWorkingArray[0]),
                Math.round(mInvalidateWorkingArray[1]),
                Math.round(mInvalidateWorkingArray[2]),
                Math.round(mInvalidateWorkingArray[3]));

        location[0] *= mScaleFactor;
        location[1] *= mScaleFactor;

        return super.invalidateChildInParent(location, dirty);
    }


    /**
     * Converts points from scaled coordinates to screen coordinates.
     */
    private float[] scaledPointsToScreenPoints(float[] a) {
        mScaleMatrix.mapPoints(a);
        mTranslateMatrix.mapPoints(a);
        return a;
    }

    /**
     * Converts points from screen coordinates to scaled coordinates.
     */
    private float[] screenPointsToScaledPoints(float[] a) {
        mTranslateMatrixInverse.mapPoints(a);
        mScaleMatrixInverse.mapPoints(a);
        return a;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mOnTouchEventWorkingArray[0] = event.getX();
        mOnTouchEventWorkingArray[1] = event.getY();

        // These are board coordinates, as dispatchTouchEvent already mapped the event; they are
        // what the listener receives.
        final float touchX = event.getX();
        final float touchY = event.getY();

        // Map the touch event from scaled coordinates back to screen coordinates.
        mOnTouchEventWorkingArray = scaledPointsToScreenPoints(mOnTouchEventWorkingArray);

        final float[] onTouchEventWorking = mOnTouchEventWorkingArray;

        // Mapping back makes drag distances screen pixels, so a finger moved 10 px pans the board
        // 10 px at any scale.
        event.setLocation(onTouchEventWorking[0], onTouchEventWorking[1]);

        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {

            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                mInitTouchX = x;
                mInitTouchY = y;
                // The listener gets the board-coordinate position captured before the event was
                // mapped back, which is what TestActivity divides by its cell size.
                if (mListener != null)
                    mListener.onTouchPoint(touchX, touchY);
                // Save the ID of this pointer (for dragging)
                mActivePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!allowBoardMovement)
                    break;
                // Find the index of the active pointer and fetch its position
                final int pointerIndex =
                        event.findPointerIndex(mActivePointerId);

                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // Calculate the distance moved
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                // Move the object
                final float originalX = mPosX;
                final float originalY = mPosY;
                // For example, a pan of 10 plus dx 3.6 with moveStep 1 rounds to 14.
                mPosX = Math.round((mPosX + dx)/moveStep) * moveStep;
                mPosY = Math.round((mPosY + dy)/moveStep) * moveStep;
                mTranslateMatrix.preTranslate(
                        mPosX - originalX,
                        mPosY - originalY);
                mTranslateMatrix.invert(mTranslateMatrixInverse);
                // Remember this touch position for the next move event
                mLastTouchX = x;
                mLastTouchY = y;

                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            // When the tracked finger lifts, the other of the first two pointers takes over, and
            // the last-touch point moves to it so the next move does not jump.
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void updateScale(float scaleFactor,int zoomLevel, float focusX, float focusY) {

        mScaleFactor = scaleFactor;
        mZoomLevel = zoomLevel;

        // The focus is converted with the matrices in force before this call. At startup
        // TestActivity passes (0, 0) through identity matrices, while with no pan a focus of 350
        // under a 0.4286 scale about 0 becomes about 816.6.
        float[] focus = screenPointsToScaledPoints(new float[]{focusX, focusY});
        mFocusX = focus[0];
        mFocusY = focus[1];

        // Built fresh rather than combined with the old scale, and inverted at once so touches are
        // mapped with the new scale from the next event on.
        mScaleMatrix.setScale(mScaleFactor, mScaleFactor, mFocusX, mFocusY);
        mScaleMatrix.invert(mScaleMatrixInverse);
        invalidate();
        requestLayout();
    }
}
