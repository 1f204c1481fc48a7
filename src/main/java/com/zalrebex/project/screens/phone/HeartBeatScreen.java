package com.zalrebex.project.screens.phone;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.enums.PointEnum;
import com.zalrebex.project.interfaces.IHeartBeatCallback;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ZangiMathUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

/**
 * Drag-to-answer call control: the user drags the heart-beat view toward decline, accept or
 * message and it snaps to the nearest target on release.
 */
public class HeartBeatScreen {

    private static final String TAG = HeartBeatScreen.class.getCanonicalName();

    private View container_view;
    private View mHeartBeatView;
    private View decline;
    private ImageView accept;
    private View message;
    private IHeartBeatCallback mCallback;
    private AnimatorSet set4;
    private float dX;
    private float dY;
    private View heart_beat1;
    private View heart_beat2;
    private ImageView background_colour;
    private PointEnum current_name;
    private ImageView imageView_1;
    private ImageView imageView_2;
    /**
     * Set in finalize so the looping pulse animation stops restarting itself.
     */
    private boolean finalized = false;

    public HeartBeatScreen(View view, IHeartBeatCallback callback) {
        this.mCallback = callback;
        container_view = view.findViewById(ResourceIds.container_view);
        mHeartBeatView = view.findViewById(ResourceIds.heart_beat);
        decline = view.findViewById(ResourceIds.decline);
        accept = view.findViewById(ResourceIds.accept);
        message = view.findViewById(ResourceIds.message);
        heart_beat1 = view.findViewById(ResourceIds.heart_beat_1);
        heart_beat2 = view.findViewById(ResourceIds.heart_beat_2);
        imageView_1 = view.findViewById(ResourceIds.translate_btn_1);
        imageView_2 = view.findViewById(ResourceIds.translate_btn_2);
        background_colour = view.findViewById(ResourceIds.background_colour);

        // Stays hidden until init has placed it at the top centre, so it never shows at a stale
        // position.
        mHeartBeatView.setVisibility(View.INVISIBLE);
    }

    /**
     * Cross-fades the two button images; outside MESSAGE image 1 stays fully visible and image 2
     * hidden.
     */
    private void BgChangeWithAlpha(Double[] numbers) {
        float x = numbers[0].floatValue();
        float division = numbers[1].floatValue() / 2;
        // numbers[1] is halved so the fade completes by the midpoint between the two nearest
        // targets.
        float animationRangeValue = Math.abs(1 - ZangiMathUtils.scaleThisValues(x, division, 0, 1));
        float img_1Translation = 1f;
        float img_2Translation = 0f;
        if (current_name == PointEnum.MESSAGE) {
            img_2Translation = animationRangeValue;
            img_1Translation = 1 - animationRangeValue;
        }
        imageView_1.setAlpha(img_1Translation);
        imageView_2.setAlpha(img_2Translation);

    }

    /**
     * Measures the dragged view's distance to every target and returns them nearest first, so
     * minPoint and minPoint_2 are the two closest.
     */
    private PointContainer getMinimumDist() {
        HeartBeatPoint decline_point = new HeartBeatPoint(Float.valueOf(decline.getX()).doubleValue(), Float.valueOf(decline.getY()).doubleValue(), PointEnum.DECLINE);
        HeartBeatPoint accept_point = new HeartBeatPoint(Float.valueOf(accept.getX()).doubleValue(), Float.valueOf(accept.getY()).doubleValue(), PointEnum.ACCEPT);
        HeartBeatPoint message_point = new HeartBeatPoint(Float.valueOf(message.getX()).doubleValue(), Float.valueOf(message.getY()).doubleValue(), PointEnum.MESSAGE);
        HeartBeatPoint oll_point = new HeartBeatPoint(Float.valueOf(mHeartBeatView.getX()).doubleValue(), Float.valueOf(mHeartBeatView.getY()).doubleValue(), PointEnum.HEART_BEAT);
        // The resting spot is the top centre: half the container width minus half the view width,
        // at y 0.
        HeartBeatPoint container_point = new HeartBeatPoint(container_view.getMeasuredWidth() / 2.0 - mHeartBeatView.getMeasuredWidth() / 2.0, 0.0, PointEnum.CONTAINER);

        decline_point.distanse = ZangiMathUtils.getDistance(oll_point, decline_point);
        accept_point.distanse = ZangiMathUtils.getDistance(oll_point, accept_point);
        message_point.distanse = ZangiMathUtils.getDistance(oll_point, message_point);
        container_point.distanse = ZangiMathUtils.getDistance(oll_point, container_point);
        ArrayList<HeartBeatPoint> points = new ArrayList<>();
        points.add(decline_point);
        points.add(accept_point);
        points.add(message_point);
        points.add(container_point);
        Collections.sort(points);
        return new PointContainer(points, oll_point);
    }

