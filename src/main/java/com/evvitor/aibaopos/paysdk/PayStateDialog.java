/*
 * A dialog that shows the state of a payment: loading with a seconds countdown, success, failure,
 * or an unknown result with a query button. Callers switch states by calling the update methods,
 * and each one resets the icon, the text and the close and query controls. Success closes the
 * dialog at once. Failure closes it after a five-second CountDownTimer, and onStop cancels that
 * timer. The query button is passed on to a ClickListenerInterface set by the caller.
 */
package com.evvitor.aibaopos.paysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialog;

public class PayStateDialog extends MyDialog implements View.OnClickListener{
    private ImageView img_state;
    private TextView tv_state;
    private TextView tv_time;
    private ImageView img_close;
    private Button btn_query;

    private CountDownTimer timer;

    public PayStateDialog(Context context) {
        super(context, R.style.Dialog_Custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_state);

        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // Outside touches and back do not close it, so only the close icon, a success or failure
        // update, or code dismisses it.
        setCancelable(false);

        init();
    }

    private void init() {
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_time = (TextView) findViewById(R.id.tv_time);
        img_state = (ImageView) findViewById(R.id.img_state);
        ((AnimationDrawable)img_state.getDrawable()).start();
        img_close = (ImageView) findViewById(R.id.img_close);
        btn_query = (Button) findViewById(R.id.btn_query);
        img_close.setVisibility(View.GONE);
        btn_query.setVisibility(View.GONE);

        img_close.setOnClickListener(this);
        btn_query.setOnClickListener(this);

    }

    /**
     * seconds is the number of seconds left, and 0 hides the countdown. Each call also resets the
     * dialog to its loading look and hides close and query.
     */
    public void updateTime(int seconds){
        // A new drawable is set each time, so its animation must be started again or the loading
        // icon stays still.
        img_state.setImageResource(R.drawable.loading);
        ((AnimationDrawable)img_state.getDrawable()).start();
        tv_state.setText("付款中，请稍等");
        tv_state.setTextColor(getContext().getResources().getColor(R.color.text_black));
        if (seconds == 0){
            tv_time.setVisibility(View.GONE);
        }else{
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText("（" + seconds + "秒）");
        }
        img_close.setVisibility(View.GONE);
        btn_query.setVisibility(View.GONE);
    }

    public void updateSuccess(){
        img_state.setImageResource(R.drawable.ic_pay_success);
        tv_state.setText("支付成功");
        tv_state.setTextColor(getContext().getResources().getColor(R.color.green_normal));
        tv_time.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.GONE);
        // The success look is set just before the dialog closes, so it may not be seen.
        dismiss();
    }

    public void updateFail(String msg){
        img_state.setImageResource(R.drawable.ic_pay_fail);
        tv_state.setText(msg);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.text_red));
        tv_time.setVisibility(View.VISIBLE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.GONE);
        // Failure keeps the message up for five seconds, with the close icon as an earlier way
        // out.
        dismiss(5*1000L);
    }

    public void updateUnknown(){
        img_state.setImageResource(R.drawable.ic_pay_unknown);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.yellow_normal));
        tv_state.setText("支付超时");
        tv_time.setVisibility(View.GONE);
        img_close.setVisibility(View.VISIBLE);
        // Only the unknown states show the query button, whose click goes to doQuery.
        btn_query.setVisibility(View.VISIBLE);
    }

    public void updateUnknown(String msg){
        img_state.setImageResource(R.drawable.ic_pay_unknown);
        tv_state.setTextColor(getContext().getResources().getColor(R.color.yellow_normal));
        tv_state.setText(msg);
        tv_time.setVisibility(View.GONE);
        img_close.setVisibility(View.VISIBLE);
        btn_query.setVisibility(View.VISIBLE);
    }

    private void dismiss(long time){
        tv_time.setText(time/1000 + "S 后关闭");
        // The extra 200 ms makes ticks land near 5200, 4200, 3200, 2200 and 1200 ms, which integer
        // division shows as 5 down to 1 before onFinish closes the dialog.
        timer = new CountDownTimer(time + 200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText(millisUntilFinished/1000 + "S 后关闭");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close){
            dismiss();
        }else if (v.getId() == R.id.btn_query){
            // Without a listener the query click does nothing.
            if(clickListenerInterface != null)
                clickListenerInterface.doQuery(this);
        }
    }

    public interface ClickListenerInterface {
        public void doQuery(DialogInterface dialog);
    }
    private ClickListenerInterface clickListenerInterface;
    /**
     * Returns this dialog so the call can be chained with creation or show().
     */
    public Dialog setClickLisener(ClickListenerInterface listener) {
        clickListenerInterface = listener;
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops a pending onFinish from calling dismiss after the dialog has
        // stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }




}
