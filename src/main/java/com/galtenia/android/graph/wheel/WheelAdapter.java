package com.galtenia.android.graph.wheel;

/**
 * Interface for replaceable wheel adapters
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * Gets wheel maximum length.
	 * @return the maximum length of item text
	 */
	int getMaximumLength();
}
