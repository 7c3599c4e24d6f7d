/*
 * Runs checkout for one sale: it takes the header, lines, full-reduction result and optional
 * customer from the launching intent, and hosts the gathering fragment that collects payment. On
 * that fragment's onSubmit callback it spreads the header's full reduction, whole-order discount
 * and rounding over the lines, then hands everything to FrontProxy. IsEnjoyVIPList holds the same
 * line objects as mSalesDetails, so spreading through either list changes both. A copy taken
 * before spreading lets a failed save (message -1) restore the lines. Success (200) posts
 * PaySuccessBus, may start an upload and opens the success screen, while isLock keeps a second
 * submit out until handleMessage runs.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.eventbus.PaySuccessBus;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.mvp.ui.fragment.MainGatheringFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ReductItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.utils.bean.EventBusMessage;
import com.evvitor.aibaopos.utils.bean.Full;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结账
 */
public class SettleActivity extends MyActivity implements MainGatheringFragment.Listener {
    private MainGatheringFragment mGatheringFragment;
    private POS_SalesH mSalesH;
    /**
     * Set when a submit starts and cleared at the end of handleMessage, so further submits are
     * ignored while a save is running.
     */
    private boolean isLock = false;
    private ArrayList<POS_SalesDetail> mSalesDetails;
    /** The lines as they were before the last submit spread its discounts over them. */
    private List<POS_SalesDetail> mUnspreadDetails;
    /**
     * Lines from mSalesDetails whose item has VIP pricing and that are not free; it holds the same
     * objects, so discounts written through it land in mSalesDetails, and it is rebuilt whenever
     * mSalesDetails is refilled.
     */
    private List<POS_SalesDetail> IsEnjoyVIPList;
    private Full mfull;
    private TextView mTv_receivable;
    private TextView useCustCoupon;
    private POS_Customer customer = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_settle;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTv_receivable = findViewById(R.id.tv_receivable);
        mSalesH = (POS_SalesH) getIntent().getSerializableExtra("data");
        if (mSalesH != null) {
            // The sale number is built from the sale type and the current time.
            mSalesH.setSalesNo(SqlUtils.salesNo(mSalesH.getSalesType(),new Date()));
            // A status-W sale of type S is switched to type W, and its number is built again so it
            // matches the new type.
            if (mSalesH.getSaleStatus().equals("W") && mSalesH.getSalesType().compareTo(SalesType.S) == 0) {
                mSalesH.setSalesType(SalesType.W);
                mSalesH.setSalesNo(SqlUtils.salesNo(mSalesH.getSalesType(),new Date()));
            }
        }
        useCustCoupon = findViewById(R.id.use_cust_coupon);
        mSalesDetails = (ArrayList<POS_SalesDetail>) getIntent().getSerializableExtra("data2");//销售详情
        // Must run after mSalesDetails is read, since it filters that list.
        IsEnjoyVIPList = getIsEnjoyVIPData();//享受会员价格的订单
        mfull = (Full) getIntent().getSerializableExtra("data3");
        // Null when the four-argument launch was used, as that puts no data4 extra.
        customer = (POS_Customer) getIntent().getSerializableExtra("data4");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mGatheringFragment = MainGatheringFragment.newInstance(mSalesH, mSalesDetails,mfull,customer);

