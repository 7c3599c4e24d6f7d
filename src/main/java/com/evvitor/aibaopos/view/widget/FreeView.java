/*
 * A text view that the user drags with a finger, kept within the screen width and the screen
 * height less the status and navigation bars. onMeasure stores the view's own size and these
 * limits, and onTouchEvent uses them to clamp each move. A registered listener hears the new
 * bounds before the view is laid out there, and isDrag tells whether the last move went past the
 * small slop threshold.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvitor.baselibrary.util.ScreenUtils;

public class FreeView extends AppCompatTextView {

    /**
     * downX and downY are the touch point inside the view when the finger went down.
     */
    private float downX, downY;
    private int width, height;
    /**
     * 可移动范围的最大宽高
     */
    private int maxWidth, maxHeight;
    private OnTouchListener touchListener;
    private Context context;
    private boolean isDrag = false;

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setText("这是一个可拖动的自定义控件自定义控件自定义控件");
    }

    public boolean isDrag() {
        return isDrag;
    }

    public FreeView(Context context) {
        this(context, null);
        this.context = context;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获得宽高
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        //获得最大宽高
        maxWidth = ScreenUtils.getScreenWidth(context);
        maxHeight = ScreenUtils.getScreenHeight(context) - getStatusBarHeight() - getNavigationBarHeight();
    }

    public int getStatusBarHeight() {
        // The platform dimension is looked up by name, and its pixel size is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    public int getNavigationBarHeight() {
        //判断是否有虚拟按键
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // The bar height counts only when the platform's config flag exists and is true; otherwise
        // 0 is subtracted from the limit.
        if (id != 0 && getResources().getBoolean(id)) {
            //获取虚拟按键高度
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles pressed state and clicks; returning true while enabled
        // keeps this view receiving the whole gesture.
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //获得移动后的事件，用移动后的x,y减按下的x,y，再分别+按下时的l[left],t【top】得到移动后的左，上位置
                    float moveXdistance = event.getX() - downX;
                    float moveYdistance = event.getY() - downY;
                    // Moves of 3 px or less are treated as jitter and leave the view in place.
                    if (Math.abs(moveXdistance) > 3 || Math.abs(moveYdistance) > 3) {
                        int left = (int) (getLeft() + moveXdistance);
                        int right = left + width;
                        int top = (int) (getTop() + moveYdistance);
                        int bottom = top + height;
                        // Clamping example: width 200 and maxWidth 1080 with a computed left of
                        // 950 gives a right of 1150, which becomes 1080, so left becomes 880.
                        if (left < 0) {
                            //越界处理
                            left = 0;
                            right = width + left;
                        } else if (right > maxWidth) {
                            //越界处理
                            right = maxWidth;
                            left = right - width;
                        }
                        if (top < 0) {
                            //越界处理
                            top = 0;
                            bottom = top + height;
                        } else if (bottom > maxHeight) {
                            //越界处理
                            bottom = maxHeight;
                            top = bottom - height;
                        }

                        // The listener sees the clamped bounds before the view is moved to them.
                        if (touchListener != null)
                            touchListener.onMove(left, top, right, bottom);
                        //调用layout方法，重新确定View的位置
                        layout(left, top, right, bottom);
                        isDrag = true;
                    } else {
                        isDrag = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }
            return true;
        }
        return false;
    }

    public void setOnTouchListener(OnTouchListener touchListener) {
        // Only the first listener is kept, and later calls are ignored. This overload takes the
        // nested interface, not View.OnTouchListener.
        if (this.touchListener == null)
            this.touchListener = touchListener;
    }

    public interface OnTouchListener {
        void onMove(int left, int top, int right, int bottom);
    }
}
