/*
 * Draws a bar filled from the left edge to a fraction of the view's width, with one line of text
 * centered over the whole view. The constructors read the bar color, text color and text from
 * styled attributes. onFinishInflate builds the two paints from those colors, and onDraw uses them
 * together with progress and text. The color setters update both the stored value and its paint
 * before redrawing, while setProgress only stores the value and redraws.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.utils.XUtils;

import com.xm.uilibrary.R;

import io.reactivex.annotations.Nullable;

/**
 * Filled bar with centered text. The paints are created only in onFinishInflate, which the
 * context-only constructor calls itself, so drawing and the color setters rely on the view having
 * been inflated from a layout or built with that constructor.
 */
public class SimpleProgressBar extends View {
    private Paint progressPaint;
    private Paint textPaint;

    /**
     * Holds an ARGB color value, not a resource id, since it is read with getColor and passed
     * straight to Paint.setColor.
     */
    private int pbColorId;
    private int textColorId;
    private String text = "";
    /**
     * A fraction of the width that onDraw multiplies by getWidth(), so 0.5 on a 200 px wide view
     * fills 0 to 100 px.
     */
    private float progress;

    public SimpleProgressBar(Context context) {
        super(context);
        initAttributes(null, 0);
        // The inflater calls onFinishInflate only for views built from a layout, so a view made in
        // code calls it here to get its paints.
        onFinishInflate();
    }

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // With attrs null, as from the context-only constructor, values come only from the theme
        // and defStyle, or else the defaults below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar, defStyle, 0);

        // Defaults are opaque red for the bar and opaque black for the text.
        pbColorId = typedArray.getColor(R.styleable.SimpleProgressBar_PbColor, 0xFFFF0000);
        textColorId = typedArray.getColor(R.styleable.SimpleProgressBar_android_textColor, 0xFF000000);
        String attrText = typedArray.getString(R.styleable.SimpleProgressBar_android_text);
        // Keep the text non-null so that onDraw can measure it
        text = attrText != null ? attrText : "";

        // Recycled only after every attribute has been read, since the array must not be used
        // afterwards.
        typedArray.recycle();
    }

    /******** getter *********************************************************************************************************/
    public int getPbColorId() {
        return pbColorId;
    }

    public float getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    public int getTextColorId() {
        return textColorId;
    }

    /******** override *******************************************************************************************************/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A progress of exactly zero fills the whole view instead of leaving it empty.
        if (progress != 0) {
            canvas.drawRect(0, 0, progress * getWidth(), getHeight(), progressPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), progressPaint);
        }

        // Centers the text horizontally: a 200 px width with 80 px of text starts the text at 60.
        float baseLineX = (getMeasuredWidth() - textPaint.measureText(text)) / 2;
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Ascent is negative, so textHeight is the full text height. For height 100, ascent -20 and
        // descent 5: (100 + 25) / 2 - 5 = 57.5, which puts the text box at 37.5 to 62.5, centered
        // on 50.
        float baseLineY = (getMeasuredHeight() + textHeight) / 2 - textPaint.descent();
        canvas.drawText(text, baseLineX, baseLineY, textPaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressPaint = new Paint();
        textPaint = new Paint();

        progressPaint.setColor(pbColorId);
        progressPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColorId);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(0f);
        // The text size is fixed here, passing 16 through XUtils.dp2px, and is not read from
        // attributes.
        textPaint.setTextSize(XUtils.dp2px(getContext(), 16));
    }

    /**
     * Needs the paints from onFinishInflate to exist.
     */
    public void setPbColorId(int pbColorId) {
        this.pbColorId = pbColorId;
        progressPaint.setColor(pbColorId);
        invalidate();
    }

    /**
     * The value is not clamped, so anything above 1 gives a fill wider than getWidth().
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Only stores the text without invalidating, so it shows on the next redraw, for example one
     * caused by setProgress.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
        textPaint.setColor(textColorId);
        invalidate();
    }
}
