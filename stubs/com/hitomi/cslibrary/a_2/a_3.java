// Stand-in for CrazyShadow (com.hitomi.cslibrary, not served): gives a view a shadow, under the names the callers use; the platform's elevation shadow draws it.
package com.hitomi.cslibrary.a_2;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Builder, in the callers' one-letter names: a(Context); a(int) which sides get the shadow (an
 * elevation shadow falls on all of them); b(int) shadow size in px; a(float) corner radius in px;
 * a(String) how the shadow is attached; a(View) puts the shadow on the view, as the view's
 * elevation over a rounded outline.
 */
public class a_3 {
    private Context context;
    private int direction;
    private int shadowSize;
    private float cornerRadius;
    private String impl;

    public a_3 a(Context context) {
        this.context = context;
        return this;
    }

    public a_3 a(int direction) {
        this.direction = direction;
        return this;
    }

    public a_3 b(int shadowSize) {
        this.shadowSize = shadowSize;
        return this;
    }

    public a_3 a(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public a_3 a(String impl) {
        this.impl = impl;
        return this;
    }

    public void a(View view) {
        if (view == null) {
            return;
        }
        final float radius = cornerRadius;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setElevation(shadowSize);
    }
}
