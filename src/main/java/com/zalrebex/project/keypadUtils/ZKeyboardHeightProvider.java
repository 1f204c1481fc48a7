package com.zalrebex.project.keypadUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the height of the soft keyboard: an invisible full-height popup window that resizes
 * with the keyboard; the difference between the screen height and the popup's visible height is
 * the keyboard height, reported to the observer.
 */
public class ZKeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private ZKeyboardHeightObserver keyboardHeightObserver;
    private int keyboardPortraitHeight;
    private int keyboardLandscapeHeight;

    public ZKeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /** Opens the measuring popup once the activity's window can hold it. */
    public void start() {
        if (activity == null) {
            return;
        }
        final View parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            if (!isShowing() && parent.getWindowToken() != null) {
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void close() {
        keyboardHeightObserver = null;
        dismiss();
    }

    public ZKeyboardHeightObserver getKeyboardHeightObserver() {
        return keyboardHeightObserver;
    }

    public void setKeyboardHeightObserver(ZKeyboardHeightObserver observer) {
        keyboardHeightObserver = observer;
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();
        int keyboardHeight = screenSize.y - rect.bottom;
        if (keyboardHeight > 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardPortraitHeight = keyboardHeight;
            } else {
                keyboardLandscapeHeight = keyboardHeight;
            }
        }
        if (keyboardHeightObserver != null) {
            keyboardHeightObserver.onKeyboardHeightChanged(Math.max(keyboardHeight, 0), orientation);
        }
    }
}
