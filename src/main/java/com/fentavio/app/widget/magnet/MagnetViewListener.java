/*
 * Called with the MagnetView that was tapped, from MagnetView.notifyClick.
 */
package com.fentavio.app.widget.magnet;

public interface MagnetViewListener {
    /**
     * 点击时回调
     */
    void onMagnetClicked(MagnetView magnetView);
}
