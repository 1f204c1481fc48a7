/*
 * Hit-tests touches against URLSpan ranges in laid-out text and reports the first link found to a
 * LinkMovementMethodClickListener, along with the view and position captured when the instance was
 * created. Four helpers take a caller-supplied left/top offset (x2, y2) and a bounds Rect, map the
 * point to a character offset through the Layout, and look up spans at that offset. The TextView
 * override instead works the offset out from the widget's padding and scroll. Every entry point
 * takes no action while AlertDialogUtils reports a dialog that is showing.
 */
package com.zalrebex.project.utils;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.zalrebex.project.core.gifs.CGPoint;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener;

public class ZangiLinkMovementMethod extends LinkMovementMethod {

    /**
     * For this top-level class the canonical name is its fully qualified name, which serves as the
     * log tag.
     */
    private static final String TAG = ZangiLinkMovementMethod.class.getCanonicalName();

    private LinkMovementMethodClickListener mClickListeners;
    private View mMainView;
    private int mPosition;
    private static volatile ZangiLinkMovementMethod sInstance;

    /**
     * Every call builds a new instance, so instances never share a listener, view or position. The
     * class lock only serialises construction.
     */
    public static MovementMethod getNewInstance(View view, int position, LinkMovementMethodClickListener clickListeners) {
        synchronized (ZangiLinkMovementMethod.class) {
            return new ZangiLinkMovementMethod(view, position, clickListeners);
        }
    }

    /**
     * Private, so instances come only from getNewInstance.
     */
    private ZangiLinkMovementMethod(View view, int position, LinkMovementMethodClickListener clickListeners) {
        mMainView = view;
        mPosition = position;
        mClickListeners = clickListeners;
    }

    /**
     * Returns true only after the listener has been told about a link. The touch is made relative
     * to (x2, y2) before the Layout lookup. With x2=10, y2=20 and a touch at (50, 30), the layout
     * is asked for the line at vertical 10 and the character at horizontal 40.
     */
    public boolean onTouchEvent(int x2, int y2, Layout layout, Spannable spannable, MotionEvent event, Rect bounds) {
        if ((AlertDialogUtils.getCurrentDialog() != null && AlertDialogUtils.getCurrentDialog().isShowing()) || spannable == null) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        int offset;
        if (bounds.contains(x, y)) {
            if (y < y2 || x < x2) {
                return false;
            }
            int x3 = x - x2; // Remove left padding from x touch position
            int y3 = y - y2; // Remove top padding from y touch position

            int line = layout.getLineForVertical(y3);
            offset = layout.getOffsetForHorizontal(line, x3);
        } else {
            // Touch outside the bounds falls back to the span at offset 1
            offset = 1;
        }

        // A query with start equal to end returns the spans touching that one offset, and when
        // several overlap only the first is reported. Because of the fallback above, a touch
        // outside bounds still reports a link whenever a URLSpan covers offset 1.
        URLSpan[] urlSpans = spannable.getSpans(offset, offset, URLSpan.class);
        if (urlSpans.length != 0) {
            String url = urlSpans[0].getURL();
            Log.i(TAG, "!!!!!url=" + url);
            mClickListeners.onClickListener(mMainView, url, mPosition);
            return true;
        }
        return false;
    }

    /**
     * Runs the same hit test as the six-argument onTouchEvent, but a touch outside bounds returns
     * false instead of falling back to offset 1. The result is true exactly when the listener was
     * called.
     */
    public boolean onClickListener(int x2, int y2, Layout layout, Spannable spannable, MotionEvent event, Rect bounds) {
        if ((AlertDialogUtils.getCurrentDialog() == null || !AlertDialogUtils.getCurrentDialog().isShowing())) {

            boolean touchedLink;
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchedLink = true;
            if (!bounds.contains(x, y)) {
                touchedLink = false;
            } else {
                if (y >= y2 && x >= x2) {
                    int x3 = x - x2; // Remove left padding from x touch position
                    int y3 = y - y2; // Remove top padding from y touch position

                    int line = layout.getLineForVertical(y3);
                    int offset = layout.getOffsetForHorizontal(line, x3);
                    URLSpan[] urlSpans = spannable.getSpans(offset, offset, URLSpan.class);

                    if (urlSpans.length == 0) {
                        touchedLink = false;
                    } else {
                        String url = urlSpans[0].getURL();
                        Log.i(TAG, "!!!!!url=" + url);
                        mClickListeners.onClickListener(mMainView, url, mPosition);
                    }
                } else {
                    touchedLink = false;
                }
            }

            return touchedLink;
        }
        return false;
    }

