package com.zalrebex.project.extended.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a row picked up by its left part follows the
 * finger as a floating image, and is dropped where the finger lifts.
 */
public class DragNDropListView extends ListView {
    private DragListener dragListener;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragMode;
    private int startPosition = INVALID_POSITION;
    private int dragPointOffset;
    private ImageView dragView;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (action == MotionEvent.ACTION_DOWN && x < getWidth() / 4) {
            dragMode = true;
        }
        if (!dragMode) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startPosition = pointToPosition(x, y);
                if (startPosition != INVALID_POSITION) {
                    int itemIndex = startPosition - getFirstVisiblePosition();
                    dragPointOffset = y - getChildAt(itemIndex).getTop();
                    dragPointOffset -= ((int) ev.getRawY()) - y;
                    startDrag(itemIndex, y);
                    drag(0, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(0, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                dragMode = false;
                int endPosition = pointToPosition(x, y);
                stopDrag(startPosition - getFirstVisiblePosition());
                if (startPosition != INVALID_POSITION) {
                    if (endPosition != INVALID_POSITION) {
                        if (dropListener != null) {
                            dropListener.onDrop(startPosition, endPosition);
                        }
                    } else if (removeListener != null && x > getWidth()) {
                        removeListener.onRemove(startPosition);
                    }
                }
                break;
        }
        return true;
    }

    private void drag(int x, int y) {
        if (dragView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragView.getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y - dragPointOffset;
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(dragView, layoutParams);
            if (dragListener != null) {
                dragListener.onDrag(x, y, this);
            }
        }
    }

    private void startDrag(int itemIndex, int y) {
        stopDrag(itemIndex);
        View item = getChildAt(itemIndex);
        if (item == null) {
            return;
        }
        item.setDrawingCacheEnabled(true);
        if (dragListener != null) {
            dragListener.onStartDrag(item);
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = y - dragPointOffset;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = 0;
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        dragView = view;
    }

    private void stopDrag(int itemIndex) {
        if (dragView != null) {
            View item = getChildAt(itemIndex);
            if (dragListener != null && item != null) {
                dragListener.onStopDrag(item);
            }
            dragView.setVisibility(GONE);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
    }
}
