/*
 * Holds a PytestView and a logger, but starts no requests and never calls the view.
 */
package com.fentavio.app.fragment.pytest;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.LogUtil;

public class PytestPresenter extends RxLifecycleBase {

    private PytestView view;
    private LogUtil log = LogUtil.getInstance();

    public PytestPresenter(PytestView View){
        view = View;
    }

}
