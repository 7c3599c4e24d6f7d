/*
 * Shows full-size item pictures. It reads a list of image paths from the launch intent, pages
 * through them with a ViewPager whose pages are plain ImageViews filled by Glide, and opens at the
 * requested position.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;

import java.util.ArrayList;

/**
 * 商品大图：extras imagePath（图片地址列表）、itemId、currentPosition（先显示第几张），左右滑动翻看。
 */
public class PhotoViewActivity extends MyActivity {

    private ViewPager mPager;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mPager = findViewById(R.id.viewPager);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        final ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("imagePath");
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing imagePath extra gives zero pages, so instantiateItem never reads the
                // null list.
                return paths == null ? 0 : paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoViewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The default item picture is shown while an image loads and also when its path
                // fails to load.
                Glide.with(PhotoViewActivity.this).load(paths.get(position))
                        .apply(new RequestOptions().placeholder(R.drawable.item_default).error(R.drawable.item_default)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's kept range are dropped here and rebuilt on return,
                // which loads them through Glide again.
                container.removeView((View) object);
            }
        });
        // This runs after the adapter is set, so the position has pages to refer to; ViewPager
        // keeps it between 0 and the count minus one.
        mPager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
    }
}
