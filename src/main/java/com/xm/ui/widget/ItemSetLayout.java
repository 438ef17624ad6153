/*
 * Row layout that inflates a fixed item template into itself, then fills it from attributes: a
 * vertical line image, a left title and an optional caller layout inflated into the middle
 * container. The constructor only reads attributes into fields. The child views are looked up and
 * configured in onFinishInflate, which must have run before setLeftTitle can work or getMainLayout
 * returns anything but null.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class ItemSetLayout extends RelativeLayout {
	private ImageView verLine;
	private TextView leftTitleView;
	private RelativeLayout mainLayout;
	private LinearLayout contentLayout;

	private int leftSrcResId;
	private int mainLayoutResId; // 中层view的id
	private float titleTextSize;
	private int titleTextColor;
	private String leftTitle;
	private boolean showLeftLine;

	private int contentPaddingStart;
	private int contentPaddingEnd;
	private int contentPaddingTop;
	private int contentPaddingBottom;

	public ItemSetLayout(Context context) {
		this(context, null);
	}

	public ItemSetLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Attaching the template to this layout makes its views children here, which the
		// findViewById calls in onFinishInflate rely on.
		LayoutInflater.from(context).inflate(R.layout.xm_ui_layout_item_set, this, true);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSetLayout);
		// Defaults are the line image, no middle layout (0), title size 0 to keep the template's
		// size, black text and a visible line.
		leftSrcResId = ta.getResourceId(R.styleable.ItemSetLayout_left_src, R.mipmap.line);
		mainLayoutResId = ta.getResourceId(R.styleable.ItemSetLayout_main_layout, 0);
		titleTextSize = ta.getDimension(R.styleable.ItemSetLayout_android_textSize, 0);
		titleTextColor = ta.getColor(R.styleable.ItemSetLayout_android_textColor, 0xFF000000);
		leftTitle = ta.getString(R.styleable.ItemSetLayout_left_title_text);
		showLeftLine = ta.getBoolean(R.styleable.ItemSetLayout_show_left_line, true);

		// Each padding falls back to the half_of_normal_padding dimension and is truncated to
		// whole pixels.
		contentPaddingStart = (int)ta.getDimension(R.styleable.ItemSetLayout_contentPaddingStart, getResources().getDimension(R.dimen.half_of_normal_padding));
		contentPaddingEnd = (int)ta.getDimension(R.styleable.ItemSetLayout_contentPaddingEnd, getResources().getDimension(R.dimen.half_of_normal_padding));
		contentPaddingTop = (int)ta.getDimension(R.styleable.ItemSetLayout_contentPaddingTop, getResources().getDimension(R.dimen.half_of_normal_padding));
		contentPaddingBottom = (int)ta.getDimension(R.styleable.ItemSetLayout_contentPaddingBottom, getResources().getDimension(R.dimen.half_of_normal_padding));

		ta.recycle();
	}

	public void setLeftTitle(String str) {
		// A null title is stored but leaves the shown text unchanged.
		leftTitle = str;
		if (leftTitle != null) {
			leftTitleView.setText(leftTitle);
		}
	}

	public View getMainLayout() {
		return mainLayout;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		verLine = findViewById(R.id.ver_line);
		leftTitleView = findViewById(R.id.left_title_tv);
		verLine.setImageResource(leftSrcResId);
		mainLayout = findViewById(R.id.main_layout);
		contentLayout = findViewById(R.id.ll_content);

		// 0 means no main_layout attribute was given, so the middle container keeps only what the
		// template holds.
		if (mainLayoutResId != 0) {
			LayoutInflater.from(getContext()).inflate(mainLayoutResId, mainLayout, true);
		}


		// The black default passes this check; only an explicit colour value of 0 skips it.
		if (titleTextColor != 0) {
			leftTitleView.setTextColor(titleTextColor);
		}

		if (titleTextSize != 0) {
			leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}

		if (leftTitle != null) {
			leftTitleView.setText(leftTitle);
		}

		if (showLeftLine) {
			verLine.setVisibility(VISIBLE);
		} else {
			verLine.setVisibility(GONE);
		}

		// When the template has no ll_content view, only the padding step is skipped.
		if (contentLayout != null) {
			contentLayout.setPadding(contentPaddingStart, contentPaddingTop, contentPaddingEnd, contentPaddingBottom);
		}

	}
}
