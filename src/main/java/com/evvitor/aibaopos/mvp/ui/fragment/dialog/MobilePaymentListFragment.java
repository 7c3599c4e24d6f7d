/*
 * Shows the sales payment methods read from the local database in a grid and returns the one the
 * user picks to a registered listener. newInstance puts an optional current payment into the
 * arguments. bindViews loads the list synchronously through POS_PaymentRead, preselects the entry
 * with the same pay code, and switches between the grid and the no-data view. Tapping an item
 * submits it at once and dismisses the dialog, while the submit button returns the payment that
 * was passed in.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.adapter.MobilePaymentListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MobilePaymentListFragment extends MyDialogFragment {
    private MySwipeMenuRecyclerView mRecyclerView;
    private MobilePaymentListAdapter mAdapter;
    /**
     * The initial empty list is used only until bindViews replaces it with the database result.
     */
    private List<POS_Payment> paymentList = new ArrayList<>();
    private RelativeLayout noDataContent;
    /**
     * Starts as the payment passed to newInstance and becomes the tapped payment once the user
     * picks one.
     */
    private POS_Payment selectPayment;
    private OnDialogSubmitListener submitListener;

    public static MobilePaymentListFragment newInstance(POS_Payment payment) {
        Bundle b = new Bundle();
        b.putSerializable("selectPayment", payment);

        MobilePaymentListFragment fragment = new MobilePaymentListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.mobile_payment_list_fragment_dialog;
    }
    @Override
    protected void bindViews() {
        super.bindViews();

        // Read with the generic Bundle.get, so a missing argument yields null and nothing is
        // preselected.
        selectPayment = (POS_Payment) getArguments().get("selectPayment");
        POS_PaymentRead paymentRead = new POS_PaymentRead();
        // The list is read on the calling thread each time the dialog binds its views.
        paymentList = paymentRead.getSalesPayment();
        noDataContent = (RelativeLayout) findViewById(R.id.no_data_content);

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // One column on phones and two otherwise.
        GridLayoutManager manager = new GridLayoutManager(getContext(), isPhone()?1:2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Layout errors are logged instead of crashing the dialog
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));

        // Dismisses first, then submits only when a payment is set. Because submitListener is
        // called without a check, a listener must be registered before a payment can be submitted
        // here.
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(selectPayment!= null){
                    submitListener.onSubmit(selectPayment);
                }
            }
        });

        mAdapter = new MobilePaymentListAdapter(paymentList);
        // The adapter already holds the list, so the selected position can be set before the
        // adapter is attached below.
        if(paymentList.size()>0){
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataContent.setVisibility(View.GONE);
            if(selectPayment!=null){
                // Preselect the payment passed in
                for(int i = 0;i<paymentList.size();i++){
                    // Matches by pay code with equals, so the passed payment needs a non-null pay
                    // code. If it equals the second entry's code, position 1 is selected.
                    if(selectPayment.getPayCode().equals(paymentList.get(i).getPayCode())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }
        }else{
            mRecyclerView.setVisibility(View.GONE);
            noDataContent.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setAdapter(mAdapter);
        // A tap submits the chosen payment straight away and closes the dialog, with no
        // confirmation through the submit button.
        mAdapter.setOnItemSelectListener(new MobilePaymentListAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(int position, POS_Payment payment) {
                selectPayment = payment;
                if(selectPayment!= null){
                    submitListener.onSubmit(selectPayment);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Keeps only the first listener registered and ignores later ones.
     */
    public void setOnDialogSubmitListener(OnDialogSubmitListener submitListener){
        if(this.submitListener==null){
            this.submitListener = submitListener;
        }
    }

    public interface OnDialogSubmitListener {
        void onSubmit(POS_Payment payment);
    }
}
