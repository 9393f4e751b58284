/*
 * Runs a three-tab token screen. One input uploads a single token. Another builds a pending list
 * of 7-character, uppercased tokens, which can be batch-uploaded after the user confirms once it
 * holds five or more. The third tab shows the tokens already stored and reloads them each time it
 * is selected. Every tap goes through onClick, which branches on the view id, and the presenter
 * answers through TokenView: upload replies reach showMoreTokens, list replies showTokenList, and
 * failures showError.
 */
package com.fentavio.app.activity.sell.balance.token;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.TokenAddListAdapter;
import com.fentavio.app.adapter.TokenListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SellerBalanceTokenActivity extends BaseActivity implements View.OnClickListener, TokenView, TokenAddListAdapter.ItemClickListener {
    private SellerBalanceTokenPresenter presenter;

    private EditText tokenVerifyInput;
    private EditText tokenAddInput;

    private View tabOneLine;
    private View tabTwoLine;
    private View tabThreeLine;
    private TextView tabOneText;
    private TextView tabTwoText;
    private TextView tabThreeText;
    private LinearLayout tabOneContent;
    private LinearLayout tabTwoContent;
    private LinearLayout tabThreeContent;

    private TokenAddListAdapter tokenAddAdapter;
    /**
     * Tokens queued for the batch upload; the add-list adapter is handed this list again and
     * refreshed after each add or removal.
     */
    private ArrayList<String> pendingTokens = new ArrayList<>();

    private LinearLayout emptyHint;
    private RecyclerView tokenListView;
    /**
     * Backing list for the stored-token view; replaced by the server's list on each successful
     * load.
     */
    private List<TokenListBean> tokenList;
    private TokenListAdapter tokenListAdapter;
    /**
     * Batch-upload confirmation dialog, created anew each time submit passes validation.
     */
    private LayoutDialog confirmDialog;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SellerBalanceTokenPresenter newPresenter() {
        return new SellerBalanceTokenPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_balance_token);
        // This instance handles every request the screen sends.
        presenter = newPresenter();

        initViews();
        readIntent();
    }

    private void initViews() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tabOne)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tabTwo)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tabThree)).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        tokenVerifyInput = findViewById(R.id.content);
        tabOneLine = findViewById(R.id.bottomLineOne);
        tabTwoLine = findViewById(R.id.bottomLineTwo);
        tabThreeLine = findViewById(R.id.bottomLineThree);
        tabOneText = findViewById(R.id.tabOneText);
        tabTwoText = findViewById(R.id.tabTwoText);
        tabThreeText = findViewById(R.id.tabThreeText);
        tabOneContent = findViewById(R.id.tabOneLayout);
        tabTwoContent = findViewById(R.id.tabTwoLayout);
        tabThreeContent = findViewById(R.id.tabThreeLayout);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        tokenAddInput = findViewById(R.id.editContent);
        RecyclerView tokenAddList = findViewById(R.id.recyclerView);
        LinearLayoutManager addListLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        addListLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tokenAddList.setLayoutManager(addListLayoutManager);
        tokenAddAdapter = new TokenAddListAdapter(BaseApplication.getInstance());
        // The adapter reads from pendingTokens, so changes to it appear after
        // notifyDataSetChanged.
        tokenAddAdapter.setTokens(pendingTokens);
        tokenAddList.setAdapter(tokenAddAdapter);
        tokenAddAdapter.setItemClickListener(this);

        emptyHint = findViewById(R.id.hintLayout);
        tokenListView = findViewById(R.id.tokenList);
        tokenList = new ArrayList<>();
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        listLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tokenListView.setLayoutManager(listLayoutManager);
        tokenListAdapter = new TokenListAdapter(BaseApplication.getInstance());
        tokenListAdapter.setTokens(tokenList);
        tokenListView.setAdapter(tokenListAdapter);
    }

    private void readIntent() {
        getIntent();
    }

    @Override
    public void onClick(View view) {
        // Any tap for which Util.isFastDoubleClick returns true is ignored, whichever button it
        // hits.
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.close) {
            finish();
        } else if (view.getId() == R.id.tabOne) {
            tabOneLine.setVisibility(View.VISIBLE);
            tabTwoLine.setVisibility(View.INVISIBLE);
            tabThreeLine.setVisibility(View.INVISIBLE);

            tabOneText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));
            tabTwoText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));
            tabThreeText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));

            tabOneContent.setVisibility(View.VISIBLE);
            tabTwoContent.setVisibility(View.GONE);
            tabThreeContent.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tabTwo) {
            tabOneLine.setVisibility(View.INVISIBLE);
            tabTwoLine.setVisibility(View.VISIBLE);
            tabThreeLine.setVisibility(View.INVISIBLE);

            tabOneText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));
            tabTwoText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));
            tabThreeText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));

            tabOneContent.setVisibility(View.GONE);
            tabTwoContent.setVisibility(View.VISIBLE);
            tabThreeContent.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tabThree) {
            tabOneLine.setVisibility(View.INVISIBLE);
            tabTwoLine.setVisibility(View.INVISIBLE);
            tabThreeLine.setVisibility(View.VISIBLE);

            tabOneText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));
            tabTwoText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2));
            tabThreeText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));

            tabOneContent.setVisibility(View.GONE);
            tabTwoContent.setVisibility(View.GONE);
            tabThreeContent.setVisibility(View.VISIBLE);

            // The stored list is fetched again every time this tab is selected, even when it is
            // already showing.
            presenter.loadTokenList();
        } else if (view.getId() == R.id.help) {
            // Opens the help page with the type extra BACKUPCODE.
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "BACKUPCODE"));
        } else if (view.getId() == R.id.confirm) {
            // Whitespace is trimmed first, so an input of only spaces counts as empty and is
            // rejected.
            String content = tokenVerifyInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastShow("令牌输入不为空");
                return;
            }
            presenter.uploadToken(content);
        } else if (view.getId() == R.id.submit) {
            // At least five pending tokens are required; with four queued, for example, the toast
            // appears and no dialog opens.
            if (pendingTokens.size() == 0 || pendingTokens.size() < 5) {
                toastShow("请填写至少5个令牌再提交");
                return;
            }
            showUploadDialog();
        } else if (view.getId() == R.id.add) {
            String addContent = tokenAddInput.getText().toString().trim();
            if (TextUtils.isEmpty(addContent)) {
                toastShow("令牌输入不能为空");
                return;
            }

            // Length is checked after trimming and must be exactly 7; "abc1234" passes and is
            // queued as "ABC1234".
            if (addContent.length() != 7) {
                toastShow("令牌输入必须7位");
                return;
            }

            // Uppercasing uses the device's default locale, so the result for some letters depends
            // on that locale.
            pendingTokens.add(addContent.toUpperCase(Locale.getDefault()));
            tokenAddAdapter.setTokens(pendingTokens);
            tokenAddAdapter.notifyDataSetChanged();
            tokenAddInput.setText(Config.EMPTY);
        }
    }

    @Override
    public void showError(String msg) {
        // Any loading indicator is cleared before the error toast.
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showMoreTokens(BaseModel<PyTokenMoreBean> model) {
        hideLoading();

        // A success with a result acts only when its status is "success". The user is then told to
        // reload, and the page closes 2000 ms later. Any other status shows nothing.
        if (model.isSuccess() && model.getResult() != null) {
            if ((model.getResult().getStatus()).equals("success")) {
                toastShow("上传成功，需要退出当前页面重新加载数据");
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                // A Handler made with no arguments uses this thread's looper, here the main one,
                // so finish runs on the main thread after the delay.
                handler.postDelayed(runnable, 2000);
            }
        } else {
            // A failure whose message contains the given server phrase is replaced by a hint about
            // token format; any other message is shown as is.
            if (model.getMessage() != null && model.getMessage().contains("参数错误")) {
                toastShow("输入令牌格式有误,请重新填写提交");
            } else {
                toastShow(model.getMessage());
            }
        }
    }

    @Override
    public void onItemClick(int i) {
        // Out-of-range positions are ignored, so a tap that no longer matches an entry removes
        // nothing.
        if (i >= 0 && i < pendingTokens.size()) {
            pendingTokens.remove(i);
            tokenAddAdapter.setTokens(pendingTokens);
            tokenAddAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds and shows the confirmation dialog; only its ok button sends the pending list through
     * the presenter.
     */
    private void showUploadDialog() {
        confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        // Touches outside the dialog leave it open.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

        TextView confirm = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);
        TextView title = confirmDialog.findViewById(R.id.title);
        TextView content = confirmDialog.findViewById(R.id.content);

        title.setText("上传令牌");
        content.setText("是否上传当前列表中的令牌?");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The dialog closes before the upload starts, and the pendingTokens list object is
                // passed as it stands at tap time.
                confirmDialog.dismiss();
                presenter.uploadTokens(pendingTokens);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void showTokenList(BaseModel<List<TokenListBean>> model) {
        // A failed response, or one without a result, leaves the shown list as it was and toasts
        // the server message.
        if (model.isSuccess() && model.getResult() != null) {
            tokenList.clear();
            // The old list is emptied, then the server's list takes its place as the field and is
            // handed to the adapter again.
            tokenList = model.getResult();

            // An empty result hides the list view and shows the hint instead.
            if(tokenList.size() > 0){
                tokenListView.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);

                tokenListAdapter.setTokens(tokenList);
                tokenListAdapter.notifyDataSetChanged();
            }else{
                tokenListView.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
            }
        } else {
            toastShow(model.getMessage());
        }
    }
}
