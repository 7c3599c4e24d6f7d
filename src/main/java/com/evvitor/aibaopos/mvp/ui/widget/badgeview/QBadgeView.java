/*
 * Draws a red count bubble at the top right of another view by putting a Drawable into that view's
 * overlay; the QBadgeView itself never draws. bindTarget moves the drawable between targets, and
 * each setter stores its value and calls refresh so the target redraws.
 */
package com.evvitor.aibaopos.mvp.ui.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 角标：在目标控件右上角画红色数字气泡，数字为 0 时隐藏
 */
public class QBadgeView extends View {

    private View target;
    private int number;
    private float offsetX, offsetY;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            // Only 0 hides the badge; a negative count is drawn like any other number.
            if (number == 0 || target == null) return;
            // Counts above 99 show as 99+.
            String text = number > 99 ? "99+" : String.valueOf(number);
            float r = textPaint.getTextSize() * 0.8f;
            // w is the width the text needs beyond r; short text gives 0 and a circle of radius r,
            // longer text stretches it into a pill.
            float w = Math.max(0, textPaint.measureText(text) - r);
            // The pill's right edge lands at the target width minus offsetX, and its top at
            // offsetY.
            float cx = target.getWidth() - offsetX - r - w / 2, cy = offsetY + r;
            canvas.drawRoundRect(cx - r - w / 2, cy - r, cx + r + w / 2, cy + r, r, r, bgPaint);
            // Subtracting half of ascent plus descent centres the glyphs vertically on cy.
            canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        bgPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        // 11 is in dp; on a density-2 screen the text is 22 px and r becomes 17.6 px.
        textPaint.setTextSize(11 * d);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 绑定到目标控件，角标画在目标的浮层上 */
    public QBadgeView bindTarget(View target) {
        // Removing the drawable from the old target first keeps a single badge showing.
        if (this.target != null) this.target.getOverlay().remove(badge);
        this.target = target;
        target.getOverlay().add(badge);
        refresh();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        refresh();
        return this;
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDp) {
        // With isDp false the offsets are taken as raw pixels.
        float d = isDp ? getResources().getDisplayMetrics().density : 1;
        offsetX = x * d;
        offsetY = y * d;
        refresh();
        return this;
    }

    private void refresh() {
        if (target == null) return;
        // Bounds cover the whole target so the overlay can draw the badge anywhere in it.
        badge.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.invalidate();
    }
}
