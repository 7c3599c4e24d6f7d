/*
 * Draws a millimetre-style ruler grid with optional boundary lines and a text label, and lays out
 * a child view over the grid area. setSize turns the requested size into pixel dimensions and a
 * pixels-per-tick scale, which onMeasure, addView, onLayout and every draw pass then share. Each
 * draw pass paints the background grid first, then the children, then the boundary lines from
 * setPosition and the text from drawCustomText on top. updatePosition moves a given view under the
 * finger, but only after setPosition has set a nonzero left edge.
 */
package com.evvitor.aibaopos.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvitor.aibaopos.utils.ScreenInchUtils;

public class CoordinateView extends ViewGroup {
    private int width = 600;
    private int height = 400;
    /**
     * Tick counts along each axis, while width and height are the grid's size in pixels; the
     * scales below are pixels per tick.
     */
    private int realWidth = 60;
    private int realHeight = 40;
    private int widthScaleX = 10;
    private int widthScaleY = 10;
    /**
     * Margin between the view's edge and the grid; the tick marks and number labels are drawn
     * inside it.
     */
    private int linePadding = 40;
    private int textPadding = 20;
    private int lengthShortScale = 10;
    private int lengthLongScale = 15;
    private int textX = 100;
    private int textY = 100;
    private Paint paint;
    private Context context;
    private Canvas canvas;
    private String customText;

    /**
     * Pixel coordinates of the boundary lines; a pLeft of 0 means no lines have been set, so none
     * are drawn.
     */
    private int pLeft = 0;
    private int pRight = 0;
    private int pTop = 0;
    private int pBottom = 0;

    public CoordinateView(Context context) {
        this(context, null);
    }

