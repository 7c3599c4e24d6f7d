/*
 * Shows the lines of a sale in a list. Each row binds one POS_SalesDetail and shows its name,
 * retail and sale price, subtotal, quantity, salesperson and remark, and lets the cashier change
 * the price, mark the line as a gift, delete it or open a settings dialog. Every price edit goes
 * through changePrice, which writes the new unit price; discountAndChangePrice then recomputes the
 * discount and amount fields on the same object and redraws the row. Quantity edits flow through
 * the NumberInputView listener that setNumberListener supplies, so it must be set before rows are
 * created. Changes are announced by posting UpdatePriceBus or a MessageEvent on the default
 * EventBus.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.eventbus.UpdatePriceBus;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.bean.MessageEvent;
import com.evvitor.aibaopos.view.dialog.CashItemSettingDialog;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.ModifyAmtDialog;
import com.evvitor.aibaopos.mvp.ui.widget.NumberInputView;
import com.evvitor.aibaopos.view.widget.SwipeItemLayout;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import org.greenrobot.eventbus.EventBus;

public class ShopCarAdapter extends BaseAdapter<ShopCarAdapter.ShopCarViewHolder, POS_SalesDetail> {


    /**
     * Quantity listener shared by every row's NumberInputView and by the settings dialog. Each
     * holder reads it once in bindViews, so a row created before setNumberListener keeps a null
     * listener.
     */
    private NumberInputView.INumberInputListener mListener;

    private OnCallBack  onCallBack;

    /** 内部监听 */
    private OnListItemContentClickListener contentClickListener;

    private POS_StockRead pos_stockRead = new POS_StockRead();
    /**
     * Read once when the adapter is built and not re-read later. A parameter value of "0" turns on
     * the stock cap on quantity in onBindData.
     */
    private POS_StoreParam pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();
    @Override
    public ShopCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopcar_single, parent, false);
        return new ShopCarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopCarViewHolder holder, final int position) {
        // Each bind passes the current position and its detail, and the click handlers set up
        // inside onBindData capture both values.
        holder.onBindData(position,getData().get(position));
    }

    class ShopCarViewHolder extends BaseViewHolder {

        private TextView mTv_title;
        private TextView mTv_retailPrice;
        private TextView tv_salesPrice;
        private TextView tv_itemTotal;
        private TextView tv_give;
        private TextView tv_delete;

        private TextView salesperson;
        private TextView tv_remake;
        public NumberInputView mNuminputView;
        private LinearLayout mainContent;

        private ImageView iv_z;
        private ImageView iv_giveaway;
        private SwipeItemLayout layout_swipe;
        private FrameLayout item_content;

        /**
         * The detail and position from the latest bind, replaced on every onBindData call.
         */
        POS_SalesDetail tempData;
        int tempPosition;

        public ShopCarViewHolder(View view) {
            super(view);


        }

        @Override
        protected void bindViews() {
            mTv_title = (TextView) findViewById(R.id.tv_title);

            tv_itemTotal = (TextView) findViewById(R.id.tv_itemTotal);
            tv_salesPrice = (TextView) findViewById(R.id.tv_salesPrice);
            mTv_retailPrice = (TextView) findViewById(R.id.tv_retailPrice);
            tv_give = (TextView) findViewById(R.id.tv_give);
            tv_delete =(TextView) findViewById(R.id.tv_delete);
            mNuminputView = (NumberInputView) itemView.findViewById(R.id.numinputView);
            // mListener is read here, when the holder is created, not at bind time.
            mNuminputView.setListener(mListener);

            iv_z = (ImageView) findViewById(R.id.iv_z);
            iv_giveaway = (ImageView) findViewById(R.id.iv_giveaway);
            layout_swipe=(SwipeItemLayout) findViewById(R.id.layout_swipe);
            item_content=(FrameLayout) findViewById(R.id.item_content);
            mainContent = (LinearLayout) findViewById(R.id.info_main_content);

            salesperson = (TextView) findViewById(R.id.tv_salesperson);
            tv_remake = (TextView) findViewById(R.id.tv_remake);
        }

        public void onBindData(final int position, final POS_SalesDetail data) {


            Resources resources = itemView.getContext().getResources();
            tempData=data;
            tempPosition=position;



            // The title is the item name, followed by the specification in brackets only when one
            // is set, e.g. "Cola(500ml)".
            mTv_title.setText(data.getItemName() + (TextUtils.isEmpty(data.getSpecification()) ? "" : "(" + data.getSpecification() + ")"));

            String retailPrice = Decimal.getTwoDecimals(data.getRetailPrice());
            String salesPrice = Decimal.getTwoDecimals(data.getSalesPrice());
            mTv_retailPrice.setText(C.currency+ StringUtils.subZeroAndDot(retailPrice));
            tv_salesPrice.setText(C.currency+StringUtils.subZeroAndDot(salesPrice));

            // A MeasureFlag.Z item whose POS_Item has an ElecPrice shows that price as its
            // subtotal. Any other item shows quantity times sales price, e.g. 2 × 3.5 gives 7.00.
            if (data.getMeasureFlag().compareTo(MeasureFlag.Z)==0&&data.getPOS_Item().getElecPrice()!=null){
                tv_itemTotal.setText("小计"+C.currency + Decimal.getTwoDecimals(data.getPOS_Item().getElecPrice().doubleValue()));
            }else {
                //小计
                tv_itemTotal.setText("小计"+C.currency + Decimal.getTwoDecimals(BigDecimalUtil.mul(data.getSalesQty(),data.getSalesPrice())));
            }

            //单品改价
            tv_salesPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // These checks run in order: a gifted row, missing price-change permission, a
                    // fast repeat tap, an item without VIP pricing and a special-offer row each
                    // stop before the dialog opens, some of them with a toast.
                    if(data.isFree()){
                        // 已经是赠送了，不可以改
                        return;
                    }
                    if(!C.posStaff.isPERMISSION单品改价()){
                        T.showShort("该账号无改价权限");
                        return;
                    }
                    //按钮防抖
                    if (!OnMultiClickListener.isNoFastClick())
                        return;
                    if (data==null){
                        return;
                    }
                    //不享受会员价的商品不可改价，特价商品也不可改价
                    if(data.getPOS_Item()!=null && !data.getPOS_Item().getIsEnjoyVIPPrice()){
                        T.showShort("商品不可打折");
                        return;
                    }
                    if (data.isSpecialOffer()) {
                        T.showShort("特价商品不允许修改价格");
                        return;
                    }

                    // The dialog opens with the Define1 price as its text and Define5 as its
                    // remark, and its input accepts decimal numbers.
                    new ModifyAmtDialog(v.getContext(), "改价(最低折扣：" + C.posStaff.getMinDiscount() + "%)", new ModifyAmtDialog.OnCallBack() {
                        @Override
                        public void onCallBack(DialogInterface dialog, String amt, String remark) {
                            double newprice = Double.parseDouble(amt.toString());
                            if(newprice<0){
                                T.showLong(v.getContext(),"价格不得小于0");
                                return;
                            }
                            /** 判断限制最低折扣 */
                            double minDiscount= C.posStaff.getMinDiscount();
                            // The floor is the price kept in Define1 times the staff's minimum
                            // discount percent. With Define1 at 100 and a minimum of 80, the
                            // lowest accepted price is 80, so 79 is refused and the dialog stays
                            // open.
                            double minDiscountAmt = BigDecimalUtil.mul(Double.parseDouble(data.getDefine1()),minDiscount/100);
                            if (newprice<minDiscountAmt){
                                T.showLong(v.getContext(),"改价金额低于最低折扣");
                                return;
                            }
                            // changePrice recomputes the row's amounts first, so the guest display
                            // below reads the updated SalesAmt. The remark entered in the dialog
                            // is kept in Define3.
                            changePrice(position,data,newprice);
                            data.setDefine3(remark);
                            if(Sp.isUnitWayGuestShow()) {
                                //单次播报/商品信息秀
                                C.guestShow.unit(Decimal.getTwoDecimals(data.getSalesAmt()));
                            }
                            dialog.dismiss();
                            // Tells UpdatePriceBus subscribers that a price changed, after the
                            // dialog has closed.
                            EventBus.getDefault().post(new UpdatePriceBus());
                        }
                    }).setHint("现价").setText(StringUtils.subZeroAndDot(Double.parseDouble(data.getDefine1()))).setRemark(data.getDefine5()).setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                }
            });

            // The two prices are compared as two-decimal strings, so prices that format the same
            // count as equal. Setting only the plain flags also clears any strike-through left
            // over from a recycled row.
            if (retailPrice.equals(salesPrice)) {//原价与现价一样则不要下花线和显示为灰色了
                //灰色字体
                mTv_retailPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG);
                mTv_retailPrice.setTextColor(resources.getColor(R.color.listItemText));
            } else {
                //红色字体
                mTv_retailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTv_retailPrice.setTextColor(resources.getColor(R.color.red_bg));
            }

            //商品赠送
            tv_give.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!C.posStaff.isPERMISSION商品赠送()) {
                        new CommonConfirmDialog(view.getContext(),"您无【商品赠送】权限，不能进行【赠送】操作！","确定").setClickLisener(null).show();
                        return;
                    }
                    // Gifting requires the item's IsFree flag. The four price and amount fields
                    // are zeroed, Define4 gets a manual-gift marker naming the cashier code, and
                    // changePrice(0) then fills TTLDiscAmt with the full retail value. For
                    // special-offer rows changePrice returns false and does no recompute.
                    if (data.getPOS_Item().getIsFree()){
                        data.setFree(true);
                        data.setSalesAmt(0);
                        data.setSalesPrice(0);
                        data.setShopPrice(0);
                        data.setShopAmt(0);
                        data.setDefine4("收银员:" + C.posStaff.getStaffCode() + "手动赠送");//标记手动赠送
                        changePrice(position, data,0);
                        EventBus.getDefault().post(new UpdatePriceBus());
                    }else  if  (!data.getPOS_Item().getIsFree()){
                        T.showShort("此商品不允许赠送");
                    }

                }

            });

            //删除
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion is left to whoever receives the MessageEvent. The quantity is cast
                    // to int, so 1.5 is sent as 1.
                    EventBus.getDefault().post(new MessageEvent("delete",position,data,(int)data.getSalesQty()));
                }
            });

            //表明是哪一条数据的输入框 因为使用的集中 一共同一个输入框所以需要这个字段来表名是那一条输入框需要改变数量
            mNuminputView.setPosition(position);
            // The POS_Item is looked up by item code on every bind.
            mNuminputView.setPosItem(new POS_ItemRead().code(data.getItemCode()));

            mNuminputView.setCanModify(data.getMeasureFlag().compareTo(MeasureFlag.Z)==0);
            //判断商品 总库存和最低库存
            if ((SalesType.S.compareTo(salesType)==0 || SalesType.W.compareTo(salesType)==0)&& pos_storeParam!=null && "0".equals(pos_storeParam.getParamValue())){
                double qty=0;
                // Combination items (ItemType.G) are capped by getMinQty and other items by
                // getQty. The cap is truncated to an int, so a stock of 7.8 allows 7.
                if (data.getItemType()==ItemType.G){//如果是组合商品 取最小库存
                    qty=pos_stockRead.getMinQty(data.getItemId());
                }else {//普通商品直接取库存
                    qty=pos_stockRead.getQty(data.getItemId());
                }

                mNuminputView.setMax((int) qty);
            }
            //设置数量前置为false，避免onTextChange重复处理
            mNuminputView.ifChanged = false;
            mNuminputView.setNum(Math.abs(data.getSalesQty()));//有些是退货会负数所以 取绝对值
            mNuminputView.setMin(0);
            if (data.getMeasureFlag().compareTo(MeasureFlag.Z)==0) {
                iv_z.setVisibility(View.VISIBLE);
            } else {
                iv_z.setVisibility(View.GONE);
            }

            if (data.isFree()){
                mNuminputView.setCanModify(true);
                tv_give.setVisibility(View.GONE);
                iv_giveaway.setVisibility(View.VISIBLE);
            }else{
                mNuminputView.setCanModify(false);
                tv_give.setVisibility(View.VISIBLE);
                iv_giveaway.setVisibility(View.GONE);
            }

            // This call sets the final editable state of the quantity box, overriding the calls
            // above: it is true only for special-offer rows and MeasureFlag.Z rows.
            if (data.isSpecialOffer()|| data.getMeasureFlag().compareTo(MeasureFlag.Z)==0){
                mNuminputView.setCanModify(true);
            }else {
                mNuminputView.setCanModify(false);
            }

            // The gift button shows only on rows not yet gifted whose item allows gifting, and
            // rows flagged IsfreeGoods hide it again just below.
            if (!data.isFree()&&data.getPOS_Item().getIsFree()){
                tv_give.setVisibility(View.VISIBLE);
            }else{
                tv_give.setVisibility(View.GONE);
            }

            if (data.isIsfreeGoods()){
                tv_give.setVisibility(View.GONE);
            }

            // Tapping the row body and tapping the remark open the same settings dialog for this
            // row.
            mainContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCashItemSetting(v.getContext(),data,position);
                }
            });

            tv_remake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCashItemSetting(v.getContext(),data,position);
                }
            });

            // With no stored SalespersonShowType, the name shows only when present, the same as
            // mode "2". Mode "0" always shows the view, with the placeholder "无" when the name is
            // empty. Mode "1" always hides it.
            if (SPUtils.getStringTag("SalespersonShowType")==null){
                if (data.getSalespersonName()!=null&&!data.getSalespersonName().equals("")){
                    salesperson.setVisibility(View.VISIBLE);
                    salesperson.setText(data.getSalespersonName());
                    salesperson.setTextColor(Color.parseColor("#087aed"));
                }else {
                    salesperson.setVisibility(View.GONE);
                    salesperson.setText("无");
                    salesperson.setTextColor(Color.parseColor("#2c2c2c"));
                }
            }else {

                switch (SPUtils.getStringTag("SalespersonShowType")){
                    //有就显示，没有就显示无
                    case "0":
                        salesperson.setVisibility(View.VISIBLE);
                        if (data.getSalespersonName()!=null&&!data.getSalespersonName().equals("")){

                            salesperson.setText(data.getSalespersonName());
                            salesperson.setTextColor(Color.parseColor("#087aed"));
                        }else {

                            salesperson.setText("无");
                            salesperson.setTextColor(Color.parseColor("#2c2c2c"));
                        }
                        break;
                    //不需要开启 就设置其隐藏
                    case "1":
                        salesperson.setVisibility(View.GONE);
                        salesperson.setText("无");
                        salesperson.setTextColor(Color.parseColor("#2c2c2c"));
                        break;
                    //有就显示 没有就隐藏
                    case "2":
                        if (data.getSalespersonName()!=null&&!data.getSalespersonName().equals("")){
                            salesperson.setVisibility(View.VISIBLE);
                            salesperson.setText(data.getSalespersonName());
                            salesperson.setTextColor(Color.parseColor("#087aed"));
                        }else {
                            salesperson.setVisibility(View.GONE);
                            salesperson.setText("无");
                            salesperson.setTextColor(Color.parseColor("#2c2c2c"));
                        }
                        break;
                }
            }

            // RemarkShowType uses the same three modes as the salesperson. The remark shown is
            // Define4, which is also where a manual gift writes its cashier marker, so a gifted
            // row shows that marker as its remark.
            if (SPUtils.getStringTag("RemarkShowType")==null){
                if (data.getDefine4()!=null&&!data.getDefine4().equals("")){
                    tv_remake.setText("备注："+(data.getDefine4()));
                    tv_remake.setVisibility(View.VISIBLE);
                }else {
                    tv_remake.setText("备注：无");
                    tv_remake.setVisibility(View.GONE);
                }
            }else {
                switch (SPUtils.getStringTag("RemarkShowType")){
                    case "0":
                        tv_remake.setVisibility(View.VISIBLE);
                        if (data.getDefine4()!=null&&!data.getDefine4().equals("")){
                            tv_remake.setText("备注："+(data.getDefine4()));
                        }else {
                            tv_remake.setText("备注：无");
                        }
                        break;
                    case "1":
                        tv_remake.setVisibility(View.GONE);
                        tv_remake.setText("备注：无");
                        break;
                    case "2":
                        if (data.getDefine4()!=null&&!data.getDefine4().equals("")){
                            tv_remake.setText("备注："+(data.getDefine4()));
                            tv_remake.setVisibility(View.VISIBLE);
                        }else {
                            tv_remake.setText("备注：无");
                            tv_remake.setVisibility(View.GONE);
                        }
                        break;
                }
            }

        }

        /** 设置商品信息（导购员和赠送备注） */
        private void showCashItemSetting(Context context,POS_SalesDetail data,int position)
        {
            //商品备注
            CashItemSettingDialog settingDialog = new CashItemSettingDialog(context);
            // The dialog gets the shared quantity listener and this row's position. The submit
            // listener is attached after show().
            settingDialog.setOnINumberInputListener(mListener, position);
            settingDialog.show();
            settingDialog.setSalesDetail(data);
            settingDialog.setOnCashItemSettingListener(new CashItemSettingDialog.OnCashItemSettingListener() {
                @Override
                public void onSubmit(POS_Staff salesperson, String remark, double price, double qty) {
                    // A null salesperson clears all three salesperson fields to empty strings,
                    // which the row display treats as having no salesperson.
                    if(salesperson != null)
                    {
                        data.setSalespersonId(salesperson.getId());
                        data.setSalespersonCode(salesperson.getStaffCode());
                        data.setSalespersonName(salesperson.getStaffName());
                    } else
                    {
                        data.setSalespersonId("");
                        data.setSalespersonCode("");
                        data.setSalespersonName("");
                    }
                    // The remark is stored in Define3 and Remark, not in the Define4 the row
                    // displays. The dialog's price then goes through changePrice and its quantity
                    // through mListener.onTextChange, so mListener must be non-null here.
                    data.setDefine3(remark);
                    data.setRemark(remark);
                    changePrice(position, data,price);
                    mListener.onTextChange(qty,position);
                    EventBus.getDefault().post(new UpdatePriceBus());

                }
            });
        }

        /**
         * 修改价格
         * @param position
         * @param data
         * @param amt
         * @return true 改价成功  false 改价失败
         */
        public boolean changePrice(int position, POS_SalesDetail data,double amt){
            // Null and special-offer rows are left untouched and return false. The callers in this
            // adapter ignore the result.
            if (data==null||data.isSpecialOffer()){
                return false;
            }
            data.setSalesPrice(amt);
            data.setShopPrice(amt);
            // The changed-price flag compares the new price with the retail price as exact
            // doubles, so setting the price back to retail clears the flag.
            if (amt==data.getRetailPrice()){
                data.setChangeprice(false);
            }else{
                data.setChangeprice(true);
            }
            //改价后，其他优惠取消
            discountAndChangePrice(position, data);
            return true;
        }

        //改价钱 和 优惠
        private void discountAndChangePrice(int position, POS_SalesDetail data){
            // For a row that is not a gift, the single-item discount is (retail − sales) × qty.
            // For example, retail 10, sales 8 and qty 3 give 6.
            if (!data.isFree()){
                data.setSingleDiscAmt(BigDecimalUtil.mul(BigDecimalUtil.sub(data.getRetailPrice(),data.getSalesPrice()),data.getSalesQty()));
            }else {
                // A gifted row puts its whole retail value into TTLDiscAmt, and drops the
                // single-item discount of an earlier price change. For example, retail 12 × qty 2
                // gives 24.
                data.setTTLDiscAmt(BigDecimalUtil.mul(data.getRetailPrice(), data.getSalesQty()));
                data.setSingleDiscAmt(0);
            }

            // The amounts are recomputed as qty × sales price, which is 24 in the example above.
            // The VIP, single-total and general discounts are zeroed, dropping any earlier
            // promotion on this row before it is redrawn.
            double amt=BigDecimalUtil.mul(data.getSalesQty(), data.getSalesPrice());
            data.setSalesAmt(amt);
            data.setShopAmt(amt);
            data.setVIPDiscAmt(0);
            data.setSingleTTLDiscAmt(0);
            data.setDiscountAmt(0);
            notifyItemChanged(position);
        }
    }


    /**
     * Must be called before the first row is created, because each holder copies this listener in
     * bindViews.
     */
    public void setNumberListener(NumberInputView.INumberInputListener listener){
        mListener=listener;
    }

    /**
     * Only the first listener is kept, and later calls are ignored.
     */
    public void setOnListItemContentClickListener(OnListItemContentClickListener listener){
        if (contentClickListener==null){
            contentClickListener=listener;
        }
    }

    public interface OnCallBack {

        void onCallBack(DialogInterface dialog);
    }

    /**
     * The sales type checked by the stock cap in onBindData, starting as S.
     */
    private SalesType salesType = SalesType.S;

    /**
     * item内容点击监听
     */
    public interface OnListItemContentClickListener{

        /**
         * item点击
         * @param position 点击位置
         * @param data     列表数据
         */
        void onItemClick(int position,POS_SalesDetail data);
    }

}
