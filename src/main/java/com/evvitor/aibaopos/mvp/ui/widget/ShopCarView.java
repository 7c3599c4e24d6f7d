/*
 * Shows the shopping cart lines in a swipeable RecyclerView and reports quantity edits to an
 * IShopCarViewListener with the change, the new count, the item id and the row. setData shares the
 * caller's list, and the quantity, removal and clear paths all read and change that same list.
 * Quantity callbacks arrive from the adapter through onTextChange, which ignores them while the
 * list is scrolling. The clear button asks for confirmation, empties the list and posts a
 * ShopCarClear event. setData and setShopCarListener must be called before the user edits a
 * quantity.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.eventbus.ShopCarClear;
import com.evvitor.aibaopos.mvp.ui.adapter.ShopCarAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.mvp.ui.widget.NumberInputView;
import com.evvitor.aibaopos.view.widget.SwipeItemLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ShopCarView extends LinearLayout implements NumberInputView.INumberInputListener, View.OnClickListener {

    private View mContentView;

    private TextView mClearShopCar;

    private ShopCarAdapter mShopCarAdapter;

    private RecyclerView mShopCarRecycle;

    private ArrayList<POS_SalesDetail> mDataArray;

    private Context mContext;

    private IShopCarViewListener mListener;

    //当前列表滚动状态
    private int mCurrentScrollStatus = 0;

    /**
     * 监听购物车变化
     */
    public interface IShopCarViewListener {

        /*
        Item 数值改变时回调(必须保证要修改的Item在数据缓存范围内,否则会抛出空指针异常)
        Item<PosSalesDetail>
        diff:数值改变玩后与修改前的差值
        updateCount:修改完成后当前Item数值
        position:要修改Item在列表中的位置
        * */
        void shopCarResult(double diff, double updateCount, String itemId, int position);

    }

    public ShopCarView(Context context) {
        this(context, null);
    }


    public ShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }


    private void initView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.shopecar_pop,this, true);
        mClearShopCar = mContentView.findViewById(R.id.clearShopCar);
        mClearShopCar.setOnClickListener(this);
        //购物车列表
        mShopCarRecycle = mContentView.findViewById(R.id.shopCarRecycle);
        mShopCarAdapter = new ShopCarAdapter();

        mShopCarRecycle.setAdapter(mShopCarAdapter);
        mShopCarRecycle.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#dddddd")));
        mShopCarAdapter.setNumberListener(this);
        mShopCarRecycle.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        //处理快速滚动时崩溃问题
        mShopCarRecycle.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An exception during layout is printed and that layout pass is abandoned, not
                // rethrown.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mShopCarRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mCurrentScrollStatus = newState;

            }
        });
    }

    public void setData(ArrayList<POS_SalesDetail> arrayList) {
        mDataArray = arrayList;
        mShopCarAdapter.setData(arrayList);
        mShopCarAdapter.notifyDataSetChanged();
    }

    public void setShopCarListener(IShopCarViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onTextChange(double num, int position) {
        //处理滚动时带来的Bug
        if(mCurrentScrollStatus == RecyclerView.SCROLL_STATE_IDLE) {
            if(mDataArray.size() <= position) {
                return;
            }

            // The stored quantity is compared by its absolute value. Example: new count 3 and
            // stored quantity 5 give diff -2; stored -5 also gives -2.
            double diff = num - Math.abs(mDataArray.get(position).getSalesQty());
            if (num == 0) {
                //数量为0时处理对应的特价商品
                updateItem(position);
            }
            // Throws if setShopCarListener was never called, because mListener is used without a
            // null check.
            mListener.shopCarResult(diff, num, mDataArray.get(position).getItemId(), position);
            mShopCarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除某个Item 或全部Item
     *
     * @param position :设置为-1:全部删除  其他:删除某Item
     */
    public void notifyDataSetChange(int position) {
        if (position == -1) {
            // -1 redraws the list from the data as it now is: every row rebound, or all gone once
            // the caller has cleared the data.
            mShopCarAdapter.notifyDataSetChanged();

        } else {

            // The caller must already have removed the row from the list, since the range below
            // uses the list's current size.
            mShopCarAdapter.notifyItemRemoved(position);
            // Rebinding every row after a removal refreshes the positions the rows report back
            // through onTextChange.
            mShopCarAdapter.notifyItemRangeChanged(0, mDataArray.size());
        }
    }


    @Override
    public void onClick(View view) {

        // With an empty cart the click does nothing and no dialog is shown.
        if (mDataArray.size() != 0) {
            DialogUtil.show(getContext(), "温馨提示", "是否确认清空购物车？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //清空数据集
                    mShopCarAdapter.notifyItemRangeRemoved(0,mDataArray.size());
                    mDataArray.clear();
                    // Other components learn of the cleared cart through this event, not through
                    // IShopCarViewListener.
                    EventBus.getDefault().post(new ShopCarClear());

                }
            });
        }
    }

    /*
     * 当点击某项商品购买数量变为 0,则对比要删除的商品ID 找出对应的特价商品;
     * 特价数量多于常规数量时,将该特价商品恢复为原价
     */
    private void updateItem(int position) {
        POS_SalesDetail deleteItem = mDataArray.get(position);
        // Only a regular row dropping to zero can restore a special-offer row with the same item
        // id.
        if (!deleteItem.isSpecialOffer()) {
            int count = 0;
            POS_SalesDetail offItem = null;
            for (POS_SalesDetail item : mDataArray) {// 查找当前集合有无 包含 要删除Item 的特价顺Item
                if (deleteItem.getItemId().equals(item.getItemId())) {// 将要删除的商品ID与集合中的商品ID作比较 if 相同 {if 不是特价商品 {常规商品:减少数量 否则特价:增加数量}}

                    // Reference comparison skips the row being zeroed itself, including when other
                    // rows share its item id.
                    if (item != deleteItem)
                        if (item.isSpecialOffer()) {
                            // The cast drops any fractional quantity. If several special rows
                            // match, count adds them all but offItem ends as the last one found.
                            count += (int) (item.getSalesQty());
                            offItem = item;
                        } else {
                            count -= (int) (item.getSalesQty());
                        }

                }

            }
            // Example: special row of 3 and another regular row of 1 for the same item give count
            // 3 - 1 = 2, so the special row is set to retail price with an amount of retail price
            // × 2.
            if (count > 0) {// count 大于0表示 当前商品 存在特价商品, 将其恢复原价并按count计算金额
                offItem.setSpecialOffer(false);
                offItem.setDiscountAmt(0.0);
                offItem.setSalesPrice(offItem.getRetailPrice());
                offItem.setSalesAmt(offItem.getSalesPrice() * count);

            }

        }

    }
}
