// Stand-in for the Chuanglan (ShanYan) one-tap login SDK (com.chuanglan.shanyan_sdk, not served): the look of its login page, under the names the callers use.
package com.chuanglan.shanyan_sdk.f;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.e.i;

/**
 * The SDK's login page is never shown here (there is no carrier service), so the builder takes
 * every setting the callers make, in the callers' one-letter names, and keeps none.
 */
public class b {

    public static class a_2 {

        public a_2 c(String a0, String a1) {
            return this;
        }

        public a_2 a(boolean a0, int a1, int a2, int a3, int a4, boolean a5) {
            return this;
        }

        public a_2 b(Drawable a0) {
            return this;
        }

        public a_2 a(String a0) {
            return this;
        }

        public a_2 a(Drawable a0) {
            return this;
        }

        public a_2 c(int a0) {
            return this;
        }

        public a_2 a(int a0) {
            return this;
        }

        public a_2 b(int a0) {
            return this;
        }

        public a_2 a(View a0, boolean a1, boolean a2, i a3) {
            return this;
        }

        public a_2 a(boolean a0) {
            return this;
        }

        public a_2 d(int a0) {
            return this;
        }

        public a_2 c(boolean a0) {
            return this;
        }

        public a_2 e(int a0) {
            return this;
        }

        public a_2 l(int a0) {
            return this;
        }

        public a_2 m(int a0) {
            return this;
        }

        public a_2 g(int a0) {
            return this;
        }

        public a_2 h(int a0) {
            return this;
        }

        public a_2 b(String a0) {
            return this;
        }

        public a_2 f(int a0) {
            return this;
        }

        public a_2 c(Drawable a0) {
            return this;
        }

        public a_2 e(Drawable a0) {
            return this;
        }

        public a_2 d(Drawable a0) {
            return this;
        }

        public a_2 d(boolean a0) {
            return this;
        }

        public a_2 c(String a0) {
            return this;
        }

        public a_2 a(int a0, int a1) {
            return this;
        }

        public a_2 k(int a0) {
            return this;
        }

        public a_2 b(int a0, int a1) {
            return this;
        }

        public a_2 j(int a0) {
            return this;
        }

        public a_2 e(boolean a0) {
            return this;
        }

        public a_2 i(int a0) {
            return this;
        }

        public a_2 b(boolean a0) {
            return this;
        }

        public a_2 f(boolean a0) {
            return this;
        }

        public a_2 c(int a0, int a1) {
            return this;
        }

        public a_2 a(String a0, String a1) {
            return this;
        }

        public a_2 b(String a0, String a1) {
            return this;
        }

        public a_2 a(String a0, String a1, String a2, String a3, String a4) {
            return this;
        }

        /** Builds the page configuration. */
        public b a() {
            return new b();
        }
    }
}
