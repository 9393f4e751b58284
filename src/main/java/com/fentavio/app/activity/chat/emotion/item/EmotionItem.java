/*
 * Plain holder pairing a name and icon with a selection flag.
 */
package com.fentavio.app.activity.chat.emotion.item;

import android.graphics.drawable.Drawable;

public class EmotionItem {
    public String name = null;
    public Drawable icon = null;
    public boolean selected = false;
}
