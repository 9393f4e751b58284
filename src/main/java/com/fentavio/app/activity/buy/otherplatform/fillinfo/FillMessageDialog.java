/*
 * Bottom-sheet form that collects an email, password and QQ number for one order and submits them
 * through FillInfoPresenter, implementing OrderInfoView to receive the results. When its view is
 * created it reads the order id from its arguments and requests the "OTHERQQ" notice. The notice
 * text supplies the QQ group number shown after a successful order and the key used by the
 * join-group button. On submit the fields are checked in turn and the first failure is toasted; a
 * successful reply swaps the form for a result panel. qqGroup and groupKey stay null until the
 * notice reply has been parsed.
 */
package com.fentavio.app.activity.buy.otherplatform.fillinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.DisplayUtil;
import com.fentavio.app.activity.chat.messageitem.ProxyBottomSheetDialog;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.toast.ToastHelper;

import java.util.List;

public class FillMessageDialog extends BottomSheetDialogFragment implements View.OnClickListener, OrderInfoView {

    /**
     * The close button hides the sheet through this behavior; it stays null until onStart finds
     * the sheet frame.
     */
    private BottomSheetBehavior<FrameLayout> sheetBehavior = null;
    private int peekHeight;

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText qqEdit;

    private LinearLayout resultLayout;
    private LinearLayout contentLayout;

    private TextView orderIdText;
    private TextView qqGroupText;

    /**
     * Created with the fragment itself as the view, so the presenter's callbacks land in the
     * OrderInfoView methods below.
     */
    private FillInfoPresenter presenter = new FillInfoPresenter(this);
    /**
     * Taken from the "id" argument in onViewCreated unless setOrderId already set it; it is sent
     * with the form and shown in the result panel.
     */
    private String orderId;
    /**
     * Group number and join key, the parts before and after the "*" in the notice text; see
     * showNotice.
     */
    private String qqGroup;
    private String groupKey;

    /**
     * Stores the id under the "id" argument, as setOrderId does, so a dialog recreated by the
     * system reads it back when its view is created.
     */
    public FillMessageDialog newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        FillMessageDialog fragment = new FillMessageDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses ProxyBottomSheetDialog with the transparent style while attached to an activity,
     * otherwise the default dialog. onStart casts the result to BottomSheetDialog, so both paths
     * must yield one.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new ProxyBottomSheetDialog(getActivity(), R.style.TransparentBottomSheetStyle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_fill_info, container, false);

        emailEdit = view.findViewById(R.id.email);
        passwordEdit = view.findViewById(R.id.password);
        qqEdit = view.findViewById(R.id.qqCode);

        Button sureBtn = view.findViewById(R.id.submit);

        resultLayout = view.findViewById(R.id.result);
        contentLayout = view.findViewById(R.id.content);

        orderIdText = view.findViewById(R.id.orderId);
        qqGroupText = view.findViewById(R.id.qqGroup);

        sureBtn.setOnClickListener(this);

        Button btnGoQQ = view.findViewById(R.id.goQQ);

        ImageView closeImg = view.findViewById(R.id.close);

