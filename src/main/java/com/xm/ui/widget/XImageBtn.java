/*
 * Shows a button whose background swaps with its pressed state: the selected drawable while
 * pressed, otherwise the normal one. Selected falls back to normal when its attribute is unset.
 * SetImages replaces both drawables and refreshes the drawable state so the new pair applies at
 * once.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.xm.uilibrary.R;

/**
 * 按键图片组件
 */
public class XImageBtn extends Button {

	private Drawable normalImage = null;
	private Drawable selectedImage = null;

	public XImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.XImageBtn);
		
		normalImage = a.getDrawable(R.styleable.XImageBtn_NormalImage);

		selectedImage = a.getDrawable(R.styleable.XImageBtn_SelectedImage);
		if (selectedImage == null) {
			selectedImage = normalImage;
		}

		// Clears the theme background so only the drawables set in drawableStateChanged are shown.
		setBackgroundDrawable(null);

		setPadding(1, 1, 1, 1);

		a.recycle();
	}

	/**
	 * 根据资源ID设置正常和按下时图片
	 *
	 * @param normalID
	 *            正常图片ID
	 * @param selectedID
	 *            按下时图片ID
	 */
	public void SetImages(int normalID, int selectedID) {

		Resources res = getResources();

		normalImage = res.getDrawable(normalID);
		selectedImage = res.getDrawable(selectedID);

		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if (isPressed())
			setBackgroundDrawable(selectedImage);
		else
			setBackgroundDrawable(normalImage);
	}
}
