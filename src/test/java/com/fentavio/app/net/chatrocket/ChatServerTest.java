package com.fentavio.app.net.chatrocket;

import com.alibaba.fastjson.JSONObject;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.fragment.community.main.CommunityPresenter;
import com.fentavio.app.fragment.community.main.CommunityView;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chat sign-in chain and a chat room as the community screens drive them, against the local chat
 * server: OAuth grant and access token, socket login through the shared client, the room's history, subscription
 * and new messages; refusals of a wrong token.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private MeteorClient client;

    @Before
    public void connect() throws Exception {
        StandInServer.start();
        ChatClientFactory.getInstance().release();
        client = ChatClientFactory.getInstance().getClient(Config.CHAT_URL, Config.CHAT_PORT);
        client.addListener(new ChatEventListener() {
            public void onConnect(boolean resumed) { heard.add("connect"); }
            public void onDisconnect() { }
            public void onException(Exception e) { }
            public void onDataAdded(String collection, String id, String fields) { }
            public void onDataChanged(String collection, String id, String fields, String old) { }
            public void onDataRemoved(String collection, String id) { }
        });
        Waits.until("connected", () -> heard.contains("connect"));
    }

    @After
    public void close() {
        client.destroy();
        ChatClientFactory.getInstance().release();
    }

    /** The community's sign-in chain as CommunityFragment drives it, for the app user of the stored login token. */
    private List<String> signIn(String loginToken) throws Exception {
        Config.setLoginToken(loginToken);
        String[] clientId = new String[1];
        client.addListener(new ChatEventListener() {
            public void onConnect(boolean resumed) { }
            public void onDisconnect() { }
            public void onException(Exception e) { }
            public void onDataAdded(String collection, String id, String fields) {
                if (collection.contains("loginServiceConfiguration")) {
                    clientId[0] = JSONObject.parseObject(fields).getString("clientId");
                }
            }
            public void onDataChanged(String collection, String id, String fields, String old) { }
            public void onDataRemoved(String collection, String id) { }
        });
        client.subscribe("meteor.loginServiceConfiguration");
        Waits.until("login service", () -> clientId[0] != null);
        List<String> seen = new CopyOnWriteArrayList<>();
        CommunityPresenter presenter = new CommunityPresenter(new CommunityView() {
            public void getCheckAccess(ChatCheckAccessBean checkAccess) { }
            public void getError(String error) { seen.add("error " + error); }
            public void getRoomError(String error) { seen.add("room error " + error); }
            public void getAccessTokenSuccess() { seen.add("token"); }
            public void getChartUserSuccess() { seen.add("roles " + Config.getChartUserRole()); }
            public void goLoginError(String error) { seen.add("login error " + error); }
            public void showLuckSuccess(BaseModel<List<BannerBean>> result) { }
            public void getNewTidingsSuccess(TidingsCountBean tidingsCountBean) { }
        });
        presenter.oauthFentaVioLogin(clientId[0]);
        Waits.until("access token", () -> !seen.isEmpty());
        if (seen.contains("token")) {
            presenter.goRpc(client);
            Waits.until("signed in", () -> seen.size() > 1);
        }
        return seen;
    }

    private String[] login(Object accessToken) throws Exception {
        JSONObject params = new JSONObject();
        params.put("serviceName", "fentavio");
        params.put("accessToken", accessToken);
        String[] answer = new String[2];
        client.call("login", new Object[]{params}, new RocketCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onError(String error, String reason, String details) { answer[1] = error + " " + reason; }
        });
        Waits.until("login answer", () -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // decodes real pictures only
    public void theRoomScreenShowsTheHistoryAndThenEachNewMessage() throws Exception {
        assertEquals("[token, roles user]", signIn("seed-token-1001").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMessageActivity.class)
                .putExtra("roomId", "r-general").putExtra("fname", "综合讨论").putExtra("name", "general");
        ChannelMessageActivity activity = Robolectric.buildActivity(ChannelMessageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pullToRefreshView);
        Waits.until("history shown", () -> shown(list).contains("有人一起玩吗"));
        okhttp3.Request avatar = new okhttp3.Request.Builder().url(Config.CHAT_ALL_URL + "/avatar/room/r-general?rc_uid="
                + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken()).build();   // the room's avatar, as the screen asks for it
        assertTrue("an image", android.graphics.BitmapFactory.decodeStream(new okhttp3.OkHttpClient().newCall(avatar).execute().body().byteStream()) != null);

        ((EditText) activity.findViewById(R.id.et_content)).setText("我来了");
        activity.findViewById(R.id.imgSend).performClick();
        Waits.until("new message shown", () -> shown(list).endsWith("我来了"));

        ChatResultEntity history = ChatRequests.getInstance().loadHistory(Config.getChatUserId(), Config.getChatAuthToken(),
                "r-general", System.currentTimeMillis() + 1, null, "MESSAGE").blockingFirst();
        JSONObject newest = JSONObject.parseObject(history.getMessage()).getJSONObject("result").getJSONArray("messages").getJSONObject(0);
        assertEquals("我来了", newest.getString("msg"));
        assertEquals("player_one", newest.getJSONObject("u").getString("username"));
    }

    @Test
    public void aMutedMembersMessageIsRefusedAndNotStored() throws Exception {
        signIn("seed-token-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMessageActivity.class)
                .putExtra("roomId", "r-cdk").putExtra("fname", "CDK求购").putExtra("name", "cdk_request");
        ChannelMessageActivity activity = Robolectric.buildActivity(ChannelMessageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pullToRefreshView);
        Waits.until("history shown", () -> shown(list).contains("求一个动作游戏CDK"));
        ((EditText) activity.findViewById(R.id.et_content)).setText("出一个CDK");
        activity.findViewById(R.id.imgSend).performClick();
        Waits.until("told", () -> Waits.toasts().contains("你已被禁言"));

        ChatResultEntity history = ChatRequests.getInstance().loadHistory(Config.getChatUserId(), Config.getChatAuthToken(),
                "r-cdk", System.currentTimeMillis() + 1, null, "MESSAGE").blockingFirst();
        assertTrue(!history.getMessage().contains("出一个CDK"));
        assertTrue(!shown(list).contains("出一个CDK"));
    }

    private static String shown(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            texts.append(' ').append(((MessageBean) item).getMsg());
        }
        return texts.toString();
    }

    @Test
    public void aWrongTokenIsRefused() throws Exception {
        String[] login = login("not-a-token");
        assertEquals("403 You've been logged out by the server. Please log in again.", login[1]);
        assertTrue(!client.isLoggedIn());
        Throwable refused = ChatRequests.getInstance().loadHistory("cu1", "not-a-token", "r-general", System.currentTimeMillis(), null, "MESSAGE")
                .test().awaitDone(5, TimeUnit.SECONDS).errors().get(0);
        assertEquals(401, ((HttpException) refused).code());

        assertEquals("[error 社区网络oauthSteamPY异常请先登录]", signIn("").toString());
    }
}