    /**
     * Picks the nearer of the two closest targets as current_name, then drives rotation, colour
     * and fade from the projected position between them.
     */
    private void MoveAction() {
        PointContainer container = getMinimumDist();
        HeartBeatPoint oll_point = container.myPoint;
        double distance = Math.min(container.getMinPoint().distanse, container.getMinPoint_2().distanse);
        // On a tie the first sorted point wins.
        if (container.getMinPoint_2().distanse >= container.getMinPoint().distanse) {
            current_name = container.getMinPoint().manEnum;
        } else {
            current_name = container.getMinPoint_2().manEnum;
        }
        Double[] numbers = ZangiMathUtils.getFloatPointProjectionDistance(oll_point, container.getMinPoint(), container.getMinPoint_2(), distance);
        // Rotation runs over 0 to 136 degrees and the colour value over 0 to 255 across half the
        // gap.
        rotateThis(numbers[0].floatValue(), numbers[1].floatValue() / 2, 0, 136);
        ColourFilterThis(numbers[0].floatValue(), numbers[1].floatValue() / 2, 0, 255);
        BgChangeWithAlpha(numbers);
    }

    private void ColourFilterThis(float x, float division, float a, float b) {
        Integer alpha = Float.valueOf(ZangiMathUtils.scaleThisValues(x, division, a, b)).intValue();
        // Inverts the scaled value so the colour is strongest near the target; a negative result
        // past the midpoint is folded back by abs.
        int selectedColour = (int) (b - alpha);
        StateListDrawable background_colour1 = (StateListDrawable) background_colour.getBackground();
        if (selectedColour < 0) {
            selectedColour = Math.abs(selectedColour);
        }
        int backgroundColor = UiUtilKt.getColourByType(selectedColour, current_name);
        int imageColor = UiUtilKt.getImageColourByType(selectedColour, current_name);
        background_colour1.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        imageView_1.setColorFilter(imageColor);
    }

    private void rotateThis(float x, float division, float a, float b) {
        float degrees = ZangiMathUtils.scaleThisValues(x, division, a, b);
        float dgr = b - degrees;
        // Only the DECLINE target rotates the image; any other target, or a non-positive angle,
        // resets it to upright.
        if (dgr <= 0 || current_name != PointEnum.DECLINE) {
            imageView_1.setRotation(0);
        } else {
            imageView_1.setRotation(dgr);
        }
    }


    private boolean ontouch(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // Stores the offset between finger and view so the view keeps its grab point
                // instead of jumping under the finger.
                dX = mHeartBeatView.getX() - event.getRawX();
                dY = mHeartBeatView.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;
                // Clamps the new position to the container bounds through getTranslation, given
                // the view's and the container's sizes.
                newX = ZangiMathUtils.getTranslation(newX, mHeartBeatView.getMeasuredWidth(), container_view.getMeasuredWidth());
                newY = ZangiMathUtils.getTranslation(newY, mHeartBeatView.getMeasuredHeight(), container_view.getMeasuredHeight());
                settranslations(mHeartBeatView, newX, newY);
                MoveAction();
                break;
            }

            case MotionEvent.ACTION_UP:
            // Cancel is handled like release so the button always snaps to a target.
            case MotionEvent.ACTION_CANCEL:
                animateDiagonalPan(mHeartBeatView);
                break;

