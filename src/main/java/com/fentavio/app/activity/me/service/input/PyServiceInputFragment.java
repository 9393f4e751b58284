/*
 * Drives the input bar of a service chat in one of two modes, chosen by the "py_service_detail"
 * argument. In "pyDetail" mode, text and picked images go to a ticket through submitPayload.
 * Otherwise, text goes to sendMessage and the answer comes back through onAiReply. Each sent
 * message is shown at once through InputListener, before the server answers, and results arrive on
 * the PyServiceView callbacks. A picked image goes from onActivityResult through an optional
 * compression step to uploadImage; onUploadResult then submits the returned address to the ticket,
 * and onSendResult echoes it. setContentView has to be called before onCreateView, because the
 * panel helper is built with that view.
 */
package com.fentavio.app.activity.me.service.input;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.map.EmotionInputHelper;
import com.fentavio.app.activity.chat.panel.keyboard.KeyboardPanelHelper;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves both as the fragment and as the PyServiceView its presenter reports to, and it receives
 * keyboard and emotion panel events as a PanelListener.
 */
public class PyServiceInputFragment extends EmotionFragment implements View.OnClickListener, KeyboardPanelHelper.PanelListener, PyServiceView {

    private View contentView;
    private EditText inputEdit;
    private ImageView sendButton;
    private LinearLayout emotionLayout;
    private LinearLayout allLayout;
    private KeyboardPanelHelper emotionPanel;
    private InputListener listener;
    /**
     * Holds at most one uploaded image address: onUploadResult clears it before adding one,
     * sendDetail clears it, and onSendResult reads it when echoing an image.
     */
    private List<String> imageUrls;
    private PyServicePresenter servicePresenter;
    /**
     * Epoch milliseconds of the last accepted send, shared by sendText and sendDetail; 0 means
     * nothing has been sent yet.
     */
    private long lastSendTime = 0;

    /**
     * Tied to this fragment's lifecycle; the presenter binds each request to its ON_DESTROY event,
     * so results stop arriving once the fragment is destroyed.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Code from the latest successful reply, used as a prefix when the user sends exactly "00"; it
     * is null until a reply arrives.
     */
    private String pyCode;
    /**
     * The value "pyDetail" selects ticket mode, with the picture button and submitPayload; any
     * other value, or none, selects reply mode.
     */
    private String serviceDetail;
    /**
     * Passed unchanged to every submitPayload call, for both text and image sends.
     */
    private String ticketId;
    /**
     * Address from the last successful upload, taken from the result by a String cast.
     */
    private String uploadedUrl;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and onCreateView get their presenter from here, so a subclass override
     * changes both.
     */
    protected PyServicePresenter newPresenter() {
        return new PyServicePresenter(this, lifecycleProvider);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // servicePresenter is a separate instance from the one createPresenter returns, and every
        // request in this class goes through servicePresenter.
        servicePresenter = newPresenter();
        View view = inflater.inflate(R.layout.fragment_py_service_input, container, false);
        Bundle bundle = getArguments();
        // Both arguments are read only when a detail argument exists; without it, ticketId stays
        // null and serviceDetail leaves the fragment in reply mode.
        if (bundle != null && bundle.getString("py_service_detail")!=null){
            serviceDetail = bundle.getString("py_service_detail");
            ticketId = bundle.getString("userTicketId");
        }
        // A fresh list on each view creation, so no image address survives a recreated view.
        imageUrls = new ArrayList<>();
        // Must run before the panel helper is built, because the helper takes the layouts and edit
        // text that initViews looks up.
        initViews(view);
        // Built once per view; onDestroyView drops it so a recreated view gets a new helper.
        if (emotionPanel == null) {
            emotionPanel = new KeyboardPanelHelper(getActivity())
                    .copy()
                    .setEmotionLayout(emotionLayout)
                    .setPanelLayout(allLayout)
                    .setLockedView(contentView)
                    .bindEditText(inputEdit)
                    .setupWindow();
        }
        // Registers this fragment so that panel events reach onInputAction.
        emotionPanel.setCallback(this);
        new EmotionInputHelper().attachContext(BaseApplication.getContext()).bindEditText(inputEdit);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emotionPanel = null;
    }

