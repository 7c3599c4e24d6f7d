// Stand-in for the carson BadgeImageView (com.carson.badgeview), which no registry serves: an
// image with a count bubble in its top-right corner. It keeps its own state in a field, never in
// the view tag (callers keep the count there).
package com.carson.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BadgeImageView extends ImageView {
    private final Paint mBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mBadge;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubble.setColor(Color.RED);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the text in the bubble; null or empty hides it. */
    public void showBadge(String text) {
        mBadge = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadge == null || mBadge.isEmpty()) return;
        float r = 8 * getResources().getDisplayMetrics().density;
        float cx = getWidth() - r, cy = r;
        canvas.drawCircle(cx, cy, r, mBubble);
        canvas.drawText(mBadge, cx, cy - (mText.ascent() + mText.descent()) / 2, mText);
    }
}