            default:
                return true;
        }
        return true;
    }

    public void postInit() {
        // Guards against registering the touch listener and starting the pulse twice.
        if (isInited) return;
        isInited = true;
        // Posted so the views have been measured before init reads their sizes.
        container_view.post(new Runnable() {
            @Override
            public void run() {
                init(1, 1.125f, 1.125f, 1.225f, 1.45f, 300, 300, 1000);
                heart_beat1.setBackgroundResource(DrawableIds.heartbeat_circle_drawable);
                heart_beat2.setBackgroundResource(DrawableIds.heartbeat_circle_drawable);
                background_colour.setBackgroundResource(DrawableIds.heartbeat_change_bg);
                mHeartBeatView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return ontouch(event);
                    }
                });
            }
        });
    }


    boolean isInited = false;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Clears both flags and cancels the pulse loop, so a late end callback does not restart
        // it.
        isInited = false;
        finalized = true;
        if (set4 != null) {
            set4.removeAllListeners();
            set4.cancel();
            set4 = null;
        }
    }

    /**
     * Pulse parameters: scale steps and the durations of the up, middle and down phases in
     * milliseconds.
     */
    private void init(float constraint, float delta1, float base, float delta2, float constraint1, long date, long date1, long date2) {
        int[] container_sizes = {container_view.getMeasuredWidth(), container_view.getMeasuredHeight()};
        if (container_sizes[0] != 0) {
            settranslations(mHeartBeatView, (container_sizes[0] - mHeartBeatView.getMeasuredWidth()) / 2, 0);
        } else {
            // Before layout the container width is 0, so the view is measured on its own and
            // centred on the device width.
            if (mHeartBeatView.getMeasuredWidth() == 0) {
                mHeartBeatView.measure(0, 0);
            }
            settranslations(mHeartBeatView, (mCallback.getDeviceWith() - mHeartBeatView.getMeasuredWidth()) / 2, 0);
        }
        Log.i(TAG, "container_sizes w = " + container_sizes[0] + " h = " + container_sizes[1]);
        mHeartBeatView.setVisibility(View.VISIBLE);
        // Keeps a second call from stacking another pulse loop on the running one.
        if (set4 != null && set4.isRunning()) return;

        ObjectAnimator animationUp_1 = UiUtilKt.scaleAnimation(heart_beat1, constraint, delta1, date);
        ObjectAnimator animationUp_2 = UiUtilKt.scaleAnimation(heart_beat2, constraint, base, date);

        AnimatorSet animationUpSet = new AnimatorSet();
        animationUpSet.playTogether(animationUp_1, animationUp_2);

        ObjectAnimator animationMed_1 = UiUtilKt.scaleAnimation(heart_beat1, delta1, delta2, date1);
        ObjectAnimator animationMed_2 = UiUtilKt.scaleAnimation(heart_beat2, delta1, constraint1, date1);

        AnimatorSet animationMedSet = new AnimatorSet();
        animationMedSet.playTogether(animationMed_1, animationMed_2);

        ObjectAnimator animationDown_1 = UiUtilKt.scaleAnimation(heart_beat1, delta2, constraint, date2);
        ObjectAnimator animationDown_2 = UiUtilKt.scaleAnimation(heart_beat2, constraint1, constraint, date2);
        AnimatorSet animationDownSet = new AnimatorSet();
        animationDownSet.playTogether(animationDown_1, animationDown_2);

        PowerManager pwrm = (PowerManager) MainApplication.Companion.getMainContext().getSystemService(Context.POWER_SERVICE);
        boolean isPowerSaveMode = pwrm.isPowerSaveMode();

        // In power save mode the pulse is skipped entirely.
        if (!isPowerSaveMode) {
            set4 = new AnimatorSet();
            set4.playSequentially(animationUpSet, animationMedSet, animationDownSet);
            set4.addListener(animatorListener);
            set4.start();
        }
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!finalized) {
                // Restarts on every end, so the three-phase pulse loops until finalized.
                set4.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    public void visibleVideoOrAudioUi(boolean isVideo) {
        if (isVideo) {
            setDrawable(DrawableIds.ic_videocall_start);
        } else {
            setDrawable(DrawableIds.ic_call_start);
        }
    }

    private void setDrawable(int drawable) {
        Context context = MainApplication.Companion.getMainContext();
        try {
            accept.setImageDrawable(ContextCompat.getDrawable(context, drawable));
            imageView_1.setImageDrawable(ContextCompat.getDrawable(context, drawable));
        } catch (Exception e) {
            accept.setImageResource(drawable);
            imageView_1.setImageResource(drawable);
        }
    }

    /**
     * Snaps the released view to its nearest target in 150 ms.
     */
    private void animateDiagonalPan(View draggableView) {
        PointContainer container = getMinimumDist();
        float maxX = container.getMinPoint().x.floatValue();
        float maxY = container.getMinPoint().y.floatValue();
        float delta = draggableView.getY();
        float delta2 = draggableView.getX();
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(draggableView, "translationY", delta, maxY);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(draggableView, "translationX", delta2, maxX);
        animSet.playTogether(translateX, translateY);
        // The interpolator is used as a per-frame hook so the colour and rotation follow the snap;
        // it returns v unchanged, keeping motion linear.
        animSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                MoveAction();
                return v;
            }
        });
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Recomputes current_name at the final position before reporting the chosen
                // action.
                MoveAction();
                mCallback.callback(current_name);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.setDuration(150);
        animSet.start();
    }

    private void settranslations(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

}
