/*
 * Lists one customer's credit orders for a chosen date range and repayment status, fetched from
 * the server one page at a time, and lets the user pick orders to repay. The customer arrives in
 * the launch intent. initView fills the header, sets the default dates and builds the status
 * drop-down. query() sends the dates, customer ids, transStatus and currentPage, then appends the
 * returned rows to mData, the list the adapter was built with. A date change, a status change or a
 * successful payment sets currentPage to 0 before querying, so the list restarts at page 1. A
 * load-more request queries without that reset. The selected orders go to ChargePayActivity
 * together with the print switch state.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.aibaopos.http.bean.ChargeAccountBean;
import com.evvitor.aibaopos.mvp.ui.adapter.ChargeAccountQuickAdapter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.callback.OnUpTouchListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 赊账还款界面
 */
public class ChargeAccountActivity extends MyActivity implements XCDropDownListView.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Both fields hold dates as yyyy-MM-dd text, and query() parses them back from that text.
     */
    private EditText mStart,mEnd;
    private TextView mCustName;
    public static final int requestCode = 3001;
    /**
     * Passed to ChargePayActivity; onActivityResult reloads the list only when a result comes back
     * with this code and RESULT_OK.
     */
    public static final int REQUESTCODE_PAY = 1001;
    private ChargeAccountQuickAdapter mAdapter;
    /**
     * Handed to the adapter at construction; query() clears it and appends to it in place rather
     * than replacing it.
     */
    private List<ChargeAccount> mData;
    private RecyclerView recyclerView;
    private POS_Customer pos_customer;
    private XCDropDownListView dropStatus;
    private ArrayList<String> list=new ArrayList<>();
    /**
     * Empty means every status; otherwise onItemClick sets one code or a comma-separated pair,
     * e.g. "0,3".
     */
    private String transStatus = "";
    /**
     * Last page that returned rows; onFailure puts currentPage back to it so the next load asks
     * for the failed page again.
     */
    private int lastPage;
    private static final  int PAGE_SIZE = 10;
    private ImageView select_all;
    private Button btn_confirm;
    private Switch aSwitch;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chargeaccount;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mStart = findViewById(R.id.start);
        mEnd = findViewById(R.id.end);
        mCustName = findViewById(R.id.CustName);
        dropStatus = findViewById(R.id.drop_down_list_view);
        select_all = findViewById(R.id.select_all);
        btn_confirm = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.recyclerView);
        // Catches any exception from child layout and only prints it, so a layout error does not
        // end the activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try{
                    super.onLayoutChildren(recycler, state);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#e7e7e7")));
        mData = new ArrayList<>();
        mAdapter = new ChargeAccountQuickAdapter(R.layout.item_chargeaccount, (ArrayList<ChargeAccount>) mData,this);
        recyclerView.setAdapter(mAdapter);
        // Keeps the select-all icon in step with the adapter's selection after a full or ranged
        // data change.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                select_all.setSelected(mAdapter.isSelectAll());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                select_all.setSelected(mAdapter.isSelectAll());
            }
        });
        select_all.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        aSwitch = findViewById(R.id.print);
        // Starts from the stored preference and writes every toggle back, so the print choice
        // persists and is also what gets sent to the pay screen.
        aSwitch.setChecked(Sp.isPrintCharge());
        aSwitch.setOnCheckedChangeListener((compoundButton, b) -> Sp.setPrintCharge(b));
        // The adapter calls onLoadMoreRequested when the list nears its end, which queries the
        // next page.
        mAdapter.setOnLoadMoreListener(this,recyclerView);
        mAdapter.setOnItemClickListener(new ChargeAccountQuickAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ChargeAccount item) {
                Intent intent = new Intent(ChargeAccountActivity.this,ChargeAccountDetailActivity.class);
                // The row is passed as a JSON string under "ChargeAccount".
                intent.putExtra("ChargeAccount", JSONObject.toJSONString(item));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // The launching intent must carry a POS_Customer under "pos_customer", since it is
        // dereferenced without a null check.
        pos_customer = (POS_Customer) getIntent().getSerializableExtra("pos_customer");
        // The mobile number is added in brackets only when it is non-empty.
        if (TextUtils.isEmpty(pos_customer.getCustMobile())) {
            mCustName.setText("赊账人：" + pos_customer.getCustName());
        } else {
            mCustName.setText("赊账人：" + pos_customer.getCustName() + "（" + pos_customer.getCustMobile() + "）");
        }
        initTime();
        initDropDown();
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // The button toggles: if everything is selected it clears the selection, otherwise
                // it selects all.
                if (mAdapter.isSelectAll()){
                    mAdapter.clearSelected();
                }else {
                    mAdapter.selectAll();;
                }
                break;
            case  R.id.btn_confirm:
                // At least one order must be selected; the selection goes to the pay screen with
                // the print switch state and REQUESTCODE_PAY.
                if (mAdapter.getSelectedData().size()==0){
                    T.showShort("请选择赊账订单");
                }else{
                    ChargePayActivity.launch(this,pos_customer,(ArrayList) mAdapter.getSelectedData(),aSwitch.isChecked(),REQUESTCODE_PAY);
                }
                break;
            default:
                super.onMultiClick(v);
        }
    }

    private void query() {
        String start = mStart.getText().toString();
        String end = mEnd.getText().toString();
        // The start date later than the end date stops here, before currentPage is touched.
        long startDate = DateUtil.parseStrToDate(start,"yyyy-MM-dd").getTime();
        long endDate   = DateUtil.parseStrToDate(end,"yyyy-MM-dd").getTime();
        if (startDate>endDate){
            T.showShort("开始时间不能大于结束时间");
            return;
        }
        // The page is advanced before the request. For example, after pages 1 and 2 have loaded,
        // this asks for page 3. A fresh query forgets the old filter's last page, so a failed
        // page 1 rolls back to 0.
        if (currentPage == 0) lastPage = 0;
        currentPage++;
        VersionRequest.getCustChargeList(this,startDate, endDate,pos_customer.getId(),pos_customer.getCustCode(),
                transStatus, currentPage, PAGE_SIZE,
                new DisposeDataListener<ChargeAccountBean>() {
                    @Override
                    public void onSuccess(ChargeAccountBean response) {
                        // Page 1 means a fresh query, so the old rows and selection go before the
                        // new rows are appended.
                        if (currentPage==1){
                            mData.clear();
                            mAdapter.clearSelected();
                        }
                        // A null or empty page ends load-more; lastPage is not moved and
                        // currentPage stays on the empty page.
                        if (response==null||response.getRecords()==null||response.getRecords().size()==0){
                            mAdapter.loadMoreEnd(false);
                        }else {
                            mData.addAll(response.getRecords());
                            mAdapter.loadMoreComplete();
                            lastPage = currentPage;
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("获取赊帐明细失败："+e.getEmsg());
                        // Rolls back, e.g. lastPage 2 and a failed page 3 leave currentPage at 2.
                        currentPage = lastPage;
                        mAdapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After repayment the statuses have changed, so the list reloads from page 1.
        if (resultCode==RESULT_OK&&requestCode==REQUESTCODE_PAY){
            //还款完成刷新列表
            currentPage = 0;
            query();
        }
    }

    /**
     * Page last requested; 0 marks that the next query starts a new result set.
     */
    private int currentPage =0;

    /**
     * The end date defaults to today and the start date to the same day one year earlier; lifting
     * a touch on either field opens a date picker.
     */
    private void initTime(){
        Calendar date = Calendar.getInstance();
        mEnd.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mEnd.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mEnd);
            }
        });
        // Done after mEnd is set, so the end field keeps today while the same Calendar is moved
        // back a year for the start.
        date.set(Calendar.YEAR, date.get(Calendar.YEAR)-1);
        mStart.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
        mStart.setOnTouchListener(new OnUpTouchListener() {
            @Override
            public void onUpTouch(View view, MotionEvent motionEvent) {
                dateDialog(mStart);
            }
        });
    }

    private void dateDialog(EditText editText) {
        Calendar date = Calendar.getInstance();
        // The picker opens on the date already in the field.
        date.setTime(DateUtil.parseStrToDate(editText.getText().toString(),"yyyy-MM-dd"));
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                editText.setText(DateUtil.parseDateToStr(year, month, dayOfMonth));
                // Any picked date restarts the list from page 1.
                currentPage = 0;
                query();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    /**
     * The order of these labels must match the positions handled in onItemClick.
     */
    private void initDropDown() {
        list.add("全部");
        list.add("未还款");
        list.add("部分还款");
        list.add("已还款");
        list.add("已作废");
        list.add("未还&部分还款");
        dropStatus.setItemsData(list);
        dropStatus.setOnItemClickListener(this);
        // Preselects the last entry, unpaid plus partly paid.
        dropStatus.selectItem(list.size()-1);
    }

    @Override
    public void onItemClick(int position) {
        // Maps the drop-down position to the status code sent to the server; a position not listed
        // leaves transStatus unchanged.
        switch (position){
            case 0:
                transStatus = "";
                break;
            case 1:
                transStatus = "0";
                break;
            case 2:
                transStatus = "3";
                break;
            case 3:
                transStatus = "1";
                break;
            case 4:
                transStatus = "2";
                break;
            case 5:
                transStatus = "0,3";
                break;
        }
        currentPage = 0;
        query();
    }

    @Override
    public void onLoadMoreRequested() {
        query();
    }
}
