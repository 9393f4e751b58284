/*
 * Hosts the input bar for a second-level discussion reply: an EditText, an emotion button, a send
 * button and an emotion panel. onCreateView binds the views, wires an EmotionKeyboardHelper for
 * keyboard and panel switching, fills a one-page emotion pager and attaches an EmotionInserter to
 * the EditText. onViewCreated creates the presenter and reads the target id from the arguments.
 * Tapping send passes the trimmed text and that id to the presenter, which answers through
 * showMessage() or onReplyResult(); both end the loading state.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discusssendsecondreply;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.DiscussInfoEmotionFragment;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.EmotionInserter;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.EmotionKeyboardHelper;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.item.EmotionItem;
import com.fentavio.app.activity.chat.emotion.map.FragmentFactory;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.edittext.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class DiscussSendSecondReplyFragment extends EmotionFragment implements View.OnClickListener, SecondReplyView {
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Pager pages; setupEmotionPager() adds one per onCreateView and onDestroyView() clears them,
     * so a recreated view does not stack duplicates.
     */
    List<Fragment> fragments = new ArrayList<>();
    private CustomEditText contentEditText;
    private ImageView emotionButton;
    private ImageView sendButton;
    private EmotionKeyboardHelper keyboardHelper;
    private RecyclerView horizontalRecyclerView;
    private NoHorizontalScrollerViewPager emotionPager;
    private LinearLayout emotionLayoutView;
    private HorizontalRecyclerviewAdapter horizontalAdapter;
    private View contentView;
    /**
     * Reply id read from the "REPLY_ID" argument and sent with every reply; null if that argument
     * is absent.
     */
    private String pendingTarget;
    private SecondReplyPresenter replyPresenter;
    private CheckBox checkBox;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Builds its own presenter. Sending uses the separate instance kept in replyPresenter.
        return newPresenter();
    }

    protected SecondReplyPresenter newPresenter() {
        return new SecondReplyPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discusssecondreply_board, container, false);
        bindViews(view);
        // onDestroyView() sets this to null, so each new view gets a helper bound to its own
        // widgets.
        if (keyboardHelper == null) {
            // Only the helper returned by bindActivity() is kept; setupWindow() comes after
            // setEditText() because it hides the keyboard through the EditText's window token.
            keyboardHelper = new EmotionKeyboardHelper(getActivity())
                    .bindActivity()
                    .setEmotionLayout(emotionLayoutView)
                    .setLockedView(contentView)
                    .setEditText(contentEditText)
                    .setTriggerView(emotionButton)
                    .setupWindow();
        }
        setupEmotionList();
        EmotionInserter emotionInserter = new EmotionInserter();
        emotionInserter.withContext(BaseApplication.getInstance())
                .bindEditText(contentEditText);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than taken from createPresenter(), so replies go through this
        // instance.
        replyPresenter = newPresenter();
        pendingTarget = arguments.getString("REPLY_ID");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardHelper = null;
        fragments.clear();
    }


    protected void bindViews(View view) {
        contentEditText = view.findViewById(R.id.et_content);
        emotionButton = view.findViewById(R.id.imgEmotion);
        // setTriggerView() in onCreateView later replaces this listener, so emotion button clicks
        // reach the helper, not onClick().
        emotionButton.setOnClickListener(this);
        emotionLayoutView = view.findViewById(R.id.ll_emotion_layout);
        horizontalRecyclerView = view.findViewById(R.id.recyclerview_horizontal);
        emotionPager = view.findViewById(R.id.vp_emotionview_layout);
        sendButton = view.findViewById(R.id.imgSend);
        sendButton.setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(com.sfyc.ctpv.R.id.checkbox);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSend) {
            // Rapid repeat taps are dropped so one reply is not sent twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            String contentString = contentEditText.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected with a toast before any loading
            // is shown.
            if (TextUtils.isEmpty(contentString)) {
                showToast("回复内容不能为空");
                return;
            }
            // This loading is hidden by showMessage() on failure or a server message, or 500 ms
            // after onReplyResult().
            showLoading();
            replyPresenter.sendReply(pendingTarget, contentString);
        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onReplyResult(SecondReplyBean data) {
        // The checkbox is cleared on every result, successful or not.
        checkBox.setChecked(false);
        // Only a successful result clears the text and closes the panel or keyboard.
        if (data.getSuccess()){
            contentEditText.setText(Config.EMPTY);
            showToast("发送成功");
            toggleEmotionPanel();
        }

        // On both paths the loading stays another 500 ms after the result arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 500);
    }

    protected void setupEmotionList() {
        setupEmotionPager();
        String[] tabArr = new String[]{"经典笑脸"};
        List<EmotionItem> emotionItemList = new ArrayList<>();
        // Only index 0 gets a tab, named from the one-entry tabArr; with the single page from
        // setupEmotionPager() the list holds one item.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                EmotionItem emotionItem = new EmotionItem();
                emotionItem.icon = getResources().getDrawable(R.mipmap.ic_emotion);
                emotionItem.name = tabArr[i];
                emotionItem.selected = true;
                emotionItemList.add(emotionItem);
            }
        }
        horizontalAdapter = new HorizontalRecyclerviewAdapter(getActivity(), emotionItemList);

        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setAdapter(horizontalAdapter);
        horizontalRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        // A click keeps the first tab selected and jumps the pager to the clicked position without
        // smooth scrolling.
        horizontalAdapter.setOnEmotionClickListener(new HorizontalRecyclerviewAdapter.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(View v, int position, List<EmotionItem> list) {
                list.get(0).selected = true;
                emotionPager.setCurrentItem(position, false);
            }

            @Override
            public void onEmotionLongClick(View v, int position, List<EmotionItem> list) {

            }
        });
    }

    private void setupEmotionPager() {
        // The page built by FragmentFactory with argument 1 is given the EditText as its input
        // target.
        DiscussInfoEmotionFragment emotionFragment = (DiscussInfoEmotionFragment) FragmentFactory.
                getInstance().createDiscussInfoFragment(1);
        emotionFragment.setInputEditText(contentEditText);

        fragments.add(emotionFragment);

        // Uses the activity's fragment manager, not this fragment's child manager.
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getActivity().getSupportFragmentManager(), fragments);

        emotionPager.setAdapter(adapter);
    }


    /**
     * Closes whichever input is open, the emotion panel if shown, otherwise the soft keyboard; it
     * never opens either.
     */
    public void toggleEmotionPanel() {
        if (emotionLayoutView.isShown()) {
            keyboardHelper.dismissEmotionPanel();
        } else {
            hideKeyboard(BaseApplication.getInstance(), contentEditText);
        }
    }

    /**
     * The view's window token tells the input method manager which window's keyboard to hide.
     */
    public void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘
    }

}
