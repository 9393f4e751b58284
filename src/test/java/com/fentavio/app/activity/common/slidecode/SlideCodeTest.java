package com.fentavio.app.activity.common.slidecode;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.fentavio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slide check: the page's answer comes back to the caller as ticket, random string and the caller's type; a cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class SlideCodeTest {

    private static SlideCodeActivity open() {
        return Robolectric.buildActivity(SlideCodeActivity.class,
                new Intent().putExtra("type", "Slide_Code_Update")).setup().get();
    }

    private static NativeJsBridge bridge(SlideCodeActivity screen) {
        SlideWebView web = (SlideWebView) ((FrameLayout) screen.findViewById(R.id.frame)).getChildAt(0);
        assertEquals("file:///android_asset/google/slide.html", shadowOf(web).getLastLoadedUrl());
        return web.getNativeJsBridge();
    }

    @Test
    public void aPassedSlideAnswersTicketAndTypeAndACancelClosesWithout() {
        SlideCodeActivity screen = open();
        assertNull("the slide check shows no web page's back", screen.findViewById(R.id.img_left));
        bridge(screen).slideJsBack("{\"ret\":0,\"ticket\":\"t03Xk9\",\"randstr\":\"@aZ1\"}");
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("t03Xk9", shadow.getResultIntent().getStringExtra("ticket"));
        assertEquals("@aZ1", shadow.getResultIntent().getStringExtra("randstr"));
        assertEquals("Slide_Code_Update", shadow.getResultIntent().getStringExtra("type"));

        SlideCodeActivity cancelled = open();
        bridge(cancelled).slideJsBack("{\"ret\":2}");
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
