/*
 * Renders the drawable clipped to a rounded rectangle, with optional centered white text on top.
 * onDraw scales the drawable to cover the view and masks it with a black rounded-rect bitmap using
 * DST_IN. It draws the result and keeps it through a weak reference, so later frames reuse it
 * until it is reclaimed. invalidate drops that cache and recycles the mask, so a new radius
 * rebuilds both on the next draw.
 */
package com.xm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.xm.uilibrary.R;

import java.lang.ref.WeakReference;

/**
 * 圆角和圆形图组件
 */
@SuppressLint("AppCompatCustomView")
public class XCRoundRectImageView extends ImageView {
	/**
	 * Weak so the bitmap can be reclaimed, in which case onDraw renders it again.
	 */
	private WeakReference<Bitmap> cachedBitmapRef;
	/**
	 * Mask sized to the view; under DST_IN only its alpha matters.
	 */
	private Bitmap roundMask;
	private String text = "";
	private float textSize = 10;
	private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Paint paint = new Paint();
	private float radius;

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		paint.setAntiAlias(true);
        TypedArray a = null;
		try {
            a = ctx.obtainStyledAttributes(attr, R.styleable.XCRoundRectImageView);
            text = a.getString(R.styleable.XCRoundRectImageView_xc_text);
            a.getColor(R.styleable.XCRoundRectImageView_xc_textColor, Color.WHITE);
            textSize = a.getDimensionPixelSize(R.styleable.XCRoundRectImageView_xc_textSize, 0);
            radius = a.getDimension(R.styleable.XCRoundRectImageView_xc_radius, 0);

		} finally {
			if (null != a) {
                a.recycle();
            }
		}
	}

	/**
	 * 获取圆角Bitmap
	 *
	 * @return 圆角Bitmap
	 */
	private Bitmap getRoundBitmap() {
		// Sized from the current view size, so it needs a laid-out view; createBitmap rejects a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		return bitmap;
	}

	@Override
	public void invalidate() {
		// Any redraw request through invalidate discards both bitmaps before the next onDraw.
		cachedBitmapRef = null;
		if (roundMask != null) {
			roundMask.recycle();
			roundMask = null;
		}
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = cachedBitmapRef == null ? null : cachedBitmapRef.get();
		if (bitmap == null || bitmap.isRecycled()) {
			Drawable defaultDrawable = getDrawable();

			if (null == defaultDrawable) {
				return;
			}
			int defaultW = defaultDrawable.getIntrinsicWidth();
			int defaultH = defaultDrawable.getIntrinsicHeight();

			if (defaultDrawable != null) {
				Bitmap tempBitmap = Bitmap.createBitmap(getWidth(),
						getHeight(), Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(tempBitmap);

				float scaleX = getWidth()* 1f / defaultW;
				float scaleY = getHeight() * 1f / defaultH;

				// The larger scale makes the drawable cover the view. A 100x50 image in a 200x200
				// view scales by 4 to 400x200, and the part past the right edge is cut off.
				float scale = Math.max(scaleX, scaleY);

				defaultDrawable.setBounds(0, 0, ((int) (defaultW * scale)),
						((int) (defaultH * scale)));

				defaultDrawable.draw(tempCanvas);

				if (roundMask == null || roundMask.isRecycled()) {
					roundMask = getRoundBitmap();
				}

				paint.reset();
				paint.setFilterBitmap(false);
				// DST_IN keeps the drawn image only where the mask is opaque, leaving the corners
				// transparent.
				paint.setXfermode(xfermode);

				tempCanvas.drawBitmap(roundMask, 0, 0, paint);
				paint.setXfermode(null);

				canvas.drawBitmap(tempBitmap, 0, 0, null);
				cachedBitmapRef = new WeakReference<Bitmap>(tempBitmap);
			} else {
				super.onDraw(canvas);
			}
		} else {
			paint.setXfermode(null);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		// getString returns null when xc_text is absent, so no text is drawn in that case.
		if (text != null) {
			Rect rect = new Rect(0, 0, getWidth(), getHeight());
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setStrokeWidth(3);
			textPaint.setTextSize(textSize);
			textPaint.setColor(Color.TRANSPARENT);
			canvas.drawRect(rect, textPaint);
			textPaint.setColor(Color.WHITE);
 			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			// Font top is negative and bottom positive, so this centers the glyph box vertically.
			// For example, height 100, top -30 and bottom 8 give a baseline of (100 - 8 + 30) / 2
			// = 61.
			int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, rect.centerX(), baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
 		return super.onTouchEvent(event);
	}

	public void setImageRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setText(String text) {
		// Only stores the text; it appears on the next redraw.
		this.text = text;
	}

	public void setTextColor(int color){}
}
