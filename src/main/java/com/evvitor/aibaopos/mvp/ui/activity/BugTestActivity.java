/*
 * Builds a one-column list of the POS_Item fields that carry the Describe annotation, so label
 * templates can be laid out on a CoordinateView. Tapping a list entry adds a text FreeView showing
 * that field's description; the addView button adds a blank, draggable FreeView whose moves are
 * passed to the CoordinateView; printTest opens CustomTagTemplateDialog with the same bean list.
 * setSize resizes the CoordinateView from two text inputs that initView looks up.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.annotation.Describe;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.TagTemplateLabelAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CustomTagTemplateDialog;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.widget.CoordinateView;
import com.evvitor.aibaopos.view.widget.FreeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BugTestActivity extends MyActivity {


    private RecyclerView templateContentList;
    private TagTemplateLabelAdapter labelAdapter;
    private CoordinateView coordinateView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bug_test;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }

    @Override
    protected void initView() {
        templateContentList = (RecyclerView) findViewById(R.id.templateContentList);
        coordinateView = (CoordinateView) findViewById(R.id.coordinator);
        // These inputs are declared further down but assigned here; setSize reads them, so it can
        // only be used after initView.
        targetWidth = (EditText) findViewById(R.id.targetWidth);
        targetHeight = (EditText) findViewById(R.id.targetHeight);
        // Declared final so the printTest listener can capture it; the dialog receives the same
        // list object the adapter displays.
        final List<DescribeBean> describeBeans = new ArrayList<>();
        // getDeclaredFields returns only the fields declared in one class, hence two passes:
        // superclass fields first, so their entries come before POS_Item's own. Within each class,
        // the order is whatever getDeclaredFields returns, which the JDK does not guarantee.
        Class superClazz = POS_Item.class.getSuperclass();
        Field[] superFields = superClazz.getDeclaredFields();
        for (int i = 0; i < superFields.length; i++) {
            if (superFields[i].isAnnotationPresent(Describe.class)) {
                Describe a = superFields[i].getAnnotation(Describe.class);
                // Each bean takes its field name, getter name and display text from the
                // annotation, and is set to centred, not a barcode, one line.
                DescribeBean bean = new DescribeBean(a.fieldName(), a.getMethod(), a.describe());
                bean.setAlignment(Layout.Alignment.ALIGN_CENTER);
                bean.setBarCode(false);
                bean.setMaxLines(1);
                describeBeans.add(bean);
            }

        }

        Class clazz = POS_Item.class;
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isAnnotationPresent(Describe.class)) {
                Describe a = fields[i].getAnnotation(Describe.class);
                DescribeBean bean = new DescribeBean(a.fieldName(), a.getMethod(), a.describe());
                bean.setAlignment(Layout.Alignment.ALIGN_CENTER);
                bean.setBarCode(false);
                bean.setMaxLines(1);
                describeBeans.add(bean);
            }

        }
        labelAdapter = new TagTemplateLabelAdapter(describeBeans);
        templateContentList.setAdapter(labelAdapter);
        // This layout manager catches any exception thrown while laying out children and prints it
        // instead of letting it propagate.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BugTestActivity.this, 1){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        templateContentList.setLayoutManager(gridLayoutManager);
        templateContentList.setHasFixedSize(true);
        labelAdapter.setClickListener(new TagTemplateLabelAdapter.OnItemClickListener() {
            @Override
            public void onClick(DescribeBean describeBean) {
                // The label shows the description wrapped in braces: a describe value of X is
                // displayed as "{X}". These labels get no touch listener, unlike the ones added by
                // the addView button.
                FreeView tv = new FreeView(BugTestActivity.this);
                tv.setText("{" + describeBean.getDescribe() + "}");
                coordinateView.addView(tv);
            }
        });
        findViewById(R.id.printTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomTagTemplateDialog(BugTestActivity.this, describeBeans).show();
            }
        });
        findViewById(R.id.addView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeView sanfomeeFreeView = new FreeView(BugTestActivity.this);
                coordinateView.addView(sanfomeeFreeView);
                sanfomeeFreeView.setTextSize(20);
                // While dragging, the view's start and end coordinates go to
                // coordinateView.setPosition.
                sanfomeeFreeView.setOnTouchListener(new FreeView.OnTouchListener() {
                    @Override
                    public void onMove(int startX, int startY, int endX, int endY) {
                        coordinateView.setPosition(startX, startY, endX, endY);
                    }
                });
            }
        });
    }

    private EditText targetWidth;
    private EditText targetHeight;

    /**
     * The size is applied only when both inputs are non-empty: for example, "300" and "200" give
     * width 300 and height 200. Integer.parseInt throws NumberFormatException on text that is not
     * a whole number, such as "3.5".
     */
    public void setSize(View view) {
        if (!StringUtils.isEmpty(targetWidth.getText().toString())) {
            int width = Integer.parseInt(targetWidth.getText().toString());
            if (!StringUtils.isEmpty(targetHeight.getText().toString())) {
                int height = Integer.parseInt(targetHeight.getText().toString());
                coordinateView.setSize(BugTestActivity.this, width, height);
            }
        }
    }

}
