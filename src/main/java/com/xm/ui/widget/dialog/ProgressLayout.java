/*
 * A FrameLayout that reads a spot count from the theme once, at construction, and exposes it
 * read-only through getSpotsCount.
 */
package com.xm.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xm.uilibrary.R;

public class ProgressLayout extends FrameLayout
{
  public ProgressLayout(Context context)
  {
    // The shorter constructors delegate down to the three-argument one, which passes 0 as
    // defStyleRes.
    this(context, null);
  }

  public ProgressLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    loadAttributes(attrs, defStyleAttr, 0);
  }

  /**
   * The four-argument FrameLayout constructor exists only on API 21 and later.
   */
  @SuppressLint("NewApi")
  public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    loadAttributes(attrs, defStyleAttr, defStyleRes);
  }

  private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);
    // When the DialogSpotCount attribute is absent from the XML, the style and the theme, the
    // count falls back to 5.
    this.spotsCount = typedArray.getInt(R.styleable.Dialog_DialogSpotCount, 5);
    typedArray.recycle();
  }

  public int getSpotsCount(){
  	return this.spotsCount;
  }

  private int spotsCount;
}
