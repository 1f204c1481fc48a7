/*
 * Handles the press-and-drag gesture of a record (mic) button: dragging up far enough locks it,
 * and dragging sideways far enough cancels. Touches reach onTouchEvent, which feeds a
 * ViewDragHelper. Its callback lets the helper move only an invisible touch-handler view, then
 * copies that view's position onto the mic button, its layout, a Lottie lock animation and a
 * cancel layout. The origin is captured in onMeasure, and the lock and cancel counters keep each
 * threshold to one slide-back per drag. onAttachedToWindow must run first, because it creates the
 * helper and takes child 0 as the layout and child 1 as the button.
 */
package com.zalrebex.project;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.bottomPanel.BottomSheet;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ProjectUtils;

import java.lang.ref.WeakReference;

import androidx.customview.widget.ViewDragHelper;

public class CustomViewGroup extends RelativeLayout {

    /**
     * Lock-animation frame index past which the drag counts as locked (see animateLockView).
     */
    private static final int LOCK_FRAME = 45;
    /**
     * Static, so it is shared by every instance and each constructor overwrites it; it caps upward
     * drag and sets how many pixels make up one animation frame.
     */
    private static int LOCK_DISTANCE = 500;
    /**
     * Horizontal distance that, once passed, slides the button back as a cancel.
     */
    private static int CANCEL_DISTANCE = 500;
    private ViewDragHelper mDragHelper;
    private View mCancleLayout;
    private boolean isRtl;
    /**
     * Position of the mic button as last measured, where every release and threshold slide returns
     * to.
     */
    private int mOriginalLeft = 0;
    private int mOriginalTop = 0;
    private boolean canDrag = true;
    private boolean locked = false;
    /**
     * Both counters make each threshold act once per drag; onViewDragStateChanged and reset clear
     * them.
     */
    private int mLockCallCount = 0;
    private int mCancelCallCount = 0;
    private long mLastClickTime = 0;
    private ViewDragHelper.Callback mOnEventListener;
    /**
     * Invisible view created in onAttachedToWindow; it is the only view the drag helper may
     * capture.
     */
    private View mTouchHandler;
    public View transparentLayout;
    public WeakReference<BottomSheet> bottomSheet;
    private View mMicButton;
    private boolean leftHandedMode = false;
    public View mMicButtonLayout;
    LottieAnimationView mLockView;
    /**
     * Number of lock-animation frames spread over LOCK_DISTANCE.
     */
    private int mMaxFrame = 62;
    /**
     * Base unit for sizing and positioning the transparent overlay.
     */
    private int size = ProjectUtils.dpToPx(26);

    public CustomViewGroup(Context context) {
        super(context);
        // Example: if getRealSize returns 1080 and 1920, cancel needs 360 px of horizontal drag
        // and the lock range is 384 px.
        CANCEL_DISTANCE = ProjectUtils.getRealSize(getContext())[0] / 3;
        LOCK_DISTANCE =  ProjectUtils.getRealSize(getContext())[1] / 5;
    }

