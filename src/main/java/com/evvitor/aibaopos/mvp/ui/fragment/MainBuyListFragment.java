/*
 * Shopping-list pane of the cash screen: it reports cart and settle clicks to a host-supplied
 * BackCall. On submit with items, it shows the gathering fragment and refreshes it with the sales
 * header, list data and mfull.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.util.T;

//收银布局：购物清单
public class MainBuyListFragment extends BaseMainBuyListFragment {

    /**
     * Dereferenced without a null check in onMultiClick and submit, so setBackCall must run before
     * the user can click.
     */
    private BackCall mCall;

    @Override
    public void amtPrice(String price) {
        super.amtPrice(price);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Cart clicks go through onMultiClick and end up in the host's shoppingCartClick.
        View fl_shopping_cart = findViewById(R.id.fl_shopping_cart);
        fl_shopping_cart.setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()){
            case R.id.fl_shopping_cart:
                mCall.shoppingCartClick();
                break;
            default:
                super.onMultiClick(v);
        }
   }

    /**
     * 设置回调
     * @param call
     */
    public void setBackCall(BackCall call){
        mCall=call;
    }

    public interface BackCall {
        //结算按钮回调
        void settleClick();

        //点击购物车回调
        void shoppingCartClick();
    }

    /**
     * 确认购买，显示收款页面
     */
    @Override
    protected void submit() {
        // settleClick fires before the hasData check, so the host is told even when the list is
        // empty.
        mCall.settleClick();
        if(hasData()){
            // The refresh happens only when the gathering fragment is hidden; if it is already
            // showing, nothing is passed to it.
            if (mainActivity.mGatheringFragment.isHidden()){
                mainActivity.showGatheringFragment();
                mainActivity.mGatheringFragment.refresh(mSalesH,mAdapter.getData(),mfull);
            }
        }else {
            T.showShort("请选择商品!");
        }
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }
}
