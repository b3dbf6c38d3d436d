// Stand-in for the BottomBarLayout library: tabs tied to a ViewPager, marking the current one.
package com.chaychan.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.*;

public class BottomBarLayout extends LinearLayout {
  public interface OnItemSelectedListener {
    void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
  }

  private final List<BottomBarItem> items = new ArrayList<>();
  private OnItemSelectedListener listener;
  private int current;

  public BottomBarLayout(Context context) { this(context, null); }
  public BottomBarLayout(Context context, AttributeSet attrs) { super(context, attrs); }
  public void setOnItemSelectedListener(OnItemSelectedListener l) { listener = l; }

  public void setViewPager(ViewPager viewPager) {
    items.clear();
    for (int i = 0; i < getChildCount(); i++)
      if (getChildAt(i) instanceof BottomBarItem) {
        int index = items.size();
        items.add((BottomBarItem) getChildAt(i));
        getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(index, false));
      }
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        int previous = current;
        mark(position);
        if (listener != null && position < items.size()) listener.onItemSelected(items.get(position), previous, position);
      }
    });
    mark(viewPager.getCurrentItem());
  }

  private void mark(int position) {
    current = position;
    for (int i = 0; i < items.size(); i++) {
      items.get(i).setSelected(i == position);
      items.get(i).setTextColor(i == position ? 0xFF1E88E5 : 0xFF999999); // blue current, grey others
    }
  }
}
