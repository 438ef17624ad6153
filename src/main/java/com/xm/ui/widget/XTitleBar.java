/*
 * A configurable title bar. The constructor only copies XML attributes into fields.
 * onFinishInflate then finds the inflated child views, applies those values and installs the click
 * handlers. The left and right image buttons each hold a normal and a pressed drawable, picked by
 * one shared btnState index that a click on either image flips before its listener runs. The
 * second right button keeps its own secondRightState and uses background resources rather than
 * image resources. onLayout pads the title area by the second right button's width, and an
 * optional extra layout is inflated into a side frame and kept as type T.
 */
package com.xm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

import common.utils.ActivityChecker;

public class XTitleBar<T> extends RelativeLayout {

    //底部点击提示
    private TextView bottomTipTv;
    public TextView getBottomTipTextView() {
        return bottomTipTv;
    }

    /**
     * 左Btn点击事件监听
     */
    public interface OnLeftClickListener {
        void onLeftclick();
    }

    /**
     * 右Btn点击事件监听
     */
    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }

    /**
     * 左Btn点击事件监听
     */
    private OnLeftClickListener leftListener = null;

    /**
     * 右Btn点击事件监听
     */
    private OnRightClickListener rightListener = null;

    /**
     * 第二个右Btn点击事件监听
     */
    private OnSecondRightClickListener secondRightListener = null;

    /**
     * 标题栏title
     */
    private TextView titleTv;

    /**
     * 标题栏左边第一个图标
     */
    private ImageView leftIv;

    /**
     * 标题栏左边图标文字
     */
    private TextView leftTv;

    /**
     * 标题栏右侧图标
     */
    private ImageView rightIv;

    /**
     * 标题栏右侧文字
     */
    private TextView rightTv;

    /**
     * 标题栏标题
     */
    private String titleText;

    // 标题内容View
    private RelativeLayout titleContentLayout;

    /**
     * Inner bar that receives itemMinHeight.
     */
    private RelativeLayout itemTitleBar;

    /**
     * 标题栏标题字体颜色
     */
    private int titleTextColor = 0;

    /**
     * 标题栏标题字体大小
     */
    private float titleTextSize = 0;

    /**
     * 标题栏左边按钮图标
     */
    private int leftBtnRes[] = new int[2];

    /**
     * 标题栏左边文字
     */
    private String leftText;


    /**
     * 标题栏左边文字字体颜色
     */
    private int leftTextColor = 0;

    /**
     * 标题栏左边文字字体大小
     */
    private float leftTextSize = 0;


    /**
     * 标题栏右侧按钮图标
     */
    private int rightBtnRes[] = new int[2];
    /**
     * 标题栏第二右侧按钮图标
     */
    private int secondRightBtnRes[] = new int[2];

    /**
     * 标题栏右侧按钮图标宽度
     */
    private float rightImgWidth;
    /**
     * 标题栏右侧按钮图标高度
     */
    private float rightImgHeight;

    /**
     * 标题栏右侧文字
     */
    private String rightText;

    /**
     * 标题栏右侧文字字体颜色
     */
    private int rightTextColor = 0;

    /**
     * 标题栏右侧文字字体大小
     */
    private float rightTextSize = 0;

    /**
     * 标题栏右侧扩展View,xml布局文件
     */
    private int rightExLayoutRes;

    /**
     * 标题栏扩展View
     */
    private T rightExView;

    /**
     * 标题栏扩展View层
     */
    private FrameLayout rightExViewLayout;

    private View bottomLine;

    private boolean bottomLineVisible;

    /**
     * Applied as the inner bar's minimum height; 0 imposes none.
     */
    private int itemMinHeight = 0;

    // 设置按钮显示状态 0：按钮正常显示 1：按钮按下显示
    private int btnState = 0;

    // 第二個右侧按鈕顯示狀態 0：第二個右侧按鈕正常顯示 1：第二個右侧按鈕按下顯示
    private int secondRightState = 0;

    private boolean showBottomTip;

    private String bottomTipText;

    private float bottomTipSize;

    private int bottomTipColor;

    /**
     * 0 keeps the padding from the layout.
     */
    private int leftImgPadding;

    private int rightImgPadding;

    /**
     * Defaults to true, so the right text is underlined unless the attribute turns it off.
     */
    private boolean underlineText;

    /**
     * A missing size attribute falls back to a value from ActivityChecker.toPx: 17 for the title,
     * 14 for the left and right text, and 10 for the tip. Each pressed resource falls back to its
     * normal one, so a bar given only a normal icon shows that icon in both states.
     */
    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xm_ui_item_title_bar, this, true);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);

        // 标题栏view
        titleText = typeArray.getString(R.styleable.XTitleBar_TitleText);
        titleTextColor = typeArray.getColor(R.styleable.XTitleBar_TitleTextColor, 0);
        titleTextSize = typeArray.getDimension(R.styleable.XTitleBar_TitleTextSize, ActivityChecker.toPx(getContext(),17));
        rightImgWidth = typeArray.getDimension(R.styleable.XTitleBar_XTitleImageRightWidth, 0);
        rightImgHeight = typeArray.getDimension(R.styleable.XTitleBar_XTitleImageRightHeight, 0);


        // 设置按钮图标,第一个图标显示正常时显示，第二个图标按下时显示
        btnState = typeArray.getInteger(R.styleable.XTitleBar_ImageValue, 0);
        secondRightState = typeArray.getInteger(R.styleable.XTitleBar_ImageValue, 0);

        // 标题栏左边button
        leftBtnRes[0] = typeArray.getResourceId(R.styleable.XTitleBar_LeftBtn_Nor, 0);
        leftBtnRes[1] = typeArray.getResourceId(R.styleable.XTitleBar_LeftBtn_Sel, leftBtnRes[0]);

        // 标题栏左边文字
        leftText = typeArray.getString(R.styleable.XTitleBar_LeftText);
        leftTextColor = typeArray.getColor(R.styleable.XTitleBar_LeftTextColor, 0);
        leftTextSize = typeArray.getDimension(R.styleable.XTitleBar_LeftTextSize, ActivityChecker.toPx(getContext(),14));

        //标题栏右侧button
        rightBtnRes[0] = typeArray.getResourceId(R.styleable.XTitleBar_RightBtn_Nor, 0);
        rightBtnRes[1] = typeArray.getResourceId(R.styleable.XTitleBar_RightBtn_Sel, rightBtnRes[0]);
        //标题栏第二右侧button
        secondRightBtnRes[0] = typeArray.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Nor, 0);
        secondRightBtnRes[1] = typeArray.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Sel, secondRightBtnRes[0]);
        //标题栏右侧文字
        rightText = typeArray.getString(R.styleable.XTitleBar_RightText);
        rightTextColor = typeArray.getColor(R.styleable.XTitleBar_RightTextColor, 0);
        rightTextSize = typeArray.getDimension(R.styleable.XTitleBar_RightTextSize, ActivityChecker.toPx(getContext(),14));

        rightExLayoutRes = typeArray.getResourceId(R.styleable.XTitleBar_TitleRightExtraViewLayout, 0);

        bottomLineVisible = typeArray.getBoolean(R.styleable.XTitleBar_IsShowBottomLine, false);

        // The cast truncates to whole pixels.
        itemMinHeight = (int) typeArray.getDimension(R.styleable.XTitleBar_ItemMinHeight, 0);

        showBottomTip = typeArray.getBoolean(R.styleable.XTitleBar_ShowBottomTip, false);
        bottomTipText = typeArray.getString(R.styleable.XTitleBar_BottomTipText);
        bottomTipSize = typeArray.getDimension(R.styleable.XTitleBar_BottomTipSize, ActivityChecker.toPx(getContext(),10));
        bottomTipColor = typeArray.getColor(R.styleable.XTitleBar_BottomTipColor, 0);

        leftImgPadding = (int) typeArray.getDimension(R.styleable.XTitleBar_LeftImgPadding, 0);
        rightImgPadding = (int) typeArray.getDimension(R.styleable.XTitleBar_RightImgPadding, 0);
        underlineText = typeArray.getBoolean(R.styleable.XTitleBar_IsShowUnderLineTextFlag, true);

        typeArray.recycle();
    }

    /**
     * findViewById returns null for an id the layout lacks, which is why onFinishInflate checks
     * most of these before using them.
     */
    private void findViews() {
        this.itemTitleBar = findViewById(R.id.item_title_bar);
        this.titleContentLayout = findViewById(R.id.rl_title_content);
        this.leftIv = findViewById(R.id.left_ib);
        this.leftTv = findViewById(R.id.left_tv);
        this.titleTv = findViewById(R.id.title);
        this.bottomTipTv = findViewById(R.id.tv_tip);
        this.rightIv = findViewById(R.id.right_ib);
        this.rightTv = findViewById(R.id.right_tv);
        this.secondRightIv = findViewById(R.id.second_right_Iv);
        this.bottomLine = findViewById(R.id.view_bottom_line);
    }

    public ImageView getLeftBtn() {
        return leftIv;
    }

    public ImageView getRightBtn() {
        return rightIv;
    }

    public TextView getRightTextView() {
        return rightTv;
    }

    /**
     * Trimmed, unlike getTitleText.
     */
    public String getRightTitleText() {
        return rightTv.getText().toString().trim();
    }

    private ImageView secondRightIv;

    public ImageView getSecondRightBtn() {
        return secondRightIv;
    }

    /**
     * 只返回第二个右侧按钮的状态
     */
    public int getSecondRightValue() {
        return secondRightState;
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    public boolean isShowBottomLine() {
        return bottomLineVisible;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();

        if (null != titleTv) {

            // A null title becomes "". A colour of 0 (none given) keeps the text view's own.
            titleTv.setText(null == titleText ? "" : titleText);
            if (0 != titleTextColor) {
                titleTv.setTextColor(titleTextColor);
            }
            // Always applied, so an unset size still gets the fallback from the constructor.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        }
        // The label is made visible only when left text was given; otherwise its visibility stays
        // as in the layout.
        if (null != leftTv) {
            if (null != leftText) {
                if (leftTv.getVisibility() != View.VISIBLE) {
                    leftTv.setVisibility(View.VISIBLE);
                }
                leftTv.setText(leftText);
            }
            if (0 != leftTextColor) {
                leftTv.setTextColor(leftTextColor);
            }
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,leftTextSize);
        }
        // btnState selects the normal (0) or pressed (1) drawable, so it must stay 0 or 1 because
        // each array has two entries.
        if (leftBtnRes[0] != 0) {
            if (null != leftIv) {
                leftIv.setImageResource(leftBtnRes[btnState]);
            }
        }

        if (null != rightTv) {
            rightTv.setText(null != rightText ? rightText : "");
            if (0 != rightTextColor) {
                rightTv.setTextColor(rightTextColor);
            }
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,rightTextSize);
            // setFlags replaces every paint flag with the underline flag and so drops
            // anti-aliasing, which is why anti-aliasing is turned back on right after.
            if (underlineText) {
                rightTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                rightTv.getPaint().setAntiAlias(true);
            }
        }

        if (rightBtnRes[0] != 0) {
            if (null != rightIv) {
                rightIv.setImageResource(rightBtnRes[btnState]);
            }
        }

        if (secondRightBtnRes[0] != 0) {
            if (null != secondRightIv) {
                secondRightIv.setBackgroundResource(secondRightBtnRes[secondRightState]);
            }
        }

        if (null != leftIv) {

            leftIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This flips the shared btnState, so the right image's index changes too.
                    // Example: starting at 0, a left click sets 1, and a following right click
                    // sets 0, so the right image shows its normal drawable.
                    btnState = (btnState == 0 ? 1 : 0);
                    leftIv.setImageResource(leftBtnRes[btnState]);
                    if (null != leftListener) {
                        leftListener.onLeftclick();
                    }
                }
            });

            if (0 != leftImgPadding) {
                leftIv.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
            }
        }

        if (null != leftTv) {
            // The left text only forwards to the listener and leaves btnState alone.
            leftTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != leftListener) {
                        leftListener.onLeftclick();
                    }
                }
            });
        }

        if (null != rightIv) {
            rightIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnState = (btnState == 0 ? 1 : 0);
                    rightIv.setImageResource(rightBtnRes[btnState]);
                    if (null != rightListener) {
                        rightListener.onRightClick();
                    }
                }
            });
            // The params are edited in place without requestLayout; this works because it runs
            // before the first layout pass.
            if (0 != rightImgWidth) {
                ViewGroup.LayoutParams params = rightIv.getLayoutParams();
                if (null != params) {
                    params.width = (int) rightImgWidth;
                }
            }
            if (0 != rightImgHeight) {
                ViewGroup.LayoutParams params = rightIv.getLayoutParams();
                if (null != params) {
                    params.height = (int) rightImgHeight;
                }
            }

            if (0 != rightImgPadding) {
                rightIv.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
            }
        }

        if (null != secondRightIv) {
            secondRightIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles between 0 and 1 and swaps the background, independently of btnState.
                    secondRightState = (secondRightState == 0 ? 1 : 0);
                    secondRightIv.setBackgroundResource(secondRightBtnRes[secondRightState]);
                    if (null != secondRightListener) {
                        secondRightListener.onSecondRightClick();
                    }

                }
            });
        }

        if (null != rightTv) {
            rightTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != rightListener) {
                        rightListener.onRightClick();
                    }
                }
            });
        }

        // With attachToRoot true the inflated root becomes child 0 of the frame and is stored
        // through an unchecked cast to T. With no layout given, the frame keeps the visibility set
        // in the layout.
        rightExViewLayout = findViewById(R.id.right_ex_view_layout);
        if (rightExLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(rightExLayoutRes, rightExViewLayout, true);
            rightExView = (T) rightExViewLayout.getChildAt(0);
            rightExViewLayout.setVisibility(View.VISIBLE);
        }


        if (null != bottomLine) {
            bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
        }


        if (null != itemTitleBar) {
            itemTitleBar.setMinimumHeight(itemMinHeight);
        }

        if (null != bottomTipTv) {
            if (0 != bottomTipColor) {
                bottomTipTv.setTextColor(bottomTipColor);
            }

            // Applied only when positive; with the 10 fallback this normally holds.
            if (0 < bottomTipSize) {
                bottomTipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX ,bottomTipSize);
            }

            bottomTipTv.setVisibility(showBottomTip ? View.VISIBLE : View.GONE);
            // The text is set even when the tip is hidden, so switching visibility later shows it.
            bottomTipTv.setText(bottomTipText);
        }
    }

    /**
     * Runs on every layout pass. The title content gets left and right padding equal to the second
     * right button's width, so a 48 px button gives 48 px on each side and narrows the title area
     * evenly; before that button is measured its width is 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != secondRightIv) {
            titleContentLayout.setPadding(secondRightIv.getWidth(), 0, secondRightIv.getWidth(), 0);
        }
    }

    /**
     * Null or empty text hides the tip; any other text shows it and replaces its content.
     */
    public void setBottomTip(String tip) {
        this.bottomTipText = tip;
        if (TextUtils.isEmpty(this.bottomTipText)) {
            bottomTipTv.setVisibility(View.GONE);
        } else {
            this.bottomTipTv.setVisibility(View.VISIBLE);
            if (null != bottomTipTv) {
                bottomTipTv.setText(bottomTipText);
            }
        }
    }

    /**
     * Redraws with the current btnState, so the pressed resource appears at once if the state is
     * 1.
     */
    public void setLeftBtnResource(int normalResId, int selectedResId) {
        leftBtnRes[0] = normalResId;
        leftBtnRes[1] = selectedResId;
        if (null != leftIv) {
            leftIv.setImageResource(leftBtnRes[btnState]);
        }
    }

    /**
     * value indexes a two-entry array, so only 0 and 1 are valid; it also sets the state index the
     * right image uses.
     */
    public void setLeftBtnValue(int value) {
        btnState = value;
        leftIv.setImageResource(leftBtnRes[value]);
    }

    /**
     * setLeftClick and setLeftTvClick write the same field, so the last call wins for both the
     * left image and the left text.
     */
    public void setLeftClick(OnLeftClickListener listen) {
        leftListener = listen;
    }

    public void setLeftImgPadding(int leftImgPadding) {
        this.leftImgPadding = leftImgPadding;
        if (0 != leftImgPadding) {
            leftIv.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
        }
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
    }

    public void setLeftTvClick(OnLeftClickListener listen) {
        leftListener = listen;
    }

    public void setLeftVisible(int visible) {
        leftIv.setVisibility(visible);
    }

    public void setRightBtnResource(int normalResId, int selectedResId) {
        rightBtnRes[0] = normalResId;
        rightBtnRes[1] = selectedResId;
        if (null != rightIv) {
            rightIv.setImageResource(rightBtnRes[btnState]);
        }
    }

    public void setRightBtnValue(int value) {
        btnState = value;
        rightIv.setImageResource(rightBtnRes[value]);
    }
    
    /**
     * A padding of 0 does nothing. Otherwise forward picks the side: -1 pads all four sides, 1 the
     * left, 2 the right, 3 the top and 4 the bottom. Any other value stores the padding but
     * changes no view. The value is also stored in rightImgPadding.
     */
    public void setRightImg2Padding(int padding , int forward) {
        this.rightImgPadding = padding;
        if (0 != rightImgPadding) {
            switch (forward) {
                case -1 :
                    secondRightIv.setPadding(padding, padding, padding, padding);
                    break;
            
                case 1 :
                    secondRightIv.setPadding( padding, 0, 0, 0);
                    break;
            
                case 2 :
                    secondRightIv.setPadding(0, 0, padding, 0);
                    break;
            
                case 3 :
                    secondRightIv.setPadding(0, padding, 0, 0);
                    break;
            
                case 4 :
                    secondRightIv.setPadding(0, 0, 0, padding);
                    break;
            
                default:
                    break;
            }
        }
    }
    
    public void setRightImgPadding(int rightImgPadding) {
        this.rightImgPadding = rightImgPadding;
        if (0 != rightImgPadding) {
            rightIv.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
        }
    }

    /**
     * setRightIvClick and setRightTvClick share this field, so the right image and right text
     * always call the same listener.
     */
    public void setRightIvClick(OnRightClickListener listen) {
        rightListener = listen;
    }

    public void setRightTitleText(String text) {
        rightTv.setText(text);
    }

    public void setRightTvClick(OnRightClickListener listen) {
        rightListener = listen;
    }

    public void setSecondRightIvVisible(int visible) {
        this.secondRightIv.setVisibility(visible);

    }

    public void setSecondRightTvClick(OnSecondRightClickListener listen) {
        this.secondRightListener = listen;
    }

    /**
     * Only 0 and 1 index the two-entry array; this does not touch btnState.
     */
    public void setSecondRightValue(int value) {
        secondRightState = value;
        secondRightIv.setBackgroundResource(secondRightBtnRes[value]);
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.bottomLineVisible = showBottomLine;
        if (null != bottomLine) {
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    /**
     * A null name does nothing, and each constant maps to exactly one child view.
     */
    public void setViewVisibility(ViewName name, int visibility) {
        if (null != name) {
            switch (name) {
                case mLeftIv:
                    this.leftIv.setVisibility(visibility);
                    break;
                case mLeftTv:
                    this.leftTv.setVisibility(visibility);
                    break;
                case mTitle:
                    this.titleTv.setVisibility(visibility);
                    break;
                case mRightIv:
                    this.rightIv.setVisibility(visibility);
                    break;
                case mRightTv:
                    this.rightTv.setVisibility(visibility);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The five targets setViewVisibility accepts; the second right button is set through
     * setSecondRightIvVisible instead.
     */
    public enum ViewName {
        mLeftIv,
        mLeftTv,
        mTitle,
        mRightIv,
        mRightTv
    }
}
