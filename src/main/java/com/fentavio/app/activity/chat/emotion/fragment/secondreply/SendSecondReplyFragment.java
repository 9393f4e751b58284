/*
 * Hosts the input bar for a second-level reply: an EditText, an emotion toggle, a send button and
 * a paged emotion panel. onCreateView inflates the layout and builds an EmotionPanelController
 * around the panel, the host's reply view and the EditText. It then fills the panel with one
 * SendSecondEmotionFragment. Sending goes from onClick to SecondReplyPresenter, which answers
 * through showReply or showError. On success the input is cleared, the panel or keyboard is hidden
 * and the ReplyListener is notified.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.adapter.HorizontalRecyclerviewAdapter;
import com.fentavio.app.activity.chat.emotion.adapter.NoHorizontalScrollerVPAdapter;
import com.fentavio.app.activity.chat.emotion.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.EmotionInserter;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SendSecondReplyFragment extends EmotionFragment implements View.OnClickListener,
        EmotionPanelController.PanelActionListener, SecondReplyView {

    private String replyId;
    private SecondReplyPresenter replyPresenter;
    /**
     * Pages for the emotion ViewPager, cleared and refilled by initEmotionFragments.
     */
    List<Fragment> fragments = new ArrayList<>();

    private EditText etContent;
    private ImageView imgEmotion;
    private LinearLayout emotionPanel;
    private CheckBox checkBox;

    private View replyView;
    private EmotionPanelController emotionHelper;

    private RecyclerView recyclerHorizontal;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    private NoHorizontalScrollerViewPager emotionViewPager;
    private ImageView imgSend;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * Must be set before the panel reports an action or a reply succeeds, because both call it
     * directly.
     */
    private ReplyListener replyListener;

    public SendSecondReplyFragment() {
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a separate presenter from the one made in onViewCreated, and sends go through
        // replyPresenter.
        return newPresenter();
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public interface ReplyListener {
        void onReplySent();
        void dismiss();
    }

    @Override
    public void onPanelAction() {
        replyListener.dismiss();
    }

    protected SecondReplyPresenter newPresenter() {
        return new SecondReplyPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_sendsecondreply_board, container, false);
        // initView has to run before the controller is built, since the builder takes the views it
        // finds.
        initView(inflate);
        // 初始化表情面板
        emotionHelper = new EmotionPanelController(getActivity())
                .attachActivity()
                .setPanelView(emotionPanel)
                .setContentView(replyView)
                .bindEditText(etContent)
                .bindTriggerView(imgEmotion)
                .adjustForPanel();
        // Panel actions arrive in onPanelAction, which asks the host to dismiss.
        emotionHelper.setListener(this);
        initEmotionPanel();
        // Binds the EditText to an EmotionInserter built with the application context.
        new EmotionInserter().withContext(BaseApplication.getInstance()).bindEditText(etContent);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This presenter is the one onClick uses to send.
        replyPresenter = newPresenter();
        // Read after onCreateView, so the id is present by the time the user can press send.
        replyId = arguments.getString("REPLY_ID");
    }

    protected void initView(View view) {
        etContent = view.findViewById(R.id.et_content);
        imgEmotion = view.findViewById(R.id.imgEmotion);
        imgEmotion.setOnClickListener(this);
        emotionPanel = view.findViewById(R.id.ll_emotion_layout);
        recyclerHorizontal = view.findViewById(R.id.recyclerview_horizontal);
        emotionViewPager = view.findViewById(R.id.vp_emotionview_layout);
        imgSend = view.findViewById(R.id.imgSend);
        imgSend.setOnClickListener(this);
        // The checkbox id comes from another library's R class.
        checkBox = view.findViewById(com.sfyc.ctpv.R.id.checkbox);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgSend) {
            // Rapid repeat taps are dropped before any checks.
            if (Util.isFastDoubleClick()) return;
            // The content is trimmed, so input made only of whitespace counts as empty and is
            // rejected with a toast.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("回复内容不能为空");
                return;
            }
            // The loading state is cleared later in showReply or showError.
            showLoading();
            // Loading must be cleared by showReply or showError afterwards.
            replyPresenter.sendReply(replyId, content);
        }


    }


    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void showReply(SecondReplyBean replyBean) {
        // On failure the input is kept, and only the delayed loading hide below runs.
        if (replyBean.getSuccess()) {
            // Order on success: clear the text, show a toast, close the panel or keyboard, then
            // notify the host.
            etContent.setText(Config.EMPTY);
            showToast("回复成功");
            toggleEmotionPanel();
            replyListener.onReplySent();
        }
        // Loading is hidden 500 ms later whether or not the reply succeeded. new Handler() binds
        // to the calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //隐藏加载
                hideLoading();
            }
        }, 500);
    }

    /**
     * Must be set before onCreateView, since the panel controller takes the view there.
     */
    public void setReplyView(View replyView) {
        this.replyView = replyView;
    }

    protected void initEmotionPanel() {
        initEmotionFragments();
        List<EmotionItem> emotionItems = new ArrayList<>();
        // Only index 0 produces a tab, so with one fragment there is exactly one tab, and it is
        // marked selected.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem emotionItem = new EmotionItem();
                emotionItem.icon = getResources().getDrawable(R.mipmap.ic_emotion);
                emotionItem.name = ("经典笑脸");
                emotionItem.selected = true;
                emotionItems.add(emotionItem);
            }
        }
        horizontalAdapter = new HorizontalRecyclerviewAdapter(getActivity(), emotionItems);
        recyclerHorizontal.setHasFixedSize(true);
        recyclerHorizontal.setAdapter(horizontalAdapter);
        recyclerHorizontal.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        // 点击切换Fragment
        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(View view, int position, List<EmotionItem> emotionItemList) {
                // 默認首個展示
                emotionItemList.get(0).selected = true;
                // Switches pages without animation. The first item is re-marked selected on every
                // click.
                emotionViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View view, int position, List<EmotionItem> emotionItemList) {

            }
        });
    }

    private void initEmotionFragments() {
        // The factory result is cast, so it must be a SendSecondEmotionFragment. The EditText is
        // passed in before the pager creates the child's view.
        SendSecondEmotionFragment sendSecondEmotionFragment = (SendSecondEmotionFragment) FragmentFactory.getInstance().createSecondReplyFragment(1);
        sendSecondEmotionFragment.setEditText(etContent);
        fragments.clear();
        fragments.add(sendSecondEmotionFragment);
        // Uses the child fragment manager so the pages belong to this fragment.
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        emotionViewPager.setAdapter(adapter);
    }

    public void toggleEmotionPanel() {
        // A visible panel is hidden through the controller. Otherwise the keyboard is hidden using
        // the application context's input service and the EditText's window token.
        if (emotionPanel.isShown()) {
            emotionHelper.hidePanel();
        } else {
            hideKeyboard(BaseApplication.getInstance(), etContent);
        }
    }
    public void hideKeyboard(Context context, View targetView) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }

    public Boolean getEmotionHelper(){
        // Returns the controller's panel-visibility flag, boxed.
        return emotionHelper.isPanelVisible();
    }
}
