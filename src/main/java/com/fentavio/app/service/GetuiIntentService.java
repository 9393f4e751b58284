/*
 * Receives Getui push SDK callbacks: it stores the client id in Config, acknowledges pass-through
 * messages with a feedback receipt and opens AboutActivity when a notification is clicked. The
 * remaining callbacks do nothing.
 */
package com.fentavio.app.service;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.fentavio.app.activity.me.about.AboutActivity;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid){
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.getInstance().e("onReceiveClientId -> " + "clientid = " + clientid);
        // Stored through Config so other code can read the push client id later.
        Config.setGetuiClientId(clientid);
    }


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        byte[] payload = msg.getPayload();
        // The payload is decoded with the platform's default charset.
        String data = new String(payload);
        // Acknowledges the message to Getui using its task and message ids.
        boolean result = sendFeedback(this, msg.getTaskId(), msg.getMessageId());
    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    // 发送回执消息给个推服务器
    public boolean sendFeedback(Context context, String taskId, String messageId) {
        // Sends the receipt with the fixed action id 60001 and returns whether the SDK accepted
        // it.
        return PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 60001);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context.
        startActivity(new Intent(context, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
