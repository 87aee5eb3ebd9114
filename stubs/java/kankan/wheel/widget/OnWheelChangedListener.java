/*
 * Stand-in for the android-wheel library (kankan.wheel.widget.OnWheelChangedListener), which no
 * package registry serves.
 */
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
