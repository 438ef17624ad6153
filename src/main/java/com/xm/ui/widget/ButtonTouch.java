/*
 * A two-state tab button: a layout inflated into this LinearLayout, with an icon, a label and two
 * red-dot badges. Paired arrays hold the normal (index 0) and selected (index 1) image, text
 * colour and background, and `value` picks which pair is shown. The constructor reads XML
 * attributes into fields, and onFinishInflate finds the child views and applies those fields, so
 * methods that touch `icon`, `textView` or `rootLayout` need onFinishInflate to have run. A touch
 * listener shows the selected look while pressed and reports a click to OnTabClickListener with
 * `position`.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

import common.utils.ActivityChecker;

public class ButtonTouch extends LinearLayout {
	private int position;

	private LinearLayout contentLayout;
	private ViewGroup rootLayout;
	private ImageView icon = null;
	private TextView textView = null;
	private ImageView redTopTip = null;
	private ImageView redRightTip = null;

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
	 */
	private long lastTouchDownTime;	//最后点时间

	/**
	 * Used directly as an index into the two-element state arrays, so it must be 0 or 1.
	 */
	private int value;
	private int[] imageResources = new int[2]; //src
	private int[] textColors = new int[2];
	private String text;
	private float textSize;
	private OnTabClickListener tabClickListener; //点击事件
	private int[] backgroundResources = new int[2];
	private int[] paddings = new int[4]; //start ,end ,top ,bottom
	private int maxLines;
	private int orientation;
	private float bottomTextTopPadding;

	public ButtonTouch(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflating with `this` as root attaches the layout's children to this view.
		LayoutInflater.from(context).inflate(R.layout.xm_ui_bottom_touch_btn, this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonTouch);
		value = a.getInteger(R.styleable.ButtonTouch_BtValue, 0);  //取整型数
		imageResources[0] = a.getResourceId(R.styleable.ButtonTouch_BtImageNormalBg, 0);
		imageResources[1] = a.getResourceId(R.styleable.ButtonTouch_BtImageSelectedBg, 0);
		textColors[0] = a.getColor(R.styleable.ButtonTouch_BtTextNormalColor, 0);
		textColors[1] = a.getColor(R.styleable.ButtonTouch_BtTextSelectedColor, 0);
		backgroundResources[0] = a.getResourceId(R.styleable.ButtonTouch_BtBackgroundNor, 0);
		backgroundResources[1] = a.getResourceId(R.styleable.ButtonTouch_BtBackgroundSel, 0);
		paddings[0] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingStart, 0);
		paddings[1] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingEnd, 0);
		paddings[2] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingTop, 0);
		paddings[3] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingBottom, 0);

		// If the attribute is absent, the size falls back to 12sp converted to pixels; it is later
		// applied with COMPLEX_UNIT_PX.
		textSize = a.getDimension(R.styleable.ButtonTouch_BtTextSize, ActivityChecker.spToPx(context, 12.0F));
		text = a.getString(R.styleable.ButtonTouch_BtText);
		// Integer.MAX_VALUE as the default leaves the label's line count unlimited.
		maxLines = a.getInt(R.styleable.ButtonTouch_BtMaxLines, Integer.MAX_VALUE);
		orientation = a.getInt(R.styleable.ButtonTouch_android_orientation, HORIZONTAL);
		bottomTextTopPadding = a.getDimension(R.styleable.ButtonTouch_BtBottomTextTopPadding,0);
		a.recycle();
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rootLayout = findViewById(R.id.rl_button_touch);
		contentLayout = findViewById(R.id.ll_layout);
		icon = findViewById(R.id.btn_iv);
		textView = findViewById(R.id.btn_tv);
		redTopTip = findViewById(R.id.red_tip);
		redRightTip = findViewById(R.id.red_second_tip);

		// A zero resource id means no background was given, so the layout's own background is
		// kept.
		if (backgroundResources[value] != 0) {
			rootLayout.setBackgroundResource(backgroundResources[value]);
		}
		// Label styling runs only when BtText was set in XML; otherwise the TextView keeps its
		// layout defaults.
		if(text!=null){
			textView.setText(text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setTextColor(textColors[value]);
			textView.setMaxLines(maxLines);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			if(bottomTextTopPadding!=0){
				textView.setPadding(0, (int) bottomTextTopPadding,0,0);
			}
		}
		icon.setImageResource(imageResources[value]);

		// Returning true consumes every event, so this listener alone decides when a click is
		// reported.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// A cancelled press restores the look for `value` but reports no click.
					case MotionEvent.ACTION_CANCEL:
						icon.setImageResource(imageResources[value]);
						textView.setTextColor(textColors[value]);
						if (backgroundResources[0] != 0) {
							rootLayout.setBackgroundResource(backgroundResources[0]);
						}
						break;
					// The image and colour return to the `value` state, but the background returns
					// to the normal one, index 0.
					case MotionEvent.ACTION_UP:
						icon.setImageResource(imageResources[value]);
						textView.setTextColor(textColors[value]);
						if (backgroundResources[0] != 0) {
							rootLayout.setBackgroundResource(backgroundResources[0]);
						}

						long difference = System.currentTimeMillis() - lastTouchDownTime;

						// A tap is reported only if it lasted at most 1000 ms: a press at t=0
						// released at t=800 fires, while one released at t=1500 does not.
						if (tabClickListener != null && difference <= 1000) {
							tabClickListener.onTabClick(v, position);
						}
						break;
					// While held, the button always shows the selected image, colour and
					// background, whatever `value` is.
					case MotionEvent.ACTION_DOWN:
						lastTouchDownTime = System.currentTimeMillis();
						icon.setImageResource(imageResources[1]);
						textView.setTextColor(textColors[1]);
						if (backgroundResources[1] != 0) {
							rootLayout.setBackgroundResource(backgroundResources[1]);
						}
						break;
				}
				return true;
			}
		});
		contentLayout.setOrientation(orientation);
		// paddings holds start, end, top, bottom; setPaddingRelative takes start, top, end, bottom.
		rootLayout.setPaddingRelative(paddings[0],paddings[2],paddings[1],paddings[3]);
	}

	/**
	 * 不分状态都设置这张图
	 */
	public void setImageResource(int resId) {
		// Both states get the same image, so pressing no longer changes the icon.
		imageResources[0] = resId;
		imageResources[1] = resId;
		icon.setImageResource(resId);
	}

	public void setNormalBackground(int normalBackground) {
		backgroundResources[0] = normalBackground;
		// The background shown is the one for the current `value`, so the new normal background is
		// visible only when `value` is 0.
		rootLayout.setBackgroundResource(backgroundResources[value]);
	}

	public void setNormalResource(int resId) {
		// This only stores the id; it appears at the next touch or setValue.
		imageResources[0] = resId;
	}

	public void setNormalTextColor(int color) {
		textColors[0] = color;
	}

	public void setOnClick(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSelectBackground(int selectBackground) {
		backgroundResources[1] = selectBackground;
		rootLayout.setBackgroundResource(backgroundResources[value]);
	}

	public void setSelectResource(int resId) {
		imageResources[1] = resId;
	}

	public void setSelectTextColor(int color) {
		textColors[1] = color;
	}

	/**
	 * 显示第二个红点提示
	 */
	public void setShowRightSecondRedTip(boolean show) {
		if (redRightTip != null) {
			redRightTip.setVisibility(show ? VISIBLE : GONE);
		}
	}

	/**
	 * 显示右上角红点提示
	 */
	public void setShowRightTopRedTip(boolean show) {
		if (redTopTip != null) {
			redTopTip.setVisibility(show ? VISIBLE : GONE);
		}
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColor(int textColor) {
		textView.setTextColor(textColor);
	}

	/**
	 * Only the text colour and image are refreshed; the background is left unchanged.
	 */
	public void setValue(int value) {
		this.value = value;
		textView.setTextColor(textColors[value]);
		icon.setImageResource(imageResources[this.value]);
	}

	/**
	 * Receives the view and the index given through setPosition.
	 */
	public interface OnTabClickListener {
		void onTabClick(View v, int position);
	}
}
