// Stand-in for the AndroidPicker library's OnItemPickListener: told the picked item.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
  void onItemPicked(int index, T item);
}
