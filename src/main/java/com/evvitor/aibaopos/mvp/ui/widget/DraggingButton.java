/*
 * A text button that can be dragged within its parent while a short tap still counts as a click.
 * It moves by changing its translation, measured from raw screen coordinates, and only starts
 * dragging once the finger passes the system touch slop.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮按钮：拖动时跟随手指（不出父布局），未拖动的轻点仍算点击
 */
public class DraggingButton extends AppCompatTextView {

    private float downX, downY, startTx, startTy;
    private boolean dragging;
    private final int touchSlop;

    public DraggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translating the view would shift
                // view-local coordinates under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once past the slop the gesture stays a drag until the next down, even if the
                // finger comes back.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging) {
                    View parent = (View) getParent();
                    // Limits keep the view inside the parent; e.g. with left 30 the translation
                    // cannot go below -30, which puts the left edge at 0.
                    setTranslationX(clamp(startTx + dx, -getLeft(), parent.getWidth() - getRight()));
                    setTranslationY(clamp(startTy + dy, -getTop(), parent.getHeight() - getBottom()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Consuming the up of a drag keeps the superclass from treating it as a click;
                // clearing pressed undoes the pressed state set on down.
                if (dragging) {
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
