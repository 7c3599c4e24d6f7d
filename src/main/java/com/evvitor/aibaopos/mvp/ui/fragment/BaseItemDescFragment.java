/*
 * Drives the add/edit form for a product item. onCreate reads the arguments, and the view setup
 * uses them to fill the form with defaults or with the stored item; pickers, drop-downs and radio
 * listeners keep the chosen category, unit, vendor, type, measure flag, status and deduction in
 * fields. Saving runs verify to build the POS_Item and itemDto, then executeSubmit and submit add
 * confirmation prompts and hand the item, stock row and combination links to FrontProxy, sometimes
 * after a cloud request. FrontProxy answers through mHandler, where message 200 notifies mListener
 * and either clears the form or closes the activity.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.dao.ItemDto;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.CategoryFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.UnitFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VendorFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.PinyingUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.FollowTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.MySuccessListener;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.callback.SelectAllOnLongClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the callback for the barcode lookup started in onKey. It is also the key listener
 * that setView attaches to the text fields to move focus on Enter.
 */
public class BaseItemDescFragment extends MyFragment implements DisposeDataListener<BarCodeInfoBean>, View.OnKeyListener {
    private TextView mTv_category;
    private TextView tv_unit;
    private View ll_InitStock;
    protected EditText mEtItemCode;
    private EditText mEtItemName;
    private EditText mSpecification;
    private XCDropDownListView dropDownStatus;
    private XCDropDownListView dropDownType;
    private XCDropDownListView dropDownMeasureFlag;
    private TableFixHeaders mTable;
    /**
     * Used by verify for the item-code lookup and by submit for the duplicate-name check.
     */
    private POS_ItemRead posItemRead;
    /**
     * Starts as the data argument and is replaced by the category picker. setView and verify call
     * methods on it, so it must not be null.
     */
    private POS_Category categorySelected;
    private RadioGroup mStatus;
    private RadioGroup mItemType;
    private RadioGroup mMeasureFlag;
    private RadioButton mStatus0;
    private RadioButton mStatus1;
    private RadioButton mItemTypeN;
    private RadioButton mItemTypeS;
    private RadioButton mItemTypeG;
    private RadioButton mMeasureFlagP;
    private RadioButton mMeasureFlagZ;
    private RadioButton mRb_DeductType_N;
    private RadioButton mRb_DeductType_R;
    private RadioButton mRb_DeductType_M;
    private TextView mTv_DeductValue;
    private EditText mEt_DeductValue;
    /**
     * Written only by the deduct-type radio listener. verify saves it and compares it with N.
     */
    private DeductType mDeductType;
    /**
     * Mode of the save in progress. It starts from data3, verify may turn it off to revive a
     * deleted item, and submit restores it from isAddDefault.
     */
    protected boolean isAdd;
    private ImageView img_useYun;
    private boolean isRefreshAll;
    /**
     * Null means no vendor. submit copies the id only when one was picked or loaded.
     */
    private POS_Vendor mVendor;
    /**
     * The item being edited. During an add it stays null unless verify matched a deleted item with
     * the entered code; that item then becomes the record written.
     */
    private POS_Item mPosItem;
    private Toolbar mToolbar;
    /**
     * Receives the saved result in handleMessage; it is set through setListener.
     */
    MySuccessListener mListener = null;
    private EditText mPYCode;
    private EditText mPurchasePrice;
    private EditText mEtRetailPrice;
    private EditText mVipPrice1;
    private EditText mWholePrice1;
    private EditText mMaxStock;
    private EditText mMinStock;
    private EditText mInitStock;
    private CheckBox mIsPoint;
    private CheckBox IsLabelPrint;
    private EditText mPointValue;
    private EditText mEt_PlaceOrigin;
    private EditText mEt_ValidityDays;

