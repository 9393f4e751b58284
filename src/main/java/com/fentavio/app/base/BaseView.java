/*
 * Empty marker interface that view contracts such as CDKeyView and BuyMainView extend.
 */
package com.fentavio.app.base;

public interface BaseView {
}
