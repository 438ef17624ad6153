/*
 * Builds a composite input field from an inflated layout holding an edit box, a clear button, hint
 * labels and a background container. The constructor reads attributes into fields; onFinishInflate
 * then finds the child views, pushes the fields onto them and wires the listeners. Setters that
 * touch child views therefore work only after that has run. Touching the field, or making it
 * read-only, can slide and fade a top hint into view. One outside TextWatcher receives every edit
 * forwarded from the inner edit box.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.utils.XUtils;

import com.xm.uilibrary.R;

/**
 * 输入框组件
 */
public class XMEditText extends LinearLayout {

	private EditText editView;
	private ButtonCheck clearButton;
	private TextView hintView;
	private TextView hintAnimationView;
	private TextView hintFixedView;
	/**
	 * Holds a single outside watcher; addTextChangedListener replaces it rather than adding
	 * another.
	 */
	private TextWatcher textWatcher;
	private RelativeLayout editBackground;

	private String hint = "";
	private int hintColor;
	private String text = "";
	private int textColor;
	private float textSize;
	private float editHeight;
	private boolean hintAnimation;// 是否设置提示文字动画
	private String afterAnimationHint = "";// 提示文字动画后，切换到的提示文字
	private int maxLength;
	/**
	 * When false, afterTextChanged leaves the clear button as setEditable set it.
	 */
	private boolean editable = true;
	/**
	 * Set by setHintAndFlashing and cleared by the next edit.
	 */
	private boolean hintFlashing;
	private boolean showTopHint = true;// 是否显示顶部提示
	private boolean showRightBtn = true;// 是否显示右侧清空按钮
	private boolean showBtnInit = true;
	private int backgroundRes;
	private int gravity;

	private int rightSrcNorRes;
	private int rightSrcSelRes;

	public XMEditText(Context context) {
		this(context, null);
		// When built in code rather than from XML, onFinishInflate is called here so the children
		// are found and set up.
		onFinishInflate();
	}

	public XMEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XMEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	/**
	 * 初始化Styleable属性
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// attachToRoot true places the layout's views under this LinearLayout, where findViews
		// looks them up by id.
		LayoutInflater.from(context).inflate(
				R.layout.funsdk_layout_xm_edittext, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.XMEditText);

		editHeight = a.getDimension(R.styleable.XMEditText_editHeight,
                XUtils.dp2px(context, 49));
		// getString returns null for an absent attribute, so hint, text and afterAnimationHint may
		// be null despite their empty-string defaults.
		hint = a.getString(R.styleable.XMEditText_android_hint);
		hintColor = a.getColor(R.styleable.XMEditText_android_textColorHint,
				context.getResources().getColor(R.color.hint_color));
		rightSrcNorRes = a.getResourceId(R.styleable.XMEditText_rightSrcNor,
				R.drawable.ic_close_nor);
		rightSrcSelRes = a.getResourceId(R.styleable.XMEditText_rightSrcSel,
				R.drawable.ic_close_sel);

		text = a.getString(R.styleable.XMEditText_android_text);
		textColor = a.getColor(R.styleable.XMEditText_android_textColor,
				context.getResources().getColor(R.color.default_normal_text_color));
		textSize = a.getDimension(R.styleable.XMEditText_android_textSize,
                XUtils.sp2px(context, 12.0F));
		hintAnimation = a.getBoolean(R.styleable.XMEditText_hintAnimation,
				false);
		afterAnimationHint = a
				.getString(R.styleable.XMEditText_afterAnimationHint);
		// Defaults to 256 characters; applyAttributes turns this into a LengthFilter that replaces
		// the edit box's filters.
		maxLength = a.getInteger(R.styleable.XMEditText_android_maxLength, 256);
		showTopHint = a.getBoolean(R.styleable.XMEditText_showTopHint, true);
		backgroundRes = a.getResourceId(
                R.styleable.XMEditText_android_background,
				R.drawable.bg_edittext);
		gravity = a.getInteger(R.styleable.XMEditText_android_gravity,
				Gravity.CENTER_VERTICAL | Gravity.START);
		showRightBtn = a.getBoolean(R.styleable.XMEditText_showRightBtn, true);
		showBtnInit = a.getBoolean(R.styleable.XMEditText_showBtnInit, true);
		a.recycle();
	}

	/**
	 * 应用属性
	 */
	private void applyAttributes() {
		editView.setText(text);
		editView.setTextColor(textColor);
		editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editView.setHint(FunSDK.TS(hint));
		editView.setHintTextColor(hintColor);
		editView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		hintAnimationView.setText(FunSDK.TS(hint));

		// 设置输入文本框的高度
		ViewGroup.LayoutParams layoutParams = editView.getLayoutParams();
		// The height is applied only when the inflated layout supplied params.
		if (layoutParams != null) {
			layoutParams.height = (int) editHeight;
		}

		// 设置清除按钮背景
		clearButton.setNormalBg(rightSrcNorRes);
		clearButton.setSelectedBg(rightSrcSelRes);

		// 隐藏顶部的提示
		if (showTopHint) {
			// INVISIBLE keeps the label's space reserved, so revealing it later does not shift the
			// field; GONE collapses it.
			hintView.setVisibility(INVISIBLE);
			hintFixedView.setVisibility(INVISIBLE);
			hintView.setText(FunSDK.TS(hint));
		} else {
			hintView.setVisibility(GONE);
			hintFixedView.setVisibility(GONE);
		}
		// Zero leaves the layout's own background in place.
		if (backgroundRes != 0) {
			editBackground.setBackgroundResource(backgroundRes);
		}

		// Both flags must hold for the button to show before typing; after that, afterTextChanged
		// decides from showRightBtn and the text.
		if (showRightBtn && showBtnInit) {// 设置右侧清空按钮是否显示
			clearButton.setVisibility(VISIBLE);
		} else {
			clearButton.setVisibility(GONE);
		}

		editView.setGravity(gravity);
	}