    /**
     * Arguments: data is the category, data2 the item to edit, data3 whether this is an add.
     */
    public static ItemDescFragment newInstance(POS_Category category,
                                               POS_Item item, boolean isAdd) {
        ItemDescFragment addCommodityFragment = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", category);
        bundle.putSerializable("data2", item);
        bundle.putSerializable("data3", isAdd);
        addCommodityFragment.setArguments(bundle);

        ItemDescFragment fragment = new ItemDescFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts an add with the given items under data4, to be used as combination children.
     */
    public static ItemDescFragment newInstance(POS_Category category, ArrayList<POS_Item> pos_items, boolean isAdd) {
        ItemDescFragment addCommodityFragment = new ItemDescFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", category);
        bundle.putSerializable("data3", isAdd);
        // onCreate reads data4 only when isAdd is true, so with isAdd false these items are
        // ignored.
        bundle.putSerializable("data4", pos_items);
        addCommodityFragment.setArguments(bundle);

        ItemDescFragment fragment = new ItemDescFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mTable = (TableFixHeaders) findViewById(R.id.table);
        mll_yun = findViewById(R.id.ll_yun);
        mTvTable = (TextView) findViewById(R.id.tv_table);
        mTv_Vendor = (TextView) findViewById(R.id.tv_Vendor);
        mEtItemCode = (EditText) findViewById(R.id.etItemCode);
        mEtItemName = (EditText) findViewById(R.id.etItemName);
        mPYCode = (EditText) findViewById(R.id.PYCode);
        mTv_category = (TextView) findViewById(R.id.tv_category);
        mBt_saving = (Button) findViewById(R.id.bt_saving);
        mBt_save = (Button) findViewById(R.id.bt_save);
        setViewClick(mBt_save, mBt_saving);
        // isAdd is already known here because onCreate reads the arguments first.
        // Save-and-continue is offered only for adds.
        if (isAdd){
            mBt_saving.setVisibility(View.VISIBLE);
        }else {
            mBt_saving.setVisibility(View.GONE);
        }
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        mSpecification = (EditText) findViewById(R.id.Specification);
        mPurchasePrice = (EditText) findViewById(R.id.PurchasePrice);
        mEtRetailPrice = (EditText) findViewById(R.id.etRetailPrice);
        mVipPrice1 = (EditText) findViewById(R.id.VipPrice1);
        mWholePrice1 = (EditText) findViewById(R.id.WholePrice1);
        mMinStock = (EditText) findViewById(R.id.MinStock);
        mMaxStock = (EditText) findViewById(R.id.MaxStock);
        mInitStock = (EditText) findViewById(R.id.InitStock);
        mIsPoint = (CheckBox) findViewById(R.id.IsPoint);
        mPointValue = (EditText) findViewById(R.id.PointValue);
        mEt_PlaceOrigin = (EditText) findViewById(R.id.et_PlaceOrigin);//产地
        mEt_ValidityDays = (EditText) findViewById(R.id.et_ValidityDays);//保质期
        mStatus = (RadioGroup) findViewById(R.id.Status);
        mStatus0 = (RadioButton) findViewById(R.id.Status0);
        mStatus1 = (RadioButton) findViewById(R.id.Status1);
        mItemType = (RadioGroup) findViewById(R.id.ItemType);
        mItemTypeN = (RadioButton) findViewById(R.id.ItemTypeN);
        mItemTypeS = (RadioButton) findViewById(R.id.ItemTypeS);
        mItemTypeG = (RadioButton) findViewById(R.id.ItemTypeG);
        mMeasureFlag = (RadioGroup) findViewById(R.id.MeasureFlag);
        mMeasureFlagP = (RadioButton) findViewById(R.id.MeasureFlagP);
        mMeasureFlagZ = (RadioButton) findViewById(R.id.MeasureFlagZ);
        mRg_DeductType = (RadioGroup) findViewById(R.id.rg_DeductType);
        mRb_DeductType_N = (RadioButton) findViewById(R.id.rb_DeductType_N);
        mRb_DeductType_R = (RadioButton) findViewById(R.id.rb_DeductType_R);
        mRb_DeductType_M = (RadioButton) findViewById(R.id.rb_DeductType_M);
        mTv_DeductValue = (TextView) findViewById(R.id.tv_DeductValue);
        mEt_DeductValue = (EditText) findViewById(R.id.et_DeductValue);
        ll_InitStock = findViewById(R.id.ll_InitStock);
        img_useYun = (ImageView) findViewById(R.id.img_useYun);
        IsLabelPrint = (CheckBox) findViewById(R.id.IsLabelPrint);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // onCreate sets mPosItem only for edits, so the title follows the mode chosen by the
        // arguments.
        mToolbar.setTitle(mPosItem==null?"新增商品":"编辑商品");
        dropDownStatus = (XCDropDownListView) findViewById(R.id.drop_down_status);
        dropDownType = (XCDropDownListView) findViewById(R.id.drop_down_type);
        dropDownMeasureFlag = (XCDropDownListView) findViewById(R.id.drop_down_MeasureFlag);
        // The list order fixes the positions used below and by setView: 0 is 正常 and 1 is 停售.
        ArrayList<String> listStatus = new ArrayList<>();
        listStatus.add("正常");
        listStatus.add("停售");
        dropDownStatus.setItemsData(listStatus);
        // Position 0 maps to status "0" and position 1 to status "1".
        dropDownStatus.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        status = "0";
                        break;
                    case 1:
                        status = "1";
                        break;
                }
            }

        });
        // The type list is filled later by buildTypeList in setView. selectType resolves the
        // clicked position to its label.
        dropDownType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectType(position);
            }
        });
        // Positions match the flag values: 0 (普通) is MeasureFlag.P and 1 (计重) is MeasureFlag.Z.
        // setView selects by the same positions.
        ArrayList<String> listMeasureFlag = new ArrayList<>();
        listMeasureFlag.add("普通");
        listMeasureFlag.add("计重");
        dropDownMeasureFlag.setItemsData(listMeasureFlag);
        dropDownMeasureFlag.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        flag = MeasureFlag.P;
                        break;
                    case 1:
                        flag = MeasureFlag.Z;
                        break;
                }
            }

        });
        // The vendor label opens the vendor picker through onMultiClick.
        setViewClick(mTv_Vendor);
    }

    @Override
    public void onMultiClick(View v) {
        if (v==mTv_Vendor){
            // The picker's result arrives as value[0] and is kept in mVendor. It reaches the item
            // only when submit runs.
            VendorFragment vendorFragment = VendorFragment.newInstance(false);
            vendorFragment.setListener(new MyOnClickListener() {
                @Override
                public void onClick(Object... value) {
                    mVendor = (POS_Vendor) value[0];
                    mTv_Vendor.setText(mVendor.getVendorName());
                }
            });
            vendorFragment.show(getChildFragmentManager(), null);
        } else if (mBt_saving == v){
            // Save-and-continue only acts when adding.
            if (isAddDefault){
                isContinue = true;
                executeSubmit();
            }
        }else if (mBt_save == v){
            isContinue = false;
            executeSubmit();
        }else {
            // Other views, such as the category and unit labels registered in initView, go to the
            // base handling.
            super.onMultiClick(v);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            // F1 saves and continues; F2 saves and closes.
            case KeyEvent.KEYCODE_F1:
                mBt_saving.performClick();
                return true;
            case KeyEvent.KEYCODE_F2:
                mBt_save.performClick();
                return true;
            default:
               return super.onKeyUp(keyCode, event);
        }    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Menu item 9 saves and continues like F1, but without the isAddDefault check that the
            // button applies. Menu item 22 saves and closes.
            case 9:
                isContinue = true;
                executeSubmit();
                return true;
            case 22:
                isContinue = false;
                executeSubmit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false, so a save continues only when a save-and-continue path sets it.
        isContinue = false;
        posItemRead = new POS_ItemRead();
        categorySelected = (POS_Category) getArguments().getSerializable("data");
        // data3 is stored as a serialized Boolean and read back as a boolean; if it is absent,
        // this is false.
        isAdd = getArguments().getBoolean("data3");
        // Kept so submit can restore the original mode after verify changes it.
        isAddDefault = isAdd;
        if (isAdd) {
            // Read only when adding. In edit mode mItems starts empty and initTask fills it for
            // combination items.
            Serializable data4 = getArguments().getSerializable("data4");
            if (data4 != null) {
                mItems = (ArrayList<POS_Item>) data4;
            }
        } else {
            // Edits need this item, because initDeductType and initTask read its fields whenever
            // isAdd is false.
            mPosItem = (POS_Item) getArguments().getSerializable("data2");
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_commodity;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both labels are also registered as clickable views. The pickers themselves open from the
        // touch listeners below, on finger-up.
        setViewClick(mTv_category, tv_unit);
        // Runs once the views are bound, because it checks a radio button and may fill the deduct
        // value field.
        initDeductType();
        mTv_category.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                CategoryFragment categoryFragment = CategoryFragment.newInstance(false);
                categoryFragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        // The chosen category replaces categorySelected. verify saves its id on
                        // the item, and handleMessage passes it to mListener.
                        categorySelected = (POS_Category) value[0];
                        mTv_category.setText(categorySelected.getCateName());
                    }
                });
                categoryFragment.show(getChildFragmentManager(), null);
            }
        });
        tv_unit.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View v, MotionEvent event) {
                UnitFragment fragment = UnitFragment.newInstance();
                fragment.setListener(new MyOnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        // value[0] is the chosen unit and value[1] the picker's unit list. Only
                        // the chosen unit is saved, through verify.
                        selectUnit = (POS_Unit) value[0];
                        posUnits = (ArrayList<POS_Unit>) value[1];
                        tv_unit.setText(selectUnit.getUnitName());
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }
        });
        // Needs the views bound and the arguments read, since it fills the form from isAdd,
        // mPosItem and categorySelected.
        setView();
    }

    /**
     * 初始化提成选项
     */
    private void initDeductType() {
        // The listener must be attached before any button is checked below. The initial check then
        // also sets mDeductType and the value field's visibility, and verify relies on mDeductType
        // not being null.
        mRg_DeductType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_DeductType_R:
                        mDeductType = DeductType.R;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成比率(%)：");
                        break;
                    case R.id.rb_DeductType_M:
                        mDeductType = DeductType.M;
                        mTv_DeductValue.setVisibility(View.VISIBLE);
                        mEt_DeductValue.setVisibility(View.VISIBLE);
                        mTv_DeductValue.setText("提成金额：");
                        break;
                    // The N button falls here, as does any other id, and the value field is
                    // hidden.
                    default:
                        mDeductType = DeductType.N;
                        mTv_DeductValue.setVisibility(View.GONE);
                        mEt_DeductValue.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // When editing, the stored type checks the matching button, which fires the listener
        // above.
        if (!isAdd) {
            switch (mPosItem.getDeductType()) {
                case M:
                    mRb_DeductType_M.setChecked(true);
                    break;
                case R:
                    mRb_DeductType_R.setChecked(true);
                    break;
                case N:
                    mRb_DeductType_N.setChecked(true);
                    break;
            }
            // The stored value is filled in even for no deduction; the field is then hidden.
            mEt_DeductValue.setText(String.valueOf(mPosItem.getDeductValue()));
        } else {
            mRb_DeductType_N.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds the decimal watchers and long-click selection to the price and stock fields.
        selectAll();
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                if (mListener != null) {
                    // The listener receives msg.obj, the current category and the continue flag.
                    // The toast shows only when a listener is set.
                    mListener.success(msg.obj, categorySelected,isContinue);
                    T.showShort(getString(R.string.save_success));
                }
                // Continuing keeps the form open for the next item; otherwise the hosting activity
                // is closed.
                if (isContinue) {
                    emptyView();
                } else {
                    // The activity closes even when no listener is set, and in that case without
                    // the success toast.
                    getActivity().finish();
                }
                break;
            default:
                // Other messages, including the -2 prompts sent by verify, go to the base class.
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * 清空输入，继续新增下一个商品
     */
    private void emptyView() {
        // Only the code and name are reset. Prices, category, unit and the other fields carry over
        // to the next item.
        mEtItemCode.setText(SqlUtils.itemCode());
        // Focus returns to the code field so the next code can be entered right away.
        mEtItemCode.requestFocus();
        // Clearing the name also clears the pinyin code through the watcher added in setView.
        mEtItemName.setText("");
    }

    /**
     * 检测相关字段是否合法
     */
    private POS_Item verify() {
        // Each save starts in the mode the fragment opened with. A deleted item that an earlier
        // save matched (and may have revived) is looked up again from the code.
        isAdd = isAddDefault;
        if (isAdd) mPosItem = null;
        //商品条码
        String itemCode = mEtItemCode.getText().toString().trim();
        // The code is trimmed first, so a code made only of spaces counts as empty. The -2 message
        // carries the prompt text, and focus moves to the field that failed.
        if (TextUtils.isEmpty(itemCode)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品条码"));
            mEtItemCode.requestFocus();
            return null;
        } else {
            if (isAdd) {
                // The lookup can return a deleted item, which is why isDelete is checked next.
                POS_Item existItem = posItemRead.getItemCode(itemCode);
                if (existItem != null) {
                    if (!existItem.isDelete()) {
                        // A live item with this code blocks the add, and focus is not moved.
                        mHandler.sendMessage(mHandler.obtainMessage(-2, "该商品已存在，请重新输入商品条码"));
                        return null;
                    }
                    // A code that matches a soft-deleted item revives that record instead of
                    // creating a new one. This save switches to edit mode and writes over the old
                    // row, keeping its id.
                    isAdd = false;
                    existItem.setIsDelete(false);
                    mPosItem = existItem;
                }
            }
        }
        //商品名称
        String itemName = mEtItemName.getText().toString().trim();
        if (TextUtils.isEmpty(itemName)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入商品名称"));
            mEtItemName.requestFocus();
            return null;
        }
        // Names longer than 50 characters after trimming are rejected.
        if (itemName.length() > 50) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "商品名称不得超过50个字符"));
            mEtItemName.requestFocus();
            return null;
        }
        // The purchase price is required, but only blank input is rejected here; any other text is
        // accepted.
        String spurchasePrice = mPurchasePrice.getText().toString().trim();
        double purchasePrice = 0;
        if (TextUtils.isEmpty(spurchasePrice)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入参考进价"));
            mPurchasePrice.requestFocus();
            return null;
        }
        // Text that is not a number leaves the price at 0 instead of failing.
        try {
            purchasePrice = Double.parseDouble(spurchasePrice);
        } catch (NumberFormatException e) {
        }

        // The retail price is required in the same way. A value of 0 passes here and is asked
        // about later in submit.
        String sretailPrice = mEtRetailPrice.getText().toString().trim();
        double retailPrice = 0;
        if (TextUtils.isEmpty(sretailPrice)) {
            mHandler.sendMessage(mHandler.obtainMessage(-2, "请输入销售价"));
            mEtRetailPrice.requestFocus();
            return null;
        }
        try {
            retailPrice = Double.parseDouble(sretailPrice);
        } catch (NumberFormatException e) {
        }

        // A fresh id is generated on every call but is used only for a new item.
        String uuid = SqlUtils.getUUID();
        POS_Item pos_item;
        // Editing, or reviving a deleted code, updates the existing record. Otherwise a new item
        // gets a fresh id, creator and store.
        if (mPosItem != null) {
            pos_item = mPosItem;
        } else {
            pos_item = new POS_Item();
            pos_item.setId(uuid);
            pos_item.setCreatedBy(C.posStaff.getId());
            pos_item.setStoreId(C.StoreId);
        }
        // The field is parsed without trimming, so " 30" counts as 0 days, just like empty or
        // non-numeric input.
        int ValidityDays = 0;
        try {
            ValidityDays = Integer.parseInt(mEt_ValidityDays.getText().toString());
        } catch (NumberFormatException e) {
        }
        pos_item.setValidityDays(ValidityDays);
        pos_item.setPlaceOrigin(mEt_PlaceOrigin.getText().toString().trim());
        // Overwritten by the check box state further down, so the saved flag always follows
        // mIsPoint.
        pos_item.setIsPoint(true);
        pos_item.setItemCode(itemCode);
        pos_item.setItemName(itemName);
        pos_item.setPYCode(mPYCode.getText().toString().trim());
        pos_item.setSpecification(mSpecification.getText().toString().trim());
        // Blank or non-numeric VIP and wholesale prices become 0. A VIP price of 0 then triggers
        // the VIP prompt in executeSubmit whenever the purchase price is above 0.
        try {
            double v = Double.parseDouble(mVipPrice1.getText().toString().trim());
            pos_item.setVipPrice1(v);
        } catch (NumberFormatException e) {
            pos_item.setVipPrice1(0);
        }
        try {
            double v = Double.parseDouble(mWholePrice1.getText().toString().trim());
            pos_item.setWholePrice1(v);
        } catch (NumberFormatException e) {
            pos_item.setWholePrice1(0);
        }


        pos_item.setRetailPrice(retailPrice);
        pos_item.setPurchasePrice(purchasePrice);
        // Stock limits are whole numbers: "10.5" fails to parse and becomes 0.
        try {
            int v = Integer.parseInt(mMinStock.getText().toString().trim());
            pos_item.setMinStock(v);
        } catch (NumberFormatException e) {
            pos_item.setMinStock(0);
        }
        try {
            int v = Integer.parseInt(mMaxStock.getText().toString().trim());
            pos_item.setMaxStock(v);
        } catch (NumberFormatException e) {
            pos_item.setMaxStock(0);
        }
        // Empty min or max stock counts as 0, so a minimum of 5 with no maximum fails here (5 >
        // 0).
        if (pos_item.getMinStock() > pos_item.getMaxStock()) {
            T.showShort("最小库存不能大于最大库存");
            return null;
        }
        pos_item.setIsPoint(mIsPoint.isChecked());
        try {
            // Points are also whole numbers, and blank or non-numeric input becomes 0.
            int v = Integer.parseInt(mPointValue.getText().toString().trim());
            pos_item.setPointValue(v);
        } catch (NumberFormatException e) {
            pos_item.setPointValue(0);
        }
        // status and flag come from the drop-downs, or from the defaults and stored values set in
        // setView.
        pos_item.setStatus(status);
        pos_item.setMeasureFlag(flag);
        // Category and unit must be set by now. selectUnit comes from initTask, setView, the unit
        // picker or the barcode lookup.
        pos_item.setCategoryId(categorySelected.getId());
        pos_item.setUnitId(selectUnit.getId());
        Date date = new Date();
        // The production date is set to the save time on every save, edits included.
        pos_item.setProductionDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        pos_item.setIsLabelPrint(IsLabelPrint.isChecked());
        pos_item.setDeductType(mDeductType);
        // With no deduction the value is left untouched, so an edited item keeps whatever
        // deduction value it already had.
        if (mDeductType.compareTo(DeductType.N) != 0) {
            try {
                // The value is parsed without trimming. For R it is a percentage and for M an
                // amount, as the label set in initDeductType shows.
                pos_item.setDeductValue(Double.parseDouble(mEt_DeductValue.getText().toString()));
            } catch (NumberFormatException e) {
                pos_item.setDeductValue(0);
            }
        }
        // Initial stock is read only when adding; edits keep the stored value.
        if (isAdd) {
            try {
                // Parsed as a float, so "2.5" is kept as 2.5. getStock copies it into the new
                // stock row.
                float v = Float.parseFloat(mInitStock.getText().toString().trim());
                pos_item.setInitStock(v);
            } catch (NumberFormatException e) {
                pos_item.setInitStock(0);
            }
        }

        // itemDto is a field, so submit can add the vendor name to it after verify returns.
        itemDto = new ItemDto(pos_item);
        itemDto.setUnitName(selectUnit.getUnitName());
        itemDto.setCateName(categorySelected.getCateName());
        // The DTO carries prices as text built from the doubles, so 12 becomes "12.0" and 12.5
        // becomes "12.5".
        itemDto.setPurchasePriceStr("" + purchasePrice);
        itemDto.setRetailPriceStr("" + retailPrice);
        itemDto.setVipPrice1Str("" + pos_item.getVipPrice1());
        // The store name and last updater come from C, not from the form.
        itemDto.setStoreName(C.StoreName);
        itemDto.setLastUpdateBy(C.posStaff.getId());
        return pos_item;
    }

    /**
     * Child table for combination items. It is null until 组合 is chosen while adding or an edited
     * combination is loaded, and submit then passes null to FrontProxy.
     */
    private MyAdapter adapter;
    /**
     * Stored child links of an edited combination. initTask loads them and hands them to the
     * adapter.
     */
    private List<POS_ItemCommeal> itemCommeals;
    /**
     * Built by verify, then completed and sent to the cloud in submit.
     */
    private ItemDto itemDto;
    /**
     * Set by the save path: true for save-and-continue (button, F1 or menu 9) and false for save.
     * handleMessage reads it.
     */
    private boolean isContinue;
    /**
     * The unit saved with the item. It must be set before verify runs.
     */
    private POS_Unit selectUnit;
    /**
     * The mode from the arguments. It is assigned only in onCreate and used to reset isAdd before
     * and after each save.
     */
    private boolean isAddDefault;
    /**
     * Set just before submit calls itself again after a confirmation prompt, so that second call
     * skips the zero-price and duplicate-name checks.
     */
    private boolean isConfirmed;

    /**
     * 执行保存/添加
     */
    private void executeSubmit() {
        // verify returns null after reporting the problem, so nothing is saved.
        final POS_Item pos_item = verify();
        if (pos_item == null) {
            return;
        }
        // A purchase price above the retail price asks for confirmation, and submit runs only on
        // 继续. Both prices come from verify, where text that is not a number counts as 0.
        if (pos_item.getPurchasePrice() > pos_item.getRetailPrice()) {
            // Only 继续 leads to submit; nothing else in this dialog saves the item.
            CommonConfirmDialog common = new CommonConfirmDialog(getContext(), "销售价低于进价，是否继续保存？", "继续", "取消");
            common.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    submit(pos_item);
                    dialog.dismiss();
                }
            }).show();
        } else if (pos_item.getPurchasePrice() > pos_item.getVipPrice1()) {
            CommonConfirmDialog common = new CommonConfirmDialog(getContext(), "会员价低于进价，是否继续保存？", "继续", "取消");
            common.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    submit(pos_item);
                }
            }).show();
        } else {
            submit(pos_item);
        }
    }

    /**
     * Saves through FrontProxy, which reports back to mHandler. The path depends on add or edit,
     * the item type and the cloud setting.
     */
    private void submit(POS_Item pos_item) {
        // The vendor is applied here rather than in verify, and is also added to itemDto for the
        // cloud request.
        if (mVendor != null) {
            pos_item.setVendorId(mVendor.getId());
            itemDto.setVendorName(mVendor.getVendorName());
        }
        // Null means FrontProxy gets no stock row. In edit mode it becomes the existing row, if
        // there is one.
        POS_Stock pos_stock = null;
        if (isAdd) {
            // Only normal items carry stock. A new normal item gets a stock row with the entered
            // initial quantity.
            if (ItemType.N.compareTo(selectItemType) == 0) {
                pos_item.setIsStock(true);
                pos_stock = getStock(pos_item);
            } else {
                if (ItemType.G.compareTo(selectItemType) == 0) {
                    pos_item.setIsStock(false);
                    // A combination item needs at least one child row before it can be added.
                    if (adapter.getItemCommeals().size() == 0) {
                        T.showShort("已选商品类型为“组合”,请添加子商品");
                        return;
                    }
                } else {
                    // Service items never hold stock.
                    pos_item.setIsStock(false);
                }
            }
            pos_item.setItemType(selectItemType);
            // Remembers the unit name so that initTask preselects it for the next add.
            Sp.setUnit(selectUnit.getUnitName());
            // Retail prices below 0.001 count as zero: 0.0005 prompts, 0.01 does not. After
            // confirming, the duplicate-name check still runs before saving. Once confirmed,
            // submit runs again without the prompts, so the item goes the same way as any other.
            if (!isConfirmed && pos_item.getRetailPrice() < 0.001) {
                CommonConfirmDialog common = new CommonConfirmDialog(getContext(), "销售价为0是否继续确认", "确定", "取消");
                common.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        // Duplicate names are allowed after a second confirmation. Only item codes
                        // must be unique among items that are not deleted.
                        List<POS_Item> itemName = posItemRead.getItemName(pos_item.getItemName());
                        if (itemName.size() > 0) {
                            CommonConfirmDialog common = new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消");
                            common.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                @Override
                                public void doConfirm(DialogInterface dialog) {
                                    isConfirmed = true;
                                    submit(pos_item);
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            isConfirmed = true;
                            submit(pos_item);
                        }
                        // The first dialog closes even while the duplicate-name dialog is open.
                        dialog.dismiss();
                    }
                }).show();
                // The save waits for the dialog, and its confirm handler calls submit again.
                return;
            } else if (!isConfirmed) {
                List<POS_Item> itemName = posItemRead.getItemName(pos_item.getItemName());
                if (itemName.size() > 0) {
                    CommonConfirmDialog common = new CommonConfirmDialog(getContext(), "此商品名称已存在，是否继续保存?", "确定", "取消");
                    common.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            isConfirmed = true;
                            submit(pos_item);
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
            }
        } else {
            POS_StockRead posStockRead = new POS_StockRead();
            // The stock row is looked up by item id; getStock gives new rows the item's id as
            // well.
            pos_stock = posStockRead.getItemId(pos_item.getId());
            if (ItemType.S.compareTo(selectItemType) == 0) {
                //旧数据为普通类型

                if (ItemType.N.compareTo(pos_item.getItemType()) == 0) {
                    // An item that currently holds stock cannot become a service item; its
                    // quantity must be exactly 0.
                    if (pos_stock != null && pos_stock.getQty() != 0) {
                        T.showShort("商品库存不为0，不允许修改该商品类型");
                        return;
                    }
                }
                pos_item.setIsStock(false);
            } else if (ItemType.N.compareTo(selectItemType) == 0) {
                //旧数据不为普通类型
                if (ItemType.N.compareTo(pos_item.getItemType()) != 0) {
                    // Switching to normal creates a stock row only when none exists yet. Its
                    // quantity is the item's stored initial stock, because the init-stock field is
                    // not read when editing.
                    if (pos_stock == null) {
                        pos_stock = getStock(pos_item);
                    }
                }
                pos_item.setIsStock(true);
            }
            // A combination edit matches neither branch above, so its isStock value stays as
            // stored.
            pos_item.setItemType(selectItemType);
        }

        // Only service and normal items go to the cloud first, and only for the standard,
        // professional and enterprise tiers. Combination items and other tiers are saved locally
        // straight away.
        if (C.isYun && (ItemType.S.compareTo(selectItemType) == 0 || ItemType.N.compareTo(selectItemType) == 0)) {
            if ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType) || "standard".equals(C.storeVersionType)) {//只有标准版、专业版和企业版才能使用该功能
                // Copies are taken because isAdd is reset at the end of this method, before the
                // request returns. The callback must save with the mode of this save.
                POS_Stock finalPos_stock = pos_stock;
                boolean finalIsAdd = isAdd;
                VersionRequest.addPosItem(getContext(), itemDto, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        // The local save runs only when both the code and the error code are 0.
                        // Any other response leaves nothing saved locally.
                        if (responseObj.getCode() == 0 && responseObj.getErrorCode() == 0) {
                            FrontProxy.instance().item(pos_item, finalPos_stock, adapter != null ? adapter.getItemCommeals() : null, finalIsAdd, mHandler);
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException responseObj) {
                        // On a network failure nothing is saved locally, and the error text is
                        // shown.
                        T.showShort("新增商品失败：" + responseObj.getEmsg());
                    }
                });
            } else {
                FrontProxy.instance().item(pos_item, pos_stock, adapter != null ? adapter.getItemCommeals() : null, isAdd, mHandler);
            }
        } else {
            FrontProxy.instance().item(pos_item, pos_stock, adapter != null ? adapter.getItemCommeals() : null, isAdd, mHandler);
        }
        // Restores the mode the fragment opened with, because verify may have switched to edit
        // mode to revive a deleted item.
        isAdd = isAddDefault;
        // Cleared so the next save shows the prompts again. A submit call made from a confirm
        // handler also clears it when it finishes.
        isConfirmed = false;
    }

    /**
     * 初始化库存
     */
    private POS_Stock getStock(POS_Item pos_item) {
        POS_Stock pos_stock = new POS_Stock();
        // The stock row reuses the item's id, giving one stock row per item.
        pos_stock.setId(pos_item.getId());
        pos_stock.setStoreId(pos_item.getStoreId());
        pos_stock.setItemId(pos_item.getId());
        pos_stock.setItemCode(pos_item.getItemCode());
        // The quantity is the item's initial stock: the entered value when adding, or the stored
        // value when an edit switches the item to normal.
        pos_stock.setQty(pos_item.getInitStock());
        return pos_stock;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isRefreshAll) {
            // 本版没有主界面的商品列表要刷新
        }
    }

    public void setListener(MySuccessListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private ArrayList<POS_Unit> posUnits;

    /**
     * Reads from the database off the main thread and updates the views in onPostExecute. Adds
     * pick a default unit; edits load the vendor and, for combinations, the child items and links.
     */
    private void initTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (isAdd) {
                    // The unit name saved by the last add in submit.
                    String sunit = Sp.getUnit();
                    posUnits = (ArrayList<POS_Unit>) new POS_UnitRead().validate();
                    for (POS_Unit unit : posUnits) {
                        if (sunit.equals(unit.getUnitName())) {
                            selectUnit = unit;
                            break;
                        }
                    }
                    if (selectUnit == null) {
                        // Falls back to the first valid unit when the remembered unit name matches
                        // none. The unit list must not be empty.
                        selectUnit = posUnits.get(0);
                    }
                } else {
                    // Only a non-empty vendor id is looked up. Otherwise mVendor stays null and
                    // the label shows 无供应商.
                    if (!TextUtils.isEmpty(mPosItem.getVendorId())) {
                        mVendor = new POS_VendorRead().idN(mPosItem.getVendorId());
                    }
                    switch (mPosItem.getItemType()) {
                        case G:
                            itemCommeals = new POS_ItemCommealRead().PItemId(mPosItem.getId());
                            if (itemCommeals.size() > 0) {
                                POS_ItemRead itemRead = new POS_ItemRead();
                                for (POS_ItemCommeal commeal : itemCommeals) {
                                    // Children are looked up one by one, and a link whose item is
                                    // not found adds nothing to mItems.
                                    POS_Item posItem = itemRead.getId(commeal.getItemId());
                                    if (posItem != null) {
                                        mItems.add(posItem);
                                    }
                                }
                            }
                            break;
                        case S:

                            break;
                        case N:

                            break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // selectUnit was chosen in doInBackground for adds, or set from the item in
                // setView for edits.
                tv_unit.setText(selectUnit.getUnitName());
                if (!isAdd) {
                    switch (mPosItem.getItemType()) {
                        case G:
                            // Only stored combinations get a table here; adds build theirs in
                            // selectType.
                            adapter = new MyAdapter(getContext(), mItems, itemCommeals);
                            mTable.setAdapter(adapter);
                            break;
                    }
                    if (mVendor != null) {
                        mTv_Vendor.setText(mVendor.getVendorName());
                    } else {
                        mTv_Vendor.setText("无供应商");
                    }
                }
            }
        }.execute();
    }

    private void setView() {
        // Enter in any of these fields moves focus along the chain in onKey.
        setOnKeyListener(mEtItemCode, mEtItemName, mPYCode,
                mSpecification, mPointValue, mPurchasePrice, mEtRetailPrice, mVipPrice1,
                mMinStock, mMaxStock, mInitStock);
        // Point value is editable only while points are enabled.
        mIsPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPointValue.setEnabled(isChecked);
            }
        });
        // The category comes from the arguments or the picker, so it is shown in both modes.
        mTv_category.setText(categorySelected.getCateName());
        // Add mode, which is also used when no item was passed.
        if (isAdd || mPosItem == null) {
            mTv_Vendor.setText("无供应商");
            // The cloud toggle row and the initial stock row are shown only for adds.
            mll_yun.setVisibility(View.VISIBLE);
            ll_InitStock.setVisibility(View.VISIBLE);
            // Items passed in at creation can only form a combination, so only that type is
            // offered. Otherwise the combination type is unavailable.
            if (mItems != null && mItems.size() > 0) {
                buildTypeList(false, false, true);
                dropDownType.selectItem(0);
                mItemTypeG.setChecked(true);
            } else {
                // selectItemType starts as N, so a new item opens as a normal item.
                ItemType itemType = selectItemType;
                buildTypeList(true, true, false);
                if (ItemType.N.compareTo(itemType) == 0) {
                    dropDownType.selectItem(0);
                    mItemTypeN.setChecked(true);
                } else if (ItemType.S.compareTo(itemType) == 0) {
                    // Position 1 is the service entry because the list holds normal, then service.
                    dropDownType.selectItem(1);
                    mItemTypeS.setChecked(true);
                }
                mItemTypeG.setEnabled(false);
            }
            // flag starts as P, so new items take the first branch.
            if (flag.compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);
                mMeasureFlagP.setChecked(true);
            } else {
                dropDownMeasureFlag.selectItem(1);
                mMeasureFlagZ.setChecked(true);
            }
            // A fresh code is generated and selected, so typing or scanning replaces it.
            mEtItemCode.setText(SqlUtils.itemCode());
            mEtItemCode.selectAll();
            // Only add mode attaches these FollowTextWatchers to the price fields.
            mPurchasePrice.addTextChangedListener(new FollowTextWatcher(mEtRetailPrice));
            mEtRetailPrice.addTextChangedListener(new FollowTextWatcher(mVipPrice1,mWholePrice1));
        } else if (mPosItem != null) {
            mEt_ValidityDays.setText(Integer.toString(mPosItem.getValidityDays()));
            mEt_PlaceOrigin.setText(mPosItem.getPlaceOrigin());
            IsLabelPrint.setChecked(mPosItem.isLabelPrint());
            mEtItemCode.setText(mPosItem.getItemCode());
            // The item code identifies the record and cannot be changed while editing.
            mEtItemCode.setEnabled(false);
            mEtItemName.setText(mPosItem.getItemName());
            mPYCode.setText(mPosItem.getPYCode());
            mSpecification.setText(mPosItem.getSpecification());
            mPurchasePrice.setText(Decimal.getTwoDecimals(mPosItem.getPurchasePrice()));
            mWholePrice1.setText(Decimal.getTwoDecimals(mPosItem.getWholePrice1()));
            mEtRetailPrice.setText(Decimal.getTwoDecimals(mPosItem.getRetailPrice()));
            mVipPrice1.setText(Decimal.getTwoDecimals(mPosItem.getVipPrice1()));
            mMinStock.setText("" + mPosItem.getMinStock());
            mMaxStock.setText("" + mPosItem.getMaxStock());
            mIsPoint.setChecked(mPosItem.getIsPoint());
            mPointValue.setText("" + mPosItem.getPointValue());
            // Normal and service items can switch to each other, while a combination is locked to
            // its type.
            ItemType itemType = mPosItem.getItemType();
            if (ItemType.N.compareTo(itemType) == 0) {
                buildTypeList(true, true, false);
                dropDownType.selectItem(0);
                mItemTypeN.setChecked(true);
                mItemTypeG.setEnabled(false);
            } else if (ItemType.S.compareTo(itemType) == 0) {
                buildTypeList(true, true, false);
                dropDownType.selectItem(1);
                mItemTypeS.setChecked(true);
                mItemTypeG.setEnabled(false);
            } else {
                buildTypeList(false, false, true);
                dropDownType.selectItem(0);
                mItemTypeG.setChecked(true);
                mItemTypeN.setEnabled(false);
                mItemTypeS.setEnabled(false);
            }
            // An existing item's unit is set here on the main thread. initTask picks a unit only
            // when adding.
            selectUnit = mPosItem.getPOS_Unit();
            // Initial stock is shown but cannot be edited; verify reads it only when adding.
            mInitStock.setEnabled(false);
            mInitStock.setText(Decimal.getTwoDecimals(mPosItem.getInitStock()));
            // The stored flag is kept unless the user picks another one.
            flag = mPosItem.getMeasureFlag();
            if (mPosItem.getMeasureFlag().compareTo(MeasureFlag.P) == 0) {
                dropDownMeasureFlag.selectItem(0);
                mMeasureFlagP.setChecked(true);
            } else {
                dropDownMeasureFlag.selectItem(1);
                mMeasureFlagZ.setChecked(true);
            }
            // status keeps the stored string, so any value other than "0" is saved back unchanged,
            // even though the list shows 停售.
            status = mPosItem.getStatus();
            if ("0".equals(mPosItem.getStatus())) {
                dropDownStatus.selectItem(0);
                mStatus0.setChecked(true);
            } else {
                dropDownStatus.selectItem(1);
                mStatus1.setChecked(true);
            }
        }
        // Attached after the edit branch filled the name, so loading an item keeps its stored
        // pinyin code. Only later typing replaces it.
        mEtItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the name regenerates the pinyin code from its initials,
                // replacing hand edits. Clearing the name clears it.
                if (TextUtils.isEmpty(s.toString())) {
                    mPYCode.setText("");
                } else {
                    mPYCode.setText(PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString(s.toString())));
                }
            }
        });
        // Started after the edit branch set selectUnit, because onPostExecute reads it.
        initTask();
        // The toggle shows and saves a stored preference. onKey reads it to decide whether to run
        // the barcode lookup.
        img_useYun.setSelected(Sp.getYunCode());
        img_useYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_useYun.setSelected(!img_useYun.isSelected());
                Sp.setYunCode(img_useYun.isSelected());
            }
        });
    }

    private void selectAll() {
        // One watcher instance is shared by the four fields.
        TwoDecimalTextWatcher watcher = new TwoDecimalTextWatcher();
        mVipPrice1.addTextChangedListener(watcher);
        mPurchasePrice.addTextChangedListener(watcher);
        mEtRetailPrice.addTextChangedListener(watcher);
        mInitStock.addTextChangedListener(watcher);
        // A long press on the three price fields is handled by one shared
        // SelectAllOnLongClickListener.
        SelectAllOnLongClickListener allOnLongClickListener = new SelectAllOnLongClickListener();
        mVipPrice1.setOnLongClickListener(allOnLongClickListener);
        mPurchasePrice.setOnLongClickListener(allOnLongClickListener);
        mEtRetailPrice.setOnLongClickListener(allOnLongClickListener);
    }



    private Button mBt_save;
    private Button mBt_saving;
    /**
     * The default type, read by setView and changed by selectType.
     */
    private ItemType selectItemType = ItemType.N;
    /**
     * Child items of a combination: data4 when adding, or loaded by initTask when editing. Their
     * row indexes must match the adapter's links.
     */
    private ArrayList<POS_Item> mItems = new ArrayList<>();
    private TextView mTvTable;
    private RadioGroup mRg_DeductType;

    @Override
    public void onSuccess(BarCodeInfoBean responseObj) {
        // A response without data leaves the form as it was.
        if (responseObj.getData() != null) {
            BarCodeInfoBean.DataBean data = responseObj.getData();
            // The unit is taken only when a local unit has that name, so the label shows what
            // is saved.
            for (POS_Unit unit : new POS_UnitRead().validate()) {
                // The loop does not stop at a match, so if several units share the name the last
                // one is kept.
                if (unit.getUnitName().equals(data.getUnitName())) {
                    selectUnit = unit;
                    tv_unit.setText(unit.getUnitName());
                }
            }
            // Setting the name also regenerates the pinyin code through the watcher in setView.
            mEtItemName.setText(data.getItemName());
            mSpecification.setText(data.getSpecification());
        }
    }

    /**
     * A failed lookup changes nothing on the form.
     */
    @Override
    public void onFailure(OkHttpException responseObj) {

    }

    /**
     * Table of a combination's child items showing name, retail price, unit and an editable
     * quantity. Each row has a matching POS_ItemCommeal at the same index.
     */
    public class MyAdapter extends TextSampleTableAdapter<POS_Item> {
        /**
         * One link per row, in the same order as the adapter's item list. submit sends this list
         * to FrontProxy.
         */
        private List<POS_ItemCommeal> itemCommeals;

        /**
         * Used when adding: creates one child link per item with quantity 1 and a single shared
         * timestamp.
         */
        public MyAdapter(Context context, List<POS_Item> data) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            // Column 3 is the quantity column that getItemViewType makes editable.
            addColumnPanel("数量");
            itemCommeals = new ArrayList<>();
            Date date = new Date();
            for (POS_Item item : data) {
                POS_ItemCommeal commeal = new POS_ItemCommeal();
                commeal.setId(SqlUtils.getUUID());
                commeal.setItemId(item.getId());
                commeal.setItemCode(item.getItemCode());
                commeal.setCreatedBy(C.posStaff.getId());
                commeal.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                commeal.setLastUpdateBy(C.posStaff.getId());
                commeal.setStoreId(C.StoreId);
                commeal.setLastUpdateTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
                commeal.setItemQty(1);
                itemCommeals.add(commeal);
            }
        }

        /**
         * Used when editing: takes the stored links as they are.
         */
        public MyAdapter(Context context, List<POS_Item> data, List<POS_ItemCommeal> pos_promItems) {
            super(context, data);
            addColumnPanel("商品名称", 240);
            addColumnPanel("原价");
            addColumnPanel("单位", 50);
            addColumnPanel("数量");
            itemCommeals = pos_promItems;
        }

        public List<POS_ItemCommeal> getItemCommeals() {
            return itemCommeals;
        }

        /**
         * The item list and itemCommeals share row indexes, so both must lose the same row to stay
         * aligned.
         */
        public void remove(int positem) {
            // Both lists drop the same index. Removing from only one would shift every later
            // quantity onto the wrong item.
            getData().remove(positem);
            itemCommeals.remove(positem);
            notifyDataSetChanged();
        }

        @Override
        public String getCellString(int row, int column, POS_Item item) {
            String text = "";
            switch (column) {
                case 0:
                    text = item.getItemName();
                    break;
                case 1:
                    // The original price is the child's own retail price, shown with two decimals.
                    text = Decimal.getTwoDecimals(item.getRetailPrice());
                    break;
                case 2:
                    // Each child item must carry its unit for this column.
                    text = item.getPOS_Unit().getUnitName();
                    break;
                case 3:
                    // The quantity is read from itemCommeals at the item's row index, so the two
                    // lists must line up.
                    text = Decimal.getTwoDecimals(itemCommeals.get(row).getItemQty());
                    break;
            }
            return text;
        }

        @Override
        public View getView(int row, int column, View converView, ViewGroup parent) {
            final View view = super.getView(row, column, converView, parent);
            // The row index is kept as the view's tag for the context menu registered below.
            view.setTag(row);
            // Every cell is registered, so a long press anywhere in a row can open the context
            // menu.
            registerForContextMenu(view);
            if (getItemViewType(row, column) == 4) {
                final EditText et = (EditText) view.findViewById(android.R.id.text1);
                // Quantities other than 1 are shown in red.
                if (itemCommeals.get(row).getItemQty() != 1) {
                    et.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                } else {
                    et.setTextColor(getContext().getResources().getColor(R.color.text_color));
                }
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EditTextKeyboardDialog(getContext(), "修改数量", new EditTextKeyboardDialog.OnCallBack() {

                            @Override
                            public void onCallBack(DialogInterface dialog, String content) {
                                // The shown text is formatted to two decimals, while the stored
                                // quantity keeps the full parsed value.
                                et.setText(Decimal.getTwoDecimals(content));
                                if (Double.parseDouble(content) != 1) {
                                    et.setTextColor(getContext().getResources().getColor(R.color.red_normal));
                                } else {
                                    et.setTextColor(getContext().getResources().getColor(R.color.text_color));
                                }
                                // The entered quantity is written to this row's commeal, which is
                                // what gets saved. Entering 2.5 stores 2.5 and turns the text red.
                                itemCommeals.get(row).setItemQty(Double.parseDouble(content));
                                dialog.dismiss();
                            }
                        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show();
                    }
                });
            }
            return view;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            if (getItemViewType(row, column) == 4) {
                // Quantity cells use an editable layout; all other cells keep the base layout.
                return R.layout.item_table_editview;
            }
            return super.getLayoutResource(row, column);
        }

        @Override
        public int getViewTypeCount() {
            // One extra slot makes room for type 4, the editable quantity cell.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Only body cells of the quantity column (column 3, row above -1) get the editable
            // type. Type 4 is counted by the extra slot in getViewTypeCount.
            if (row > -1 && column == 3) {
                return 4;
            } else {
                return super.getItemViewType(row, column);
            }
        }
    }


    private TextView mTv_Vendor;

    private void setOnKeyListener(View... views) {
        for (View view : views) {
            view.setOnKeyListener(this);
        }
    }

    /**
     * Row holding the cloud toggle; it is shown only for adds.
     */
    private View mll_yun;

    /**
     * The measure flag saved with the item; it starts as P (普通).
     */
    private MeasureFlag flag = MeasureFlag.P;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On key release, Enter or numpad Enter moves focus to the next field in a fixed chain,
        // and the event is consumed.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            // Chain order: code, name, pinyin, specification, points, purchase, retail, VIP,
            // minimum stock, maximum stock, initial stock.
            switch (v.getId()) {
                case R.id.MaxStock:
                    mInitStock.requestFocus();
                    break;
                case R.id.MinStock:
                    mMaxStock.requestFocus();
                    break;
                case R.id.VipPrice1:
                    mMinStock.requestFocus();
                    break;
                case R.id.etRetailPrice:
                    mVipPrice1.requestFocus();
                    break;
                case R.id.PurchasePrice:
                    mEtRetailPrice.requestFocus();
                    break;
                case R.id.PointValue:
                    mPurchasePrice.requestFocus();
                    break;
                case R.id.Specification:
                    mPointValue.requestFocus();
                    break;
                case R.id.PYCode:
                    mSpecification.requestFocus();
                    break;
                case R.id.etItemName:
                    mPYCode.requestFocus();
                    break;
                case R.id.etItemCode:
                    mEtItemName.requestFocus();
                    // Leaving the code field starts a barcode lookup when the cloud toggle is on.
                    // onSuccess then fills the name, the specification and the unit (when a
                    // local unit has its name).
                    if (img_useYun.isSelected()) {
                        // This fragment is the listener, so the result arrives in onSuccess.
                        VersionRequest.getBarCodeInfo(getContext(), mEtItemCode.getText().toString(), this);
                    }
                    break;
                // Enter on the initial stock field, or on any field not listed, is still consumed
                // without moving focus.
                default:
                    break;
            }
            return true;
        }
        // Other keys, and key-down events, are not consumed.
        return false;
    }

    //状态:0正常、1停售
    private String status = "0";

    private void selectType(int position) {
        // This matches on display labels, so these strings must stay identical to the ones added
        // in buildTypeList.
        switch (dropDownType.getItem(position)) {
            case "普通":
                selectItemType = ItemType.N;
                mTable.setVisibility(View.GONE);
                mTvTable.setVisibility(View.GONE);
                // Normal items use the stock limits.
                mMinStock.setEnabled(true);
                mMaxStock.setEnabled(true);
                // Editing an item that was a service item keeps initial stock locked, even after
                // switching to normal.
                if (mPosItem != null) {
                    ItemType itemType = mPosItem.getItemType();
                    if (ItemType.S.compareTo(itemType) == 0) {
                        mInitStock.setEnabled(false);
                    }
                } else {
                    // Only adds enable it; an edit leaves it disabled, as setView set it.
                    mInitStock.setEnabled(true);
                }
                break;
            case "服务":
                // Service items hold no stock, so all three stock fields are locked.
                selectItemType = ItemType.S;
                mTable.setVisibility(View.GONE);
                mTvTable.setVisibility(View.GONE);
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                break;
            case "组合":
                mMinStock.setEnabled(false);
                mMaxStock.setEnabled(false);
                mInitStock.setEnabled(false);
                selectItemType = ItemType.G;
                mTable.setVisibility(View.VISIBLE);
                mTvTable.setVisibility(View.VISIBLE);
                // When adding, the child table is rebuilt from mItems with quantity 1 each. When
                // editing, initTask builds it from the stored rows.
                if (isAdd) {
                    // Picking 组合 again replaces the adapter, so any quantities entered before go
                    // back to 1.
                    adapter = new MyAdapter(getContext(), mItems);
                    mTable.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * 构建商品类型列表
     */
    private void buildTypeList(boolean normal, boolean service, boolean combination) {
        // selectType matches these labels by text, and their order sets the positions passed to
        // selectItem.
        ArrayList<String> listType = new ArrayList<>();
        if (normal) {
            listType.add("普通");
        }
        if (service) {
            listType.add("服务");
        }
        if (combination) {
            listType.add("组合");
        }
        // Replaces the drop-down's items; callers then pick a position with selectItem.
        dropDownType.setItemsData(listType);
    }
}
