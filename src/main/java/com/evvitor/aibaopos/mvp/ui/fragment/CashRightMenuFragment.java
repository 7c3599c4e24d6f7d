/*
 * Shows the current customer's details and two radio groups that pick the sale mode and sale type
 * on the cash screen, and passes taps on its buttons to a listener supplied by the host. The
 * fields salesType and saleStatus hold the selection. The setters and initView copy those fields
 * onto the radio buttons, and the radio listeners copy accepted user changes back and report them
 * through OnSaleModeTypeChangeListener. saleModeTarget and saleTypeTarget remember the last
 * accepted button, so a refused change can be undone by checking that button again.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.CashActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.baselibrary.util.T;

public class CashRightMenuFragment extends Fragment {

    /**
     * Called after a user change to the mode or type has been accepted. This class ignores the
     * returned boolean.
     */
    public interface OnSaleModeTypeChangeListener {

         boolean onSaleModeChange(SaleStatus saleStatus);

         boolean onSaleTypeChange(SalesType salesType);

    }

    /**
     * Actions for the three tappable areas. clearCart runs only from the confirmation dialog,
     * never directly from the tap.
     */
    public interface OnBtnClickListener{
        void checkVip();
        void clearCart();
        void onSaveGet();
    }

    /**
     * Both listeners are set once through the setters at the end of the class and are read at
     * event time, so they can be registered before or after the view is built.
     */
    private OnSaleModeTypeChangeListener changeListener;
    private OnBtnClickListener  clickListener;


    /**
     * Set in onCreateView. Every view lookup goes through it, including the findViewById calls
     * inside the radio listeners.
     */
    private View rootView = null;

    private LinearLayout orderSaveGet;
    private LinearLayout saleCartClear;

    private TextView customerNumber;
    private TextView customerPhone;
    private TextView customerLevel;
    private TextView customerDiscount;
    private TextView customerDiscountFlag;
    private TextView customerBalance;
    private TextView customerIntegral;
    private TextView customerArrears;
    private LinearLayout customInfo;

    private RadioGroup saleModeGroup;
    private RadioGroup saleTypeGroup;

    private RadioButton saleModeS;
    private RadioButton saleModeW;
    private RadioButton saleTypeS;
    private RadioButton saleTypeR;

    /**
     * The button checked last, either by code or by an accepted user change. The listeners compare
     * its id with the new checked id to skip repeat events, and check it again to revert a refused
     * switch.
     */
    private RadioButton saleModeTarget;
    private RadioButton saleTypeTarget;

    /**
     * Defaults that initView shows when no setter was called before the view is built.
     */
    private SalesType salesType = SalesType.S;
    private SaleStatus saleStatus = SaleStatus.S;

    public CashRightMenuFragment() {
    }

    public static CashRightMenuFragment newInstance() {
        return new CashRightMenuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SalesType getSalesType() {
        return salesType;
    }

    /**
     * Stores the type even before onCreateView. The saleTypeS null check then skips the UI update,
     * and initView applies the stored value later. Any value other than SalesType.S checks
     * saleTypeR.
     */
    public void setSalesType(SalesType salesType) {
        this.salesType = salesType;
        if (saleTypeS!=null){
            // For enums, compareTo returning 0 means the two values are the same constant.
            if (salesType.compareTo(SalesType.S)==0){
                saleTypeS.setChecked(true);
                saleTypeTarget=saleTypeS;
            }else{
                saleTypeR.setChecked(true);
                saleTypeTarget=saleTypeR;
            }
        }
    }

    public SaleStatus getSaleStatus() {
        return saleStatus;
    }

    /**
     * Same pattern as setSalesType: the value is stored first, and the buttons are updated only
     * once the view exists. Any value other than SaleStatus.S checks saleModeW.
     */
    public void setSaleStatus(SaleStatus saleStatus) {
        this.saleStatus = saleStatus;
        if (saleModeS!=null){
            if (saleStatus.compareTo(SaleStatus.S)==0){
                saleModeS.setChecked(true);
                saleModeTarget=saleModeS;
            }else{
                saleModeW.setChecked(true);
                saleModeTarget=saleModeW;
            }
        }
    }

    /**
     * Fills the customer panel. It must be called after onCreateView, because the text views are
     * used without null checks. A null customer resets the number, phone, level and discount to
     * "-", and the balance, points and arrears to zero.
     */
    public void setPOS_Customer(POS_Customer customer){
        if(customer!=null) {
            customerNumber.setText(customer.getCustCode());
            customerPhone.setText(customer.getCustMobile());
            //折扣信息的处理

            POS_CustGrade custGrade = customer.getPOS_CustGrade();
            // With no grade, the level and discount show "-" and the flag its first text.
            if(custGrade!=null){
                customerLevel.setText(custGrade.getGradeName());
                String content;
                // The discount text depends on the grade's discount type. For 无 and the five 会员价
                // types, the enum name itself is shown. For 零售折扣价, the rate is joined with "%".
                // Any other type shows 无. Each branch also sets its own flag text.
                if(custGrade.getDiscountType() == DiscountType.无){
                    content = custGrade.getDiscountType().name();
                    customerDiscountFlag.setText("(折扣)");

                }else  if(custGrade.getDiscountType() == DiscountType.零售折扣价){
                    content = custGrade.getDiscountRate()+"%";
                    customerDiscountFlag.setText("(零售价折扣率)");
                }else  if((custGrade.getDiscountType() == DiscountType.会员价1)||
                        (custGrade.getDiscountType() == DiscountType.会员价2)||
                        (custGrade.getDiscountType() == DiscountType.会员价3)||
                        (custGrade.getDiscountType() == DiscountType.会员价4)||
                        (custGrade.getDiscountType() == DiscountType.会员价5) ){
                    content = custGrade.getDiscountType().name();
                    customerDiscountFlag.setText("(折扣类型)");
                }else{
                    content = "无";
                    customerDiscountFlag.setText("(折扣)");
                }
                customerDiscount.setText(content);
            }else{
                customerLevel.setText("-");
                customerDiscount.setText("-");
                customerDiscountFlag.setText("(折扣)");
            }



            // A customer passed here must carry a point-balance object, since
            // getPos_custPointBalance() is read directly. Only the balance goes through
            // MyDecimal.getMoney￥; points and arrears are shown with String.valueOf.
            customerBalance.setText(MyDecimal.getMoney￥(customer.getPos_custPointBalance().getTTLRecharge()));
            customerIntegral.setText(String.valueOf(customer.getPos_custPointBalance().getTTLPoints()));
            customerArrears.setText(String.valueOf(customer.getTtlchargeAccount()));
        }else{
            customerNumber.setText("-");
            customerPhone.setText("-");
            customerLevel.setText("-");
            customerDiscount.setText("-");
            // The same formatter gets 0.0, so an empty balance is shown in the same money format
            // as a real one.
            customerBalance.setText(MyDecimal.getMoney￥(0.0));
            customerIntegral.setText(String.valueOf(0));
            customerArrears.setText(String.valueOf(0));
        }
    }





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached. initView must run before initListener,
        // because the listeners are set on the views that initView looks up.
        rootView = inflater.inflate(R.layout.fragment_cash_right_menu, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initView() {

        orderSaveGet=rootView.findViewById(R.id.sale_order_saveGet);
        saleCartClear=rootView.findViewById(R.id.sale_cart_clear);
        customerNumber=rootView.findViewById(R.id.custom_number);//客户编号
        customerPhone=rootView.findViewById(R.id.custom_phone);//客户电话
        customerLevel=rootView.findViewById(R.id.custom_level);//客户等级
        customerDiscount=rootView.findViewById(R.id.custom_discount);//客户折扣(包含基础折扣与专项折扣)
        customerDiscountFlag=rootView.findViewById(R.id.custom_discount_flag);//客户折扣作用区域(包含基础折扣，商品继承零售折扣，商品会员价)
        customerBalance=rootView.findViewById(R.id.custom_balance);//客户余额
        customerIntegral=rootView.findViewById(R.id.custom_integral);//客户积分
        customerArrears=rootView.findViewById(R.id.custom_arrears);//客户欠款
        customInfo=rootView.findViewById(R.id.custom_info);

        saleModeGroup=rootView.findViewById(R.id.sale_mode_group);
        saleTypeGroup=rootView.findViewById(R.id.sale_type_group);
        saleModeS=rootView.findViewById(R.id.sale_mode_retail);
        saleModeW=rootView.findViewById(R.id.sale_mode_wholesale);
        saleTypeS=rootView.findViewById(R.id.sale_mode_sale);
        saleTypeR=rootView.findViewById(R.id.sale_mode_return);

        // Shows the stored mode, which the setters may have set before the view existed, and
        // records the checked button as the target. This runs before initListener, so these
        // setChecked calls reach no group listener.
        if (saleStatus.compareTo(SaleStatus.S)==0){
            saleModeS.setChecked(true);
            saleModeTarget=saleModeS;
        }else{
            saleModeW.setChecked(true);
            saleModeTarget=saleModeW;
        }

        if (salesType.compareTo(SalesType.S)==0){
            saleTypeS.setChecked(true);
            saleTypeTarget=saleTypeS;
        }else{
            saleTypeR.setChecked(true);
            saleTypeTarget=saleTypeR;
        }

    }

    private void initListener() {

        // Each tap handler reads clickListener at tap time and does nothing while none is
        // registered.
        orderSaveGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null){
                    clickListener.onSaveGet();
                }
            }
        });

        saleCartClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null){

                    // clearCart is called only from the listener passed to DialogUtil.show, so the
                    // cart is emptied only after the user answers the dialog.
                    DialogUtil.show(getActivity(), "温馨提示", "是否确认清空购物车？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    clickListener.clearCart();
                                }
                            });

                }
            }
        });

        saleModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int newTypeID) {
                // A checked id equal to the target's id means nothing changed, so it is ignored.
                // Otherwise, a non-empty CashActivity.mDataArray refuses the switch with a toast
                // and checks the old button again. That fires this listener once more with the old
                // id, which then stops at this same check.
                if (saleModeTarget.getId()!=newTypeID) {
                    if (CashActivity.mDataArray.size()!=0){
                        T.showShort("购物车中有未完成商品，不能切换收银模式");
                        saleModeTarget.setChecked(true);
                    }else{
                        // The target moves to the new button in every case, but saleStatus and the
                        // callback are updated only when a changeListener is registered.
                        saleModeTarget = rootView.findViewById(newTypeID);
                        if (changeListener != null) {
                            // This compares object identity, so any button other than saleModeS
                            // maps to SaleStatus.W.
                            if (saleModeS==saleModeTarget){
                                saleStatus=SaleStatus.S;
                                changeListener.onSaleModeChange(SaleStatus.S);
                            }else{
                                saleStatus=SaleStatus.W;
                                changeListener.onSaleModeChange(SaleStatus.W);
                            }
                        }
                    }
                }

            }
        });

        saleTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int newTypeID) {

                // The permission check comes first. Without the permission, any change shows a
                // toast and forces saleTypeS back on, leaving saleTypeTarget and salesType as they
                // were.
                if (C.posStaff.isPERMISSION无单退货()){
                    // With the permission, the same repeat check, cart guard and revert apply as
                    // in the mode group. Any button other than saleTypeS maps to SalesType.R.
                    if (saleTypeTarget.getId()!=newTypeID) {
                        if (CashActivity.mDataArray.size()!=0){
                            T.showShort("购物车中有未完成商品，不能切换收银模式");
                            saleTypeTarget.setChecked(true);
                        }else{
                            saleTypeTarget = rootView.findViewById(newTypeID);
                            if (changeListener != null) {
                                if (saleTypeS==saleTypeTarget){
                                    salesType=SalesType.S;
                                    changeListener.onSaleTypeChange(SalesType.S);
                                }else{
                                    salesType=SalesType.R;
                                    changeListener.onSaleTypeChange(SalesType.R);
                                }
                            }
                        }
                    }
                }else{
                    T.showLong("没有权限");
                    saleTypeS.setChecked(true);
                }



            }
        });

        // Tapping the customer panel asks the host to look up a member.
        customInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检索会员
                if (clickListener!=null){

                    clickListener.checkVip();
                }
            }
        });


    }

    /**
     * Only the first non-null listener is kept. Later calls are ignored, and there is no way to
     * replace or clear it.
     */
    public void setOnBtnClickListener(OnBtnClickListener  clickListener) {
        if (this.clickListener == null) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Same rule as setOnBtnClickListener: the first non-null listener wins.
     */
    public void setOnSaleModeTypeChangeListener(OnSaleModeTypeChangeListener changeListener) {
        if (this.changeListener == null) {
            this.changeListener = changeListener;
        }
    }


}
