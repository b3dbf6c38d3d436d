// Stand-in for the AndroidPicker library's OnSingleWheelListener: told the item as text.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
  void onWheeled(int index, String item);
}
