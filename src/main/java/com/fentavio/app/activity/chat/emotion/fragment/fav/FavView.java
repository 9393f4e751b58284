/*
 * Callback the favorites fragment implements so its presenter can show messages.
 */
package com.fentavio.app.activity.chat.emotion.fragment.fav;

/**
 * 表情收藏页面.
 */
public interface FavView {

    void showMessage(String message);
}
