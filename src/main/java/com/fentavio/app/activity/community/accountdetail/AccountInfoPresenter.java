/*
 * Sends account-payment, net-info and Alipay-info requests through the DataManager singleton and
 * passes each result to an AccountInfoView. Every public method builds an Rx chain that runs the
 * request on the io scheduler and delivers callbacks on the Android main thread, so view methods
 * can update UI directly. Each request's success goes to its own view method, and every failure
 * path here ends in view.getError(). Both pay methods report success through the same
 * payAccountSuccess callback.
 */
package com.fentavio.app.activity.community.accountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountInfoPresenter extends BasePresenter {

	private LogUtil log = LogUtil.getInstance();
	/**
	 * Receives every result callback; it is set once in a constructor and never reassigned.
	 */
	private AccountInfoView view;
	private DataManager dataManager;

	public AccountInfoPresenter(AccountInfoView view, LifecycleProvider<ActivityEvent> provider) {
		super(provider);
		this.view = view;
		dataManager = DataManager.getInstance();
	}

	/**
	 * Implicitly calls BasePresenter's no-argument constructor, so no lifecycle provider reaches
	 * the base class in this path.
	 */
	public AccountInfoPresenter(AccountInfoView view) {
		this.view = view;
		dataManager = DataManager.getInstance();
	}

	/**
	 * Posts the pay request for the given id and payCode; with a plain DefaultObserver any error,
	 * network failures included, arrives in onError and becomes getError.
	 */
	public void payAccountOrder(String id, String payCode) {
		dataManager.payAccountOrder(id, payCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
					@Override
					public void onNext(@NonNull BaseModel<PayAccountModel> model) {
						view.payAccountSuccess(model);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.getError();
					}

					// Nothing is done on completion; the outcome was already reported in onNext or
					// onError.
					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Same flow as payAccountOrder but against DataManager.payCUSTAccountOrder, with results
	 * reaching the same payAccountSuccess callback.
	 */
	public void payCUSTAccountOrder(String id, String payCode) {
		dataManager.payCUSTAccountOrder(id, payCode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
					@Override
					public void onNext(@NonNull BaseModel<PayAccountModel> model) {
						view.payAccountSuccess(model);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.getError();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Requests info for the given version; unlike the pay methods it subscribes with a
	 * BaseObserver built on the application context.
	 */
	public void getNetInfo(String version) {
		dataManager.getNetInfo(version)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.get()) {
					@Override
					public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
						view.getTipSuccess(model);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.getError();
					}

					// Anything BaseObserver forwards to onNetNext is reported to the view exactly
					// like an error.
					@Override
					public void onNetNext(BaseModel model) {
						view.getError();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Takes no arguments, and the String payload inside the model is handed to getPayInfoSuccess
	 * without inspection.
	 */
	public void getAliPayInfo() {
		dataManager.getAliPayInfo()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
					@Override
					public void onNext(@NonNull BaseModel<String> model) {
						view.getPayInfoSuccess(model);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.getError();
					}

					@Override
					public void onNetNext(BaseModel model) {
						view.getError();
					}

					@Override
					public void onComplete() {

					}
				});
	}

}
