/*
 * Lets the user compose a CDK lottery post for a chat room from a title, body text, a deadline
 * from a date picker and a list of selected games. The games live in `lotteries`: the add button
 * clears the "CHAT_POST_CDK_UPLOAD" cache key and opens the search screen, onResume appends
 * whatever list is then stored under that key, and the adapter's close callback removes entries.
 * On create, the inputs are checked in a fixed order, and the body and games are rendered into one
 * HTML string. After a confirm dialog, the presenter sends the post and answers through
 * showSuccess or showError.
 */
package com.fentavio.app.activity.chat.post.createcdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.d.e;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.addgame.SearchCDKLotteryActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.discuss.SelectCDKAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChatCDKLottery;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click handler for every button, as the presenter's view and as the adapter's
 * remove-item listener.
 */
public class CreateCDKPostActivity extends BaseActivity implements View.OnClickListener, CreateCDKPostView, SelectCDKAdapter.OnCloseListener {
    /**
     * endDate is set only by the date picker callback, while title and contentText are captured
     * when create is tapped.
     */
    private String endDate, title, contentText;
    private CreateCDKPostPresenter presenter;
    private SelectCDKAdapter adapter;
    private TextView dateView;
    private EditText titleEdit, contentEdit;
    private String roomId;
    private LayoutDialog draftDialog, confirmDialog;
    /**
     * Source list for the adapter, the HTML game grid and the request's prize array; it is only
     * appended to in onResume and removed from in onClose.
     */
    private List<ChatCDKLottery> lotteries = new ArrayList<>();

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a new presenter on each call; the one used for submitting is the separate
        // instance that initData stores in the presenter field.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        this.setContentView(R.layout.activity_chat_create_cdk_lottery);
        initViews();
        initData();
    }

    protected CreateCDKPostPresenter newPresenter() {
        return new CreateCDKPostPresenter(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ((TextView) findViewById(R.id.tab_text)).setText(getResources().getString(R.string.app));
        findViewById(R.id.chooseTime).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.addGame).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        titleEdit = findViewById(R.id.titleContent);
        contentEdit = findViewById(R.id.content);
        dateView = findViewById(R.id.date);
        findViewById(R.id.createCdk).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.listView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置RecyclerView动画
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter reports a tapped close control through onClose, which keeps lotteries and
        // the displayed rows in step.
        adapter = new SelectCDKAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnCloseListener(this);
    }

    private void initData() {
        presenter = newPresenter();
        if (getIntent() != null) {
            // roomId comes only from the launching intent's "roomId" extra; create refuses to
            // submit while it is empty.
            roomId = getIntent().getExtras().getString("roomId");
        }
        // onResume runs right after onCreate, so clearing the key here stops a batch left by an
        // earlier screen from being appended on first display.
        if (Util.isExistDataCache(this, "CHAT_POST_CDK_UPLOAD")) {
            Util.clearDataCache(this, "CHAT_POST_CDK_UPLOAD");
        }
        setListeners();
    }

    private void setListeners() {
        // The Enter and send key check matches but does nothing, and the listener returns false so
        // the editor keeps its default handling.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || null != event
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                //不消费事件，回车照常换行
                return false;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                Intent intent = new Intent(this, TipInfoNetActivity.class);
                intent.putExtra("type", "COLOHELP");
                startActivity(intent);
                break;
            case R.id.back:
                // Only selected games decide whether leaving needs confirmation; typed title or
                // body text alone exits at once.
                if (lotteries.isEmpty() || lotteries.size() <= 0) {
                    this.finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.chooseTime:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                showDatePicker();
                break;
            case R.id.addGame:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The key is cleared before the search screen opens, so the list onResume reads on
                // return comes from this visit only.
                if (Util.isExistDataCache(this, "CHAT_POST_CDK_UPLOAD")) {
                    Util.clearDataCache(this, "CHAT_POST_CDK_UPLOAD");
                }
                if (lotteries.size() > 20) {
                    toastShow("暂时支持最多游戏20个");
                    return;
                }
                startActivity(new Intent(this, SearchCDKLotteryActivity.class));
                break;
            case R.id.createCdk:
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Checks run in this order and stop at the first failure: deadline chosen,
                // deadline accepted by TimerUtil with a 7-day limit, room id present, title
                // non-empty, title at most 30 characters, body non-empty. Title and body are
                // trimmed first, so "  abc  " counts as 3 characters, and a title of only spaces
                // fails as empty.
                title = Config.EMPTY;
                title = titleEdit.getText().toString().trim();
                contentText = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(endDate)) {
                    toastShow("请选择抽奖截止日期");
                    return;
                }
                if (!TimerUtil.checkEndDate(endDate, 7)) {
                    toastShow("抽奖截止日期不得超过7天或者小于当前日期");
                    return;
                }
                if (TextUtils.isEmpty(roomId)) {
                    toastShow("创建的帖子频道获取异常,请退出重新获取");
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    toastShow("输入标题不为空");
                    return;
                }
                if (title.length() > 30) {
                    toastShow("输入标题字数不超过30");
                    return;
                }
                if (TextUtils.isEmpty(contentText)) {
                    toastShow("输入内容不为空");
                    return;
                }
                // Encoding comes first, so the inserted </br> tags are not escaped themselves. For
                // example, "a<b\nc" becomes "a&lt;b</br>c".
                contentText = TextUtils.htmlEncode(contentText).replaceAll("\n", "</br>");
                //前半部分是内容，后半部分是游戏信息
                String contentDraft = "<div style=\"" + "font-size:15px;" + "\">" + contentText + "</div>$$" + buildLotteriesHtml();
                // The game check comes after the draft is built, so with no games the draft is
                // thrown away and only a toast appears.
                if (lotteries.isEmpty() || lotteries.size() <= 0) {
                    toastShow("请选择添加游戏CDK");
                } else {
                    showCreateConfirm(contentDraft);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is cleared right after reading, so a later resume without a new search does not
        // append the same batch twice.
        if (Util.isExistDataCache(this, "CHAT_POST_CDK_UPLOAD")) {
            List<ChatCDKLottery> lotteriesTrans = (List<ChatCDKLottery>) Util.readObject(this, "CHAT_POST_CDK_UPLOAD");
            Util.clearDataCache(this, "CHAT_POST_CDK_UPLOAD");
            if (lotteriesTrans != null) {
                // The new batch is appended and not merged, so repeated trips add up and a game
                // chosen twice appears twice.
                lotteries.addAll(lotteriesTrans);
                adapter.setNewInstance(lotteries);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showDatePicker() {
        Date curDate = new Date(System.currentTimeMillis());
        // Each date field is formatted with a trailing space and parsed as a double, which ignores
        // that space: a month of "05 " becomes 5.
        int year = (int) (Double.parseDouble (new SimpleDateFormat("yyyy ").format(curDate))) ;//获取年份
        int month = (int) (Double.parseDouble (new SimpleDateFormat("MM ").format(curDate)));//获取月份
        int day = (int) (Double.parseDouble (new SimpleDateFormat("dd ").format(curDate))) ;//获取日

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Calendar months start at zero, so the parsed month is lowered by one.
        endDate.set(year,month-1,day);
        /**时间选择器*/
        new com.bigkoo.pickerview.b.a_2(this, new e() {
            @Override
            public void a(Date date, View v) {//选中事件回调
                SimpleDateFormat CHSF = new SimpleDateFormat("yyyy年MM月dd日 HH:MM:ss");
                SimpleDateFormat ENSF = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
                String startTime = TimerUtil.DateToStr(date);
                // The field has to be named through the activity, because the local Calendar
                // called endDate hides it inside this method.
                CreateCDKPostActivity.this.endDate = TimerUtil.DateToStr(date);
                dateView.setText(startTime);
            }
        }).a(new boolean[]{true, true, true, true, true, false})
                .b("取消")//取消按钮文字
                .a("确定")
                .g(15)
                .f(15)
                .c("截止时间")
                .c(false)
                .b(true)
                .e(getColor(R.color.text_black_33))
                .a(getColor(R.color.text_blue_4e))
                .b(getColor(R.color.text_black_33))
                .d(getResources().getColor(R.color.bg_light_gray))
                .c(getResources().getColor(R.color.bg_light_gray))
                .a(selectedDate)
                .a("年", "月", "日", "时", "分", "")
                .d(false)
                .a(true)
                .a().c();
    }

    @Override
    public void onClose(int position) {
        // position must be a valid index in lotteries; the row-removal notice lets the list
        // animate the single deletion.
        lotteries.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showError(String toast) {
        hideLoading();
        toastShow(toast);
    }

    @Override
    public void showSuccess(String toast) {
        toastShow(toast);
        hideLoading();
        // The Handler posts to the thread that calls showSuccess, which is the main thread the
        // presenter delivers results on, and the activity closes 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateCDKPostActivity.this.finish();
            }
        }, 500);
    }

    /**
     * 编辑退出确认
     */
    private void showExitDialog() {
        // The dialog is built once and reused, but its button listeners are set again each time it
        // is shown.
        if (draftDialog == null) {
            draftDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_draft_confirm_info);
        }
        draftDialog.setCanceledOnTouchOutside(false);
        draftDialog.show();
        TextView okView = draftDialog.findViewById(R.id.ok);
        TextView cancelView = draftDialog.findViewById(R.id.cancel);
        TextView content = draftDialog.findViewById(R.id.content);
        content.setText("请确认是否退出编辑?");
        okView.setOnClickListener(v -> CreateCDKPostActivity.this.onExitConfirmed(v));
        cancelView.setOnClickListener(v -> CreateCDKPostActivity.this.dismissExitDialog(v));
    }

    private void onExitConfirmed(View view) {
        draftDialog.dismiss();
        this.finish();
    }

    private void dismissExitDialog(View view) {
        draftDialog.dismiss();
    }

    /**
     * 确认创建
     */
    private void showCreateConfirm(String contentDraft) {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_chat_cdklottery_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView okView = confirmDialog.findViewById(R.id.ok);
        TextView cancelView = confirmDialog.findViewById(R.id.cancel);
        // The lambda captures this call's draft, and each show replaces the listener, so OK always
        // submits the most recent draft.
        okView.setOnClickListener(v -> CreateCDKPostActivity.this.submitPost(contentDraft, v));
        cancelView.setOnClickListener(v -> CreateCDKPostActivity.this.dismissCreateDialog(v));
    }

    private void submitPost(String contentDraft, View view) {
        confirmDialog.dismiss();
        showLoading();
        //进行创建CDK抽奖帖子操作
        presenter.createPost(roomId,title,contentDraft,endDate,lotteries);
    }

    private void dismissCreateDialog(View view) {
        confirmDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any batch still stored under the key, so a later instance of this screen cannot
        // pick it up.
        if (Util.isExistDataCache(this, "CHAT_POST_CDK_UPLOAD")) {
            Util.clearDataCache(this, "CHAT_POST_CDK_UPLOAD");
        }
        if (!lotteries.isEmpty() && lotteries.size() > 0) {
            lotteries.clear();
        }
        // Any dialog still showing is dismissed when the activity is destroyed.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    //生成所选游戏信息的html
    private String buildLotteriesHtml() {
        String buffer = Config.EMPTY;
        if (!lotteries.isEmpty() && lotteries.size() > 0) {
            for (int i = 0; i < lotteries.size(); i++) {
                ChatCDKLottery data = lotteries.get(i);
                String gameName;
                if (TextUtils.isEmpty(data.getName())) {
                    gameName = data.getEn_name();
                } else {
                    gameName = data.getName();
                }
                String region = Config.EMPTY;
                if (data.getRegion().contains("全球")) {
                    region = "全球";
                } else if (data.getRegion().contains("国")) {
                    region = "国";
                } else if (data.getRegion().contains("俄")) {
                    region = "俄";
                } else if (data.getRegion().contains("阿")) {
                    region = "阿";
                }
                // Each tile is 33% wide inside a wrapping flex row, so the grid shows three games
                // per line; an empty list yields an empty flex div.
                buffer += "<div style=\"width:33%\">" +
                        "<img src=\"" + TextUtils.htmlEncode(String.valueOf(data.getImg())) + "\" alt=\"Pulpit rock\" width=\"100px\" height=\"45px\" style=\"margin-top:5px\">" +
                        "<span style=\"font-size:10px;width:100%;word-break:normal;display:block;white-space:nowrap;overflow:hidden;\">(" + region + ") " + TextUtils.htmlEncode(String.valueOf(gameName)) + "</span>" +
                        "</div>";
            }
        }
        String designHtml = "<div style=\"" + "display: flex; flex-direction:row;flex-wrap:wrap" + "\">" + buffer + "</div>";
        return designHtml;
    }
}
