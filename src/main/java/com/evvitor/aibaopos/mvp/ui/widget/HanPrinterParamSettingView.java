/*
 * A settings panel for one text element of a label printed through PrinterHelper: x and y
 * position, text size, vertical and horizontal magnification, rotation type and whether it is
 * shown. The constructor reads starting values from XML attributes, fills the inputs and a
 * HanPrinterParam with the same values, and then attaches listeners, so every later edit is
 * written straight into that param object. getPrinterParam returns that live object.
 * setPrinterParam swaps in another object and pushes its values back into the inputs. printerTypes
 * and the drop-down labels are parallel lists, so drop-down index i selects printerTypes.get(i).
 */
package com.evvitor.aibaopos.mvp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.printer.hanprinter.HanPrinterParam;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;

import cpcl.PrinterHelper;

import java.util.ArrayList;

public class HanPrinterParamSettingView extends LinearLayout {

    private View rootView;
    //参数名称，分别表示文本位置的x,y坐标和字体大小
    private TextView printText,paramNameTip,
            paramPositionXTip,paramPositionYTip,paramTextSizeTip;
    //显示改变的值
    private EditText paramPositionXValue,paramPositionYValue,paramTextSizeValue;
    /**
     * The listeners write into whichever instance this field holds when they fire, so
     * setPrinterParam redirects all later edits to the new object.
     */
    private HanPrinterParam printerParam = new HanPrinterParam();
    //打印类型与是否显示
    private XCDropDownListView textPrintType;
    private Switch isShowSwitch;
    //文字放大
    private EditText paramTextMagH, paramTextMagW;

    /**
     * Filled in the constructor in the same order as the drop-down labels; drop-down indexes are
     * used directly as indexes into this list.
     */
    private ArrayList<String> printerTypes = new ArrayList<>();

    public HanPrinterParamSettingView(Context context) {
        this(context, null);
    }

