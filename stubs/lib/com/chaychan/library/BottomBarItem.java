// Stand-in for the BottomBarLayout library's BottomBarItem: one tab, a TextView.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomBarItem extends TextView {
  public BottomBarItem(Context context) { super(context); }
  public BottomBarItem(Context context, AttributeSet attrs) { super(context, attrs); }
}
