/*
 * Dialog for adjusting a customer's point balance up or down. bindViews takes the POS_Customer
 * from the "data2" argument, attaches the balance record loaded by customer id through
 * POS_CustPointBalanceRead, and shows the code, name, current points and a result field. Typing an
 * amount in offsetInput, or switching the add/subtract radio group, recomputes the result from
 * that balance. Confirm sends the signed amount through VersionRequest.adjustCustPoint and writes
 * the result field's value into the local balance record only on a response code of 0; both
 * success and failure then close the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.loading.dialog.LoadingDialog;

public class VipOffsetIntegralDialogFragment extends MyDialogFragment {
    private EditText CustCode,CustName,currentIntegral,offsetIntegral,offsetInput;
    private RadioGroup offsetContent;
    private POS_Customer customer;
    /**
     * The argument is left out when member is null, but bindViews reads it with no check, so a
     * non-null member is required.
     */
    public static VipOffsetIntegralDialogFragment newInstance(POS_Customer member) {
        Bundle bundle = new Bundle();
        if (member != null) {
            bundle.putSerializable("data2", member);
        }
        VipOffsetIntegralDialogFragment dialogFragment = new VipOffsetIntegralDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_offset_integral;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        customer = (POS_Customer) getArguments().getSerializable("data2");
        // The balance attached here is the one used by all later arithmetic and by the final local
        // update.
        customer.setPos_custPointBalance(new POS_CustPointBalanceRead().custId(customer.getId()) );
        CustCode = (EditText) findViewById(R.id.CustCode);
        CustCode.setText(customer.getCustCode());
        CustName = (EditText) findViewById(R.id.CustName);
        CustName.setText(customer.getCustName());
        currentIntegral = (EditText) findViewById(R.id.currentIntegral);
        currentIntegral.setText(customer.getPos_custPointBalance().getTTLPoints() + "");
        offsetIntegral = (EditText) findViewById(R.id.offsetIntegral);
        // The result field starts equal to the current balance until an amount is entered.
        offsetIntegral.setText(customer.getPos_custPointBalance().getTTLPoints() + "");
        offsetContent = (RadioGroup) findViewById(R.id.offsetContent);
        offsetInput = (EditText) findViewById(R.id.offsetInput);
        offsetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty input leaves the result at its last value. Example: with a balance of
                // 100 and an input of 30, the result is 130 when offset_add is checked and 70
                // otherwise.
                if (!editable.toString().equals("")) {
                    if (offsetContent.getCheckedRadioButtonId() == R.id.offset_add) {
                        offsetIntegral.setText((customer.getPos_custPointBalance().getTTLPoints() + Integer.parseInt(editable.toString())) + "");
                    } else {
                        offsetIntegral.setText((customer.getPos_custPointBalance().getTTLPoints() - Integer.parseInt(editable.toString())) + "");
                    }
                }
            }
        });
        // Switching between add and subtract recomputes the result field through the watcher.
        offsetContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                offsetInput.setText(offsetInput.getText().toString());
                // Resetting the text moves the cursor, so it is put back at the end.
                offsetInput.setSelection(offsetInput.length());
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击确认按钮
                String points = offsetInput.getText().toString();
                if(points.equals("")){
                    T.showShort("请输入调整积分数");
                    return;
                }
                // A subtraction is sent as a negative string, so input 30 becomes "-30"; the
                // request carries the change, not the new total.
                if(offsetContent.getCheckedRadioButtonId() == R.id.offset_sub){
                    points = "-"+points;
                }
                // Both the success and the failure callback dismiss this loading dialog together
                // with the fragment.
                LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                VersionRequest.adjustCustPoint(getContext(), customer.getId(), points, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Only code 0 updates the local record, and the stored total is taken from
                        // the result field rather than from the response.
                        if(baseBean.getCode()==0){
                            POS_CustPointBalance pointBalance = customer.getPos_custPointBalance();
                                // The result field is parsed at confirm time, so it holds whatever
                                // the last watcher run computed.
                                pointBalance.setTTLPoints(Integer.parseInt(offsetIntegral.getText().toString()));
                                new POS_CustPointBalanceWrite().update(pointBalance);
                            T.showShort("积分调整成功");

                        }else{
                            T.showShort("积分调整失败"+JSONObject.toJSONString(baseBean));
                        }
                        dismiss();
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void onFailure(OkHttpException failuer) {
                        T.showShort("积分调整失败："+failuer.getEmsg());
                        dismiss();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击取消按钮
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
