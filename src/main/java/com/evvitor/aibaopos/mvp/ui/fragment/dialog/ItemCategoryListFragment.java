/*
 * Shows a grid dialog of item categories, lets the user pick one or more, and hands the picked
 * list to a registered listener on submit. newInstance stores the single-select flag and an
 * optional default category in the arguments. bindViews reads them, seeds the selection with the
 * default, builds the grid, and then either shows the cached category list from C or fetches it
 * through VersionRequest. The list field is the same object as C.itemCategoryBeans, so a
 * successful fetch refills that shared cache in place. The adapter's selection callback replaces
 * the held selection, and the submit button passes it to the listener and dismisses.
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
import com.evvitor.aibaopos.http.bean.TransferItemCategory;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class ItemCategoryListFragment extends MyDialogFragment {
    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;
    private boolean isSingleSelect= true;
    /**
     * Holds the same list object that C.itemCategoryBeans referenced when this fragment was
     * constructed, so clear and addAll on it change the shared cache that later dialogs start
     * from.
     */
    private List<TransferItemCategoryBean> itemCategoryBeans = C.itemCategoryBeans;
    private OnItemSelectListener selectListener;
    /**
     * Starts empty. bindViews adds the default category, and the adapter's callback later replaces
     * the whole list with the adapter's own selection.
     */
    private List<TransferItemCategoryBean> selectBean = new ArrayList<>();
    /**
     * Both values go into the arguments bundle so bindViews can read them back; defaultBean may be
     * null, meaning nothing is preselected.
     */
    public static ItemCategoryListFragment newInstance(boolean isSingleSelect,TransferItemCategoryBean defaultBean) {
        Bundle b = new Bundle();
        b.putSerializable("isSingleSelect", isSingleSelect);
        b.putSerializable("defaultBean", defaultBean);

        ItemCategoryListFragment fragment = new ItemCategoryListFragment();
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
    private TransferItemCategoryBean defaultBean;
    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("商品分类列表");
        toolbar.setSubtitle("V0.03.26");

        isSingleSelect= getArguments().getBoolean("isSingleSelect", true);
        defaultBean =(TransferItemCategoryBean) getArguments().getSerializable("defaultBean");
        // Seeding the selection with the default means that submitting without tapping any item
        // still returns the default category.
        if(defaultBean!=null)
            selectBean.add(defaultBean);

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Three columns when isPhone() returns true, five otherwise.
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
        // The listener is optional; without one the dialog just closes and the selection is
        // dropped.
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectListener!=null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });
        // The refresh button is wired before the edition check below, so it can fetch the list
        // even when the initial load is skipped.
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemCategoryList();
            }
        });
        mAdapter = new InfoListAdapter(itemCategoryBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports its current selected list, and that list replaces selectBean
        // wholesale rather than being merged into it.
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<TransferItemCategoryBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<TransferItemCategoryBean> beans) {
                selectBean = beans;
                mAdapter.setSelectPosition(position);
            }
        });
        // The list is only shown for cloud stores on these editions
        if (!C.isYun|| !("professional".equals(C.storeVersionType)||"enterprise".equals(C.storeVersionType)||"business".equals(C.storeVersionType)||"businesschain".equals(C.storeVersionType))) {
            // Leaving here skips the fetch, the visibility toggle and the preselection. The
            // adapter is already attached, so the grid still shows whatever the shared list holds.
            return;
        }
        // With no categories loaded, they are fetched. Otherwise the held list is shown without a
        // request.
        if(C.itemCategoryBeans.size()!=0){
            if(itemCategoryBeans.size()>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.no_data_content).setVisibility(View.GONE);
            }else{
                mRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
            }
            if(defaultBean==null)
                return;
            // Picks the first category whose id matches the default, either by == (the same
            // object, or both null) or by equals. For example, a default id of 7 against ids 3, 7,
            // 9 selects position 1.
            for(int i = 0;i<itemCategoryBeans.size();i++){
                if(defaultBean.getId()==itemCategoryBeans.get(i).getId()
                        || (defaultBean.getId()!=null && defaultBean.getId().equals(itemCategoryBeans.get(i).getId()))){
                    mAdapter.setSelectPosition(i);
                    break;
                }
            }
        }else {
            getItemCategoryList();
        }
    }
    /**
     * Requests the category list asynchronously. The result arrives in the callbacks below, which
     * update the shared list, the views and the preselection.
     */
    private void getItemCategoryList(){
        VersionRequest.getTransferItemCategoryList(getContext(), new DisposeDataListener<TransferItemCategory>() {
            @Override
            public void onSuccess(TransferItemCategory updateBean) {
                // An empty response leaves the current list untouched and only shows a toast; the
                // visibility check below then reflects whatever was there before.
                if(updateBean.getData().size()>0){
                    itemCategoryBeans.clear();
                    itemCategoryBeans.addAll(updateBean.getData());
                    // This reassignment stores the same object that was just refilled.
                    C.itemCategoryBeans= itemCategoryBeans;
                    mAdapter.notifyDataSetChanged();
                }else{
                    T.showShort("门店列表获取失败，请重新获取！");
                }

                if(itemCategoryBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }

                // Preselection is repeated here because the refill may have moved the default
                // category to a different position.
                if(defaultBean==null)
                    return;
                for(int i = 0;i<itemCategoryBeans.size();i++){
                    if(defaultBean.getId()==itemCategoryBeans.get(i).getId()
                            || (defaultBean.getId()!=null && defaultBean.getId().equals(itemCategoryBeans.get(i).getId()))){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(final OkHttpException obj) {
                // A failure only shows the error message; the list and the views stay as they
                // were.
                T.showShort("获取数据失败："+obj.getEmsg());
            }
        });
    }
    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Only the first listener registered is kept, and later calls are ignored.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener){
        if(this.selectListener==null){
            this.selectListener = selectListener;
        }
    }

    public interface OnItemSelectListener {
        void onSelect(List<TransferItemCategoryBean> beans);
    }
}