    protected void initViews(View view) {
        View basePanelView = view.findViewById(R.id.include_emotion_view);
        basePanelView.setVisibility(View.VISIBLE);
        emotionLayout = view.findViewById(R.id.ll_emotion_layout);
        allLayout = view.findViewById(R.id.ll_all_layout);
        inputEdit = view.findViewById(R.id.et_content);
        sendButton = view.findViewById(R.id.imgSend);
        sendButton.setOnClickListener(this);
        ImageView ivPic = view.findViewById(R.id.imgPic);
        ivPic.setOnClickListener(this);
        // serviceDetail is already set here, because onCreateView reads the arguments before
        // calling initViews.
        if ("pyDetail".equals(serviceDetail)){
            ivPic.setVisibility(View.VISIBLE);
        }else {
            ivPic.setVisibility(View.GONE);
        }
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the keyboard and asks the host to scroll to the newest
                // message; losing focus hides the keyboard.
                if (hasFocus) {
                    inputEdit.requestFocus();
                    showKeyboard(BaseApplication.getContext(), inputEdit);
                    if (null != listener) {
                        listener.scrollToBottom();
                    }
                } else {
                    hideKeyboard(BaseApplication.getContext(), inputEdit);
                }
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.requestFocus();
                // A click on an edit text that already has focus fires no focus change, so the
                // keyboard is shown here when the panel helper reports it hidden.
                if (!emotionPanel.isKeyboardShown()) {
                    showKeyboard(BaseApplication.getContext(), inputEdit);
                }
                listener.scrollToBottom();
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the raw text, so spaces alone show the pressed icon, while both
                // send paths trim the text and ignore it if it is empty.
                if (s.toString().length() > 0) {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_press);
                } else {
                    sendButton.setImageResource(R.mipmap.icon_send_chat_normal);
                }
            }
        });
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        // The send button picks its path by mode, matching the visibility rule for the picture
        // button in initViews.
        if (v.getId() == R.id.imgSend){
            if ("pyDetail".equals(serviceDetail)){
                sendDetail();
            }else {
                sendText();
            }
        } else if (v.getId() == R.id.imgPic) {
            pickImage();
        }
    }

    private void sendText() {
        // A tap that Util.isFastDoubleClick rejects returns before any state changes.
        if (Util.isFastDoubleClick()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastSendTime;
        // Only a positive interval is rejected, so if the clock has moved back before
        // lastSendTime, the send is allowed.
        if (timeInterval > 0 && timeInterval < 3000) {
            showToast("连续发送时间间隔不得低于3s");
            return;
        }
        // This is updated after the empty-text check, so tapping send on an empty box does not
        // restart the 3 s window. Example: a send at 10,000 ms makes a tap at 12,500 ms (interval
        // 2,500) rejected and one at 13,000 ms accepted. On the first send lastSendTime is 0, so
        // the interval is the whole epoch time and passes.
        String charSequence = inputEdit.getText().toString().trim();
        if (charSequence.isEmpty()){
            return;
        }
        lastSendTime = currentTime; // 更新上次发送时间
        // 创建要显示在列表中的PYServiceBean
        PYServiceBean message = new PYServiceBean();
        message.setSendBy("me");
        message.setCreateTime(TimerUtil.dateToStr("" + System.currentTimeMillis()));
        message.setContent(charSequence);

        // 立即显示在视图中
        if (listener != null) {
            listener.onMessageAdded(message);
        }
        // 清空输入框
        inputEdit.setText(Config.EMPTY);

        // "00" 时在前面拼接上次回复的pyCode
        String text;
        // Only an exact "00" gets the prefix: with pyCode "A1" the text sent is "A100"; before any
        // reply, Config.EMPTY takes the place of pyCode.
        if ("00".equals(charSequence)){
            text = (pyCode == null ? Config.EMPTY : pyCode) + "00";
        }else {
            text = charSequence;
        }
        // 调用presenter将消息发送到服务器
        servicePresenter.sendMessage(text);
    }

    @Override
    public void onAiReply(@NonNull BaseModel<PYServiceBean> model) {
        // The reply is handled 1000 ms later, on the main looper, by handleAiReply.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                handleAiReply(model);
            }
        }, 1000);
    }

    @Override
    public void onUploadResult(@NonNull BaseModel<Object> model) {
        // On success, the result becomes the only entry in imageUrls and is submitted as a "url"
        // payload, with loading left showing until onSendResult; on failure, loading is hidden and
        // the server message is shown.
        if (model.isSuccess()){
            uploadedUrl = (String) model.getResult();
            if (imageUrls != null){
                imageUrls.clear();
                imageUrls.add(uploadedUrl);
                JSONObject json = new JSONObject();
                json.put("text", Config.EMPTY);
                // imageUrls has just received one element, so this branch always puts the list.
                if (imageUrls.size() > 0) {
                    json.put("url", imageUrls);
                } else {
                    json.put("url", Config.EMPTY);
                }
                // The "url" type tells onSendResult to echo the image to the list once the server
                // accepts it.
                servicePresenter.submitPayload(ticketId, json.toJSONString(),"url");
            }
        }else {
            hideLoading();
            showToast(model.getMessage());
        }
    }

    /**
     * Applies the same guards as sendText, then submits a JSON object whose "url" is an empty list
     * and whose "text" is the trimmed input; the echo to the list happens before the request.
     */
    private void sendDetail() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastSendTime;
        if (timeInterval > 0 && timeInterval < 3000) {
            showToast("连续发送时间间隔不得低于3s");
            return;
        }
        String charSequence = inputEdit.getText().toString().trim();
        if (charSequence.isEmpty()){
            return;
        }
        lastSendTime = currentTime; // 更新上次发送时间
        PyServiceDetailBean bean = new PyServiceDetailBean();
        bean.setCreateTime(TimerUtil.getCurrentTimes());
        bean.setUserId(Config.getUserId());
        JSONObject json = new JSONObject();
        // Clearing drops any address left by an earlier upload, so a text submission carries no
        // image.
        imageUrls.clear();
        json.put("url", imageUrls);
        json.put("text", charSequence);
        bean.setContent(json.toJSONString());
        // 立即显示在视图中
        if (listener != null) {
            listener.onDetailAdded(bean);
        }
        // 清空输入框
        inputEdit.setText(Config.EMPTY);
        // Hidden again by onSendResult or by showError.
        showLoading();

        servicePresenter.submitPayload(ticketId, json.toJSONString(),"text");
    }

    @Override
    public void onSendResult(@NonNull BaseModel<Object> model, String type) {
        // Loading is hidden for both types and both outcomes.
        hideLoading();
        if (model.isSuccess()){
            // Only image sends are echoed here, and only after success; text sends were already
            // echoed in sendDetail.
            if (listener != null && "url".equals(type)) {
                PyServiceDetailBean bean = new PyServiceDetailBean();
                bean.setCreateTime(TimerUtil.getCurrentTimes());
                bean.setUserId(Config.getUserId());
                JSONObject json = new JSONObject();
                // imageUrls is read when the result arrives, so the echo shows whatever the latest
                // upload or sendDetail left in it.
                if (imageUrls.size() > 0) {
                    json.put("url", imageUrls);
                } else {
                    json.put("url", Config.EMPTY);
                }
                json.put("text", Config.EMPTY);
                bean.setContent(json.toJSONString());
                listener.onDetailAdded(bean);
            }
            showToast("发送成功");
        }else {
            showToast(model.getMessage());
        }
    }

    private void handleAiReply(@NonNull BaseModel<PYServiceBean> model) {
        // A reply counts only if it succeeded with a non-null result; anything else shows a toast
        // and a local "invalid code, please re-enter" message from "ai".
        if (model.isSuccess() && model.getResult() != null) {
            PYServiceBean message = model.getResult();
            // 设置消息发送者为AI
            message.setSendBy("ai");
            // Replaced on each valid reply, even with null, so a following "00" uses only the
            // latest code.
            pyCode = message.getPyCode();
            // 通过接口回调显示AI回复消息
            if (listener != null) {
                listener.onMessageAdded(message);
            }
        } else {
            showToast("无效的代码,请重新输入");
            // 设置消息发送者为AI
            PYServiceBean bean = new PYServiceBean();
            bean.setSendBy("ai");
            bean.setCreateTime(TimerUtil.dateToStr("" + System.currentTimeMillis()));
            bean.setContent("无效的代码,请重新输入");
            // 通过接口回调显示AI回复消息
            if (listener != null) {
                listener.onMessageAdded(bean);
            }
        }
    }

    /**
     * Implemented by the host: onMessageAdded receives reply-mode messages, onDetailAdded receives
     * ticket-mode messages, and scrollToBottom is called on focus, on click and on panel input.
     */
    public interface InputListener {
        void onMessageAdded(PYServiceBean message);
        void onDetailAdded(PyServiceDetailBean message);
        void scrollToBottom();
    }

    public void showKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(Context context, View submitButton) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
    }

    /**
     * Closes the panels if either the emotion layout or the panel layout is visible, and hides the
     * keyboard only when neither is shown.
     */
    public void handleBack() {
        if (emotionLayout == null || !emotionLayout.isShown()) {
            if (allLayout == null || !allLayout.isShown()){
                hideKeyboard(BaseApplication.getContext(), inputEdit);
            }else {
                emotionPanel.closeAllPanels();
            }
        } else {
            emotionPanel.closeAllPanels();
        }
    }

    @Override
    public void showError(String msg) {
        // The presenter calls this for network errors and non-success replies; it also ends any
        // loading started by sendDetail or uploadImage.
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onInputAction() {
        // Keeps the newest message in view when the panel reports input.
        listener.scrollToBottom();
    }

    public void pickImage(){
        if (getActivity() == null){return;}
        // On Android R and later, the picker opens only with all-files access; otherwise the app's
        // settings page opens, and the user has to tap the picture button again after granting
        // access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否有管理所有外部存储的权限
            if (Environment.isExternalStorageManager()) {
                ImageSelector.init(getActivity());
                // Request code 17 is the one onActivityResult matches to read the selection.
                ImageSelector.builder().useCamera(true).setMultiple(true).setCrop(true).start(this, 17);
            } else {
                //拉起权限申请
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
            }
        }
        else {
            //判断是否有存储权限
            int permHaveStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permHaveStorage== PackageManager.PERMISSION_GRANTED){
                ImageSelector.init(getActivity());
                ImageSelector.builder().useCamera(true).setMultiple(true).setCrop(true).start(this, 17);
            }else {
                //如果没有存储权限执行此代码
                //拉起权限申请
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},18);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is used, even though multiple selection is enabled.
        if (requestCode == 17 && data != null){
            ArrayList<String> ImagePath = data.getStringArrayListExtra("select_result");
            if (ImagePath.size() > 0){
                String sourcePath = ImagePath.get(0);//相册选取的图片地址
                // The extension is the text after the last dot, e.g. "a.b.jpeg" gives "jpeg". The
                // check below is a substring match that ignores case.
                String[] files = sourcePath.split("\\.");
                // Example result: <storage>/FentaVio/fentavio_chat_discuss<uuid>.png. There is no
                // separator between the prefix and the UUID.
                String targetPath = Environment.getExternalStorageDirectory() +
                        "/FentaVio/fentavio_chat_discuss" + UUID.randomUUID().toString() + "."+files[files.length - 1];
                if (files[files.length - 1].toLowerCase().contains("jpg") || files[files.length - 1].toLowerCase().contains("png") || files[files.length - 1].toLowerCase().contains("jpeg")){
                    String size = com.heynchy.compress.a.a_2.a(sourcePath);//获取到图片体积
                    // The size text is parsed by dropping its last two characters, e.g. "3.2MB"
                    // becomes 3.2. MB sizes under 15 are compressed first; MB sizes of 15 or more
                    // are refused with a message. Any other unit uploads the original file
                    // directly.
                    if (size.contains("MB")){
                        String newSize = size.substring(0, size.length() - 2);
                        if (new BigDecimal(newSize).compareTo(new BigDecimal(15)) < 0) {
                            // 压缩图片
                            com.heynchy.compress.a_2.a().a(sourcePath, targetPath, new com.heynchy.compress.b.a_2() {
                                @Override
                                public void onCompressLubanSuccessed (String imgPath, Bitmap bitmap){
                                    //图片压缩成功
                                    uploadImage(imgPath);
                                }

                                @Override
                                public void onCompressLubanFailed (String imgPath, String message){
                                    //图片压缩失败
                                    uploadImage(imgPath);
                                }
                            });
                        }else {
                            showToast("上传图片大小不超过15MB");
                        }
                    }else {
                        uploadImage(sourcePath);
                    }
                }else {
                    showToast("图片类型不支持");
                }
            }
        }
    }

    /**
     * Checks the size text again, for the compressed path as well: an MB value under 15 or a KB
     * value under 15,360 (15 × 1024) starts the upload. For example, "900KB" passes, "16000KB" is
     * refused and "15MB" is refused.
     */
    public void uploadImage(String sourcePath) {
        String sizes = com.heynchy.compress.a.a_2.a(sourcePath);
        if (sizes.contains("MB")){
            String newSize = sizes.substring(0, sizes.length() - 2);
            if (new BigDecimal(newSize).compareTo(new BigDecimal(15)) < 0) {
                // Loading stays visible through the upload and the ticket submit. onSendResult,
                // showError or a failed onUploadResult hides it.
                showLoading();
                servicePresenter.uploadImage(sourcePath);
            }else {
                showToast("上传图片大小不超过15MB");
            }
        }else if (sizes.contains("KB")){
            String newSize = sizes.substring(0, sizes.length() - 2);
            if (new BigDecimal(newSize).compareTo(new BigDecimal(15*1024)) < 0) {
                showLoading();
                servicePresenter.uploadImage(sourcePath);
            }else {
                showToast("上传图片大小不超过15MB");
            }
        }
    }
}