        transaction.replace(R.id.fragment_right, mGatheringFragment);
        transaction.commit();
        useCustCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGatheringFragment.clickUseCustCoupon();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                if (msg.obj!=null) {
                    T.showLong(msg.obj.toString());
                }
                // Not saved: the next submit spreads the discounts over the lines as they were.
                mSalesDetails.clear();
                mSalesDetails.addAll(mUnspreadDetails);
                // The restored lines are different objects, so the VIP list must be rebuilt to
                // point at them; otherwise the next spread would change lines no longer in
                // mSalesDetails.
                IsEnjoyVIPList = getIsEnjoyVIPData();
                break;
            case 200:
                // Saved: the spread lines go to the success screen and this screen closes.
                EventBus.getDefault().post(new PaySuccessBus());
                updateDataIfAuto();
                CashSuccessActivity.launch(this, mSalesH, mSalesDetails);
                finish();
                break;
        }
        // Runs for every message, including codes other than -1 and 200, so any reply ends the
        // progress dialog and unlocks submit.
        dismissProgressDialog();
        isLock = false;
    }

    /**
     * Without a customer no data4 extra is set and customer stays null in bindViews.
     */
    public static void launch(Context context, POS_SalesH SalesH, ArrayList<POS_SalesDetail> salesDetails, Full full) {
        Intent intent = new Intent(context, SettleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", SalesH);
        bundle.putSerializable("data2", salesDetails);
        bundle.putSerializable("data3", full);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public static void launch(Context context, POS_SalesH SalesH, ArrayList<POS_SalesDetail> salesDetails, Full full,POS_Customer customer) {
        Intent intent = new Intent(context, SettleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", SalesH);
        bundle.putSerializable("data2", salesDetails);
        bundle.putSerializable("data3", full);
        bundle.putSerializable("data4",customer);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mGatheringFragment.setOnListener(this);
        // Shows the header total to two decimals; setTilte refreshes it when a type-1
        // EventBusMessage brings a new header.
        mTv_receivable.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTilte(EventBusMessage<Object> bean) {
        // Only type 1 carries a header; it replaces mSalesH, which onSubmit reads for the sale
        // type and which is passed to the success screen.
        if (bean.getType() == 1) {
            mSalesH = (POS_SalesH) bean.getMessage();
            mTv_receivable.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onSubmit(POS_SalesH pos_salesH, HashMap<String, POS_SalesPay> salesPayMap, boolean isReceiptPrinter
            , POS_Staff staff,Full full,String PayName) {
        // Ignored while a submit is in flight or when there are no lines.
        if (!isLock&&mSalesDetails.size() > 0) {
            isLock = true;
            showProgressDialog();
            // Taken before any line is changed; handleMessage -1 refills mSalesDetails from it.
            mUnspreadDetails = U.deepCopyList(mSalesDetails);
            // For sale type R all spreading and the per-line discount totals are skipped, and the
            // lines are sent as they are.
            if (!mSalesH.getSalesType().equals(SalesType.R)) {
                //拿方案的满减金额,进行品项分摊
                if (pos_salesH.getFullMarkdownAmt() > 0) {
                    // Uses the Full passed with this submit, not mfull, and runs before the
                    // whole-order discount so that discount is shared over the already reduced
                    // amounts.
                    apportion(full);
                }
                //分摊整单折扣的金额
                double ttlDiscAmt = pos_salesH.getTTLDiscAmt();
                if (ttlDiscAmt > 0) {
                    // Largest SalesAmt first, so the remainder correction below lands on the
                    // biggest VIP line.
                    Collections.sort(IsEnjoyVIPList, new Comparator<POS_SalesDetail>() {
                        @Override
                        public int compare(POS_SalesDetail pos_salesDetail1, POS_SalesDetail pos_salesDetail2) {
                            double v = pos_salesDetail1.getSalesAmt() - pos_salesDetail2.getSalesAmt();
                            return v > 0 ? -1 : v == 0 ? 0 : 1;
                        }
                    });
                    double mTTLDiscamt = 0D;//分摊后折扣
                    double m = BigDecimalUtil.div(BigDecimalUtil.sub(pos_salesH.getIsEnjoyVIPAmt(), BigDecimalUtil.add(ttlDiscAmt, pos_salesH.getFullMarkdownAmt())), BigDecimalUtil.sub(pos_salesH.getIsEnjoyVIPAmt(), pos_salesH.getFullMarkdownAmt()));
                    for (int i = 0, size = IsEnjoyVIPList.size(); i < size; i++) {
                        POS_SalesDetail item = IsEnjoyVIPList.get(i);
                        // A line's share is its SalesAmt over the VIP total less the full
                        // markdown, times the discount. Example: VIP total 100, markdown 10,
                        // discount 9, and a line of 30 after the markdown gives 30 / 90 * 9 = 3,
                        // so its amount drops to 27 and its price by 3 / qty.
                        double TTLDiscAmt =Double.parseDouble(Utils.getContent(BigDecimalUtil.safeMultiply(BigDecimalUtil.div(item.getSalesAmt(), BigDecimalUtil.sub(pos_salesH.getIsEnjoyVIPAmt(), pos_salesH.getFullMarkdownAmt())), ttlDiscAmt, 1)));
                        // Lines with zero quantity or a zero share are left unchanged, which also
                        // keeps the division by quantity off zero.
                        if (item.getSalesQty()!=0&&TTLDiscAmt!=0){
                            item.setSalesPrice(BigDecimalUtil.sub(item.getSalesPrice(),BigDecimalUtil.div(TTLDiscAmt,item.getSalesQty())));
                            item.setTTLDiscAmt(TTLDiscAmt);
                            item.setSalesAmt(BigDecimalUtil.sub(item.getSalesAmt(),TTLDiscAmt));
                            mTTLDiscamt = BigDecimalUtil.add(mTTLDiscamt,item.getTTLDiscAmt());
                        }
                    }
                    // A shortfall or an excess is corrected, and all of it goes onto the first
                    // (largest) line.
                    if(mTTLDiscamt!=ttlDiscAmt){
                        for (POS_SalesDetail item :IsEnjoyVIPList){
                            // The gap is discount minus the running sum, so it is negative when
                            // the shares overshot; it is added to the share the line already has.
                            double TTLDiscAmt = BigDecimalUtil.sub(ttlDiscAmt,mTTLDiscamt);
                            item.setSalesPrice(BigDecimalUtil.sub(item.getSalesPrice(),
                                    BigDecimalUtil.div(TTLDiscAmt, item.getSalesQty())));
                            item.setTTLDiscAmt(BigDecimalUtil.add(TTLDiscAmt,item.getTTLDiscAmt()));
                            item.setSalesAmt(BigDecimalUtil.sub(item.getSalesAmt(), TTLDiscAmt));
                            break;
                        }
                    }
                }
                //四舍五入
                // The header rounding is taken to 2 places before it is spread; a value that
                // rounds to zero is skipped.
                double parse_roundSalesAmt = BigDecimal.valueOf(pos_salesH.getRoundAmt()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (parse_roundSalesAmt != 0) {
                    double needRound = parse_roundSalesAmt;
                    // Sorted largest first so the rounding comes off the biggest line, moving to
                    // the next line only when a line would drop below zero.
                    Collections.sort(mSalesDetails, new Comparator<POS_SalesDetail>() {
                        @Override
                        public int compare(POS_SalesDetail pos_salesDetail1, POS_SalesDetail pos_salesDetail2) {
                            double v = pos_salesDetail1.getSalesAmt() - pos_salesDetail2.getSalesAmt();
                            return v > 0 ? -1 : v == 0 ? 0 : 1;
                        }
                    });
                    for (POS_SalesDetail item : mSalesDetails) {
                        double roundSalesAmt = BigDecimal.valueOf(BigDecimalUtil.sub(item.getSalesAmt(), needRound)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // A line smaller than the rounding is set to zero and the rest is carried
                        // to the next line; for example, 0.30 against 0.50 leaves 0.20 for the
                        // next line.
                        if (roundSalesAmt < 0) {
                            item.setSalesAmt(0D);
                            item.setSalesPrice(0D);
                            needRound = Math.abs(roundSalesAmt);
                        } else if(roundSalesAmt == 0) {
                            item.setSalesPrice(0D);
                            item.setSalesAmt(0D);
                            break;
                        }else {
                            // Example: rounding 0.35 on a 20.00 line gives 19.65, price 19.65 /
                            // qty, and RoundAmt 0.35 stored on that line only.
                            item.setSalesAmt(roundSalesAmt);
                            item.setSalesPrice(BigDecimalUtil.div(item.getSalesAmt(), item.getSalesQty()));
                            item.setRoundAmt(needRound);
                            break;
                        }
                    }
                }
                // Runs for every line, VIP or not, once all spreading is done: item-level
                // discounts are summed into SingleTTLDiscAmt, and the full markdown plus the
                // whole-order share into FullOrderTTLDiscAmt.
                for (POS_SalesDetail item : mSalesDetails) {
                    item.setSingleTTLDiscAmt(BigDecimalUtil.add(BigDecimalUtil.add(item.getSingleDiscAmt(), item.getDiscountAmt()), item.getVIPDiscAmt()));
                    item.setFullOrderTTLDiscAmt(BigDecimalUtil.add(item.getFullMarkdownAmt(),item.getTTLDiscAmt()));
                }
            }
            SalesParam param = new SalesParam();
            param.pos_salesH = pos_salesH;
            param.salesPayMap = salesPayMap;
            // The lines go through U.deepCopyList before they are sent, as the snapshot at the
            // start did.
            param.salesDetails = U.deepCopyList(mSalesDetails);
            param.isReceiptPrinter = isReceiptPrinter;
            param.staff = staff;
            param.PayName = PayName;
            // handleMessage's -1 and 200 branches undo or finish this submit.
            FrontProxy.instance().sales(mHandler, param);
        }
    }
    /**
     * 品项分摊
     */
    private void apportion(Full full) {
        // Nothing is spread unless the plan produced a reduction.
        if (full.totalFull > 0) {//判断是否有符合的方案
            ReductItemType type = full.promH.getReductItemType();
            // For a whole-order plan every VIP line is scaled by the plan rate.
            if (ReductItemType.ALL.compareTo(type) == 0) {//判断是否全单
                double fullAmtSum = 0D;
                for (POS_SalesDetail item : IsEnjoyVIPList) {
                    if (item.isFree()){
                        continue;
                    }
                    fullItem(full.rate, item);
                    fullAmtSum += item.getFullMarkdownAmt();
                }
                // The sum is compared with totalFull cut to two decimals, while the diff below
                // uses totalFull as it is.
                if (fullAmtSum != Double.parseDouble(Decimal.getTwoDecimals(full.totalFull))) {//判断差额
                    POS_SalesDetail item1 = null;//第一个非赠品品项
                    for (POS_SalesDetail item : IsEnjoyVIPList) {
                        if (!item.isFree()) {
                            item1 = item;
                            break;
                        }
                    }
                    // The diff, positive or negative, goes onto the first non-free line, and its
                    // price is recomputed from the new amount.
                    if (item1!=null) {
                        double diff = BigDecimalUtil.sub(full.totalFull, fullAmtSum);//差额
                        item1.setFullMarkdownAmt(BigDecimalUtil.add(item1.getFullMarkdownAmt(), diff));
                        item1.setSalesAmt(BigDecimalUtil.sub(item1.getSalesAmt(), diff));
                        item1.setSalesPrice(BigDecimalUtil.div(item1.getSalesAmt(), item1.getSalesQty()));
                    }
                }
            } else {//SKU,分类,品牌
                double fullAmtSum = 0D;
                POS_SalesDetail item2 = null;//最后一个匹配的品项
                for (POS_SalesDetail item : IsEnjoyVIPList) {
                    // The id to match depends on the plan type: item id for SKU, brand id for
                    // BRAND, category id for CATEGORY; any other type leaves it null.
                    String typeId = null;
                    if (ReductItemType.SKU.compareTo(type) == 0) {
                        typeId = item.getItemId();
                    } else if (ReductItemType.BRAND.compareTo(type) == 0) {
                        typeId = item.getBrandId();
                    } else if (ReductItemType.CATEGORY.compareTo(type) == 0) {
                        typeId = item.getCategoryId();
                    }
                    // A line without the needed id is skipped.
                    if (typeId == null)
                        continue;
                    List<POS_PromItem> list = null;
                    if (ReductItemType.SKU.compareTo(type) == 0) {
                        // The promotion's item list is read again for each line; SKU plans use
                        // getValidSkuPromId, brand and category plans getValidPromId, and a line
                        // matches when a listed item id equals its id.
                        list = new POS_PromItemRead().getValidSkuPromId(full.promH.getId());
                    } else {
                        list = new POS_PromItemRead().getValidPromId(full.promH.getId());
                    }
                    for (POS_PromItem item3 : list) {
                        if (item3.getItemId().equals(typeId)) {
                            fullItem(full.rate,item);
                            fullAmtSum = BigDecimalUtil.add(fullAmtSum, item.getFullMarkdownAmt());
                            item2 = item;
                            break;
                        }
                    }
                }
                // Here the remainder goes to the last matched line, and the sum is compared with
                // totalFull without rounding.
                if (fullAmtSum != full.totalFull && item2 != null) {
                    double diff = BigDecimalUtil.sub(full.totalFull, fullAmtSum);//差额
                    item2.setFullMarkdownAmt(BigDecimalUtil.add(item2.getFullMarkdownAmt(), diff));
                    item2.setSalesAmt(BigDecimalUtil.sub(item2.getSalesAmt(), diff));
                    item2.setSalesPrice(BigDecimalUtil.div(item2.getSalesAmt(), item2.getSalesQty()));
                }
            }
        }
    }

    /**
     * Scales the unit price by rate, makes the amount price times quantity, and sets (not adds)
     * the cut as the line's full markdown. Example: rate 0.9 on price 10, qty 3, amount 30 gives
     * price 9, amount 27 and markdown 3.
     */
    private void fullItem(double rate,POS_SalesDetail item) {
        item.setSalesPrice(BigDecimalUtil.format(BigDecimalUtil.mul(item.getSalesPrice(), rate)));
        double temp = BigDecimalUtil.mul(item.getSalesPrice(), item.getSalesQty());
        item.setFullMarkdownAmt(BigDecimalUtil.sub(item.getSalesAmt(), temp));
        item.setSalesAmt(temp);
    }
    /**
     * 如果是自动上传
     */
    private void updateDataIfAuto() {
        // Runs on C.threadPool, off the main thread; it uploads only when C.isYun and
        // Sp.getUploadNow() are both true.
        C.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (C.isYun&&Sp.getUploadNow()) {
                    new UploadDataUtils(SettleActivity.this) {
                        @Override
                        public boolean isAutoUpload() {
                            // This upload reports itself as not automatic.
                            return false;
                        }
                    }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onProgressUpdate(int status, List<TableBean> tableBeans, String message) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (TableBean tableBean : tableBeans) {
                                // Each table's status is inserted at the front, so the log lists
                                // the tables in reverse order.
                                stringBuffer.insert(0, "状态：" + (status == 1 ? "成功" : "失败") + "; 同步数量：" + tableBean.getDataList().size() + "; 表：" + tableBean.getTableName() + "; " + message + "\n");
                            }
                            L.d(stringBuffer.toString());
                        }

                        @Override
                        public void onPostExecute(boolean isSuccess) {

                        }

                        @Override
                        public void onLoginFail(OkHttpException e) {
                            T.showShort("登录失败:" + e.getEmsg());
                        }
                    }).executeUpdate();
                }
            }
        });
    }

    /**
     * 获取享受会员价格的品项
     */
    public List<POS_SalesDetail> getIsEnjoyVIPData() {
        // Returns the same line objects as mSalesDetails, in order; lines with no POS_Item,
        // without VIP pricing, or marked free are left out.
        List<POS_SalesDetail> IsEnjoyVIPList = new ArrayList<>();
        for (int i = 0; i < mSalesDetails.size(); i++) {
            POS_SalesDetail salesDetail = mSalesDetails.get(i);
            if (salesDetail.getPOS_Item() != null && salesDetail.getPOS_Item().getIsEnjoyVIPPrice() && !salesDetail.isFree()) {
                IsEnjoyVIPList.add(salesDetail);
            }
        }
        return IsEnjoyVIPList;
    }
}