    public CustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        CANCEL_DISTANCE = ProjectUtils.getRealSize(getContext())[0] / 3;
        LOCK_DISTANCE =  ProjectUtils.getRealSize(getContext())[1] / 5;
    }

    public CustomViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CANCEL_DISTANCE = ProjectUtils.getRealSize(getContext())[0] / 3;
        LOCK_DISTANCE =  ProjectUtils.getRealSize(getContext())[1] / 5;
    }

    public void setOnEventListener(ViewDragHelper.Callback listener) {
        mOnEventListener = listener;
    }

    /**
     * Each frame moves the view toward the target set by smoothSlideViewTo and reposts until
     * settling ends; needs mDragHelper from onAttachedToWindow.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class FantasticDragCallback extends ViewDragHelper.Callback {

        WeakReference<CustomViewGroup> rootRef;

        FantasticDragCallback(CustomViewGroup cusViewGroup) {
            this.rootRef = new WeakReference<>(cusViewGroup);
        }

        /**
         * Only the touch handler is draggable, and only while canDrag is true, so
         * setCanDrag(false) freezes the gesture.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child == mTouchHandler)
                return canDrag;
            return false;
        }

        /**
         * The helper moves only the touch handler, so this mirrors its top onto the mic button and
         * its layout and drives the lock and cancel visuals. The cancel layout follows the drag
         * only when a lock view is set.
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mMicButton.setY(top);
            mMicButtonLayout.setY(top);
            if (mLockView != null) {
                if (locked) {
                    // While locked, the lock view sits 20dp lower than the raw offset.
                    mLockView.setTranslationY(top - mOriginalTop + ProjectUtils.dpToPx(20));
                } else {
                    mLockView.setTranslationY(top - mOriginalTop);
                }
                animateLockView(changedView, Math.abs(top - mOriginalTop));
                if (mCancleLayout != null) {
                    mCancleLayout.setTranslationX(left);
                }
            }

            // Example: with CANCEL_DISTANCE 360, a left of -361 triggers one slide back to the
            // origin for this drag.
            if (Math.abs(left) > CANCEL_DISTANCE && mCancelCallCount == 0) {
                mDragHelper.smoothSlideViewTo(changedView, mOriginalLeft, mOriginalTop);
                invalidate();
                mCancelCallCount++;
            }
        }

        /**
         * Keeps top between -LOCK_DISTANCE and mOriginalTop, so the button can move up but never
         * below its origin.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int newTop = Math.max(top, -LOCK_DISTANCE);
            return Math.min(mOriginalTop, newTop);
        }

        /**
         * When isRtl and leftHandedMode match, the button can only move left of its origin;
         * otherwise only right.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (isRtl == leftHandedMode) {
                 return Math.min(mOriginalLeft, left);
            } else {
                return Math.max(left, mOriginalLeft);
            }
        }

        /**
         * State 0 is the helper's idle state, reached after a release or slide-back settles, so
         * counters and locked are cleared for the next drag.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (state == 0) {
                mLockCallCount = 0;
                mCancelCallCount = 0;
                locked = false;
            }
        }

        /**
         * Any release, whatever its velocity, animates back to the origin.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            mDragHelper.smoothSlideViewTo(releasedChild, mOriginalLeft, mOriginalTop);
            invalidate();
        }
    }

    /**
     * The touch handler is given the mic button's own LayoutParams object, so both views end up
     * 26dp square. Because it is added last, it is the topmost child that the helper finds under
     * the finger.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDragHelper = ViewDragHelper.create(this, 1.0f, new FantasticDragCallback(this));
        mMicButtonLayout = getChildAt(0);
        mMicButton = getChildAt(1);
        mTouchHandler = new View(getContext());
        ViewGroup.LayoutParams layoutParams = mMicButton.getLayoutParams();
        layoutParams.width = ProjectUtils.dpToPx(26);
        layoutParams.height = ProjectUtils.dpToPx(26);
        mTouchHandler.setLayoutParams(layoutParams);
        addView(mTouchHandler);
        leftHandedMode = OrientationManager.INSTANCE.isLeftHande();
        isRtl = OrientationManager.INSTANCE.isRtl();
    }

    /**
     * While dragging is allowed, every touch is taken from the children and handled in
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canDrag;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During an active AV session or GSM call, touches are consumed and the drag helper never
        // sees them.
        if (AVSession.Companion.hasActiveSession() || MediaRoutingService.INSTANCE.isInGSMCall()){
            return true;
        }
        MotionEventCompat.getActionMasked(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ignore a press that follows the previous one within 300 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 300){
                // Declining ACTION_DOWN means the rest of that gesture is not delivered here
                // either.
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        // The helper's callback turns these events into moves through tryCaptureView and
        // onViewPositionChanged.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    public boolean canDrag() {
        return canDrag;
    }

    /**
     * When false, onInterceptTouchEvent and tryCaptureView both stop the drag.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * The view set here has its frame and translation driven during drags; without it, lock frames
     * are not shown.
     */
    public void setLockView(LottieAnimationView v) {
        mLockView = v;
        mLockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockView.getFrame();
            }
        });
    }

    public void setCancelLayout(View v) {
        mCancleLayout = v;
    }

    /**
     * Jumps every view back to the origin with no animation and re-enables dragging; the null
     * checks allow a call before attach.
     */
    public void reset() {
        mLockCallCount = 0;
        mCancelCallCount = 0;
        canDrag = true;
        locked = false;
        if (mLockView != null) {
            mLockView.setFrame(0);
            mLockView.cancelAnimation();
        }
        if (mMicButton != null) {
            mMicButton.setX(mOriginalLeft);
            mMicButton.setY(mOriginalTop);
        }
        if (mMicButtonLayout != null) {
            mMicButtonLayout.setX(mOriginalLeft);
            mMicButtonLayout.setY(mOriginalTop);
            mMicButtonLayout.setScaleX(1.0f);
            mMicButtonLayout.setScaleY(1.0f);
        }
        if (mTouchHandler != null) {
            mTouchHandler.setX(mOriginalLeft);
            mTouchHandler.setY(mOriginalTop);
        }
        if (mCancleLayout != null) {
            mCancleLayout.setTranslationX(0);
            mCancleLayout.setTranslationY(0);
        }
    }

    /**
     * Animates the layout's scale from its current value to 3.4 with overshoot; needs child 0 set
     * by onAttachedToWindow.
     */
    public void scaleUpMicLayout() {
        ObjectAnimator animator = UiUtilKt.scaleAnimation(mMicButtonLayout, mMicButtonLayout.getScaleX(), 3.4f, 200);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    public void scaleDownMicLayout() {
        if (mMicButtonLayout != null) {
            ObjectAnimator animator = UiUtilKt.scaleAnimation(mMicButtonLayout, mMicButtonLayout.getScaleX(), 1.0f, 200);
            animator.start();
        }
    }

    /**
     * Here top is the absolute vertical distance from the origin. Example: LOCK_DISTANCE 384 and
     * 62 frames give step 6, so a distance of 300 gives frame 50. That is above 45, so the view
     * locks and slides back. While locked, frames run in reverse, so the same distance gives 62 -
     * 50 = 12. The step falls back to 1 when LOCK_DISTANCE is under 62, which avoids division by
     * zero.
     */
    private void animateLockView(View changedView, int top) {

        int step = LOCK_DISTANCE / mMaxFrame == 0 ? 1 : LOCK_DISTANCE / mMaxFrame;
        int referenceValue = top / step;

        int res;
        if (locked) {
            res = mMaxFrame - referenceValue;
        } else {
            res = referenceValue;
        }

        System.out.println("res = " + res);

        if (mLockView != null) {
            mLockView.setFrame(res);
        }

        // The counter keeps the lock from firing again while the view slides back through the
        // threshold.
        if (res > LOCK_FRAME && mLockCallCount == 0) {

            locked = true;

            mDragHelper.smoothSlideViewTo(changedView, mOriginalLeft, mOriginalTop);
            invalidate();
            mLockCallCount++;
        }
    }

    /**
     * Removes the overlay only if it is currently a child of the bottom sheet; otherwise the
     * reference is kept.
     */
    public void removeTransparentLayout(){
        if(transparentLayout != null && bottomSheet != null){
            for(int i = 0; i < bottomSheet.get().getChildCount(); i++){
                if(bottomSheet.get().getChildAt(i).equals(transparentLayout)){
                    bottomSheet.get().removeView(transparentLayout);
                    transparentLayout = null;
                    break;
                }
            }
        }
    }

    /**
     * Adds at most one clear overlay to the bottom sheet; needs bottomSheet set. A tap corrects
     * the message input when the conversation's number is blocked, then removes the overlay.
     */
    public void createTransparentLayout() {
        if (transparentLayout != null) {
            return;
        }
        transparentLayout = new FrameLayout(this.getContext());
        transparentLayout.setBackgroundColor(Color.TRANSPARENT);
        transparentLayout.setOnClickListener(v -> {
            if (bottomSheet.get().checkNumberIsBlocked(bottomSheet.get().getConversation().getE164number())) {
                bottomSheet.get().correctMessageInput();
            }
            removeTransparentLayout();
        });
        bottomSheet.get().addView(transparentLayout);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay is measured from size: two and a half by three times 26dp.
        if (transparentLayout != null) {
            transparentLayout.measure(size * 3 - size / 2, size * 3);
        }
        try {
            // The origin is re-read on every measure; before attach mMicButton is null, and the
            // exception is caught and printed.
            mOriginalLeft = mMicButton.getLeft();
            mOriginalTop = mMicButton.getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (transparentLayout != null) {
            // The overlay spreads past these bounds by size + size/5 on each side, size above and
            // twice size below.
            transparentLayout.layout(l - (size + size / 5), t - size, r + (size + size / 5), b + size * 2);
        }
    }
}
