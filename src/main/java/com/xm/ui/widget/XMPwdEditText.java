/*
 * Builds a password field as a LinearLayout that inflates its own layout, which holds an EditText,
 * a ButtonCheck toggle and three hint TextViews, and styles them from XML attributes. The
 * constructors read the attributes into fields, and onFinishInflate then finds the child views,
 * applies those fields and installs listeners, so the fields are always filled before any child is
 * touched. Tapping the toggle switches the EditText between masked and plain text and mirrors that
 * state onto an optionally linked instance. When the hintAnimation attribute is set, the first
 * touch on the EditText fades a hint label in and can swap in a combined hint text.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import com.xm.uilibrary.R;

/**
 * 带有小眼睛的密码输入框
 */

public class XMPwdEditText extends LinearLayout {
    private UserPassEditText editText;//输入框
    private ButtonCheck showPwdButton;//显示/隐藏密码的按钮
    private TextView hintView;//没点击输入框之前的提示，存在动画
    private TextView hintAnimationView;//点击之后的提示，不会动
    private TextView fixedHintView;//点击之初的提示，占用位置，不显示

    private int hintColor;
    private int textColor;
    private float textSize;
    /**
     * Used as the cap of a single InputFilter.LengthFilter; it defaults to 256 when the attribute
     * is absent.
     */
    private int maxLength;//最大输入长度

    private String hint = "";
    private String text = "";
    private int rightSrcNorId;//显示密码按钮的背景Id
    private int rightSrcSelId;

    private boolean hintAnimation;//动画开关
    /**
     * Read with getString, so it is null when the attribute is missing; the animation listener
     * tests it with TextUtils.isEmpty, which covers null and empty alike, and then leaves the
     * hints as they are.
     */
    private String afterAnimationHint = "";//动画之后的默认提示自定义
    private float editHeight;//输入框高度

    /**
     * Its masking follows this instance's toggle. Only this side pushes state, so two boxes that
     * should mirror each other must each be linked to the other.
     */
    private XMPwdEditText linkedPwdEditText;

    public XMPwdEditText(Context context) {
        this(context, null);
        // The framework does not call onFinishInflate for a view built from code, so it is called
        // here to bind the children that initAttributes inflated; on the XML path LayoutInflater
        // makes that call instead.
        onFinishInflate();
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only inflates the children and reads attributes; no child field is bound yet, and that
        // happens in onFinishInflate.
        initAttributes(context, attrs);
    }

    /**
     * 是否显示密码
     *
     * @param isShow true 显示，false
     */
    public void showPwd(boolean isShow) {
        // Sets the toggle value (1 for shown, 0 for hidden) and then the masking; a linked
        // instance uses this to mirror the other box.
        if (isShow) {
            showPwdButton.setBtnValue(1);
        } else {
            showPwdButton.setBtnValue(0);
        }
        updatePasswordTransformation(isShow);
    }

