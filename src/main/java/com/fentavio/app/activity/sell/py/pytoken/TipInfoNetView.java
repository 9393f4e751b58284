package com.fentavio.app.activity.sell.py.pytoken;

/**
 * Contract PyTokenActivity implements: the token screen's callbacks, as declared by PyTokenView.
 */
public interface TipInfoNetView extends PyTokenView {
}
