/*
 * Layout that stacks an ImageView and a TextView, both centred, with the text added second so that
 * it draws over the image. Each constructor must run readAttributes, createChildViews and
 * applyAttributes in that order. The attribute image size builds the image's layout params, and
 * both children must exist before the text and image are applied. Later setters pass their values
 * straight to the two children.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xm.uilibrary.R;

public class ImageTextView extends RelativeLayout{
    public static final int DIRECTION_CENTER = 0;
    public static final int DIRECTION_LEFT_UP = 1;
    public static final int DIRECTION_RIGHT_UP = 2;
    public static final int DIRECTION_LEFT_DOWN = 3;
    public static final int DIRECTION_RIGHT_DOWN = 4;

    private int imgWidth;
    private int imgHeight;
    private int imgResId;
    private String text;
    private int textColor;
    private int textSize;

    private ImageView imageView;
    private TextView textView;


    public ImageTextView(Context context) {
        super(context);

        readAttributes(null, 0);
        createChildViews();
        applyAttributes();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);


        readAttributes(attrs, 0);
        createChildViews();
        applyAttributes();
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);
        createChildViews();
        applyAttributes();
    }

    private void createChildViews() {
        imageView = new ImageView(getContext());
        textView = new TextView(getContext());

        RelativeLayout.LayoutParams imgParams;
        // An explicit size is used only when both dimensions are non-zero; if either is 0, the
        // image wraps its drawable.
        if (imgWidth != 0 && imgHeight != 0) {
            imgParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        } else {
            imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        // 添加 imageView 控件
        addView(imageView, imgParams);

        RelativeLayout.LayoutParams textParams;
        textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        // 添加 textView 控件
        addView(textView, textParams);
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        // With attrs null, as from the one-argument constructor, only theme defaults and the
        // fallbacks below apply.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyleAttr, 0);

        // 图像宽高
        imgWidth = (int)typedArray.getDimension(R.styleable.ImageTextView_it_img_width, 0);
        // getDimension converts to pixels and the cast truncates, so 40.5 px becomes 40; a result
        // of 0 counts as unset in createChildViews.
        imgHeight = (int)typedArray.getDimension(R.styleable.ImageTextView_it_img_height, 0);
        // 图像资源id
        imgResId = typedArray.getResourceId(R.styleable.ImageTextView_it_src, R.color.thumbnail_bg_color);
        // 文本
        text = typedArray.getString(R.styleable.ImageTextView_it_text);
        // 文本颜色
        textColor = typedArray.getColor(R.styleable.ImageTextView_it_text_color, 0xFFFFFFFF);
        // 文本大小
        textSize = typedArray.getDimensionPixelSize(R.styleable.ImageTextView_it_text_size, 20);
        // 文本位置（读取后未使用）
        typedArray.getInteger(R.styleable.ImageTextView_it_text_direction, 0);

        typedArray.recycle();
    }

    private void applyAttributes() {
        // text is null when the attribute is absent, and the TextView then keeps its empty
        // default.
        if (text != null) {
            textView.setText(text);
        }
        textView.setTextColor(textColor);
        // textSize is already in pixels, and the fallback 20 is taken as 20 px, so the PX unit
        // keeps it from being scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // imgResId falls back to the thumbnail colour resource, so this is skipped only when the
        // attribute resolves to 0.
        if (imgResId != 0) {
            imageView.setImageResource(imgResId);
        }
    }

    @Override
    public void setTextDirection(int direction) {
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the current image stays, since drawing a
        // recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setImgHeight(int imgHeight) {
        // Only stores the value; the image's layout params were fixed in createChildViews, so an
        // image already added is not resized.
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setText(@NonNull CharSequence sequence) {
        // sequence must not be null because toString is called on it; the view gets the original
        // sequence, so any spans stay in the view.
        this.text = sequence.toString();
        textView.setText(sequence);
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The size is taken in pixels, the same unit applyAttributes uses.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


}
