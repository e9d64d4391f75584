/*
 * Makes a ScrollView that can be pulled past its top and bottom by a fixed distance scaled to
 * screen density. Each constructor stores the context and computes that distance once, and
 * overScrollBy swaps it in for the vertical limit the framework passes.
 */
package com.raldelio.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MtScrollView extends ScrollView {

  /**
   * 滑动距离
   */
  private static final int OVERSCROLL_DP = 200;
  private Context context;
  private int overScrollDistance;

  
  public MtScrollView(Context context) {
    super(context);
    this.context = context;
    computeOverScrollDistance();
  }

  public MtScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    computeOverScrollDistance();
  }
  
  public MtScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    computeOverScrollDistance();
  }
  
  
  private void computeOverScrollDistance() {
    float density = context.getResources().getDisplayMetrics().density;
    // Converts to pixels, e.g. density 2.0 gives 400 and density 1.5 gives 300; the cast drops any
    // fraction.
    this.overScrollDistance = (int)(density * OVERSCROLL_DP);
  }
  

  
  /**
   * The horizontal limit and all other arguments pass through unchanged.
   */
  @Override
  @SuppressLint("NewApi")
protected boolean overScrollBy(int deltaX,int deltaY,int scrollX, int scrollY,int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    // 纵向最大越界距离替换为按屏幕密度换算的值
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, this.overScrollDistance, isTouchEvent);
  }
  
}
