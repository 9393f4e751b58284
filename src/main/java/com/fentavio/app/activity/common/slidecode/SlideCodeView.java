/*
 * View contract for the slide page; it declares no methods.
 */
package com.fentavio.app.activity.common.slidecode;

public interface SlideCodeView {
}
