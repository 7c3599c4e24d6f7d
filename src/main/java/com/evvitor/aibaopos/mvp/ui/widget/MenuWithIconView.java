/*
 * A compound menu item that inflates an icon and title layout into itself, styles it from XML
 * attributes, and reports clicks on the whole item through a single OnMenuClickListener. The
 * constructor applies the attribute defaults once. setTitle, setIcon and showIcon change the same
 * child views later and use the same visibility rules: a null or empty title hides the title view,
 * and a false flag hides the icon.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * @Desc 点击动效
 */
public class MenuWithIconView extends LinearLayout {


    private View rootView;
    private ImageView iconView;
    private TextView titleView;


    private OnMenuClickListener clickListener;


    public MenuWithIconView(Context context) {
        this(context, null);
    }

    public MenuWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this view itself, so rootView is this
        // LinearLayout and the click listener and background below apply to the whole item.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_menu_with_icon, this, true);
        iconView = (ImageView) rootView.findViewById(R.id.view_icon);
        titleView = (TextView) rootView.findViewById(R.id.view_title);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The title view, not the clicked root, is handed to the listener, so
                    // receivers can read the title text from it.
                    clickListener.onClick(titleView);
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuWithIconView);
        String title = typedArray.getString(R.styleable.MenuWithIconView_menuTitle);
        boolean showIcon = typedArray.getBoolean(R.styleable.MenuWithIconView_menuShowIcon, true);
        int defaultIconRes = typedArray.getResourceId(R.styleable.MenuWithIconView_menuIcon, R.mipmap.launcher);
        int backgroundRes = typedArray.getResourceId(R.styleable.MenuWithIconView_menuBackground, R.drawable.select_click_view_menu_with_icon);
        // The default of 16 is already in pixels, so without the attribute the title is 16 px, not
        // 16 sp.
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.MenuWithIconView_menuTitleSize, 16);
        Log.e("titleSize", "size = " + titleSize);
        // COMPLEX_UNIT_PX keeps the pixel size from the attribute as is; the default unit would
        // treat it as sp and scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        iconView.setImageResource(defaultIconRes);
        if (null != title && !title.equals("")) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!showIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
        }
        titleView.setText(title);

        rootView.setBackgroundResource(backgroundRes);
        // The TypedArray is recycled only after every attribute has been read from it.
        typedArray.recycle();
    }

    public void setTitle(String title) {
        if (null != title && !title.equals("")) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        titleView.setText(title);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void showIcon(boolean showIcon) {

        if (!showIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener clickListener) {
        // Only assigns while no listener is held, so after a non-null listener is set, later calls
        // leave it in place.
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }

    public interface OnMenuClickListener {
        void onClick(View view);
    }
}
