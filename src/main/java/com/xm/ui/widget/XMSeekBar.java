/*
 * A compound view that inflates a layout holding left and right labels, left and right images and
 * a BubbleSeekBar, then configures them from XML attributes. The constructor only reads the
 * attributes into fields. onFinishInflate then looks up the child views and applies those stored
 * values, so the child references stay null until that callback has run. After that, the getters
 * hand out the child views, and the setters write straight to them.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class XMSeekBar extends RelativeLayout {

    private TextView tvLeft;
    private TextView tvRight;
    private BubbleSeekBar seekBar;
    private ImageView ivLeft, ivRight;
    private String leftText;
    private String rightText;
    private int max;
    private int progress;
    private int textColor;
    private float textSize;
    private float imageHeight, imageWidth;

    public XMSeekBar(Context context) {
        this(context, null);
    }

    public XMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here. An unset max gives 100 and an unset progress gives 0.
     * An unset colour, text size, image width or height, or image resource gives 0, which
     * onFinishInflate treats as "not given" and leaves the layout's own value in place.
     */
    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.funsdk_layout_xm_seekbar, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XMSeekBar);

        leftText = ta.getString(R.styleable.XMSeekBar_leftText);
        rightText = ta.getString(R.styleable.XMSeekBar_rightText);
        max = ta.getInteger(R.styleable.XMSeekBar_android_max, 100);
        progress = ta.getInteger(R.styleable.XMSeekBar_android_progress, 0);
        textColor = ta.getColor(R.styleable.XMSeekBar_android_textColor, 0);
        textSize = ta.getDimension(R.styleable.XMSeekBar_android_textSize,0);
        imageWidth = ta.getDimension(R.styleable.XMSeekBar_imageWidth,0);
        imageHeight = ta.getDimension(R.styleable.XMSeekBar_imageHeight,0);
        leftSrc = ta.getResourceId(R.styleable.XMSeekBar_leftSrc,0);
        rightSrc = ta.getResourceId(R.styleable.XMSeekBar_rightSrc,0);

        // All values have already been stored in fields, so the TypedArray can be returned to the
        // pool here as required.
        ta.recycle();
    }

    /**
     * Reads the live seek bar rather than the progress field, so a user's drag is reflected; it
     * answers 0 while the seek bar has not been looked up yet.
     */
    public int getProgress() {
        if (null != seekBar) {
            return seekBar.getProgress();
        }
        return 0;
    }

    public BubbleSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * Called by the inflater once this widget's own XML has been inflated; here the child views
     * are found and the stored attribute values are pushed into them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLeft = findViewById(R.id.seekbar_left_tv);
        tvRight = findViewById(R.id.seekbar_right_tv);
        seekBar = findViewById(R.id.bottom_seekbar);

        ivLeft = findViewById(R.id.seekbar_left_iv);
        ivRight = findViewById(R.id.seekbar_right_iv);

        tvRight.setText(rightText);
        tvLeft.setText(leftText);
        seekBar.setMax(max);
        seekBar.setProgress(progress);

        // getDimension already returned pixels, so COMPLEX_UNIT_PX applies the size as is instead
        // of scaling it a second time.
        if(textSize != 0){
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }

        if(textColor != 0){
            tvRight.setTextColor(textColor);
            tvLeft.setTextColor(textColor);
        }

        // The existing layout params are edited in place without requestLayout, which takes effect
        // because this runs before the first layout pass; the cast truncates, so 20.7 px becomes
        // 20 px.
        if(imageWidth != 0){
            ViewGroup.LayoutParams params = ivLeft.getLayoutParams();
            if(null != params){
                params.width = (int)imageWidth;
            }
            params = ivRight.getLayoutParams();
            if(null != params){
                params.width = (int)imageWidth;
            }
        }

        if(imageHeight != 0){
            ViewGroup.LayoutParams params = ivLeft.getLayoutParams();
            if(null != params){
                params.height = (int)imageHeight;
            }
            params = ivRight.getLayoutParams();
            if(null != params){
                params.height = (int)imageHeight;
            }
        }

        // Resource ids are positive, so the 0 from an unset attribute skips this and the layout's
        // own image stays.
        if(leftSrc > 0){
            ivLeft.setImageResource(leftSrc);
        }

        if(rightSrc > 0){
            ivRight.setImageResource(rightSrc);
        }
    }

    /**
     * Uses ivLeft, so call it only after onFinishInflate; an id of 0 or less leaves both the field
     * and the image unchanged.
     */
    public void setLeftSrc(int res) {
        if (res > 0) {
            leftSrc = res;
            ivLeft.setImageResource(res);
        }
    }

    public void setLeftText(String leftText) {
        if (null != tvLeft) {
            tvLeft.setText(leftText);
        }
    }

    public void setMax(int max) {
        if (null != seekBar) {
            seekBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (null != seekBar) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Same rules as setLeftSrc, for the right image.
     */
    public void setRightSrc(int res) {
        if (res > 0) {
            rightSrc = res;
            ivRight.setImageResource(res);
        }
    }

    public void setRightText(String rightText) {
        if (null != tvRight) {
            tvRight.setText(rightText);
        }
    }

    /**
     * Image resource ids from the leftSrc/rightSrc attributes or the setters; 0 means none was
     * given.
     */
    private int leftSrc, rightSrc;
}
