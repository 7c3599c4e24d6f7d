/*
 * Shows the store list held in C.storeInfoBeans as a selectable grid dialog and reports the chosen
 * stores to a caller. newInstance passes the selection mode, an optional starting store and a
 * title. bindViews builds the grid on the shared list. When C.isYun is set and the store version
 * is one of four named types, it either fetches the list, if the cache is empty, or shows it and
 * highlights the starting store. getStoreInfoList refreshes both this list and the shared cache
 * from the server, then repeats the visibility and highlight steps. Submitting hands the current
 * selection to the listener and closes the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.StoreInfoDataBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 */
public class StoreSelectListFragment extends MyDialogFragment {


    private InfoListAdapter mAdapter;
    private MySwipeMenuRecyclerView mRecyclerView;
    //是否单选模式
    private boolean isSingleSelect = true;

    //数据源
    private List<StoreInfoBean> storeInfoBeans;

    //选择的数据
    private List<StoreInfoBean> selectBean = new ArrayList<>();
    //最初的数据
    private StoreInfoBean defaultStoreInfo;
    private String dialogTitle;

    /**
     * storeInfoBeans takes the same list object as C.storeInfoBeans, so the adapter built on it
     * shows whatever that shared list holds. The title set here is replaced in bindViews.
     */
    public StoreSelectListFragment(){
        //门店列表数据源
        storeInfoBeans = C.storeInfoBeans;
        dialogTitle = "店铺列表";
    }

    /**
     * storeInfoBean may be null for no preselection; dialogTitle may be null, in which case
     * bindViews shows the default title.
     */
    public static StoreSelectListFragment newInstance(boolean isSingleSelect,StoreInfoBean storeInfoBean,String dialogTitle) {
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect", isSingleSelect);
        args.putSerializable("defaultStoreInfo", storeInfoBean);
        args.putSerializable("dialogTitle", dialogTitle);
        StoreSelectListFragment fragment = new StoreSelectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("V0.03.26");
        isSingleSelect = getArguments().getBoolean("isSingleSelect", true);
        // getString returns the default when the key is missing or its value is null.
        dialogTitle = getArguments().getString("dialogTitle","门店列表");
        toolbar.setTitle(dialogTitle);
        defaultStoreInfo = ((StoreInfoBean) getArguments().getSerializable("defaultStoreInfo"));
        // Seeds the selection so submitting without a tap still returns the starting store.
        if (defaultStoreInfo != null){
            selectBean.add(defaultStoreInfo);
        }
        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);

        // Three columns on phones, five otherwise; exceptions thrown while laying out children are
        // caught and printed.
        GridLayoutManager manager = new GridLayoutManager(getContext(), isPhone()?3:5) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));

        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });

        // Refresh re-runs the server request whatever the version check below decides.
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStoreInfoList();
            }
        });
        // The adapter keeps the same list that getStoreInfoList clears and refills, which is why
        // notifyDataSetChanged there is enough to redraw it.
        mAdapter = new InfoListAdapter<>(storeInfoBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);

        //可选适配器
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<StoreInfoBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<StoreInfoBean> t) {
                // Replaces the seeded selection with the adapter's own list on every tap.
                selectBean = t;
                mAdapter.setSelectPosition(position);
            }
        });
        // True only when C.isYun is set and the version type is professional, enterprise, business
        // or businesschain. Otherwise the grid is shown as built, with no visibility toggle and no
        // highlight.
        if (C.isYun && ("professional".equals(C.storeVersionType)
                || "enterprise".equals(C.storeVersionType))
                || (C.isYun && ("business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType)))){
            // An empty cache triggers a fetch; the visibility and highlight steps then run in its
            // callback instead of here.
            if (C.storeInfoBeans.size() == 0){
                getStoreInfoList();
            }else {
                if (storeInfoBeans.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }

                // Matches by id with equals, so the starting store is found even if it is a
                // different object from the list entry. Its index becomes the highlighted
                // position.
                if (defaultStoreInfo != null){
                    for (int i = 0; i < storeInfoBeans.size(); i++) {
                        if (defaultStoreInfo.getId().equals(storeInfoBeans.get(i).getId())){
                            mAdapter.setSelectPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the store list from the server. On success the list is refilled from the response,
     * and on failure the current contents stay. In both cases the grid or the no-data view is
     * shown to match the list size afterwards.
     */
    private void getStoreInfoList() {
        VersionRequest.getStoreInfo(getContext(), new DisposeDataListener<StoreInfoDataBean>() {
            @Override
            public void onSuccess(StoreInfoDataBean data) {
                // A response that arrives but reports no success leaves the list unchanged and
                // only shows a message; the visibility and highlight steps below still run.
                if (data.getSuccess()) {
                    // This list is cleared and refilled first, then the shared cache. While
                    // C.storeInfoBeans still refers to the list captured in the constructor, both
                    // steps act on the same object and it ends up holding one copy of the
                    // response.
                    storeInfoBeans.clear();
                    storeInfoBeans.addAll(data.getData().getStoreInfo());

                    C.storeInfoBeans.clear();
                    C.storeInfoBeans.addAll(data.getData().getStoreInfo());
                    mAdapter.notifyDataSetChanged();
                }else {
                    T.showShort("门店列表获取失败，请重新获取！");
                }
                if (storeInfoBeans.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }

                // Re-highlights the starting store against the new data, because positions may
                // have shifted after the refill.
                if (defaultStoreInfo != null){
                    for (int i = 0; i < storeInfoBeans.size(); i++) {
                        if (defaultStoreInfo.getId().equals(storeInfoBeans.get(i).getId())){
                            mAdapter.setSelectPosition(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException oe) {
                T.showShort("门店列表获取失败(" + oe.getEmsg() + "),请重新获取！");
                if (storeInfoBeans.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    private OnItemSelectListener selectListener;
    /**
     * Only the first non-null listener is kept; later calls leave it unchanged.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener){
        if (selectListener == null)
            this.selectListener = listener;
    }

    public interface OnItemSelectListener{
        void onSelect(List<StoreInfoBean> t);
    }
}
