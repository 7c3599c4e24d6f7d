/*
 * Edits a stock-in or stock-out order. Each row shows an item with its stock and original purchase
 * price, lets the user type a quantity and a purchase price, and shows the amount as quantity
 * times price. Typed values are cleaned as they arrive, written back into the shared item list at
 * the bound position, and passed to a single listener, which also receives remove taps. Rows are
 * recycled, so each bind swaps the field watchers for ones tied to the new item.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.BigDecimalUtil;

import java.util.List;

public class GoodsStockOutInAdapter extends RecyclerView.Adapter<GoodsStockOutInAdapter.GoodsStockOutInItemHolder> {
    private Context context;
    //初始化一个列表用来接收传输进来的数据
    private List<POS_Item> dataList;

    /**
     * Null until setOnItemDataChangeListener runs. Without it, edits still update the list and the
     * amount; only the callbacks are skipped.
     */
    private OnItemDataChangeListener changeListener=null;

    public GoodsStockOutInAdapter(Context context, List<POS_Item> dataList){
        this.context = context;
        this.dataList =dataList;
    }

    @Override
    public GoodsStockOutInItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_stock_out_in, parent,false);
        return new GoodsStockOutInItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GoodsStockOutInItemHolder holder, final int position) {
        holder.bindData(dataList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Reused for many items over its life. Its views are looked up once here, and every bind
     * reassigns texts, watchers and the remove handler.
     */
    class GoodsStockOutInItemHolder extends RecyclerView.ViewHolder {
        private View itemView;
        //从布局文件中得到相应的控件
        public TextView goodsCode;
        public TextView goodsName;
        public TextView goodsStock;
        public TextView goodsUnitName;
        public EditText outInNumber;
        public EditText purchasePrice;
        public TextView orgPurPrice;
        public TextView orderMoney;
        public TextView remove;
        private ImageView measureFlagZ;
        // The watchers of the item last bound here, taken off before the row takes another item.
        private TextWatcher numWatcher, priceWatcher;
        public GoodsStockOutInItemHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            goodsCode = (TextView) itemView.findViewById(R.id.goods_code);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            goodsUnitName = (TextView) itemView.findViewById(R.id.goods_unitName);
            goodsStock = (TextView) itemView.findViewById(R.id.goods_stock);
            orgPurPrice = (TextView) itemView.findViewById(R.id.goods_original_purchase_price);
            orderMoney = (TextView) itemView.findViewById(R.id.goods_order_money);
            purchasePrice = (EditText) itemView.findViewById(R.id.goods_purchase_price);
            outInNumber = (EditText) itemView.findViewById(R.id.out_in_number);
            remove =(TextView) itemView.findViewById(R.id.item_remove);
            measureFlagZ =(ImageView) itemView.findViewById(R.id.measureflag_z);
        }


        /**
         * The last item's watchers come off first, so filling the fields reaches none of them.
         */
        public void bindData(final POS_Item pos_item,final int position){
            // On the first bind both watcher fields are still null, and removing null finds
            // nothing to remove.
            outInNumber.removeTextChangedListener(numWatcher);
            purchasePrice.removeTextChangedListener(priceWatcher);
            goodsCode.setText("货号:"+pos_item.getItemCode());
            goodsName.setText("名称:"+pos_item.getItemName());
            goodsUnitName.setText("单位:"+pos_item.getPOS_Unit().getUnitName());
            goodsStock.setText("库存:"+pos_item.getInitStock());
            orgPurPrice.setText("原进货价:"+pos_item.getPurchasePrice());
            // Shown from the stored values here, then recomputed from the typed text by both
            // watchers below.
            orderMoney.setText("金额:"+BigDecimalUtil.format(BigDecimalUtil.mul(pos_item.getNumber(),pos_item.getPurchasePrice())));
            // These fields are filled before the new watchers are added, so filling them neither
            // writes back into the item nor calls the listener.
            purchasePrice.setText(pos_item.getPurchasePrice()+"");
            outInNumber.setText(pos_item.getNumber()+"");
            if(pos_item.getMeasureFlag().compareTo(MeasureFlag.Z)==0){
                measureFlagZ.setVisibility(View.VISIBLE);
            }else{
                measureFlagZ.setVisibility(View.GONE);
            }


            // Every quantity change recomputes the amount from the current text of both fields,
            // stores the quantity into the list item and reports it.
            outInNumber.addTextChangedListener(numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Cleans the text as it is typed. Each setText here runs these callbacks again
                // with the corrected text, and the cursor is moved to a fitting place.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //小数点后最多输入两位小数
                    if (s.toString().contains(".")) {
                        // Cuts off more than two digits after the point. For 12.345 the point is
                        // at index 2 and 6-1-2 = 3 digits follow, so the text becomes its first
                        // 2+2+1 = 5 chars, 12.34.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 2 + 1);
                            outInNumber.setText(s);
                            outInNumber.setSelection(s.length());
                        }
                    }
                    // A lone point becomes 0. with the cursor after it.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        outInNumber.setText(s);
                        outInNumber.setSelection(2);
                    }

                    // A leading zero may only be followed by a point: 05 is cut back to 0, while
                    // 0.5 is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            outInNumber.setText(s.subSequence(0, 1));
                            outInNumber.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field counts as 0, so clearing the quantity shows an amount of 0
                    // and stores 0.
                    String numstr =outInNumber.getText().toString();
                    double num =0D;
                    if(!numstr.isEmpty()){
                        num =Double.valueOf(outInNumber.getText().toString());
                    }
                    String priceStr = purchasePrice.getText().toString();
                    double price =0D;
                    if(!priceStr.isEmpty()){
                        price = Double.valueOf(purchasePrice.getText().toString());
                    }
                    orderMoney.setText("金额:"+
                            BigDecimalUtil.format(BigDecimalUtil.format(BigDecimalUtil.mul(num,price))));
                    // Writes into the list at the position captured at bind time, and the item
                    // passed to the listener is the one bound then as well.
                    dataList.get(position).setNumber(num);
                    if(changeListener!=null){
                        changeListener.numChange(pos_item,position,num);
                    }
                }
            });

            purchasePrice.addTextChangedListener(priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Applies the same cleaning as the quantity field, here to the price.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //小数点后最多输入两位小数
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 2 + 1);
                            purchasePrice.setText(s);
                            purchasePrice.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        purchasePrice.setText(s);
                        purchasePrice.setSelection(2);
                    }

                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            purchasePrice.setText(s.subSequence(0, 1));
                            purchasePrice.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Price edits recompute the amount the same way, but store the price rather
                    // than the quantity into the item.
                    String numstr =outInNumber.getText().toString();
                    double num =0D;
                    if(!numstr.isEmpty()){
                        num =Double.valueOf(outInNumber.getText().toString());
                    }
                    String priceStr = purchasePrice.getText().toString();
                    double price =0D;
                    if(!priceStr.isEmpty()){
                        price = Double.valueOf(purchasePrice.getText().toString());
                    }
                    orderMoney.setText("金额:"+BigDecimalUtil.format(BigDecimalUtil.mul(num,price)));
                    dataList.get(position).setPurchasePrice(price);
                    if(changeListener!=null){
                        changeListener.purPriceChange(pos_item,position,price);
                    }
                }
            });

            // The adapter removes nothing itself; it only reports the item and its position.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(changeListener!=null){
                        changeListener.removeItem(pos_item,position);
                    }
                }
            });
        }
    }

    /**
     * The first listener wins; later calls are ignored once one is set.
     */
    public void setOnItemDataChangeListener(OnItemDataChangeListener listener){
        if(changeListener ==null){
            changeListener =listener;
        }
    }

    /**
     * Quantities and prices arrive as doubles that are already stored in the item, and empty
     * fields arrive as 0.
     */
    public interface OnItemDataChangeListener {
        void numChange(POS_Item pos_item,int position,double number);
        void purPriceChange(POS_Item pos_item,int position,double purchasePrice);
        void removeItem(POS_Item pos_item,int position);
    }


}
