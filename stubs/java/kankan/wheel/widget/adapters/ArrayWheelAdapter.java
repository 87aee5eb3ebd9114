/*
 * Stand-in for the android-wheel library (kankan.wheel.widget.adapters.ArrayWheelAdapter), which
 * no package registry serves.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, given as an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return null;
	}
}
