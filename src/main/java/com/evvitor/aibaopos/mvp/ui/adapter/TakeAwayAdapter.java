/*
 * Binds one takeaway order per list row. convert first hides every action button, then shows the
 * ones that fit the order's refund status, order status, logistics type and pay type. It then
 * fills in the delivery, pickup, price, discount and cancel-reason text. Each row also holds a
 * nested list of the order's goods, shown by the inner DetailAdapter, which is created anew on
 * every bind. Taps on the action buttons and on the phone and SMS icons are registered as child
 * clicks, so the screen that owns this adapter receives them through the base adapter's
 * child-click callback and decides what each one does.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.DiscountBean;
import com.evvitor.aibaopos.http.bean.WaimaiOrder;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.base.adapter.BaseRadioAdapter;

import java.util.List;

import org.json.JSONArray;

public class TakeAwayAdapter extends BaseQuickAdapter<WaimaiOrder.RecordsBean, BaseViewHolder> {

    /**
     * Every row inflates the same layout, adapter_takeaway; the adapter starts with no data and
     * receives its orders through the base adapter.
     */
    public TakeAwayAdapter() {
        super(R.layout.adapter_takeaway);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaimaiOrder.RecordsBean item) {

        // Row views are recycled between orders, so the seven action buttons are hidden first and
        // the status logic below turns on only the ones this order needs; without this reset a
        // button from an earlier order could stay visible.
        helper.getView(R.id.bt_print).setVisibility(View.GONE);
        helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.GONE);
        helper.getView(R.id.bt_doDealRefundLite1).setVisibility(View.GONE);
        helper.getView(R.id.bt_doDealRefundLite0).setVisibility(View.GONE);
        helper.getView(R.id.bt_doCashRsvOrder).setVisibility(View.GONE);
        helper.getView(R.id.bt_doConfirmRsvOrder).setVisibility(View.GONE);
        helper.getView(R.id.bt_doCancelRsvOrder).setVisibility(View.GONE);

        // A fresh layout manager and detail adapter are set on each bind, so the nested goods list
        // always shows this order's getWaimaiDetailList and not the list left behind by a recycled
        // row.
        RecyclerView recyclerView = helper.getView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DetailAdapter detailAdapter = new DetailAdapter(item.getWaimaiDetailList());
        recyclerView.setAdapter(detailAdapter);

        // tv_status stays hidden unless the status "6" branch below meets one of its listed
        // logistics statuses.
        helper.getView(R.id.tv_status).setVisibility(View.GONE);
        // A refund status of "applied" or "arbitrating" takes precedence over the order status:
        // both refund buttons are shown and the status switch is skipped entirely. getRefundStatus
        // must not return null, or equals throws.
        if (item.getRefundStatus().equals("applied")
                || item.getRefundStatus().equals("arbitrating")) {
            helper.getView(R.id.bt_doDealRefundLite1).setVisibility(View.VISIBLE);
            helper.getView(R.id.bt_doDealRefundLite0).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countuserapplycancel));
        } else {
            // Order status arrives as a string. For a value that no case lists, no button is shown
            // and iv_states keeps whatever background the recycled row last had.
            switch (item.getStatus()) {
                // Statuses "0" and "1" are handled the same way: the cancel button gets the label
                // 不接 and shows beside the confirm button. The label is set on every bind because a
                // recycled button keeps the text of its last order.
                case "0":
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countwaitreceive));
                    helper.setText(R.id.bt_doCancelRsvOrder, "不接");
                    helper.getView(R.id.bt_doCancelRsvOrder).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doConfirmRsvOrder).setVisibility(View.VISIBLE);

                    break;
                case "1":
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countwaitreceive));
                    helper.setText(R.id.bt_doCancelRsvOrder, "不接");
                    helper.getView(R.id.bt_doCancelRsvOrder).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doConfirmRsvOrder).setVisibility(View.VISIBLE);
                    break;
                // Status "2" gives the same cancel button another label and also shows the
                // delivery and print buttons.
                case "2":
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countwaitdelivery));
                    helper.setText(R.id.bt_doCancelRsvOrder, "作废");
                    helper.getView(R.id.bt_doCancelRsvOrder).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                    break;
                // Status "6" picks its buttons by logistics type, then pay type, then logistics
                // status. Logistics type "5" shows only print. For other logistics types, a pay
                // type other than "4" shows delivery only when the logistics status is 20, and pay
                // type "4" shows the cash button instead. The ll_delivery_detail visibility set
                // here is overwritten by the delivery-phone check further down. getLogisticsType
                // and getPayType must not return null.
                case "6":
                    if (item.getLogisticsType().equals("5")) {
                        helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.GONE);
                        helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.GONE);
                        helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                    } else {
                        if (!item.getPayType().equals("4")) {
                            if (String.valueOf(item.getLogisticsStatus()).equals("20")) {
                                helper.getView(R.id.bt_doCashRsvOrder).setVisibility(View.GONE);
                                helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.VISIBLE);
                                helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                                helper.getView(R.id.ll_delivery_detail).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.bt_doCashRsvOrder).setVisibility(View.GONE);
                                helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.GONE);
                                helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                                helper.getView(R.id.ll_delivery_detail).setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (item.getPayType().equals("4")) {
                                helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.GONE);
                                helper.getView(R.id.bt_doCashRsvOrder).setVisibility(View.VISIBLE);
                                helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                                helper.getView(R.id.ll_delivery_detail).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.bt_doCashRsvOrder).setVisibility(View.VISIBLE);
                                helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                                helper.getView(R.id.ll_delivery_detail).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Maps the numeric logistics status to a status text. 0 and 20 share the same
                    // text, and any other value leaves tv_status hidden.
                    switch (item.getLogisticsStatus()) {
                        case 0:
                            helper.setText(R.id.tv_status, "配送单发往配送");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            helper.setText(R.id.tv_status, "配送单已确认(骑手接单)");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;
                        case 20:
                            helper.setText(R.id.tv_status, "配送单发往配送");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;
                        case 30:
                            helper.setText(R.id.tv_status, "配送失败");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;
                        case 40:
                            helper.setText(R.id.tv_status, "骑手已送达");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;
                        case 100:
                            helper.setText(R.id.tv_status, "配送单已取消");
                            helper.getView(R.id.tv_status).setVisibility(View.VISIBLE);
                            break;


                    }
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countdsyispaid));
                    break;
                // Statuses "8" and "9" each show only the print button, each with its own status
                // icon.
                case "8":
                    helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countfinish));
                    break;
                // Statuses "3" and "10" show the same two refund buttons and the same icon as an
                // active refund status.
                case "3":
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countuserapplycancel));
                    helper.getView(R.id.bt_doDealRefundLite0).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doDealRefundLite1).setVisibility(View.VISIBLE);
                    break;
                case "10":
                    helper.getView(R.id.bt_doDealRefundLite0).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doDealRefundLite1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countuserapplycancel));
                    break;
                case "9":
                    helper.getView(R.id.bt_print).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_states).setBackground(mContext.getResources().getDrawable(R.mipmap.icon_countcancel));
                    break;
            }
        }


        // This check runs after the status switch and alone decides ll_delivery_detail. It is
        // shown only for business type "0" with a non-empty delivery phone, so a status branch
        // that showed it is hidden again when no phone is present. Putting the constant first
        // keeps a null business type from throwing.
        if ("0".equals(item.getOrderBusinessType()) && !TextUtils.isEmpty(item.getDeliveryPhone())) {
            helper.getView(R.id.ll_delivery_detail).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_pickUpNumber).setVisibility(View.GONE);
            helper.setText(R.id.tv_name, "配送员:" + item.getDeliveryName());
            helper.setText(R.id.tv_phone, "配送员手机:" + item.getDeliveryPhone());
        } else {
            helper.getView(R.id.ll_delivery_detail).setVisibility(View.GONE);
        }

        // Business type "1" shows the pickup code; any other value, including null, hides it. This
        // overrides the hiding done just above.
        if ("1".equals(item.getOrderBusinessType())) {
            helper.getView(R.id.ll_pickUpNumber).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_pickUpNumber, "到店自取取件码:" + item.getPickUpNumber());

        } else {
            helper.getView(R.id.ll_pickUpNumber).setVisibility(View.GONE);
        }


        helper.setText(R.id.tv_detail, "地址:" + item.getRecipientAddress());
        helper.setText(R.id.tv_recipientName, "客户姓名:" + item.getRecipientName());
        // For waimai type "m" the recipient phone holds a JSON array of strings. Each entry is
        // appended followed by a full-width comma; then the original phone is appended if present,
        // otherwise the trailing comma is removed. For ["138","139"] with no original phone the
        // text is 138，139; with original phone 137 it is 138，139，137.
        if (item.getWaimaiType().equals("m")) {
            StringBuffer stringBuffer = new StringBuffer();
            try {
                JSONArray jsonArray = new JSONArray(item.getRecipientPhone());
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        stringBuffer.append(jsonArray.getString(i));
                        stringBuffer.append("，");
                    }
                }
            } catch (Exception e) {
                // A parse failure is only logged, and the entries appended before it are still
                // shown.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(item.getOrgrecipientPhone())) {
                stringBuffer.append(item.getOrgrecipientPhone());
            } else if (stringBuffer.length() > 0) {
                // drop the trailing separator
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
            helper.setText(R.id.tv_recipientPhone, "手机号:" + stringBuffer.toString());
        } else {
            helper.setText(R.id.tv_recipientPhone, "手机号:" + item.getRecipientPhone());
        }
        // The row number is the layout position plus one, so the first row shows 1.
        helper.setText(R.id.tv_no, String.valueOf(helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_orderId, "订单号:" + item.getOrderId());
        // tv_total_amount and tv_moeny both show the total price, and tv_deliveryfee and
        // tv_boxPrice show the two fees; all four are formatted through MyDecimal.
        helper.setText(R.id.tv_total_amount, MyDecimal.money￥(C.currency, item.getTotalPrice()));
        // An empty or null description still shows the remark label, with nothing after it.
        if (TextUtils.isEmpty(item.getDescription()))
            helper.setText(R.id.tv_remark, "备注:");
        else helper.setText(R.id.tv_remark, "备注:" + item.getDescription());
        helper.setText(R.id.tv_deliveryfee, MyDecimal.money￥(C.currency, item.getDeliverFee()));
        helper.setText(R.id.tv_moeny, MyDecimal.money￥(C.currency, item.getTotalPrice()));
        helper.setText(R.id.tv_createTime, "下单:" + item.getCtime());
        helper.setText(R.id.tv_order_billId, "单号:" + item.getOrderId());
        helper.setText(R.id.tv_boxPrice, MyDecimal.money￥(C.currency, item.getBoxPrice()));


        // Two characters or fewer counts as no discounts, which covers "[]". getUserExtraInfo()
        // must not be null. If it parses to an empty list, it shows as no discounts too.
        if (item.getUserExtraInfo().length() > 2) {
            // Each entry's reduceFree must hold a number, because Double.valueOf below throws on
            // anything else and nothing here catches it.
            Gson gson = new Gson();
            List<DiscountBean> discountBeans = gson.fromJson(item.getUserExtraInfo(), new TypeToken<List<DiscountBean>>() {
            }.getType());
            if (discountBeans != null && discountBeans.size() > 0) {
                StringBuilder sb = new StringBuilder();

                double discountTotal = 0;
                // The loop adds each reduceFree to discountTotal and builds one text in which
                // every entry after the first is preceded by a comma. Types 100 to 103 print a
                // label, the amount and 元; any other type prints its remark. A type 100 entry of 3
                // and a type 101 entry of 2 give discountTotal 5.0 and the text 优惠券优惠:3元,会员优惠:2元.
                for (int i = 0; i < discountBeans.size(); i++) {
                    String price = discountBeans.get(i).getReduceFree();
                    discountTotal = BigDecimalUtil.add(discountTotal, Double.valueOf(price));
                    if (i == discountBeans.size()) {
                        sb.append(";");
                    } else if (i > 0) {
                        sb.append(",");
                    }
                    switch (discountBeans.get(i).getType()) {
                        case "100":
                            sb.append("优惠券优惠:");
                            sb.append(price);
                            sb.append("元");
                            break;
                        case "101":
                            sb.append("会员优惠:");
                            sb.append(price);
                            sb.append("元");
                            break;
                        case "102":
                            sb.append("活动优惠:");
                            sb.append(price);
                            sb.append("元");
                            break;
                        case "103":
                            sb.append("改价优惠:");
                            sb.append(price);
                            sb.append("元");
                            break;
                        default:
                            sb.append(discountBeans.get(i).getRemark());
                            break;
                    }

                }
                helper.setText(R.id.tv_discount, sb);
                // The original price is rebuilt by adding the discounts back onto the paid total.
                // Discounts of 5.0 on a total of 20 show an original price of 25.0, minus 5.0,
                // equal to the pay name followed by 20.
                Double totalprice = BigDecimalUtil.add(discountTotal, item.getTotalPrice());
                helper.setText(R.id.tv_preferential_amount, "原价:" + totalprice + "元" + " - " + "优惠" + discountTotal + "元" + " = " + item.getPayName() + item.getTotalPrice() + "元");
            } else {
                helper.setText(R.id.tv_discount, "无折扣");
                helper.setText(R.id.tv_preferential_amount, item.getPayName() + " : " + item.getTotalPrice() + "元");
            }
        } else {
            helper.setText(R.id.tv_discount, "无折扣");
            helper.setText(R.id.tv_preferential_amount, item.getPayName() + " : " + item.getTotalPrice() + "元");
        }

        // The cancel reason is shown only when it contains user. That key, the colons, the double
        // quotes and the braces are stripped out, so {"user":"late"} becomes late. Any colon
        // inside the reason itself is removed as well.
        if (!TextUtils.isEmpty(item.getCancelReason())) {
            if (item.getCancelReason().contains("user")) {
                helper.setText(R.id.tv_cancelReason, item.getCancelReason().replace("user", "").replace(":", "").replace("\"", "").replace("{", "").replace("}", ""));
                helper.getView(R.id.ll_cancelReason).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ll_cancelReason).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.ll_cancelReason).setVisibility(View.GONE);
        }

        // bt_cancelDelivery is not part of the reset at the top, so every path here sets it.
        // Status "6" or "2" with logistics type "9" shows both the cancel-delivery and the
        // delivery buttons, overriding any earlier choice for the delivery button.
        if (item != null) {
            if (item.getStatus().equals("6") || item.getStatus().equals("2")) {
                if (item.getLogisticsType().equals("9")) {
                    helper.getView(R.id.bt_cancelDelivery).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_doDeliveryRsvOrder).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.bt_cancelDelivery).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.bt_cancelDelivery).setVisibility(View.GONE);
            }

        } else {
            helper.getView(R.id.bt_cancelDelivery).setVisibility(View.GONE);
        }

        // The owner's child-click listener receives the tapped view and the row position, and must
        // look up the order by that position.
        helper.addOnClickListener(R.id.iv_phone);
        helper.addOnClickListener(R.id.iv_sms);
        helper.addOnClickListener(R.id.bt_print);
        helper.addOnClickListener(R.id.bt_doCancelRsvOrder);
        helper.addOnClickListener(R.id.bt_doConfirmRsvOrder);
        helper.addOnClickListener(R.id.bt_doCashRsvOrder);
        helper.addOnClickListener(R.id.bt_doDealRefundLite0);
        helper.addOnClickListener(R.id.bt_doDealRefundLite1);
        helper.addOnClickListener(R.id.bt_doDeliveryRsvOrder);
        helper.addOnClickListener(R.id.bt_cancelDelivery);


    }

    /**
     * Lists the goods of one order inside its row. The outer convert creates a new one on every
     * bind and passes it that order's detail list.
     */
    class DetailAdapter extends BaseRadioAdapter<DetailAdapter.ViewHolder, WaimaiOrder.RecordsBean.WaimaiDetailListBean> {


        public DetailAdapter(List<WaimaiOrder.RecordsBean.WaimaiDetailListBean> dataList) {
            super(dataList);
        }

        @Override
        public DetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_takeaway_detail, parent, false);
            return new DetailAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DetailAdapter.ViewHolder holder, int position) {
            // Each goods line shows the name, the quantity after an x (3 shows as x3) and the
            // price formatted through MyDecimal.
            WaimaiOrder.RecordsBean.WaimaiDetailListBean data = getItem(position);
            holder.goodsName.setText(data.getGoodsName());
            holder.quantity.setText("x" + String.valueOf(data.getQuantity()));
            holder.price.setText(MyDecimal.money￥(C.currency, data.getPrice()));


        }

        /**
         * Holds the three text views of one goods line; bindViews finds them by id in the view
         * inflated from adapter_takeaway_detail.
         */
        class ViewHolder extends com.evvitor.baselibrary.base.adapter.BaseViewHolder {
            TextView goodsName, quantity, price;

            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindViews() {
                goodsName = findViewById(R.id.goodsName);
                quantity = findViewById(R.id.quantity);
                price = findViewById(R.id.price);
            }
        }
    }


}
