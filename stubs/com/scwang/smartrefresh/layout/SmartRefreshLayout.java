// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the
// members the app calls, on the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Pull down (or autoRefresh) calls the refresh listener; scrolling the wrapped RecyclerView to its
 * end calls the load-more listener once, until finishLoadMore.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefresh;
    private OnLoadMoreListener mLoadMore;
    private boolean mEnableLoadMore = true;
    private boolean mLoadingMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefresh != null) {
                    mRefresh.onRefresh(SmartRefreshLayout.this);
                } else {
                    // With no listener, the spinner stops at once; the library finishes such a
                    // refresh after three seconds.
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Load-more hears only a RecyclerView child, and only a downward scroll that reaches its
        // end, so content too short to scroll never loads more; the library also loads on pull-up
        // and on short content.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private void loadMore() {
        if (mEnableLoadMore && mLoadMore != null && !mLoadingMore && !isRefreshing()) {
            mLoadingMore = true;
            mLoadMore.onLoadMore(this);
        }
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefresh = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMore = listener;
    }

    /** Shows the spinner and calls the refresh listener at once. */
    public boolean autoRefresh() {
        setRefreshing(true);
        if (mRefresh != null) {
            mRefresh.onRefresh(this);
        }
        return true;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        mLoadingMore = false;
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /** The swipe spinner is the header; the classic header is accepted and not shown. */
    public void setRefreshHeader(ClassicsHeader header) {
    }

    /** Loading more shows no footer here; the classic footer is accepted and not shown. */
    public void setRefreshFooter(ClassicsFooter footer) {
    }

    public void setFooterHeight(float heightDp) {
    }
}
