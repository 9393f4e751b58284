package com.fentavio.app.fragment.py.pymarket.ars;

import com.fentavio.app.fragment.buy.py.pymarket.PyView;

/**
 * Callbacks of the ARS market lists of this version: the market list contract, PyView.
 */
public interface PyArsView extends PyView {
}
