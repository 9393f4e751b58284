package com.fentavio.app.steam.utils;

/**
 * A value holder
 *
 * @param <T> type of the held value
 */
public class ValueHolder<T> {
	/**
	 * Mutable and unsynchronized; it may hold null.
	 */
	private T value;

	public ValueHolder() {
		this(null);
	}

	public ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
