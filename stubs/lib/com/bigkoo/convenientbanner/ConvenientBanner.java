// Stand-in for the ConvenientBanner library: a ViewPager of data pages, dots, auto-turning, taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.*;
import android.support.v4.view.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;
import com.bigkoo.convenientbanner.holder.*;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import java.util.*;

public class ConvenientBanner<T> extends RelativeLayout {
  public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

  private final ViewPager pager;
  private final LinearLayout dots;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final int pad = (int) (4 * getResources().getDisplayMetrics().density);
  private List<T> datas = new ArrayList<>();
  private CBViewHolderCreator<?> creator;
  private OnItemClickListener clickListener;
  private int[] indicatorIds;
  private boolean manualPageable = true, turning;
  private long interval;
  private final Runnable turn = this::turnPage;

  public ConvenientBanner(Context context) { this(context, null); }

  public ConvenientBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
    pager = new ViewPager(context) { // swipes only when manualPageable
      @Override public boolean onInterceptTouchEvent(MotionEvent e) { return manualPageable && super.onInterceptTouchEvent(e); }
      @Override public boolean onTouchEvent(MotionEvent e) { return manualPageable && super.onTouchEvent(e); }
    };
    addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    dots = new LinearLayout(context);
    dots.setPadding(pad, pad, pad, pad);
    addView(dots);
    setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) { updateDots(); }
    });
  }

  @SuppressWarnings("unchecked")
  public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
    creator = holderCreator;
    this.datas = datas == null ? new ArrayList<T>() : datas;
    pager.setAdapter(new PagerAdapter() {
      @Override public int getCount() { return ConvenientBanner.this.datas.size(); }
      @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
      @Override public void destroyItem(ViewGroup c, int position, Object o) { c.removeView((View) o); }
      @Override public Object instantiateItem(ViewGroup c, int position) {
        Holder<T> holder = (Holder<T>) creator.createHolder();
        View v = holder.createView(getContext());
        holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
        v.setOnClickListener(x -> { if (clickListener != null) clickListener.onItemClick(position); });
        c.addView(v);
        return v;
      }
    });
    updateDots();
    return this;
  }

  public ConvenientBanner<T> setPointViewVisible(boolean visible) { dots.setVisibility(visible ? VISIBLE : GONE); return this; }
  public ConvenientBanner<T> setPageIndicator(int[] drawableIds) { indicatorIds = drawableIds; updateDots(); return this; }
  public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener l) { clickListener = l; return this; }
  public ConvenientBanner<T> setManualPageable(boolean pageable) { manualPageable = pageable; return this; }

  public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.addRule(ALIGN_PARENT_BOTTOM);
    lp.addRule(new int[] {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}[align.ordinal()]);
    dots.setLayoutParams(lp);
    return this;
  }

  public ConvenientBanner<T> startTurning(long ms) {
    interval = ms;
    turning = true;
    handler.removeCallbacks(turn);
    if (isAttachedToWindow()) handler.postDelayed(turn, interval);
    return this;
  }

  @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); if (turning) startTurning(interval); }
  @Override protected void onDetachedFromWindow() { handler.removeCallbacks(turn); super.onDetachedFromWindow(); }

  private void turnPage() {
    if (datas.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % datas.size(), true);
    if (turning) handler.postDelayed(turn, interval);
  }

  /** One dot per page: indicatorIds[0] for the current page, [1] for the others. */
  private void updateDots() {
    dots.removeAllViews();
    for (int i = 0; indicatorIds != null && i < datas.size(); i++) {
      ImageView dot = new ImageView(getContext());
      dot.setPadding(pad, 0, pad, 0);
      dot.setImageResource(indicatorIds[i == pager.getCurrentItem() ? 0 : 1]);
      dots.addView(dot);
    }
  }
}
