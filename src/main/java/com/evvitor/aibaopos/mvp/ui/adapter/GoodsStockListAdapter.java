/*
 * Shows the stock list of goods, one row per item with its code, name, unit and stock on hand,
 * plus buttons to book stock in or out. The adapter keeps the caller's list itself rather than a
 * copy, so the row count follows that list and edits show once the caller notifies. Each bind
 * gives the row and both buttons new click handlers that carry that row's item and position to one
 * shared listener. Item taps, stock-in and stock-out are told apart by which listener method runs.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

import java.util.List;

public class GoodsStockListAdapter extends RecyclerView.Adapter<GoodsStockListAdapter.GoodsStockItemHolder> {
    private Context context;
    //初始化一个列表用来接收传输进来的数据
    private List<POS_Item> dataList;

    /**
     * Stays null until setOnListItemClickListener runs; every handler checks it, so taps before
     * then are dropped.
     */
    private OnListItemClickListener clickListener=null;

    public GoodsStockListAdapter(Context context, List<POS_Item> dataList){
        this.context = context;
        this.dataList =dataList;
    }

    @Override
    public GoodsStockItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_stock_list, parent,false);
        return new GoodsStockItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GoodsStockItemHolder holder, int position) {
        holder.bindData(dataList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up its views once when created and is then reused for other items, so bindData must
     * set every text and handler again on each bind.
     */
    class GoodsStockItemHolder extends RecyclerView.ViewHolder {
        //从布局文件中得到相应的控件
        public TextView goodsCode;
        public TextView goodsName;
        public TextView goodsStock;
        public TextView goodsUnitName;
        public TextView stockIn;
        public TextView stockOut;
        private ImageView measureFlagZ;
        private View itemView;
        public GoodsStockItemHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            goodsCode = (TextView) itemView.findViewById(R.id.goods_code);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            goodsUnitName = (TextView) itemView.findViewById(R.id.goods_unitName);
            goodsStock = (TextView) itemView.findViewById(R.id.goods_stock);
            stockIn = (TextView) itemView.findViewById(R.id.stock_in);
            stockOut = (TextView) itemView.findViewById(R.id.stock_out);
            measureFlagZ =(ImageView) itemView.findViewById(R.id.measureflag_z);
        }

        public void bindData(final POS_Item pos_item, final int position){
            goodsCode.setText("货号:"+pos_item.getItemCode());
            goodsName.setText("名称:"+pos_item.getItemName());
            // Each item needs a unit and a measure flag, since both are used here with no null
            // check.
            goodsUnitName.setText("单位:"+pos_item.getPOS_Unit().getUnitName());
            goodsStock.setText("库存:"+pos_item.getInitStock());
            // The icon shows only for items flagged Z and is hidden otherwise, which also clears
            // it when a reused row last held a Z item.
            if(pos_item.getMeasureFlag().compareTo(MeasureFlag.Z)==0){
                measureFlagZ.setVisibility(View.VISIBLE);
            }else{
                measureFlagZ.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener !=null){
                        clickListener.clickItem(pos_item,position);
                    }
                }
            });
            stockIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener !=null){
                        clickListener.stockIn(pos_item,position);
                    }
                }
            });
            stockOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener !=null){
                        clickListener.stockOut(pos_item,position);
                    }
                }
            });
        }
    }

    /**
     * The first listener wins; later calls are ignored once one is set.
     */
    public void setOnListItemClickListener(OnListItemClickListener listener){
        if(clickListener ==null){
            clickListener =listener;
        }
    }

    public interface OnListItemClickListener{
        void clickItem(POS_Item pos_item, int position);
        void stockIn(POS_Item pos_item,int position);
        void stockOut(POS_Item pos_item,int position);
    }
}