        btnGoQQ.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPeekHeight(1000);
        // An id already set through setOrderId takes precedence; the argument is the fallback, for
        // example after the system recreates the fragment.
        if (orderId == null && getArguments() != null) {
            orderId = getArguments().getString("id");
        }
        // Requested each time the view is created; the reply fills qqGroup and groupKey through
        // showNotice.
        fetchQqGroup();
    }

    private void fetchQqGroup() {
        presenter.fetchNotice("OTHERQQ");
    }

    /**
     * Also writes the id into existing arguments so it survives recreation; if the fragment has no
     * arguments, only the field holds it.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        if (getArguments() != null) {
            getArguments().putString("id", orderId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the keyboard hidden when the sheet opens, even though the form begins with edit
        // fields.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        BottomSheetDialog sheetDialog = (BottomSheetDialog) getDialog();
        if (sheetDialog != null) {
            // design_bottom_sheet is the Material frame that hosts the content. Its height is set
            // before the behavior expands it, so the sheet opens at the computed size.
            FrameLayout bottomSheet = sheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.height = computeSheetHeight();
                sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Returns 500 with no activity, otherwise three quarters of the screen height. For example,
     * 2400 px gives 2400 * 3 / 4 = 1800, with integer division rounding down. A missing context
     * leaves the value at 0.
     */
    private int computeSheetHeight() {
        int height = 500;
        if (getActivity() != null) {
            int screenHeight = DisplayUtil.getScreenHeight(getActivity());
            height = 0;
            if (getContext() != null) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                height = screenHeight * 3 / 4;
            }
        }
        return height;
    }

    private void setPeekHeight(int height) {
        peekHeight = height;
    }

    private BottomSheetBehavior<FrameLayout> getBehavior() {
        return sheetBehavior;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Each field is trimmed first, so input made only of spaces counts as empty.
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String qqCode = qqEdit.getText().toString().trim();
                // Checks run in order: email empty, email format, password, QQ. The first failure
                // is toasted and nothing is sent.
                if (TextUtils.isEmpty(email)) {
                    toast("邮箱账号输入不能为空");
                    return;
                }
                if (!StringUtil.isEmail(email)) {
                    toast("请输入正确的邮箱格式");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    toast("密码输入不能为空");
                    return;
                }
                if (TextUtils.isEmpty(qqCode)) {
                    toast("QQ输入不能为空");
                    return;
                }
                // The double-click guard comes after validation, so taps on an invalid form never
                // reach it.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                presenter.submitOrder(orderId, qqCode, email, password);
                break;
            case R.id.close:
                // Setting the hidden state animates the sheet away, and BottomSheetDialog then
                // dismisses itself.
                getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.goQQ:
                // If the notice has not arrived or did not parse, groupKey is still null and the
                // link ends with the text "null".
                if (isQqInstalled(BaseApplication.getInstance())) {
                    openQqGroup(groupKey);
                } else {
                    toast("请先安装QQ 或者 主动加入QQ群");
                }
                break;
        }
    }

    /**
     * 判断是否安装QQ
     */
    public boolean isQqInstalled(Context context) {
        // Scans every installed package, fetched with no flags, for an exact match on the QQ
        // package name; a null list counts as not installed.
        final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(QQ_PACKAGE_NAME)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开QQ 群
     */
    public boolean openQqGroup(String paramString) {
        Intent intent = new Intent();
        // The group key is appended as is to a URL that is already percent-encoded as the url
        // parameter of the QQ deep link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                + paramString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws when no app handles the link; that case returns false instead of
        // crashing.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void showOrderResult(BaseModel<PlatformBuyInfoBean> result) {
        // On success the form is hidden, and the result panel shows the order id and the group
        // number from the notice. On failure the form stays and the server's message is toasted.
        if (result.isSuccess()) {
            contentLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            orderIdText.setText("订单号：" + orderId);
            qqGroupText.setText("官方QQ群：" + qqGroup);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            toast(result.getMessage());
        }
    }

    @Override
    public void showNotice(BaseModel<NoticeType> result) {
        try {
            // Splits the notice text on a literal "*": "12345*abcd" gives qqGroup "12345" and
            // groupKey "abcd". Text without "*" sets qqGroup and then throws at index 1; the
            // exception is caught, leaving groupKey unchanged.
            if (result.isSuccess() && result.getResult() != null) {
                String content = result.getResult().getContext();
                qqGroup = content.split("\\*")[0];
                groupKey = content.split("\\*")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void toast(String msg) {
        // Skips the toast once the fragment is detached, since replies can arrive after the dialog
        // closes; the toast uses the application context.
        if (isAdded())
            ToastHelper.getInstance().show(BaseApplication.getInstance(), null, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
