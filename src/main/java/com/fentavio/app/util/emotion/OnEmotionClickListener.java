/*
 * Callback with two events, each carrying an int position: a click and a delete.
 */
package com.fentavio.app.util.emotion;

public interface OnEmotionClickListener {
    void onEmotionClick(int position);
    void onEmotionDel(int position);
}
