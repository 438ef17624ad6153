/*
 * A narrow vertical index strip that draws the letters A to Z, one per equal slice of its height,
 * and reports which letter is under the finger. Touch events map the y coordinate to a slice
 * index. A new index updates selectedIndex, vibrates briefly, notifies an OnLetterSelectListener
 * and requests a redraw. onDraw then paints the selected letter in selectedColor and the rest in
 * black. The width is set in onMeasure from the paint, so initPaint must run before the first
 * measure.
 */
package com.xm.ui.widget.searchbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LetterView extends View {
    private OnLetterSelectListener selectListener;
    /**
     * Public and mutable. Touch handling divides the height by its size, so the list must not be
     * empty.
     */
    public List<String> letters;
    /**
     * -1 means no letter is highlighted. Only touches change it, and it stays on the last letter
     * after the finger lifts.
     */
    private int selectedIndex = -1;
    private int selectedColor = Color.RED;
    private Paint paint;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        letters = new ArrayList<>();
        // Code points 65 to 90 are the uppercase ASCII letters, giving the 26 entries A to Z.
        for (int i = 65; i < 91; i++) {
            letters.add(String.format(Locale.CHINA, "%c", i));
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // This text size in pixels also fixes the view's width through onMeasure.
        paint.setTextSize(40.0f);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        for (int i = 0, ct = letters.size(); i < ct; i++) {
            float textWidth = paint.measureText(letters.get(i));
            // Uses integer division. With a height of 520, each letter gets 20 px and letter i has
            // its baseline at 20*(i+1), so A sits at 20 and Z at 520.
            int itemHeight = height / ct;
            if (selectedIndex == i) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(Color.BLACK);
            }
            // The x offset centers each letter horizontally by its own measured width.
            canvas.drawText(letters.get(i), (width - textWidth) / 2.0f, itemHeight * (i + 1), paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the height the parent allowed but sets the width to twice the truncated width of
        // "M", for example 60 px if "M" measures 30.4.
        setMeasuredDimension((int) paint.measureText("M") * 2, getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y坐标
        float y = event.getY();
        // 字母表总长度
        int listHeight = getMeasuredHeight();
        // 计算点击的下标(取决于每个字母的高度)
        int selIndex = (int) (y / (listHeight / letters.size()));
        // With a 520 px height, each slice is 20 px, so a touch at y = 45 gives index 2, the
        // letter C. A touch below the bottom gives 26 or more, which the checks below reject.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (selIndex < letters.size() && selIndex >= 0) {
                    selectedIndex = selIndex;
                    vibrate();
                    if (selectListener != null) {
                        selectListener.onSelected(letters.get(selIndex));
                    }

                    //  重新绘制界面，会调用onDraw()方法
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reacting only when the index changes stops a slow drag inside one slice from
                // vibrating and notifying again and again.
                if (selectedIndex != selIndex && selIndex < letters.size() && selIndex >= 0) {
                    selectedIndex = selIndex;
                    vibrate();
                    if (selectListener != null) {
                        selectListener.onSelected(letters.get(selIndex));
                    }

                    postInvalidate();
                }
                break;
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, makes the view receive the MOVE
        // events that follow in the same gesture.
        return true;
    }

    /**
     * The value goes straight to Paint.setColor in onDraw, so it must be a color value, such as
     * the one SearchBar reads with TypedArray.getColor.
     */
    public void setColorId(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnLetterSelectListener {
        void onSelected(String letter);
    }
}