    public CoordinateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinateView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        setWillNotDraw(false);
        setPadding(linePadding, linePadding, linePadding, linePadding);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Only the last child is placed here, at the grid's top-left corner and at its own
        // measured size.
        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(count - 1);
            int tempY = 0;
            int heightChild = child.getMeasuredHeight();
            int widthChild = child.getMeasuredWidth();
            child.layout(linePadding,
                    tempY + linePadding,
                    widthChild + linePadding, heightChild + tempY + linePadding);
        }
    }

    /**
     * The raw arguments become the tick counts, and their converted values become the pixel size,
     * so neither argument may be 0, since both are divisors below.
     */
    public void setSize(Activity context, int width, int height) {
        this.width = ScreenInchUtils.mmToPx(context, width);
        this.height = ScreenInchUtils.mmToPx(context, height);
        this.realWidth = width;
        this.realHeight = height;
        // Integer division truncates: a converted width of 605 px over 60 ticks gives 10 px per
        // tick, so the grid can end a few pixels short of the width.
        widthScaleX = this.width / this.realWidth;
        widthScaleY = this.height / this.realHeight;
        //重新测量布局
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides the size set by super.onMeasure; with the defaults it gives 600 + 80 - 10
        // = 670 by 400 + 80 - 10 = 470 pixels.
        setMeasuredDimension(width + linePadding * 2 - widthScaleX,
                height + linePadding * 2 - widthScaleY);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The child is placed over the grid area at once, so it has bounds before any layout pass;
        // onLayout may later move it if it is the last child.
        child.layout(linePadding, linePadding, width + linePadding - widthScaleX,
                height + linePadding - widthScaleY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is kept so drawBackground can use it; it is only valid while this draw pass
        // runs.
        this.canvas = canvas;
        // The background must come before super.draw so the children cover it, and the lines and
        // text come after so they sit on top.
        drawBackground();
        super.draw(canvas);
        if (pLeft != 0) {
            // These lines use the paint colour that drawBackground last set, the pale dot colour.
            canvas.drawLine(pLeft, linePadding,
                    pLeft, height + linePadding, paint);
            canvas.drawLine(pRight, linePadding,
                    pRight, height + linePadding, paint);
            canvas.drawLine(linePadding, pTop,
                    width + linePadding, pTop, paint);
            canvas.drawLine(linePadding, pBottom,
                    width + linePadding, pBottom, paint);
        }
        if (customText != null) {
            canvas.drawText(customText, textX, textY, paint);
        }
    }


    /**
     * 绘制背景
     */
    private void drawBackground() {
        canvas.drawRGB(240, 240, 240);
        // The white card covers the grid area and stops one scale step short of width and height,
        // as the measured size does.
        RectF rectF = new RectF(linePadding, linePadding,
                width + linePadding - widthScaleX,
                height + linePadding - widthScaleY);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(rectF, 5, 5, paint);

        paint.setColor(Color.BLACK);
        // One tick per unit along the top edge, 15 px long on every fifth unit and 10 px
        // otherwise, drawn upward from the grid's top edge.
        for (int i = 0; i <= realWidth; i++) {
            canvas.drawLine(i * widthScaleX + linePadding,
                    linePadding - (i % 5 == 0 ? lengthLongScale : lengthShortScale),
                    i * widthScaleX + linePadding,
                    linePadding, paint);
            if (i % 10 == 0) {
                // Every tenth tick is labelled, shifted one step left; tick 10 at the default
                // scale sits at x = 140 and its label starts at x = 130.
                canvas.drawText(i + "",
                        i * widthScaleX + linePadding - widthScaleX,
                        textPadding, paint);
            }
        }

        for (int i = 0; i <= realHeight; i++) {
            canvas.drawLine(linePadding - (i % 5 == 0 ? lengthLongScale :
                            lengthShortScale),
                    i * widthScaleY + linePadding,
                    linePadding, i * widthScaleY + linePadding, paint);
            if (i % 10 == 0) {
                // The canvas is turned about the label's anchor so the number reads vertically,
                // then turned back so later drawing is not rotated.
                canvas.rotate(-90, textPadding,
                        widthScaleY * i + linePadding);
                canvas.drawText(i + "", textPadding,
                        widthScaleY * i + linePadding, paint);
                canvas.rotate(90, textPadding,
                        widthScaleY * i + linePadding);
            }
        }

        // One dot at each grid crossing, (realWidth + 1) × (realHeight + 1) points, which is 61 ×
        // 41 = 2501 with the defaults.
        paint.setColor(Color.rgb(220, 200, 220));
        for (int x = 0; x <= realWidth; x++) {
            for (int y = 0; y <= realHeight; y++) {
                canvas.drawPoint(x * widthScaleX + linePadding,
                        y * widthScaleY + linePadding, paint);
            }
        }
    }

    /**
     * 绘制文字
     */
    public void drawCustomText(String value) {
        // The text is kept and drawn by every later draw pass, in whatever colour the paint last
        // had.
        customText = value;
        invalidate();
    }

    /**
     * This only changes where the text of drawCustomText(String) is drawn and requests a redraw.
     */
    public void drawCustomText() {
        textX = 200;
        textY = 150;
        invalidate();
    }

    /**
     * 根据触摸事件移动控件
     */
    public void updatePosition(View v, MotionEvent event,
                               int maxX, int maxY) {
        // The finger's point in the parent's coordinates (the view's own corner plus the touch
        // inside it) becomes the top-left corner; the new bounds are a fixed 160 x 50 box.
        int left = v.getLeft() + (int) event.getX();
        int top = v.getTop() + (int) event.getY();
        int right = left + 160;
        int bottom = top + 50;
        Log.e("updatePosition", "left = " + left + "  top = " + top
                + "  right = " + right + "  bottom = " + bottom);
        // Until setPosition sets a nonzero left edge, the touch is only logged and the view stays
        // put.
        if (pLeft != 0)
            v.layout(left, top, right, bottom);
    }

    /**
     * 设置边线的范围
     */
    public void setPosition(int left, int top, int right, int bottom) {
        // The values are pixel coordinates on this view's canvas, and the redraw shows the lines
        // at once.
        pLeft = left;
        pTop = top;
        pRight = right;
        pBottom = bottom;
        invalidate();
    }
}
