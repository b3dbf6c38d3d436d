// Stand-in for the LoadingLayout library: shows loading, content, empty or failure (tap: retry).
package tech.michaelx.loadinglibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;

public class LoadingLayout extends FrameLayout {
  public interface OnRetryLoadListener { void onReLoad(); }

  private final TextView loadingView, emptyView, failureView;
  private View shown; // the state view shown, or null for the content
  private OnRetryLoadListener retryListener;

  public LoadingLayout(Context context) { this(context, null); }

  public LoadingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadingView = stateView("加载中...");
    emptyView = stateView("暂无数据");
    failureView = stateView("加载失败，点击重试");
    failureView.setOnClickListener(v -> {
      show(loadingView);
      if (retryListener != null) retryListener.onReLoad();
    });
    show(loadingView);
  }

  private TextView stateView(String text) {
    TextView tv = new TextView(getContext());
    tv.setText(text);
    tv.setGravity(Gravity.CENTER);
    addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    return tv;
  }

  private void show(View state) {
    shown = state;
    for (int i = 0; i < getChildCount(); i++) apply(getChildAt(i));
  }

  private void apply(View child) {
    boolean isState = child == loadingView || child == emptyView || child == failureView;
    child.setVisibility((isState ? child == shown : shown == null) ? VISIBLE : GONE);
  }

  // every addView ends here; the XML content is added after the state views
  @Override public void addView(View child, int index, ViewGroup.LayoutParams params) { super.addView(child, index, params); apply(child); }

  public void loadComplete() { show(null); }
  public void showEmpty() { show(emptyView); }
  public void loadFailure() { show(failureView); }
  public void setOnRetryLoadListener(OnRetryLoadListener l) { retryListener = l; }
}
