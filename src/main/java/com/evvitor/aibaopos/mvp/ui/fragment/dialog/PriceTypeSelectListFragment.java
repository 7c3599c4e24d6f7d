/*
 * Shows every PriceTypeInfo constant in a grid dialog and hands the chosen entries back to the
 * caller. newInstance packs the selection mode and an optional starting type into the arguments.
 * bindViews reads them, seeds the selection with the starting type, builds the grid and adapter,
 * and highlights the starting type's cell. Each adapter selection replaces the held list, and the
 * submit button passes that list to the registered listener before the dialog closes.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 价格类型列表
 */
public class PriceTypeSelectListFragment extends MyDialogFragment {


    private InfoListAdapter mAdapter;
    private MySwipeMenuRecyclerView mRecyclerView;
    //是否单选模式
    private boolean isSingleSelect = true;

    /**
     * All enum constants in declaration order; the adapter shows this list, so an index here is
     * also an adapter position.
     */
    private List<PriceTypeInfo> priceTypeInfos =
            Arrays.asList(PriceTypeInfo.values());

    //选择的数据
    private List<PriceTypeInfo> selectBean = new ArrayList<>();
    //最初的数据
    private PriceTypeInfo priceTypeInfo;

    public PriceTypeSelectListFragment(){

    }

    /**
     * Both values are stored as Serializable; a null priceTypeInfo is allowed and means nothing
     * starts out selected.
     */
    public static PriceTypeSelectListFragment newInstance(boolean isSingleSelect, PriceTypeInfo priceTypeInfo) {
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect", isSingleSelect);
        args.putSerializable("priceTypeInfo", priceTypeInfo);
        PriceTypeSelectListFragment fragment = new PriceTypeSelectListFragment();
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
        toolbar.setTitle("商品价格类型列表");
        toolbar.setSubtitle("V0.03.26");
        // A missing key falls back to single-select mode.
        isSingleSelect = getArguments().getBoolean("isSingleSelect", true);

        priceTypeInfo = ((PriceTypeInfo) getArguments().getSerializable("priceTypeInfo"));
        // Seeding selectBean means submitting without touching the grid still returns the starting
        // type; with no starting type it returns an empty list.
        if (priceTypeInfo != null){
            selectBean.add(priceTypeInfo);
        }

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Three columns on phones, five otherwise. Exceptions thrown during layout are caught and
        // printed rather than thrown to the caller.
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
                // The listener is optional; the dialog closes whether or not one is set.
                if (selectListener != null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });

        // Refresh is hidden because the list is the fixed enum set and there is nothing to reload.
        findViewById(R.id.dialog_update).setVisibility(View.GONE);

        mAdapter = new InfoListAdapter<>(priceTypeInfos,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);

        //可选适配器
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<PriceTypeInfo>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<PriceTypeInfo> t) {
                // selectBean is replaced by the adapter's list, not merged with it, so after the
                // first tap the result is exactly what the adapter reports.
                selectBean = t;
                mAdapter.setSelectPosition(position);
            }
        });

        // Chooses between the grid and the no-data view; because the list comes from the enum,
        // this depends only on whether PriceTypeInfo has any constants.
        if (priceTypeInfos.size() > 0){
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
        }

        // Finds the starting type by id and highlights its position. For example, a match on the
        // third constant selects position 2. If there is no match, nothing is highlighted,
        // although selectBean still holds the starting type.
        if (priceTypeInfo != null){
            for (int i = 0; i < priceTypeInfos.size(); i++) {
                if (priceTypeInfo.getId() == (priceTypeInfos.get(i).getId())){
                    mAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    private OnItemSelectListener selectListener;
    /**
     * Once a non-null listener is stored, later calls are ignored and cannot replace or clear it.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener){
        if (selectListener == null)
            this.selectListener = listener;
    }

    public interface OnItemSelectListener{
        void onSelect(List<PriceTypeInfo> t);
    }
}
