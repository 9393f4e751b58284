/*
 * Empty view contract for the about screen, with no callbacks of its own.
 */
package com.fentavio.app.activity.me.about;

import com.fentavio.app.base.BaseView;

public interface AboutView extends BaseView {
}