    /**
     * 更新显示密码的方法
     *
     * @param isShow true 显示，false隐藏
     */
    private void updatePasswordTransformation(boolean isShow) {
        // Returns quietly until onFinishInflate has bound the EditText.
        if (editText == null) return;
        // Masking is applied only when no transformation is set, which means the text is currently
        // plain, so a hide request while already masked changes nothing; a show request always
        // clears the method.
        if (editText.getTransformationMethod() == null && !isShow) {
            //隐藏密码操作
            editText.setTransformationMethod(new PasswordTransformationMethod());
            // Puts the cursor after the last character so it stays at the end after the switch.
            editText.setSelection(editText.getText().toString().length());
        } else if (isShow) {
            //显示密码
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * 开启动画，将提示语向上移动
     */
    private void startHintAnimation() {
        // Does nothing unless the hintAnimation attribute was true.
        if (!hintAnimation) return;
        // The visibility check makes the animation run once: after the first touch hintView stays
        // visible, so later touch events skip it.
        if (hintView.getVisibility() != VISIBLE) {
            hintView.setVisibility(VISIBLE);

            AnimationSet animationSet = new AnimationSet(true);
            // Deltas are relative to hintView's own position: x starts at hintAnimationView's left
            // coordinate and ends at hintView's, and y starts at hintAnimationView's bottom edge
            // (top plus height) and ends at 0, so the label slides up while fading in over 1000
            // ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(hintAnimationView.getLeft(),
                    hintView.getLeft(),
                    hintAnimationView.getTop() + hintAnimationView.getHeight(), 0);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (!TextUtils.isEmpty(afterAnimationHint)) { //设定了动画后的默认提示
                        editText.setHint(FunSDK.TS(afterAnimationHint));
                        // The text is built as "%s(%s)", so a translated base hint A and a
                        // translated extra B give "A(B)", while the EditText itself shows only B
                        // as its hint.
                        String hint = String.format("%s(%s)",
                                FunSDK.TS(XMPwdEditText.this.hint),
                                FunSDK.TS(afterAnimationHint));
                        hintView.setText(hint);
                        // Keeps the invisible placeholder's text equal to the visible label's
                        // text.
                        fixedHintView.setText(hint);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With fillAfter set, the last frame is held until the animation is cleared
                    // from hintView here; after that the label is drawn at its plain layout
                    // position.
                    animationSet.cancel();
                    hintView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animationSet.setFillAfter(true);
            hintView.startAnimation(animationSet);
        }
    }


    /**
     * 初始化属性
     *
     * @param context 上下文环境
     * @param attrs   属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById in bindViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.funsdk_layout_xm_pwd_edittext, this, true);
        // With null attrs, as from the code-only constructor, every lookup below returns its given
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XMPwdEditText);

        // Dimensions come back in pixels, and the defaults are converted from 49dp and 12sp so
        // every size shares that unit.
        editHeight = typedArray.getDimension(R.styleable.XMPwdEditText_editHeight, XUtils.dp2px(context, 49));
        // hint and text are null when their attribute is missing.
        hint = typedArray.getString(R.styleable.XMPwdEditText_android_hint);
        hintColor = typedArray.getColor(R.styleable.XMPwdEditText_android_textColorHint,
                context.getResources().getColor(R.color.hint_color));
        rightSrcNorId = typedArray.getResourceId(R.styleable.XMPwdEditText_rightSrcNor, R.drawable.icon_pwd_hide_nor);
        rightSrcSelId = typedArray.getResourceId(R.styleable.XMPwdEditText_rightSrcSel, R.drawable.icon_pwd_hide_sel);

        text = typedArray.getString(R.styleable.XMPwdEditText_android_text);
        textColor = typedArray.getColor(R.styleable.XMPwdEditText_android_textColor,
                context.getResources().getColor(R.color.default_normal_text_color));
        textSize = typedArray.getDimension(R.styleable.XMPwdEditText_android_textSize, XUtils.sp2px(context, 12));

        hintAnimation = typedArray.getBoolean(R.styleable.XMPwdEditText_hintAnimation, false);
        afterAnimationHint = typedArray.getString(R.styleable.XMPwdEditText_afterAnimationHint);

        maxLength = typedArray.getInteger(R.styleable.XMPwdEditText_android_maxLength, 256);
        typedArray.recycle();
    }

    /**
     * 初始化用到的控件
     */
    private void initViews() {
        //初始化EditText相关属性
        editText.setText(text);
        // Runs only after bindViews; textSize is already in pixels, which is why COMPLEX_UNIT_PX
        // is passed below.
        editText.setTextColor(textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setHint(FunSDK.TS(hint));
        editText.setHintTextColor(hintColor);
        // Replaces any filters set in the layout with the single length cap.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // Both labels start with the translated hint; fixedHintView keeps its layout text until
        // the animation starts.
        hintView.setText(FunSDK.TS(hint));
        hintAnimationView.setText(FunSDK.TS(hint));

        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        // The height is changed only if the inflated EditText already has layout params; it takes
        // effect at the next layout pass.
        if (layoutParams != null) layoutParams.height = (int) editHeight;

        showPwdButton.setNormalBg(rightSrcNorId);
        showPwdButton.setSelectedBg(rightSrcSelId);
    }

    private void setListeners() {
        showPwdButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck self, boolean isOn) {
                // The masking gets the negation of the toggle's isOn flag, and the same negated
                // value goes to the linked instance through showPwd, which also sets that
                // instance's toggle.
                updatePasswordTransformation(!isOn);
                //关联的密码输入框不为空，同步更新其状态
                if (linkedPwdEditText != null) {
                    linkedPwdEditText.showPwd(!isOn);
                }
                return true;
            }
        });

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startHintAnimation();
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working; startHintAnimation is called on every touch event but
                // acts only once.
                return false;
            }
        });
    }

    private void bindViews() {
        editText = findViewById(R.id.et_pwd);
        showPwdButton = findViewById(R.id.btn_show_pwd);
        hintView = findViewById(R.id.tv_hint);
        hintAnimationView = findViewById(R.id.tv_hint_animation);
        fixedHintView = findViewById(R.id.tv_hint_fixed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        initViews();
        setListeners();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Ignored before the EditText is bound and for a null watcher.
        if (editText != null && watcher != null) editText.addTextChangedListener(watcher);
    }

    public String getEditText() {
        // Surrounding whitespace is trimmed, so " abc " comes back as "abc", and text made only of
        // spaces comes back empty.
        return editText.getText().toString().trim();
    }

    public void linkOtherPwdEditText(XMPwdEditText pwdEditText) {
        linkedPwdEditText = pwdEditText;
    }

    public void setEditHint(String hint) {
        // Unlike initViews, this passes the hint to the EditText without FunSDK.TS and leaves the
        // animated labels' text alone; the stored value is what the animation later combines with
        // afterAnimationHint.
        this.hint = hint;
        editText.setHint(hint);
    }

    public void setEditHintColor(int hintColor) {
        this.hintColor = hintColor;
        editText.setHintTextColor(hintColor);
    }

    public void setEditShowPwdSrcNorId(int rightSrcNorId) {
        this.rightSrcNorId = rightSrcNorId;
        showPwdButton.setNormalBg(rightSrcNorId);
    }

    public void setEditShowPwdSrcSelId(int rightSrcSelId) {
        this.rightSrcSelId = rightSrcSelId;
        showPwdButton.setSelectedBg(rightSrcSelId);
    }

    public void setEditText(String text) {
        // Keeps the field in step with what the EditText shows; the masking state is not changed.
        this.text = text;
        editText.setText(text);
    }

    public void setEditTextColor(int textColor) {
        this.textColor = textColor;
        editText.setTextColor(textColor);
    }

    public void setEditTextSize(int textSize) {
        this.textSize = textSize;
        // setTextSize(float) reads its value as sp, whereas the XML size was applied in pixels.
        editText.setTextSize(textSize);
    }
}
