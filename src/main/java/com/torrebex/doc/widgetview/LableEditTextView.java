/*
 * Builds a labelled input row: the constructor inflates lable_edit_text_view into this layout,
 * finds the label, value text, EditText, clear button and outer layout, applies the LableEdit
 * attributes and only then binds listeners, which need those views. The clearable and editable
 * flags decide whether the focus and text listeners manage the clear button, which they show only
 * while the field is focused and holds text. ellipsizeText shortens the text of fields the user
 * cannot type in, and runs after each size change and after setEditText.
 */
package com.torrebex.doc.widgetview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

public class LableEditTextView extends RelativeLayout {
    /**
     * clearable gates both the clear button's clearing and its automatic showing; editable follows
     * setEnabled and also gates that showing.
     */
    private boolean clearable = true;
    private boolean editable = true;
    private boolean showClearButton;
    private Context context;
    private TextView labelView;
    private TextView valueView;
    private EditText editText;
    private ImageButton clearButton;
    private RelativeLayout allLayout;
    /**
     * Installed only for the "letter" input type; it accepts just the characters of the
     * filter_vcode string and reports TYPE_CLASS_TEXT as its input type.
     */
    NumberKeyListener numberKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            // Reads the resource through the context field, which the constructor sets before any
            // key can be typed.
            return context.getString(R.string.filter_vcode).toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };

    public LableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lable_edit_text_view, this, true);
        this.context = context;
        this.labelView = (TextView) this.findViewById(R.id.lable);
        this.valueView = (TextView) this.findViewById(R.id.tv_option_value);
        this.editText = (EditText) findViewById(R.id.edittext);
        this.clearButton = (ImageButton) findViewById(R.id.imgbtn);
        this.allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        applyAttributes(context, attrs);
        bindListeners();
    }

    /**
     * 对自定义的属性进行初始化的赋值
     *
     * @param context
     * @param attrs
     */
    private void applyAttributes(Context context, AttributeSet attrs) {

        // 下标对应 R.styleable.LableEdit 中的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LableEdit);
        if (ta != null) {
            /*********************              标签赋值                  **********************/
            String lableText = ta.getString(14);
            // Index 14 holds the label text; an absent attribute gives null, which TextView shows
            // as empty text.
            labelView.setText(lableText);
            // getInt gives the raw colour value; when the attribute is absent the default is the
            // colour resolved from the balck_text resource.
            int colorId = ta.getInt(13, getResources().getColor(R.color.balck_text));
            labelView.setTextColor(colorId);
            /*********************               输入框赋值                   **********************/
            String editHint = ta.getString(3);
            // Index 3 is the hint, index 1 the text colour and index 2 the initial text of the
            // EditText.
            editText.setHint(editHint);
            colorId = ta.getInt(1, getResources().getColor(R.color.balck_text));
            editText.setTextColor(colorId);
            String editText = ta.getString(2);
            this.editText.setText(editText);
            // The length filter defaults to 100 characters and replaces any filters the inflated
            // EditText already had.
            int maxLength = ta.getInt(6, 100);
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // 50 is also the value ellipsizeText reads as no line limit, so a layout that sets
            // maxLines to exactly 50 is never shortened.
            int maxLines = ta.getInt(7, 50);
            this.editText.setMaxLines(maxLines);
            String editInputType = ta.getString(5);
            // Only the three strings checked below are recognised at index 5; any other value, or
            // none, keeps the input type from the inflated layout.
            if (editInputType != null) {
                if (editInputType.equals("number")) {

                    this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                } else if (editInputType.equals("textPassword")) {
                    this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else if (editInputType.equals("letter")) {
                    // For "letter" the number class is set first and the key listener is installed
                    // after it, limiting typed characters to those of filter_vcode.
                    this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.editText.setKeyListener(numberKeyListener);
                }
            }
            // Index 0 sets focusability, default true; ellipsizeText only shortens fields made
            // non-focusable here or through setEditTextFocusable.
            boolean isFocusable = ta.getBoolean(0, true);
            this.editText.setFocusable(isFocusable);
            String isRight = ta.getString(8);
            // Index 8 aligns the text right only for the exact string "right"; any other value
            // keeps the layout's gravity.
            if (isRight != null && isRight.equals("right")) {
                this.editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            /*********************               标签和输入框公有赋值                   **********************/
            // 取得字体大小
            if (ta.hasValue(15)) {
                // hasValue guards this block, so the 0.1 default is never used; the one size goes
                // straight to the paints of both the EditText and the label.
                float sizez = ta.getDimension(15, 0.1f);
                this.editText.getPaint().setTextSize(sizez);
                this.labelView.getPaint().setTextSize(sizez);
            }
            /*********************               清空按钮赋值                   **********************/
            int id = ta.getResourceId(12, R.mipmap.close);
            this.clearButton.setImageDrawable(this.getResources().getDrawable(id));
            this.clearable = ta.getBoolean(9, true);
            this.showClearButton = ta.getBoolean(10, false);
            if (this.showClearButton) {
                this.clearButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the row, so the text does
                // not shift when the button appears.
                this.clearButton.setVisibility(View.INVISIBLE);
            }
            // After recycling, the TypedArray must not be read again.
            ta.recycle();
        }
    }


    /**
     * 对输入框绑定监听事件
     */
    private void bindListeners() {

        /** 区域监听点击事件 */
        this.allLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the outer layout moves focus to the EditText.
                editText.requestFocus();
            }
        });
        /**  给清空按钮绑定点击事件  **/
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setImgBtnOnClickListener and setOnClickListener both replace this listener,
                // after which the button no longer clears the text.
                if (clearable) {
                    editText.setText("");
                }
            }
        });
        /**  设置编辑框获取焦点事件  **/
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The visibility rule applies only while clearable and editable are both true;
                // otherwise the button keeps whatever visibility was last set.
                if (clearable && editable) {
                    if (hasFocus) {
                        //获取焦点
                        if (!editText.getText().toString().equals("")) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //失去焦点
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
                //设置光标放在EditText的末尾
                editText.setSelection(editText.length());
            }
        });


        // 设置文本发生变化时的监听
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Only changes made while the field is focused update the button, so setText from
                // code on an unfocused field leaves it alone; a focused field going from "a" to ""
                // hides it.
                if (editText.isFocused()) {
                    if (clearable && editable) {
                        if (!editText.getText().toString().equals("")) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * 假如当前文本的实际宽度(像素为单位) > EditText允许显示的最大宽度(像素为单位),对显示的文本进行省略
     */
    public void ellipsizeText() {
        // The measured width is 0 before the first measure pass; onSizeChanged calls this again
        // once a real width is known.
        int width = this.editText.getMeasuredWidth();
        String text = this.editText.getText().toString();
        TextPaint textPaint = this.editText.getPaint();
        int leftPadding = this.editText.getPaddingLeft();
        int rightPadding = this.editText.getPaddingRight();
        int maxLines = this.editText.getMaxLines();
        // Skipped when maxLines is still the default 50, the input type is 2, which is
        // TYPE_CLASS_NUMBER, or the user can type in the field, so typed text is never cut.
        if (maxLines != 50 && this.editText.getInputType() != 2 && !this.editText.isFocusable()) {
            // Example: width 300 with padding 10 and 10 gives 280 per line; with maxLines 2 that
            // is 560, and a text size of 40 leaves 520 pixels for TextUtils.ellipsize.
            int maxTextWidthForOneLine = width - leftPadding - rightPadding;
            int maxTextWidthForMultiLine = maxTextWidthForOneLine * maxLines;
            // One character's width, taken as the text size, is kept free for the ellipsis.
            float rightConverWidth = this.editText.getTextSize() * 1;
            CharSequence disPlayText = TextUtils.ellipsize(text, textPaint, maxTextWidthForMultiLine - rightConverWidth, TextUtils.TruncateAt.END);
            // Replaces the field's text with the shortened one; only fields the user cannot type
            // in get here, and they show text set from code.
            this.editText.setText(disPlayText);
        }
    }

    /**
     * 获取编辑输入框,EditText
     *
     * @return 编辑输入框
     */
    public EditText getEditTextView() {
        return this.editText;
    }

    /**
     * 获取清空按钮的图片控件
     *
     * @return
     */
    public ImageButton getImageButtonView() {
        return this.clearButton;
    }

    /**
     * 获取左边的文本标签
     *
     * @return
     */
    public TextView getLableTextView() {
        return this.labelView;
    }

    /**
     * 获取值标签的字符
     *
     * @return
     */
    public String getValueText() {
        // Reads the separate value TextView, not the EditText.
        return this.valueView.getText().toString();
    }

    public TextView getValueTextView() {
        return valueView;
    }

    /**
     * 尺寸变化时重新省略文本
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the pixel budget, so the text is shortened again.
        this.ellipsizeText();
    }

    /**
     * 设置EditText 的内容
     *
     * @param newText
     */
    public void setEditText(String newText) {
        this.editText.setText(newText);
        // Shortening runs after setText, so the field may end up showing a cut version of newText.
        ellipsizeText();
    }

    public void setEditTextEnable(boolean isEnable) {
        // Only the EditText changes; unlike setEnabled, the editable flag and the clear button
        // stay as they are.
        this.editText.setEnabled(isEnable);
    }


    public void setEditTextFocusable(boolean setFocusable) {
        this.editText.setFocusable(setFocusable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.editText.setEnabled(enabled);
        this.editable = enabled;
        if (enabled) {
            // Enabling shows the clear button even when the field is empty or unfocused.
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置清空按钮点击事件是否有效果
     *
     * @param setFocusable
     */
    public void setImgBtnIsClearBT(boolean setFocusable) {
        // Sets clearable whatever the parameter's name; false stops both clearing and the
        // automatic showing of the button.
        this.clearable = setFocusable;
    }

    /**
     * 设置按钮点击事件，同时取消清空功能
     *
     * @param onClickListener
     */
    public void setImgBtnOnClickListener(OnClickListener onClickListener) {
        // With clearable false the focus and text listeners also stop changing the button's
        // visibility.
        this.clearable = false;
        clearButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置显示的label值,动态修改
     *
     * @param lableText
     */
    public void setLableText(String lableText) {
        this.labelView.setText(lableText);
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        this.labelView.setOnClickListener(listener);
        this.editText.setOnClickListener(listener);
        // This replaces the clear button's clearing listener with the given one.
        this.clearButton.setOnClickListener(listener);
    }
    public void setValueText(String text) {
        this.valueView.setText(text);
    }
}
