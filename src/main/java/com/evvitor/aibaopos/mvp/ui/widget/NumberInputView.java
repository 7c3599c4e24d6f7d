/*
 * A quantity control with minus and plus buttons. It takes a decrease image, a number text and an
 * increase image from an inflated layout and places them in that order inside this horizontal
 * LinearLayout. Each ACTION_DOWN on the view is handled in dispatchTouchEvent, which never passes
 * touches on to the children. The new value is held between mMIn and mMax, stored in mCurrentNum
 * and written to the text view. That view's TextWatcher then updates visibility and reports
 * mCurrentNum and mPosition to the listener.
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.view.dialog.ModifyNumberDialog;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

/**
 * 类描述：通用的数量加减控件
 */
public class NumberInputView extends LinearLayout {

    private LinearLayout mContentView;
    private ImageView mIncreaseIv;
    private ImageView mDecreaseIv;
    //文本
    private TextView mNumberTv;
    //点击回调
    private INumberInputListener mListener;
    //位置，用于回调
    private  int mPosition;


    //最多添加的数量
    private int mMax = Integer.MAX_VALUE;
    //最少数量
    private int mMIn = 0;
    //数量
    private double mCurrentNum = 0;
    //商品数量是否改变
    public boolean ifChanged = true;
    //减少按钮和数量是否始终显示
    private boolean mVisibleIsTrue;
    //增加按钮的图片
    private final int mIncreImg;
    //减少按钮的图片
    private final int mDecreImg;
    //直接修改数量
    private boolean modify;
    /**
     * When true, dispatchTouchEvent returns false at once, so the control ignores every touch.
     */
    private boolean canModify;

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberInputViewStyle);
        mVisibleIsTrue = ta.getBoolean(R.styleable.NumberInputViewStyle_visible, true);
        // With the visible attribute (default true), the minimum is 1, so a shown control cannot
        // go below one. Hidden mode allows 0, and checkNumber uses that value to hide the decrease
        // button and the number again.
        mMIn = mVisibleIsTrue ? 1 : 0;
        // -1 marks a missing attribute, and initView then keeps the images from the layout.
        mIncreImg = ta.getResourceId(R.styleable.NumberInputViewStyle_increaseImg, -1);
        mDecreImg = ta.getResourceId(R.styleable.NumberInputViewStyle_decreaseImg, -1);
        modify = ta.getBoolean(R.styleable.NumberInputViewStyle_modify, false);
        ta.recycle();
        initView(context);
    }

    public void setListener(INumberInputListener listener){
        mListener = listener;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }


    //当前行的商品
    private POS_Item posItem;

    public void setPosItem(POS_Item posItem) {
        this.posItem = posItem;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    private void initView(Context context){
        LayoutInflater from = LayoutInflater.from(context);
        //初始化控件
        mContentView = (LinearLayout) from.inflate(R.layout.number_input_et, null);
        mIncreaseIv = (ImageView) mContentView.findViewById(R.id.increase_count);
        mDecreaseIv = (ImageView) mContentView.findViewById(R.id.decrease_count);
        if (-1 != mIncreImg){
            mIncreaseIv.setImageResource(mIncreImg);
        }
        if (-1 != mDecreImg){
            mDecreaseIv.setImageResource(mDecreImg);
        }
        mNumberTv = (TextView) mContentView.findViewById(R.id.number_et);

        //对TextView的值的改变添加监听器
        mNumberTv.addTextChangedListener(new TextChangedListener());

        //组装控件
        mContentView.removeAllViews();
        // The inflated layout drops its children first because a view can have only one parent,
        // and addView would throw for a child that still has one.
        addView(mDecreaseIv);
        addView(mNumberTv);
        addView(mIncreaseIv);

        //隐藏减少按钮和数量
        if (!mVisibleIsTrue){
            mDecreaseIv.setVisibility(GONE);
            mNumberTv.setVisibility(GONE);
        }

    }

    //按钮设置最大的限制
    public void setMax(int max){
        // Only later presses are checked against the new limit; the current value is not clamped
        // here.
        mMax = max;
    }
    //设置最小的数值
    public void setMin(int min){
        mMIn = min;
    }

    //设置数值
    public void setNum(double num){
        mCurrentNum = num;
        // setText reaches afterTextChanged, so the listener is told of this value unless a caller
        // set ifChanged to false beforehand.
        mNumberTv.setText(StringUtils.subZeroAndDot(num));
    }

    //获取当前总的数量
    public double getCurrentNum(){
        return mCurrentNum;
    }

    //判断当前数据的值
    private void checkNumber(double num){
        int visibility;
        if (!mVisibleIsTrue){
            // In hidden mode, the decrease button and number show only while the value exceeds the
            // minimum. For example, with min 0, a value of 0 hides them and 1 shows them.
            if (num <= mMIn){
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            //可见性未变时直接返回
            if (mDecreaseIv.getVisibility() == visibility){
                return;
            } else {
                mDecreaseIv.setVisibility(visibility);
                mNumberTv.setVisibility(visibility);
            }

        } else {

            //可见性未变时直接返回
            if (mDecreaseIv.getVisibility() == View.VISIBLE){
                // In visible mode the two views are only ever made visible, never hidden.
                return;
            } else {
                mDecreaseIv.setVisibility(View.VISIBLE);
                mNumberTv.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (canModify){
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                boolean flag;   //如果按钮为隐藏状态
                // flag records that this press revealed the hidden parts, and such a press can
                // only increase.
                if (mDecreaseIv.getVisibility() == View.GONE){
                    flag = true;
                } else {
                    flag = false;
                }
                //隐藏状态下按下时显示减少按钮和数量
                if (flag){
                    mDecreaseIv.setVisibility(VISIBLE);
                    mNumberTv.setVisibility(VISIBLE);
                }
                String numString = mNumberTv.getText().toString();
                // An empty text is filled with the minimum, and the press changes nothing else.
                if (TextUtils.isEmpty(numString)){
                    mNumberTv.setText(StringUtils.subZeroAndDot(mMIn));
                    return true;
                }
                // Without modify, the halves decide the step. For example, with width 200, a press
                // at x 80 decreases and one at x 120 increases.
                int w = this.getWidth() / 2;
                double num = Double.valueOf(numString);
                if (modify){
                    //如果为隐藏状态，只增加数量
                    if (flag || event.getX() >= mDecreaseIv.getWidth() + mNumberTv.getWidth()){
                        num = new Double(num + 1);
                    } else if (event.getX() < mDecreaseIv.getWidth()){
                        num = new Double(num - 1);
                    } else {
                        //点击数量区域时弹出修改数量对话框
                        new ModifyNumberDialog(getContext(), num, "确定", "取消").setClickLisener(new ModifyNumberDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog, double number) {
                                // An over-stock value keeps the dialog open; one below the minimum
                                // is raised to it, as a press would be.
                                if (mMax < number){
                                    T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(mMax) + "]，如有需要，请前往设置更改配置");
                                } else {
                                    dialog.dismiss();
                                    mCurrentNum = Math.max(number, mMIn);
                                    ifChanged = true;
                                    mNumberTv.setText(StringUtils.subZeroAndDot(mCurrentNum));
                                }
                            }
                        }).show();
                    }
                } else {
                    if (flag){
                        num = new Double(num + 1);
                    } else {
                        if (event.getX() < w){
                            num = new Double(num - 1);
                        } else {
                            num = new Double(num + 1);
                        }
                    }
                }
                //判断是否在商品大于最大最小的许可值
                if (num < mMIn){
                    num = mMIn;
                } else if (num > mMax){
                    num = mMax;
                    T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(mMax) + "]，如有需要，请前往设置更改配置");
                }
                mCurrentNum = num;
                // Setting ifChanged makes the following text change reach the listener.
                ifChanged = true;
                mNumberTv.setText(StringUtils.subZeroAndDot(num));
                return true;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 文本改变的监听器
     */
    public class TextChangedListener implements TextWatcher{

        /**
         * Holds the latest text from onTextChanged so that afterTextChanged can read it. Every
         * setText in this class writes a formatted number.
         */
        String msg = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
            msg = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Visibility is updated before the ifChanged check, so it follows every change,
            // including ones not reported.
            checkNumber(Double.valueOf(msg));
            // A false flag suppresses exactly one notification and is then reset to true.
            if (!ifChanged){
                ifChanged = true;
                return;
            }
            // The listener gets mCurrentNum rather than the parsed text, together with the row
            // position set through setPosition.
            if (mListener != null) mListener.onTextChange(mCurrentNum,mPosition);
        }
    }


    /**
     * 带+和-按钮的数量监听
     */
    public interface INumberInputListener{
        //当值改变
        void onTextChange(double number, int position);
    }
}
