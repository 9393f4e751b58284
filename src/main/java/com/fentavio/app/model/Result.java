/*
 * Callback with no-op defaults; error() returns false unless overridden.
 */
package com.fentavio.app.model;

public interface Result<T> {

    default void success(T value,String des) {
    }

    default void fail(T value) {
    }

    default boolean error(){
        return false;
    }

}