    /**
     * Long-press form of the hit test. It reads the point from a CGPoint instead of a MotionEvent
     * and sends a hit to the listener's onLongClickListener.
     */
    public boolean onLongClickListener(int x2, int y2, Layout layout, Spannable spannable, CGPoint point, Rect bounds) {
        if ((AlertDialogUtils.getCurrentDialog() != null && AlertDialogUtils.getCurrentDialog().isShowing()) || spannable == null) {
            return false;
        }
        
        boolean touchedLink;
        int x = (int) point.getX();
        int y = (int) point.getY();
        touchedLink = true;
        if (!bounds.contains(x, y)) {
            touchedLink = false;
        } else {
            if (y >= y2 && x >= x2) {
                int x3 = x - x2; // Remove left padding from x touch position
                int y3 = y - y2; // Remove top padding from y touch position

                int line = layout.getLineForVertical(y3);
                int offset = layout.getOffsetForHorizontal(line, x3);
                URLSpan[] urlSpans = spannable.getSpans(offset, offset, URLSpan.class);

                if (urlSpans.length == 0) {
                    touchedLink = false;
                } else {
                    String url = urlSpans[0].getURL();
                    Log.i(TAG, "!!!!!url=" + url);
                    mClickListeners.onLongClickListener(mMainView, url, mPosition);
                }
            } else {

                touchedLink = false;
            }
        }

        return touchedLink;
    }

    /**
     * Takes over from LinkMovementMethod entirely: it never calls super and returns true for every
     * event, so every touch counts as consumed. Only ACTION_UP is acted on.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && ((AlertDialogUtils.getCurrentDialog() == null || !AlertDialogUtils.getCurrentDialog().isShowing()) && buffer != null)) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Layout coordinates leave out the padding and add the scroll. A touch 5 px right of
            // the padding, on text scrolled by 30 px, maps to horizontal 35.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            URLSpan[] urlSpans = buffer.getSpans(offset, offset, URLSpan.class);

            // The time from down to up separates a click from a long press, and a release at or
            // past the long-press timeout reports nothing. A short tap always reaches the
            // listener, with a null url when no URLSpan is at the offset.
            long timeDiff = event.getEventTime() - event.getDownTime();
            if (timeDiff < ViewConfiguration.getLongPressTimeout()) {
                if (urlSpans.length != 0) {
                    String url = urlSpans[0].getURL();
                    Log.i(TAG, "!!!!!url=" + url);
                    mClickListeners.onClickListener(mMainView, url, mPosition);
                } else {
                    mClickListeners.onClickListener(mMainView, null, mPosition);
                }
            }
        }

        return true;
    }

    /**
     * A query-only hit test that uses the same checks as onClickListener and logs the URL it
     * finds. It never calls the listener and returns true exactly when a URLSpan is under the
     * touch.
     */
    public boolean isLinkPressed(int x2, int y2, Layout layout, Spannable spannable, MotionEvent event, Rect bounds) {
        if (AlertDialogUtils.getCurrentDialog() != null && AlertDialogUtils.getCurrentDialog().isShowing() || spannable == null) return false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (!bounds.contains(x, y)) {
            return false;
        }

        if (y < y2 || x < x2) {
            return false;
        }

        int x3 = x - x2; // Remove left padding from x touch position
        int y3 = y - y2; // Remove top padding from y touch position
        int currLine = layout.getLineForVertical(y3);
        int offset = layout.getOffsetForHorizontal(currLine, x3);
        URLSpan[] urlSpans = spannable.getSpans(offset, offset, URLSpan.class);

        if (urlSpans.length != 0) {
            String url = urlSpans[0].getURL();
            Log.i(TAG, "!!!!!url=" + url);
            return true;
        }
        return false;
    }
}