    public HanPrinterParamSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_han_ptinter_param_setting, this, true);
        // 注意文本打印 打印类型在此添加
        printerTypes.add(PrinterHelper.TEXT);
        printerTypes.add(PrinterHelper.TEXT90);
        printerTypes.add(PrinterHelper.TEXT180);
        printerTypes.add(PrinterHelper.TEXT270);
        // Display labels for the drop-down, one per printerTypes entry and in the same order:
        // horizontal, then rotated 90, 180 and 270 degrees counterclockwise.
        ArrayList<String> textPrintTypes = new ArrayList<>();
        textPrintTypes.add("水平");
        textPrintTypes.add("逆时针旋转90度");
        textPrintTypes.add("逆时针旋转180度");
        textPrintTypes.add("逆时针旋转270度");
        // Must run before the attributes are applied, because the setText and visibility calls
        // below need the looked-up views.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HanPrinterParamSettingView);
        // Defaults: x and y 0, text size 8, magnification 1, shown, type index 0.
        String paramName = typedArray.getString(R.styleable.HanPrinterParamSettingView_paramName);
        String paramText = typedArray.getString(R.styleable.HanPrinterParamSettingView_printText);
        int positionX = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_positionX,0);
        int positionY = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_positionY,0);
        boolean showTextSize = typedArray.getBoolean(R.styleable.HanPrinterParamSettingView_showTextSize,true);
        boolean showTextType = typedArray.getBoolean(R.styleable.HanPrinterParamSettingView_showPrintType,true);
        int positionTextSize = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_textSize,8);
        boolean isShow = typedArray.getBoolean(R.styleable.HanPrinterParamSettingView_isShow,true);
        // Used unchecked as an index into printerTypes below, so it must be 0 to 3; any other
        // value throws IndexOutOfBoundsException.
        int index = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_printType,0);
        int magH = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_magH,1);
        int magW = typedArray.getInteger(R.styleable.HanPrinterParamSettingView_magW,1);
        // A missing or empty name shows a blank label.
        if (paramName != null && !paramName.equals("")){
            paramNameTip.setText(paramName);
        }else {
            paramNameTip.setText("");
        }

        paramPositionXValue.setText(positionX + "");
        paramPositionYValue.setText(positionY + "");
        paramTextSizeValue.setText(positionTextSize+"");
        paramTextMagH.setText(magH + "");
        paramTextMagW.setText(magW + "");
        // With no printText attribute, the text from the layout is left as it is.
        if (paramText != null && !paramText.equals("")){
            printText.setText(paramText);
        }
        isShowSwitch.setChecked(isShow);

        // Only hides the size input. printerParam still receives the attribute's text size further
        // down.
        if (showTextSize){
            paramTextSizeTip.setVisibility(VISIBLE);
            paramTextSizeValue.setVisibility(VISIBLE);
        }else {
            paramTextSizeTip.setVisibility(GONE);
            paramTextSizeValue.setVisibility(GONE);
        }

        //文本处理
        if (showTextType){
            findViewById(R.id.han_printer_param_text_printTye_content).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.han_printer_param_text_printTye_content).setVisibility(GONE);
        }
        // Items must be set before selectItem so that the index refers to an existing entry.
        textPrintType.setItemsData(textPrintTypes);
        textPrintType.selectItem(index);
        // printerParam is filled directly here because the text watchers are attached only
        // afterwards, in initListener, and so did not see the setText calls above.
        printerParam.setPositionX(positionX);
        printerParam.setPositionY(positionY);
        printerParam.setTextSize(positionTextSize);
        printerParam.setShow(isShow);
        printerParam.setPrintType(printerTypes.get(index));
        // Magnifications are stored as strings, while the positions and text size are ints.
        printerParam.setMagH(magH + "");
        printerParam.setMagW(magW + "");
        // Released only after every attribute has been read.
        typedArray.recycle();
        initListener();
    }

    private void initView() {
        printText = findViewById(R.id.printText);
        paramNameTip = findViewById(R.id.han_printer_param_name);
        paramPositionXTip = findViewById(R.id.han_printer_param_position_x);
        paramPositionYTip = findViewById(R.id.han_printer_param_position_y);
        paramTextSizeTip = findViewById(R.id.han_printer_param_text_size);
        paramPositionXValue = findViewById(R.id.han_printer_param_position_x_value);
        paramPositionYValue = findViewById(R.id.han_printer_param_position_y_value);
        paramTextSizeValue = findViewById(R.id.han_printer_param_text_size_value);
        textPrintType = findViewById(R.id.han_printer_param_text_printTye);
        isShowSwitch = findViewById(R.id.han_printer_param_isShow);
        paramTextMagH = findViewById(R.id.han_printer_param_magH);
        paramTextMagW = findViewById(R.id.han_printer_param_magW);
    }

    private void initListener() {
        paramPositionXValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field keeps the last value. Deleting "12"
                // one character at a time stores 1, and that 1 remains once the field is empty.
                // Integer.parseInt throws NumberFormatException on text that is not a plain
                // integer.
                if(s.toString().length() != 0) {
                    printerParam.setPositionX(Integer.parseInt(s.toString()));
                }
            }
        });
        paramPositionYValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() != 0) {
                    printerParam.setPositionY(Integer.parseInt(s.toString()));
                }
            }
        });
        paramTextSizeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() != 0) {
                    printerParam.setTextSize(Integer.parseInt(s.toString()));
                }
            }
        });
        paramTextMagH.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() != 0) {
                    // The raw text is stored as is, with no parsing, unlike the position and size
                    // fields.
                    printerParam.setMagH(s.toString());
                }
            }
        });
        paramTextMagW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() != 0) {
                    printerParam.setMagW(s.toString());
                }
            }
        });
        textPrintType.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Converts the chosen label's index into the matching PrinterHelper type constant
                // through the parallel list.
                printerParam.setPrintType(printerTypes.get(index));
            }
        });
        isShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Runs for user toggles and also for setChecked in setPrinterParam when the state
                // changes.
                printerParam.setShow(isChecked);
            }
        });
    }

    public TextView getParamNameTip() {
        return paramNameTip;
    }

    /**
     * Only replaces the field reference; the view already in the layout stays on screen.
     */
    public void setParamNameTip(TextView paramNameTip) {
        this.paramNameTip = paramNameTip;
    }

    public TextView getParamPositionXTip() {
        return paramPositionXTip;
    }

    public void setParamPositionXTip(TextView paramPositionXTip) {
        this.paramPositionXTip = paramPositionXTip;
    }

    public TextView getParamPositionYTip() {
        return paramPositionYTip;
    }

    public void setParamPositionYTip(TextView paramPositionYTip) {
        this.paramPositionYTip = paramPositionYTip;
    }

    public TextView getParamTextSizeTip() {
        return paramTextSizeTip;
    }

    public void setParamTextSizeTip(TextView paramTextSizeTip) {
        this.paramTextSizeTip = paramTextSizeTip;
    }

    public EditText getParamPositionXValue() {
        return paramPositionXValue;
    }

    /**
     * Replaces only the reference. The watcher stays on the old EditText, so later setPrinterParam
     * calls write to a view that does not update printerParam.
     */
    public void setParamPositionXValue(EditText paramPositionXValue) {
        this.paramPositionXValue = paramPositionXValue;
    }

    public EditText getParamPositionYValue() {
        return paramPositionYValue;
    }

    public void setParamPositionYValue(EditText paramPositionYValue) {
        this.paramPositionYValue = paramPositionYValue;
    }

    public EditText getParamTextSizeValue() {
        return paramTextSizeValue;
    }

    public void setParamTextSizeValue(EditText paramTextSizeValue) {
        this.paramTextSizeValue = paramTextSizeValue;
    }

    public HanPrinterParam getPrinterParam() {
        return printerParam;
    }

    /**
     * The field is assigned before the setText calls, so the watchers they trigger write into the
     * new object. The values they write are the ones just read from it, so its content does not
     * change.
     */
    public void setPrinterParam(HanPrinterParam printerParam) {
        this.printerParam = printerParam;
        paramPositionXValue.setText(printerParam.getPositionX()+"");
        paramPositionYValue.setText(printerParam.getPositionY()+"");
        paramTextSizeValue.setText(printerParam.getTextSize()+"");
        isShowSwitch.setChecked(printerParam.isShow());

        // Selects the first matching type. If the param's type is not in printerTypes, the
        // drop-down keeps its current selection.
        for (int i = 0; i < printerTypes.size(); i++) {
            if (printerTypes.get(i).equals(printerParam.getPrintType())){
                textPrintType.selectItem(i);
                break;
            }
        }
        paramTextMagH.setText(printerParam.getMagH());
        paramTextMagW.setText(printerParam.getMagW());
    }
}
