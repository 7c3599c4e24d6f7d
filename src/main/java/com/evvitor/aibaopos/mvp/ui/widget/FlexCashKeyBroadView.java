/*
 * A numeric keypad view that builds a decimal amount string from key taps and reports it to one
 * listener. The constructor inflates the layout, looks up the fourteen keys and routes every click
 * to onClick. onClick edits the shared value string. Then, unless the openFixedCash preference is
 * true, it trims surplus decimal digits and sends onChange. The submit key first sends onSubmit,
 * with a trailing dot dropped and an empty amount turned into "0". setAfterDot sets the decimal
 * limit; -1 turns the limit off.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.util.SPUtils;

public class FlexCashKeyBroadView extends LinearLayout implements View.OnClickListener{

    private View rootView;

    private MenuWithIconView key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,
            keyDelete,keyClear,keyPoint,keySubmit;

    /**
     * Can be set only once, because setOnValueChangeListener ignores later calls while this is
     * non-null. Without a listener, taps still edit value but nothing is reported and no decimal
     * trimming happens.
     */
    private OnValueChangeListener changeListener;

    //当前值
    private String value = "";
    //小数点位数
    private int afterDot = 2;

    public String getValue() {
        return value;
    }

    /**
     * Replaces the amount without notifying the listener or checking its format; the next key tap
     * edits this string as given.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public FlexCashKeyBroadView(Context context) {
        this(context, null);
    }

    public FlexCashKeyBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_flex_cash_key_broad, this, true);
        initView();
        initListener();
    }

    private void initView() {
        key0 = findViewById(R.id.key_0);
        key1 = findViewById(R.id.key_1);
        key2 = findViewById(R.id.key_2);
        key3 = findViewById(R.id.key_3);
        key4 = findViewById(R.id.key_4);
        key5 = findViewById(R.id.key_5);
        key6 = findViewById(R.id.key_6);
        key7 = findViewById(R.id.key_7);
        key8 = findViewById(R.id.key_8);
        key9 = findViewById(R.id.key_9);
        keyDelete = findViewById(R.id.key_delete);
        keyClear = findViewById(R.id.key_clear);
        keyPoint = findViewById(R.id.key_point);
        keySubmit = findViewById(R.id.key_submit);
    }

    private void initListener() {
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        keyDelete.setOnClickListener(this);
        keyClear.setOnClickListener(this);
        keyPoint.setOnClickListener(this);
        keySubmit.setOnClickListener(this);
    }

    public void show(){
        this.setVisibility(VISIBLE);
    }
    public void hide(){this.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the fourteen keys found in initView are given this click
        // listener.
        MenuWithIconView keyBtn = (MenuWithIconView) v;
        String afterValue = "0";
        switch (v.getId()) {
            case R.id.key_0:
            case R.id.key_1:
            case R.id.key_2:
            case R.id.key_3:
            case R.id.key_4:
            case R.id.key_5:
            case R.id.key_6:
            case R.id.key_7:
            case R.id.key_8:
            case R.id.key_9:
                // Appends the key's title, so "12" plus key 3 gives "123". Leading zeros are kept:
                // "0" then 5 gives "05".
                value+=keyBtn.getTitle();
                break;
            case R.id.key_delete:
                if (!value.equals("")){
                    value = value.substring(0,value.length()-1);
                }
                break;
            case R.id.key_clear:
                value="";
                break;
            case R.id.key_point:
                // A point on an empty or "0" amount gives "0.". A second point is ignored because
                // of the contains check.
                if (value.equals("0")){
                    value ="0.";
                    break;
                }
                if (value.equals("")){
                    value ="0.";
                    break;
                }
                if (!value.contains(".")){
                    value+=".";
                }
                break;
            case R.id.key_submit:
                if (changeListener != null) {
                    // "12." is submitted as "12", and the trimmed string stays in value, so the
                    // onChange that follows also reports "12".
                    if (value.endsWith(".")){
                        value = value.substring(0,value.length()-1);
                    }
                    changeListener.onSubmit(value.equals("") ?"0":value);
                }
                break;
            default:
                break;
        }
        // With afterDot 2, typing 4 after "1.23" gives "1.234": the index of the dot is 1, 5-1-1 =
        // 3 digits follow it, and 3 > 2, so the last character is dropped back to "1.23". One
        // character is enough because each tap adds at most one. An empty value is reported as
        // "0".
        if (!SPUtils.getBooleanTag("openFixedCash",false)){
            if (changeListener != null){
                if (value.contains(".")){
                    int dotIndex = value.indexOf(".");
                    int length = value.length() - dotIndex-1;
                    if (length > afterDot && afterDot != -1){
                        value = value.substring(0,value.length()-1);
                    }
                }
                changeListener.onChange(!value.equals("")?value:afterValue);
            }
        }

    }




    public void setSubmitText(String text){
        keySubmit.setTitle(text);
    }

    public void setOnValueChangeListener(OnValueChangeListener changeListener){
        // Keeps the first listener; a second caller cannot take over the callbacks.
        if(this.changeListener == null) {
            this.changeListener = changeListener;
        }
    }

    public void setAfterDot(int afterDot) {
        this.afterDot = afterDot;
    }

    public interface OnValueChangeListener{
        void onChange(String value);
        void onSubmit(String value);
    }
}
