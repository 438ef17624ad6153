package com.xm.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xm.uilibrary.R;

public class ProgressLayout extends FrameLayout
{
  public ProgressLayout(Context paramContext)
  {
    this(paramContext, null);
  }

  public ProgressLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  public ProgressLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    loadAttributes(paramAttributeSet, paramInt, 0);
  }

  /**
   * This four-argument FrameLayout constructor exists only on newer API levels; the lint warning
   * is suppressed here.
   */
  @SuppressLint("NewApi")
  public ProgressLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
    loadAttributes(paramAttributeSet, paramInt1, paramInt2);
  }

  private void loadAttributes(AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    // Values are resolved in order: XML attributes, then the default style attribute, then the
    // default style resource.
    TypedArray localTypedArray = getContext().getTheme().obtainStyledAttributes(paramAttributeSet, R.styleable.Dialog, paramInt1, paramInt2);
    // Falls back to five spots when no attribute gives a count.
    this.spotsCount = localTypedArray.getInt(R.styleable.Dialog_DialogSpotCount, 5);
    // The typed array must be returned to the pool after reading.
    localTypedArray.recycle();
  }

  public int getSpotsCount(){
  	return this.spotsCount;
  }

  private int spotsCount;
}
