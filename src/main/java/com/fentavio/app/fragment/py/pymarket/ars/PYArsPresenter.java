/*
 * Adds to PYPresenter a request that runs on the io scheduler and reports on the main thread. A
 * loaded model goes to getListSuccess; a failure sends generic network text, and an onNetNext
 * model sends its own message, both to getError.
 */
package com.fentavio.app.fragment.py.pymarket.ars;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.fragment.buy.py.pymarket.PYPresenter;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Market lists of the ARS tabs: the logged-out and China lists of PYPresenter, plus the logged-in
 * list of the ARS area. Same page size (14) and callbacks.
 */
public class PYArsPresenter extends PYPresenter {

    /**
     * The same view object is handed to PYPresenter in the constructor; this typed copy is what
     * the ARS request reports to.
     */
    private PyArsView view;
    private DataManager dataManager;

    public PYArsPresenter(PyArsView view) {
        super(view);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Arguments are forwarded by position: field third and sort fourth, after the fixed page size
     * of 14. The RU presenter passes its own sort third for the same query.
     */
    public void getPYMarketLoginArs(int page, String field, String sort) {
        dataManager.getSalesByConditionLoginArs(page, 14, field, sort).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        // The base observer handles the model before the view is told of it.
                        super.onNext(baseModel);
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        // The view shows the model's own message in this path, not the net_error
                        // text.
                        view.getError(basemodel.getMessage());
                    }
                });
    }
}
