// Stand-in for the AndroidPicker library's SinglePicker: a dialog list; a tap picks an item.
package cn.addapp.pickers.picker;

import android.app.*;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.*;
import android.widget.*;
import cn.addapp.pickers.listeners.*;
import java.util.List;

public class SinglePicker<T> {
  private final Activity activity;
  private final List<T> items;
  private boolean lineVisible = true;
  private int textSize = 16, selectedIndex, itemWidth, height, selectedColor = Color.BLACK, unSelectedColor = 0xFF999999;
  private OnSingleWheelListener wheelListener;
  private OnItemPickListener<T> pickListener;
  private DialogInterface.OnDismissListener dismissListener;
  private Dialog dialog;

  public SinglePicker(Activity activity, List<T> items) { this.activity = activity; this.items = items; }
  // wheel-only options: a list has no use for them
  public void setCanLoop(boolean b) { }
  public void setWheelModeEnable(boolean b) { }
  public void setWeightEnable(boolean b) { }
  public void setWeightWidth(float w) { }
  public void setLineVisible(boolean b) { lineVisible = b; }
  public void setTextSize(int size) { textSize = size; }
  public void setSelectedIndex(int index) { selectedIndex = index; }
  public void setItemWidth(int width) { itemWidth = width; }
  public void setHeight(int h) { height = h; }
  public void setSelectedTextColor(int color) { selectedColor = color; }
  public void setUnSelectedTextColor(int color) { unSelectedColor = color; }
  public void setOnSingleWheelListener(OnSingleWheelListener l) { wheelListener = l; }
  public void setOnItemPickListener(OnItemPickListener<T> l) { pickListener = l; }

  public void setOnDismissListener(DialogInterface.OnDismissListener l) {
    dismissListener = l;
    if (dialog != null) dialog.setOnDismissListener(l);
  }

  public void show() {
    ListView list = new ListView(activity);
    if (!lineVisible) list.setDivider(null);
    list.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextSize(textSize);
        tv.setTextColor(position == selectedIndex ? selectedColor : unSelectedColor);
        return tv;
      }
    });
    list.setOnItemClickListener((parent, view, position, id) -> {
      selectedIndex = position;
      T item = items.get(position);
      if (wheelListener != null) wheelListener.onWheeled(position, String.valueOf(item));
      if (pickListener != null) pickListener.onItemPicked(position, item);
      dialog.dismiss();
    });
    list.setSelection(selectedIndex);
    dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    int w = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT, h = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
    dialog.setContentView(list);
    if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
    dialog.show();
    dialog.getWindow().setLayout(w, h);
  }
}
