/*
 * Image button whose background is one of two rounded, stroked GradientDrawables built from
 * attributes: index 0 for the normal state, index 1 for pressed or selected. A touch listener
 * switches to the pressed drawable on down, and on up or cancel picks by isSelected. setSelected
 * and setEnabled switch the background themselves.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.xm.uilibrary.R;

public class ImgBtnColorBK extends AppCompatImageButton{

	private GradientDrawable[] backgroundDrawables = new GradientDrawable[2];


	public ImgBtnColorBK(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		// Fallbacks are a 5 px corner radius, line_color when not pressed, theme_color when
		// pressed and a white stroke.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);
		float radius = ta.getDimension(R.styleable.BtnColorBK_corners, 5);
		int[] colors = new int[2];
		colors[0] = ta.getInteger(R.styleable.BtnColorBK_no_press_solid, getResources().getColor(R.color.line_color));
		colors[1] = ta.getInteger(R.styleable.BtnColorBK_pressed_solid, getResources().getColor(R.color.theme_color));
		int strokeColor = ta.getInteger(R.styleable.BtnColorBK_stroke_color, 0xFFFFFFFF);

		// Both drawables share the radius and a 1 px stroke and differ only in fill colour.
		for (int i = 0; i < 2; i++) {
			backgroundDrawables[i] = new GradientDrawable();
			backgroundDrawables[i].setColor(colors[i]);
			backgroundDrawables[i].setCornerRadius(radius); // pixel
			backgroundDrawables[i].setStroke(1, strokeColor);
		}

		setBackground(backgroundDrawables[0]);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						setBackground(backgroundDrawables[1]);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Releasing a selected button keeps the pressed look, so it matches what
						// setSelected shows.
						setBackground(backgroundDrawables[isSelected() ? 1 : 0]);
						break;
				}

				// Returning false lets normal touch handling, and with it clicks, still run.
				return false;
			}
		});

		ta.recycle();
	}

	/**
	 * Builds both drawables from the default colours, as a layout without attributes would.
	 */
	public ImgBtnColorBK(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}


	@Override
	public void setEnabled(boolean enabled) {
		try {
			// Disabled shows a flat grey colour instead of a drawable; enabling restores the
			// unpressed drawable even when the button is selected.
			if (enabled) {
				setBackgroundDrawable(backgroundDrawables[0]);
			} else {
				setBackgroundColor(0xFFCCCCCC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setEnabled(enabled);
	}

	public void setNoPressColor(int color) {
		// Changes the shared drawable itself, so the new colour shows at once if that drawable is
		// the current background.
		backgroundDrawables[0].setColor(color);
	}

	public void setPressColor(int color) {
		backgroundDrawables[1].setColor(color);
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			setBackgroundDrawable(backgroundDrawables[1]);
		} else {
			setBackgroundDrawable(backgroundDrawables[0]);
		}
		super.setSelected(selected);

	}

}
