/*
 * Shows a grid dialog of item vendors and returns the user's pick to a registered listener when
 * the submit button is pressed. newInstance places the single-select flag and an optional default
 * vendor in the arguments, and bindViews reads them back and seeds the selection with that
 * default. For cloud stores on the listed editions, bindViews either shows the vendors already
 * cached in C or fetches them through VersionRequest. The list field aliases C.itemVendorBeans, so
 * a fetch refills the shared cache that other dialogs read. Selections made in the adapter replace
 * the held list, and submit passes that list on and dismisses.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TransferItemVendor;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class ItemVendorListFragment extends MyDialogFragment {
    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;
    private boolean isSingleSelect= true;
    /**
     * The same list object as C.itemVendorBeans at construction time, so clearing and refilling it
     * here updates the shared vendor cache as well.
     */
    private List<TransferItemVendorBean> itemVendorBeans = C.itemVendorBeans;
    private OnItemSelectListener selectListener;
    /**
     * Holds the default vendor until the adapter reports a selection, at which point the adapter's
     * list replaces it entirely.
     */
    private List<TransferItemVendorBean> selectBean = new ArrayList<>();
    /**
     * defaultBean may be null, in which case nothing is preselected and the selection starts
     * empty.
     */
    public static ItemVendorListFragment newInstance(boolean isSingleSelect,TransferItemVendorBean defaultBean) {
        Bundle b = new Bundle();
        b.putSerializable("isSingleSelect", isSingleSelect);
        b.putSerializable("defaultBean", defaultBean);

        ItemVendorListFragment fragment = new ItemVendorListFragment();
        fragment.setArguments(b);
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
    private TransferItemVendorBean defaultBean;
    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("供应商列表");
        toolbar.setSubtitle("V0.03.26");

        isSingleSelect= getArguments().getBoolean("isSingleSelect", true);
        // A null default skips both the seeding below and the preselection loops later on.
        defaultBean =(TransferItemVendorBean) getArguments().getSerializable("defaultBean");
        if(defaultBean!=null)
            selectBean.add(defaultBean);

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // The grid has three columns when isPhone() returns true and five otherwise.
        GridLayoutManager manager = new GridLayoutManager(getContext(), isPhone()?3:5) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Layout errors are logged instead of crashing the dialog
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
        // The selection is delivered only if a listener was registered; the dialog closes either
        // way.
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectListener!=null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });
        // This is wired before the edition gate, so refreshing works even when the initial load
        // was skipped.
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemVendorList();
            }
        });
        mAdapter = new InfoListAdapter(itemVendorBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter hands over its own selected list, so selectBean reflects the adapter's state
        // and not a merge with the default.
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<TransferItemVendorBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<TransferItemVendorBean> beans) {
                selectBean = beans;
                mAdapter.setSelectPosition(position);
            }
        });

        // The list is only shown for cloud stores on these editions
        if (!C.isYun|| !("professional".equals(C.storeVersionType)||"enterprise".equals(C.storeVersionType)||"business".equals(C.storeVersionType)||"businesschain".equals(C.storeVersionType))) {
            // Returning here after the adapter is attached leaves the grid showing the shared list
            // as it is, with no fetch, no visibility update and no preselection.
            return;
        }
        // An empty shared cache triggers a request; otherwise the cached vendors are shown and
        // preselected without contacting the server.
        if(C.itemVendorBeans.size()==0){
            getItemVendorList();
        }else {
            if(itemVendorBeans.size()>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data_content).setVisibility(View.GONE);
            }else{
                mRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
            }

            if(defaultBean==null)
                return;
            // Matching calls equals on the default's id, so the default vendor needs a non-null
            // id. The first match wins: with ids 4, 9, 9 and a default of 9, position 1 is
            // selected.
            for(int i = 0;i<itemVendorBeans.size();i++){
                if(defaultBean.getId().equals(itemVendorBeans.get(i).getId())){
                    mAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
    }
    /**
     * Runs asynchronously, and the callbacks update the shared list, the views and the
     * preselection once the response arrives.
     */
    private void getItemVendorList(){
        VersionRequest.getTransferItemVendorList(getContext(), new DisposeDataListener<TransferItemVendor>() {
            @Override
            public void onSuccess(TransferItemVendor result) {
                // Logs the whole response at error level, serialized to JSON with fastjson, before
                // any handling.
                Log.e("getItemVendorList", JSONObject.toJSONString(result));
                // Only a non-empty response replaces the list. An empty one leaves the previous
                // vendors in place and shows a toast.
                if(result.getData().size()>0){
                    itemVendorBeans.clear();
                    itemVendorBeans.addAll(result.getData());
                    // Stores back the same object that was just refilled.
                    C.itemVendorBeans= itemVendorBeans;
                    mAdapter.notifyDataSetChanged();
                }else{
                    T.showShort("门店列表获取失败，请重新获取！");
                }

                if(itemVendorBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }

                // Preselection runs again because the refill may have changed where the default
                // vendor sits in the list.
                if(defaultBean==null)
                    return;
                for(int i = 0;i<itemVendorBeans.size();i++){
                    if(defaultBean.getId().equals(itemVendorBeans.get(i).getId())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(final OkHttpException obj) {
                // On failure only a toast is shown, and the current list and views are unchanged.
                T.showShort("获取数据失败："+obj.getEmsg());
            }
        });
    }
    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * The first registered listener wins, and any later one is ignored.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener){
        if(this.selectListener==null){
            this.selectListener = selectListener;
        }
    }

    public interface OnItemSelectListener {
        void onSelect(List<TransferItemVendorBean> beans);
    }
}
