/*
 * Runs the prop retrieval flow: it loads pages of buyer props, shows a confirm dialog that takes
 * the trade link and checks the selection, submits the chosen prop ids and shows a success dialog.
 * Each dialog is created once per presenter and reused, and its button listeners are set again
 * every time it is shown. Network calls run on an IO thread, deliver on the main thread and are
 * bound to ON_DESTROY. All results and errors go back through TempPackPickView, and closing the
 * success dialog with either button calls onPayConfirmed.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TempPackPresenter extends RxLifecycleBase {
    private TempPackPickView view;
    private MallBoxRepository api;
    public LifecycleProvider<Lifecycle.Event> lifecycle;
    private LayoutDialog confirmDialog;
    private LayoutDialog payDialog;
    /**
     * Starts as true and changes only through the confirm dialog's checkbox, so the trade link is
     * saved unless the user unchecks it. The value carries over between showings of the dialog.
     */
    private boolean saveTradeUrl = true;

    public TempPackPresenter(TempPackPickView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        this.api = MallBoxRepository.getInstance();
        this.lifecycle = lifecycle;
    }

    public void loadList(String status, int page, String sortField, String sortType) {
        // Requests 10 items per page and sends the cast result, or a generic network error, to the
        // view.
        api.fetchBuyerProps(status, page, 10, sortField, sortType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver() {

            @Override
            public void onNext(@NonNull Object o) {
                deliverList((BaseModelList<AutoBoxPropBean>) o);
            }

            public void deliverList(@NonNull BaseModelList<AutoBoxPropBean> objectBaseModelList) {
                view.onListResult(objectBaseModelList);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onError(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void showTradeConfirm(Activity activity, List<AutoBoxPropBean> selectedProps) {
        // Created with the activity passed on the first call and then reused, so later calls keep
        // that first activity.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_auto_box_prop_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        final EditText input = confirmDialog.findViewById(R.id.content);
        // Fills the input with the trade link saved from an earlier submission, if there is one.
        if (!TextUtils.isEmpty(Config.getSteamTradeUrl())) {
            input.setText(Config.getSteamTradeUrl());
        }
        // The count is taken when the dialog opens. The OK handler checks this count but reads the
        // ids from the list at click time.
        final int size = selectedProps.size();

        TextView howGetView = confirmDialog.findViewById(R.id.howGet);
        TextView ok = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // A submission must contain between 1 and 10 props. Rejected cases go to
                // view.onError and leave the dialog open.
                if (size == 0) {
                    view.onError("请选择要领取的道具");
                    return;
                }
                if (size > 10) {
                    view.onError("道具一次最多领取10个");
                    return;
                }
                String tradeUrl = input.getText().toString().trim();
                if (TextUtils.isEmpty(tradeUrl)) {
                    view.onError("交易链接输入不能为空");
                    return;
                }
                //保存
                if (saveTradeUrl) {
                    Config.setSteamTradeUrl(tradeUrl);
                }
                // Only the prop ids are sent to the server, not the whole beans.
                List<String> propList = new ArrayList<>();
                for (int i = 0; i < selectedProps.size(); i++) {
                    propList.add(selectedProps.get(i).getId());
                }
                submitTrade(tradeUrl, propList);
                // The dialog closes as soon as the request starts. The outcome arrives later
                // through onSubmitResult or onError.
                confirmDialog.dismiss();
            }
        });
        CheckBox box = confirmDialog.findViewById(R.id.isSavePwd);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the shared flag that the OK handler reads when it decides whether to
                // save the link.
                saveTradeUrl = isChecked;
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                confirmDialog.dismiss();
            }
        });
        howGetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Opens the image viewer with the constant passed as the "images" extra.
                activity.startActivity(new Intent(BaseApplication.a(), ImageDetailActivity.class).putExtra("images", Constant.FENTAVIO_MALL_CSGO_PROP_TRADE_URL));
            }
        });
    }

    public void submitTrade(String tradeUrl, List<String> propList) {
        // Sends the trade link and prop ids. The parsed BaseModel goes to onSubmitResult, and any
        // failure becomes the generic net_error message.
        api.sendProps(tradeUrl, propList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver() {

            @Override
            public void onNext(@NonNull Object o) {
                deliverResult((BaseModel<Object>) o);
            }

            public void deliverResult(@NonNull BaseModel<Object> result) {
                view.onSubmitResult(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.onError(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void showPaySuccess(Activity activity) {
        // Showing a dialog on an activity that is finishing or destroyed would fail, so the
        // success dialog is skipped in both cases.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (payDialog == null) {
            payDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
        TextView title = payDialog.findViewById(R.id.title);
        // The kyc pay dialog layout is reused here, with its title and content replaced by the
        // success text.
        title.setText("提交成功");
        TextView content = payDialog.findViewById(R.id.content);
        content.setText("请在Steam接收交易报价");
        content.setGravity(Gravity.CENTER);
        TextView ok = payDialog.findViewById(R.id.ok);
        TextView cancel = payDialog.findViewById(R.id.cancel);
        // Both buttons do the same thing, so closing the dialog either way resets the selection
        // and reloads the list through onPayConfirmed.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                view.onPayConfirmed();
                payDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                view.onPayConfirmed();
                payDialog.dismiss();
            }
        });
    }

}
