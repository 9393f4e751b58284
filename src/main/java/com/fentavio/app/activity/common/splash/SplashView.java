package com.fentavio.app.activity.common.splash;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.py.SplashInitBean;

/**
 * What the splash presenter hands back to the launch screen.
 */
public interface SplashView extends BaseView {

    /** The splash init request failed. */
    void onLoadFailed();

    /** The splash init answer (ad switch, Steam login mode). */
    void showSplashInit(SplashInitBean resp);
}
