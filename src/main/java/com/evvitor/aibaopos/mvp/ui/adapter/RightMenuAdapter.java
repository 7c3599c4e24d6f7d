/*
 * Shows product rows for a sales screen, with one extra footer row after the last product, and
 * records the quantity typed for each product. Each bind fills a row with image, name, stock,
 * price and optional fields, and presets the quantity input from mQBadgeMap. mQBadgeMap is keyed
 * by item id and shared by all rows. When a row's quantity changes, onTextChange posts a
 * PosItemBus event through RxBus carrying the difference from the quantity shown at bind time,
 * then updates the map. setSaleStatus, setSalesType and setSearchMsg only store values, so they
 * take effect at the next bind, for example after setQBadgeNum calls notifyDataSetChanged.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.eventbus.PosItemBus;
import com.evvitor.aibaopos.mvp.ui.activity.PhotoViewActivity;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BrandRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.RxBus;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.mvp.ui.widget.NumberInputView;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.SPUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RightMenuAdapter extends BaseAdapter<BaseViewHolder, POS_Item> {
    /**
     * Entered quantity per item id: onBind reads it to preset a row's input, and an id with no
     * entry is shown as 0.
     */
    public HashMap<String, Double> mQBadgeMap = new HashMap<>();
    private OnItemClickListener mListener;
    /**
     * View type of product rows; BOTTOM marks the single footer row placed after them.
     */
    public final int DEFAULT = 0;
    public final int BOTTOM = 1;
    private Context mContext;
    /**
     * While this is empty, customString leaves the name unhighlighted.
     */
    private String mSearchMsg = "";
    /**
     * One event object is reused for every post from every row, and it is reset before each post.
     */
    PosItemBus posItemBus = new PosItemBus();
    private SalesType salesType = SalesType.S;
    private SaleStatus saleStatus = SaleStatus.S;
    /**
     * Read once in the constructor, so a later change to the preference shows only in a new
     * adapter.
     */
    private boolean showItemImage;//是否显示商品图片


    // 仓储信息
    private POS_StockRead pos_stockRead;
    /**
     * Store parameter read once; when its value is "0", onBind caps the quantity input at the
     * item's stock for sales types S and W.
     */
    private POS_StoreParam pos_storeParam;


    public RightMenuAdapter(Context mContext) {
        this.mContext = mContext;
        this.showItemImage = Sp.getShowItemImage();
        pos_stockRead = new POS_StockRead();
        pos_storeParam = new POS_StoreParamRead().NeStockAllowSales();
    }

    public SaleStatus getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(SaleStatus saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setSalesType(SalesType salesType) {
        this.salesType = salesType;
    }

    public void setSearchMsg(String s) {
        this.mSearchMsg = s;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_item_bottom, parent, false);
            return new BaseViewHolder(view) {
                @Override
                protected void bindViews() {
                }
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_item2, parent, false);
            return new RightViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (holder instanceof RightViewHolder) { //如果是自定义Holder，在这里处理其他View相关逻辑。
            RightViewHolder holder2 = (RightViewHolder) holder;
            holder2.onBind(getData().get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last product is the footer: with 5 products, positions 0 to 4
        // are DEFAULT and 5 is BOTTOM.
        if (position == getData().size()) {
            return BOTTOM;
        } else {
            return DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, for the footer, so an empty list still shows one row.
        return super.getItemCount() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, POS_Item pos_item);
    }

    /**
     * isAdd stores num for the item, and false drops the entry so its row binds as 0; every
     * visible row is then rebound.
     */
    public void setQBadgeNum(double num, String itemId, boolean isAdd) {
        if (isAdd) {
            mQBadgeMap.put(itemId, num);
        } else {
            mQBadgeMap.remove(itemId);
        }
        notifyDataSetChanged();
    }

    class RightViewHolder extends BaseViewHolder implements NumberInputView.INumberInputListener {
        private TextView mTv_title;

        private ImageView img_item;


        private TextView mTv_retailPrice;

        private TextView mTv_stock;//库存


        private ImageView iv_z;//是否是称重的商品


        private TextView mTv_itemBrand;//品牌


        private TextView mTv_itemSupplier;//供应商
        private TextView mTv_itemSelfNum;//货号

        private TextView mTv_itemCode;//条码


        NumberInputView mNuminputView;
        /**
         * Quantity shown when the row was bound; onTextChange measures its offset from this value.
         */
        Double badgeNumber;
        /**
         * Item of the row currently bound to this holder; it is replaced on every bind because
         * holders are recycled.
         */
        POS_Item boundItem;

        private LinearLayout infoContent;

        public RightViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            img_item = (ImageView) findViewById(R.id.img_item);

            this.mTv_title = (TextView) findViewById(R.id.tv_title);

            mTv_stock = (TextView) findViewById(R.id.tv_stock);

            mTv_itemSupplier = (TextView) findViewById(R.id.tv_item_supplier);
            mTv_itemSelfNum = (TextView) findViewById(R.id.tv_item_self_num);
            infoContent = (LinearLayout) findViewById(R.id.goods_info_content);

            mTv_itemBrand = (TextView) findViewById(R.id.tv_item_brand);
            mTv_itemCode = (TextView) findViewById(R.id.tv_item_code);

            mTv_retailPrice = (TextView) findViewById(R.id.tv_retailPrice);
            iv_z=(ImageView) findViewById(R.id.iv_z);
            this.mNuminputView = (NumberInputView) findViewById(R.id.numinputView);
            // The holder itself receives the input's changes through onTextChange.
            mNuminputView.setListener(this);
        }

        public void onBind(final POS_Item data, final int position) {

            if (showItemImage) {
                // The image path is only tested for emptiness here; the file loaded is named by
                // getImageName inside the app's images cache folder.
                if (!TextUtils.isEmpty(data.getImagePath())) {
                    String filePath;
                    if (SDCardUtils.isSDCardEnable()) {
                        filePath = mContext.getExternalCacheDir().getPath() + File.separator + "images" + File.separator;
                    } else {
                        filePath = mContext.getCacheDir() + "images" + File.separator;
                    }
                    File file = new File(filePath + "/" + data.getImageName());
                    RequestOptions options = new RequestOptions().error(R.drawable.item_default);
                    options.override(196, 160);
                    options.override(Target.SIZE_ORIGINAL);

                    // Fades in over 1000 ms, and shows the default drawable if loading fails.
                    Glide.with(mContext).load(file).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(options).into(img_item);

                } else
                    img_item.setImageResource(R.drawable.item_default);
            } else img_item.setVisibility(View.GONE);

            // Both the info area and the price report the position captured at this bind, together
            // with the item at that position.
            infoContent.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onItemClick(position, getData().get(position));

            });
            mTv_retailPrice.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onItemClick(position, getData().get(position));
            });


            // The viewer click is attached only when the "showBigPic" flag is on.
            if (SPUtils.getBooleanTag("showBigPic", false)) {
                img_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        Bundle bundle = new Bundle();
                        String[] s;
                        // The image path is a comma-separated list, and the viewer gets every
                        // entry after the first: "a,b,c" gives ["b","c"]. With no path, the list
                        // holds a single null element.
                        if (data.getImagePath() != null && !data.getImagePath().equals("")) {
                            // 跳过第一个路径
                            s = new String[data.getImagePath().split(",").length - 1];
                            int i = 1;
                            while (i < data.getImagePath().split(",").length) {
                                s[i - 1] = data.getImagePath().split(",")[i];
                                i++;
                            }
                        } else s = new String[1];
                        // The list is sent as an ArrayList, which is Serializable, so the bundle
                        // can carry it.
                        bundle.putSerializable("imagePath", (Serializable) new ArrayList<String>(Arrays.asList(s)));
                        bundle.putString("itemId", data.getId() + "");
                        intent.putExtras(bundle);
                        intent.putExtra("currentPosition", 0);
                        mContext.startActivity(intent);
                    }
                });
            }

            // 输入框
            boundItem = data;
            mNuminputView.setVisibility(View.VISIBLE);
            mNuminputView.setPosition(position);
            // boundItem must be this row's item, because onTextChange posts it and keys the map by
            // its id.
            mNuminputView.setPosItem(boundItem);
            // Only items whose measure flag is Z can be edited in the input.
            mNuminputView.setCanModify(data.getMeasureFlag().compareTo(MeasureFlag.Z) == 0);
            if (SalesType.S.compareTo(salesType) == 0 || SalesType.W.compareTo(salesType) == 0) {
                if (pos_storeParam != null && "0".equals(pos_storeParam.getParamValue())) {
                    Double qty;
                    // Items of type G take their limit from getMinQty, and all other items from
                    // getQty.
                    if(data.getItemType() == ItemType.G){
                        qty = pos_stockRead.getMinQty(data.getId());
                    }else{
                        qty = pos_stockRead.getQty(data.getId());
                    }
                    // The cast drops the fraction, so a stock of 3.7 allows at most 3.
                    mNuminputView.setMax((int) (double) qty);
                }
            }
            // Both branches set badgeNumber, because a recycled holder still holds the previous
            // row's value.
            if (mQBadgeMap.containsKey(data.getId())) {
                badgeNumber = mQBadgeMap.get(data.getId());
                mNuminputView.setNum(badgeNumber.doubleValue());
            } else {
                badgeNumber = 0.0;
                mNuminputView.setNum(0.0);
            }

            SpannableString name = customString(data);
            final POS_Item item = getItem(position);
            this.mTv_title.setText(name);

            if (mTv_stock!=null){
                // Stock is looked up by the item's barcode with a fresh reader on each bind, and
                // is shown as 0.0 when no stock record exists.
                POS_Stock pos_stock = new POS_StockRead().getItemByBarCode(item.getItemCode());
                mTv_stock.setText("库存："+(pos_stock==null?"0.0":pos_stock.getQty()));
            }

            // Each optional field is shown only when its preference flag is true and is hidden
            // otherwise, so recycled rows do not keep stale text.
            if (SPUtils.getBooleanTag("showSupplier", false) && mTv_itemSupplier != null) {
                mTv_itemSupplier.setText(item.getPos_vendor() != null ? "供应商：" + item.getPos_vendor().getVendorName() : "供应商：无");
                mTv_itemSupplier.setVisibility(View.VISIBLE);
            } else {
                mTv_itemSupplier.setVisibility(View.GONE);
            }
            if (SPUtils.getBooleanTag("showCode", false) && mTv_itemCode != null) {
                mTv_itemCode.setText("条码：" + item.getItemCode());
                mTv_itemCode.setVisibility(View.VISIBLE);
            } else {
                mTv_itemCode.setVisibility(View.GONE);
            }
            if (SPUtils.getBooleanTag("showBrand", false) && mTv_itemBrand != null) {
                // The brand is looked up by id, and "无" is shown when the id is null or no brand
                // is found.
                mTv_itemBrand.setText(item.getBrandId() != null && new POS_BrandRead().id(item.getBrandId()) != null ? "品牌：" + new POS_BrandRead().id(item.getBrandId()).getBrandName() : "品牌：无");
                mTv_itemBrand.setVisibility(View.VISIBLE);
            } else {
                mTv_itemBrand.setVisibility(View.GONE);
            }
            if (SPUtils.getBooleanTag("showSelfNum", false) && mTv_itemSelfNum != null) {
                mTv_itemSelfNum.setText(item.getSelfNum() != null ? "货号：" + item.getSelfNum() : "货号：无");
                mTv_itemSelfNum.setVisibility(View.VISIBLE);
            } else {
                mTv_itemSelfNum.setVisibility(View.GONE);
            }
            double amount;
            // Price choice: sale status W uses wholesale price 1; otherwise sales types OUT and IN
            // use the purchase price and every other type uses the retail price.
            if (SaleStatus.W.compareTo(saleStatus) == 0) {
                amount = item.getWholePrice1();
            } else {
                if (SalesType.OUT.compareTo(salesType) == 0 || SalesType.IN.compareTo(salesType) == 0) {
                    amount = item.getPurchasePrice();
                } else {
                    amount = item.getRetailPrice();
                }
            }

            // Text is the currency, the formatted amount, "/" and the unit name, with "*" when the
            // item has no unit.
            this.mTv_retailPrice.setText(C.currency.concat(StringUtils.subZeroAndDot(amount)).concat("/").concat(item.getPOS_Unit() == null ? "*" : item.getPOS_Unit().getUnitName()));

            if(item.getMeasureFlag().compareTo(MeasureFlag.Z)==0){
                iv_z.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE, so the marker keeps its space and rows stay aligned.
                iv_z.setVisibility(View.INVISIBLE);}
        }


        /**
         * 商品搜索结果关键字段变色
         *
         * @param item POS_Item
         * @return SpannableString
         */
        private SpannableString customString(POS_Item item) {
            String value;
            // The display text is the name, then "(color-size)" only when both are set, then
            // "(spec)" when a specification is set. For example, name "Tee", color "Red", size "M"
            // and no spec give "Tee(Red-M)"; with no color it is just "Tee".
            value = (TextUtils.isEmpty(item.getColor()) || TextUtils.isEmpty(item.getSize())) ? (item.getItemName() + (TextUtils.isEmpty(item.getSpecification()) ? "" : ("(" + item.getSpecification() + ")"))) : (item.getItemName() + "(" + item.getColor() + "-" + item.getSize() + ")" + (TextUtils.isEmpty(item.getSpecification()) ? "" : ("(" + item.getSpecification() + ")")));
            SpannableString str = new SpannableString(value);
            if (!TextUtils.isEmpty(mSearchMsg)) {
                // Only the first matching field is highlighted, checked in this order: PY code
                // (case-insensitive), item name, self number (both case-sensitive). Only the first
                // occurrence is marked. The index is measured in the matched field but applied to
                // the display string, so a match that would end past it is passed over. getPYCode()
                // must be non-null whenever a search text is set.
                int pyCodeIndex = item.getPYCode().toUpperCase().indexOf(mSearchMsg.toUpperCase());
                int nameIndex = item.getItemName().indexOf(mSearchMsg);
                int selfNumIndex = item.getSelfNum() != null ? item.getSelfNum().indexOf(mSearchMsg) : -1;
                // Example: search "ab", PY code "XAB" and display text "T": the index is 1, and
                // 1+2 = 3 is beyond length 1, so the PY branch is passed over and the name is
                // tried next.
                if (item.getPYCode().toUpperCase().contains(mSearchMsg.toUpperCase()) && pyCodeIndex + mSearchMsg.length() <= value.length()) {
                    str.setSpan(new ForegroundColorSpan(Color.RED), pyCodeIndex, pyCodeIndex + mSearchMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (item.getItemName().contains(mSearchMsg)) {
                    str.setSpan(new ForegroundColorSpan(Color.RED), nameIndex, nameIndex + mSearchMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (item.getSelfNum() != null && item.getSelfNum().contains(mSearchMsg) && selfNumIndex + mSearchMsg.length() <= value.length()) {
                    str.setSpan(new ForegroundColorSpan(Color.RED), selfNumIndex, selfNumIndex + mSearchMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return str;
        }

        @Override
        public void onTextChange(double value, int position) {
            // The offset is the new value minus the value at bind time: a row bound at 2 and
            // changed to 5 posts an offset of 3.
            if (badgeNumber != value) {
                RxBus.getInstance().post(posItemBus.reset().setPosition(position).setOffset(value-badgeNumber).setPos_item(boundItem));
            }
            // The value is stored only for an id already in the map; an id not yet present is
            // entered as 0.0.
            if (mQBadgeMap.containsKey(boundItem.getId())) {
                mQBadgeMap.put(boundItem.getId(), value);
            } else {
                mQBadgeMap.put(boundItem.getId(), 0.0);
            }

        }
    }
}
