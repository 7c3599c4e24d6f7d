/*
 * An on-screen numeric keyboard that edits an EditText given through setEditText. Its line, key
 * view and button row are taken from an inflated layout and stacked vertically in this view. Key
 * codes from the KeyboardView insert digits, "00" or a decimal point, delete, clear or confirm,
 * and the confirm key passes the text to an OnKeyListener. Registered as that field's TextWatcher,
 * afterTextChanged puts a zero before a leading decimal point.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 常用键盘的布局：数字键盘，删除键（单删，全删），
 *               字符键（'.',其他字符）
 */
public class KeyboardLayout extends LinearLayout implements
        View.OnClickListener, TextWatcher {

    private Context mContext;
    private LinearLayout layout_container;
    private View layout_line;
    private KeyboardView mKeyBoardView;
    private Keyboard mKeyboard;
    public ImageView mDeleteButton;
    private TextView mCancelButton;
    private EditText mEditText;
    private boolean showDecrease;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // showDecrease picks the key layout that includes the minus key.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyboardLayoutStyle);
        // The attribute defaults to false when it is not set in XML.
        showDecrease = array.getBoolean(R.styleable.KeyboardLayoutStyle_showDecrease, false);
        array.recycle();
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and serves only to hold the three views that are
        // moved into this one below.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(getLayoutResource(), null);
        setOrientation(LinearLayout.VERTICAL);
        layout_container = (LinearLayout) layout.findViewById(R.id.layout_container);
        layout_line = layout.findViewById(R.id.layout_line);
        mKeyBoardView = (KeyboardView) layout.findViewById(R.id.keyBoardView);
        // The choice of key XML is made once, here, so showDecrease must come from XML attributes.
        mKeyboard = new Keyboard(mContext, showDecrease ?
                R.xml.dialog_keyboard_number_decrease : R.xml.dialog_keyboard_number);
        mKeyBoardView.setKeyboard(mKeyboard);
        mKeyBoardView.setEnabled(true);
        mKeyBoardView.setPreviewEnabled(true);
        mKeyBoardView.setOnKeyboardActionListener(mListener);
        mDeleteButton = (ImageView) layout.findViewById(R.id.img_delete);
        mCancelButton = (TextView) layout.findViewById(R.id.img_cancel);
        mDeleteButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // A view can have only one parent, so the views are taken out of the inflated layout
        // before being added here.
        layout.removeAllViews();
        addView(layout_line);
        addView(mKeyBoardView);
        addView(layout_container);
    }

    public void setEditText(EditText editText) {
        // Needed before the delete and cancel buttons are used, since onClick reads the field
        // without a null check.
        mEditText = editText;
        mEditText.addTextChangedListener(this);
    }

    public EditText getEditText() {
        return mEditText;
    }

    private KeyboardView.OnKeyboardActionListener mListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys pressed before setEditText are ignored.
            if (mEditText == null) {
                return;
            }
            String currentString = mEditText.getText().toString().trim();
            Editable editable = mEditText.getText();

            switch (primaryCode) {
                case -10:
                    // Inserts "00" in place of any selection; "12" with the cursor at the end
                    // becomes "1200".
                    int start10 = 0;
                    start10 = start10 + mEditText.getSelectionStart();
                    int end10 = mEditText.getSelectionEnd();
                    if (end10 > start10) {
                        editable.delete(start10, end10);
                    }
                    editable.insert(mEditText.getSelectionStart(), "00");
                    break;
                case -5:    // 退格清除键
                    // This key always removes the last character, wherever the cursor is.
                    if (editable.length() != 0) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    break;
                case -3:    // 清除
                    editable.clear();
                    break;
                case -4:    // 确认
                    if (onKeyListener != null) {
                        // The untrimmed text is passed on.
                        onKeyListener.onConfirm(editable.toString());
                    }
                    break;
                default:
                    // 小数点：内容为空或为"0"时以"0."开头
                    if (primaryCode == 46) {
                        int start = 0;
                        start = start + mEditText.getSelectionStart();
                        int end = mEditText.getSelectionEnd();
                        if (end > start) {
                            editable.delete(start, end);
                        }
                        // A lone "-" becomes "-0", and an empty field or "0" becomes "0", before
                        // the decimal point is inserted at the cursor.
                        String s = mEditText.getText().toString().trim();
                        boolean isZero = s.equals("0");
                        if (s.equals("-")) {    // 只有负号时补0
                            editable.insert(1, "0");
                        } else if (TextUtils.isEmpty(s) | isZero) {
                            editable.delete(0, editable.length());
                            editable.insert(0, "0");
                        }
                        editable.insert(mEditText.getSelectionStart(), Character.toString((char) primaryCode));
                        break;
                    }
                    int start = 0;
                    start = start + mEditText.getSelectionStart();
                    int end = mEditText.getSelectionEnd();
                    if (end > start) {
                        editable.delete(start, end);
                    }
                    // Any other code is taken as a character and inserted in place of the
                    // selection.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }
    };

    protected int getLayoutResource() {
        // Subclasses may supply another layout, which must contain the same view ids that initView
        // looks up.
        return R.layout.layout_keyboard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                if (TextUtils.isEmpty(mEditText.getText())) {
                    break;
                }
                // With no selection the last character is removed; otherwise the selected text is
                // deleted.
                if (mEditText.getSelectionEnd() <= mEditText.getSelectionStart()) {
                    int len = mEditText.getText().length();
                    mEditText.getText().delete(len - 1, len);
                } else {
                    mEditText.getText().delete(mEditText.getSelectionStart(), mEditText.getSelectionEnd());
                }
                break;

            case R.id.img_cancel:
                mEditText.getText().clear();
                break;
        }
    }

    /**
     * 确认键回调
     */
    public interface OnKeyListener {
        public void onConfirm(String value);
    }

    private OnKeyListener onKeyListener;

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    /**
     * 避免出现以小数点开头的数字
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Changing the text here calls this watcher again, but that pass stops because the text
        // then starts with "0"; ".5" becomes "0.5".
        if (editable.toString().indexOf(".") == 0) {
            editable.insert(0, "0");
        }
        // 将 "-." 补全为 "-0."
        if ("-.".equals(editable.toString())) {
            // The second check reads the text as it is after the first, so "-." becomes "-0.".
            editable.insert(1, "0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
