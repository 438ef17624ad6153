/*
 * Draws a volume meter as a stack of centered horizontal bars, one per level, with bars up to the
 * current level filled and the rest outlined. The bar count is read once from the LevelCount
 * attribute (default 4), and setLevel stores the level and requests a redraw through
 * postInvalidate.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xm.uilibrary.R;

/**
 * 音量强弱展示进度组件
 */
public class VolumeView extends View {

	private Paint paint;
	private int levelCount;
	private int level;

	public VolumeView(Context context) {
		this(context, null);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {

		// 加载styleable属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VolumeView);
		if (a != null) {
			a.getResourceId(R.styleable.VolumeView_LevelColor, -1);
			levelCount = a.getInteger(R.styleable.VolumeView_LevelCount, 4);
			a.recycle();
		}

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	public int getLevelCount() {
		return levelCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(getResources().getColor(R.color.transparent));
		// Bar width reserves 50 px of margin, and bar i is (i + 1) steps wide, so bar 0 is the
		// narrowest. The height is cut into 2 * levelCount + 1 slices so bars and gaps alternate.
		int levelWidth = (getWidth() - 50) / levelCount;
		int levelHeight = getHeight() / (levelCount * 2 + 1);
		for (int i = 0; i < levelCount; i++) {
			// The comparison is inclusive, so level 0 still fills the first bar.
			if (i <= level) {
				paint.setStyle(Paint.Style.FILL);
			} else {
				paint.setStyle(Paint.Style.STROKE);
			}

			float left = (getWidth() - (levelWidth * (i + 1))) / 2.0F;
			float right = (getWidth() + (levelWidth * (i + 1))) / 2.0F;

			// With 4 levels and a height of 90 (slice 10), bar 0 spans 70..80 and bar 3 spans
			// 10..20, so wider bars sit higher.
			int top = (levelCount - i) * 2 * levelHeight - levelHeight;
			int bottom = (levelCount - i) * 2 * levelHeight;
			RectF rectf = new RectF(left, top, right, bottom);

			canvas.drawRect(rectf, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLevel(int level) {
		this.level = level;
		postInvalidate();
	}
}