	/**
	 * 设置事件监听器
	 */
	private void setListeners() {
		clearButton
				.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
					@Override
					public boolean onButtonClick(ButtonCheck button, boolean checkState) {
						editView.setText("");
						// Emptying the text runs afterTextChanged, which hides the button again.
						return false;
					}
				});

		// 输入框被触摸时，播放提示动画
		editView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startHintAnimation();
				}
				// Returning false lets the edit box still take the touch for focus and cursor
				// placement.
				return false;
			}
		});

		editView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}

				// 开始输入时停止闪烁并恢复提示
				if (hintFlashing) {
					// Typing after a flashing hint restores the combined hint label in the normal
					// text color.
					String hintMessage = String.format("%s(%s)",
							FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
					hintView.setText(hintMessage);
					hintView.setTextColor(getResources().getColor(
							R.color.default_normal_text_color));
					hintView.clearAnimation();
					hintFlashing = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null) {
					textWatcher.afterTextChanged(s);
				}
				// For a read-only field, the clear button keeps the visibility setEditable gave
				// it.
				if (!editable) {
					return;
				}
				// TextUtils.isEmpty checks length only, so text made of spaces still shows the
				// button.
				if (showRightBtn && !TextUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(VISIBLE);
				} else {
					clearButton.setVisibility(GONE);
				}
			}
		});
	}

	/**
	 * 获取子View
	 */
	private void findViews() {
		editView = findViewById(R.id.et_input);
		clearButton = findViewById(R.id.btn_clear);
		hintView = findViewById(R.id.tv_hint);
		hintAnimationView = findViewById(R.id.tv_hint_animation);
		hintFixedView = findViewById(R.id.tv_hint_fixed);
		editBackground = findViewById(R.id.rl_edit_bg);
	}

	/**
	 * 输入框被触摸或设为不可编辑时，播放顶部提示动画
	 */
	private void startHintAnimation() {
		if (!hintAnimation) {
			return;
		}

		// 如果已经显示，则不再重复执行动画
		if (hintView.getVisibility() == VISIBLE) {
			// A VISIBLE label means the animation already ran, and nothing in this class hides it
			// again, so it plays once.
			return;
		}

		hintView.setVisibility(VISIBLE);

		final AnimationSet animationSet = new AnimationSet(true);
		// Slides from the animation label's left and bottom edge toward the top label while fading
		// in over one second.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				hintAnimationView.getLeft(), hintView.getLeft(),
				hintAnimationView.getTop() + hintAnimationView.getHeight(),
				Animation.ABSOLUTE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setDuration(1000);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// A hint "Name" with follow-up "required" gives "Name(required)" in both top
				// labels.
				if (!TextUtils.isEmpty(afterAnimationHint)) {
					editView.setHint(FunSDK.TS(afterAnimationHint));
					String hintMessage = String.format("%s(%s)",
							FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
					hintView.setText(hintMessage);
					hintFixedView.setText(hintMessage);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation returns hintView to its laid-out position, now VISIBLE.
				animationSet.cancel();
				hintView.clearAnimation();
			}
		});
		animationSet.setFillAfter(true);
		hintView.startAnimation(animationSet);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		applyAttributes();
		setListeners();
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}

	public String getEditText() {
		// Trimmed, so leading and trailing spaces are dropped from the returned value.
		return editView.getText().toString().trim();
	}

	public EditText getEditView() {
		return editView;
	}

	/**
	 * 设置输入文本框输入完成前提示语
	 */
	public void setEditAfterAnimationHint(String afterAnimationHint) {
		this.afterAnimationHint = afterAnimationHint;
		editView.setHint(FunSDK.TS(afterAnimationHint));

		String hintMessage = String.format("%s(%s)", FunSDK.TS(hint),
				FunSDK.TS(afterAnimationHint));
		hintView.setText(hintMessage);
		hintFixedView.setText(hintMessage);
	}

	/**
	 * 设置输入文本框输入为空提示语
	 */
	public void setEditHint(String hint) {
		this.hint = hint;
		// Shown as given, without FunSDK.TS, and the top labels keep their old text.
		editView.setHint(hint);
	}

	/**
	 * 设置输入文本框输入为空提示语颜色
	 */
	public void setEditHintColor(int color) {
		hintColor = color;
		editView.setHintTextColor(color);
	}

	/**
	 * 设置输入文本框显示的文字
	 */
	public void setEditText(String text) {
		// Null text, or a call before the children are bound, is ignored; otherwise the cursor
		// moves to the end.
		if (text != null && editView != null) {
			this.text = text;
			editView.setText(text);
			editView.setSelection(editView.getText().length());
		}
	}

	/**
	 * 设置输入文本框显示文字颜色
	 */
	public void setEditTextColor(int color) {
		textColor = color;
		editView.setTextColor(color);
	}

	/**
	 * 设置输入文本框字体大小
	 */
	public void setEditTextSize(int textSize) {
		this.textSize = textSize;
		// The one-argument setTextSize takes sp, whereas applyAttributes passes pixels.
		editView.setTextSize(this.textSize);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// The clear button follows both editable and showRightBtn, and a read-only field plays the
		// hint animation as if touched.
		editView.setEnabled(editable);
		editView.setFocusable(editable);
		editView.setFocusableInTouchMode(editable);
		clearButton
				.setVisibility(editable && showRightBtn ? VISIBLE : GONE);

		if (!editable) {
			startHintAnimation();
		}
	}


	public void setHintAndFlashing(String hintStr, boolean flashing) {
		hintView.setText(hintStr);
		// false only changes the label text; it neither starts flashing nor stops it.
		if (flashing) {
			this.hintFlashing = flashing;
			hintView.setTextColor(getResources().getColor(R.color.invalid_red));
			hintView.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.hint_alpha_animation));
		}
	}

	public void setInputType(int type) {
		editView.setInputType(type);
	}

	/**
	 * 设置右侧类似删除按钮的图标
	 */
	public void setRightSrcNorId(int resourceId) {
		rightSrcNorRes = resourceId;
		clearButton.setNormalBg(resourceId);
	}

	/**
	 * 设置右侧类似删除按钮的图标
	 */
	public void setRightSrcSelId(int resourceId) {
		rightSrcSelRes = resourceId;
		clearButton.setSelectedBg(resourceId);
	}
}
