package com.fentavio.app.activity.me.service.message;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.service.cdkorder.buyer.CDKBuyHistoryOrderActivity;
import com.fentavio.app.activity.me.service.chooseorder.PsChooseOrderActivity;
import com.fentavio.app.activity.me.service.createorder.CreateWorkOrderActivity;
import com.fentavio.app.activity.me.service.detail.PsDetailActivity;
import com.fentavio.app.activity.me.service.history.PsHistoryActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.plugin.imageselector.ImageSelectorActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> customer service: the assistant greets, answers a code, refuses an unknown one and a send within 3 s, opens the old orders; a ticket about a picked order, with a screenshot; code 2, a ticket about a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class PyServiceTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private static void send(PyServiceActivity screen, String text) {
        Waits.aMoment();
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        screen.findViewById(R.id.imgSend).performClick();
    }

    @Test
    public void theAssistantAnswersCodes() throws Exception {
        PyServiceActivity screen = MeTab.tap("seed-token-1601", R.id.pyAssistant);
        View list = screen.findViewById(R.id.recycler_view);
        Waits.until("the greeting", () -> MeTab.rows(list).contains("1 CDK订单问题"));

        send(screen, "1");
        Waits.until("the answer to 1", () -> MeTab.rows(list).contains("31 买家订单"));
        send(screen, "2");
        assertTrue(Waits.toasts(), Waits.toasts().contains("连续发送时间间隔不得低于3s"));

        Thread.sleep(3100); // the 3 s rule reads the wall clock
        send(screen, "99");
        Waits.until("an unknown code refused", () -> MeTab.rows(list).contains("无效的代码,请重新输入"));

        // The code of the old orders: its row opens the user's history of CD-key purchases.
        Thread.sleep(3100);
        send(screen, "310");
        Waits.until("the answer to 310", () -> MeTab.rows(list).contains("查看您的CDK买家历史订单"));
        RecyclerView rows = (RecyclerView) list;
        tapInRow(rows, rows.getAdapter().getItemCount() - 1, R.id.item_order);
        CDKBuyHistoryOrderActivity history = Screens.next(screen, CDKBuyHistoryOrderActivity.class);
        View old = history.findViewById(R.id.recyclerView);
        Waits.until("the old orders", () -> MeTab.rows(old).contains("Quiet Orchard") && MeTab.rows(old).contains("Lumen Drift"));
        assertFalse("another buyer's old order is listed", MeTab.rows(old).contains("Other Old Game"));
        // History rows offer no actions: none of the layout's buttons or fixed captions, and the refunded order its state.
        String shown = MeTab.rows(old);
        for (String dead : new String[] {"申请退款", "确认", "重新登录", "重新支付", "待人工审核", "低价支付"}) {
            assertFalse(dead + " shown:\n" + shown, shown.contains(dead));
        }
        assertTrue(shown, shown.contains("游戏: Lumen Drift\n已退款\n"));
        assertNull(old.findViewById(R.id.item_btn_relogin)); // nor the CD-key order rows' buttons
    }

    @Test
    public void aSendOnAnEmptyBoxHoldsNoMessageBack() throws Exception {
        PyServiceActivity screen = MeTab.tap("seed-token-1601", R.id.pyAssistant);
        View list = screen.findViewById(R.id.recycler_view);
        Waits.until("the greeting", () -> MeTab.rows(list).contains("1 CDK订单问题"));
        send(screen, "");
        send(screen, "1");
        Waits.until("the answer to 1", () -> MeTab.rows(list).contains("31 买家订单"));
    }

    @Test
    public void aWithdrawalProblemIsATicketAboutAWithdrawal() throws Exception {
        // The greeting's code 2 (提现问题) answers with the ticket button; the ticket picks one of the user's withdrawals.
        PyServiceActivity screen = MeTab.tap("seed-token-1001", R.id.pyAssistant);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Waits.until("the greeting", () -> MeTab.rows(list).contains("2 提现问题"));
        send(screen, "2");
        Waits.until("the answer to 2", () -> MeTab.rows(list).contains("请选择您的提现记录或创建工单"));
        tapInRow(list, list.getAdapter().getItemCount() - 1, R.id.item_write);
        CreateWorkOrderActivity form = Screens.next(screen, CreateWorkOrderActivity.class);
        ((EditText) form.findViewById(R.id.titleContent)).setText("提现未到账");
        ((EditText) form.findViewById(R.id.content)).setText("提现三天未到账");
        Screens.tap(form, R.id.roomLayout);
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        PsChooseOrderActivity chooser = Robolectric.buildActivity(PsChooseOrderActivity.class, asked).setup().get();
        assertEquals("the tip's close sits in the tip it hides", chooser.findViewById(R.id.tip_layout), chooser.findViewById(R.id.imgClose).getParent());
        RecyclerView withdrawals = chooser.findViewById(R.id.swipeTarget);
        Waits.until("the user's withdrawals", () -> MeTab.rows(withdrawals).contains("提现: 6222****1234"));
        tapInRow(withdrawals, 0, 0);
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        Screens.tap(form, R.id.tvSend);
        Waits.until("the ticket created", () -> Waits.toasts().contains("创建工单成功"));
        List<JsonObject> stored = Engine.records("userTickets");
        assertEquals("co1", stored.get(stored.size() - 1).get("orderId").getAsString());
    }

    /** Taps a view of the row at this position as laid out in the list (the adapter reads the row's position). */
    private static void tapInRow(RecyclerView list, int position, int view) throws Exception {
        Waits.until("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        Waits.aMoment();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (view == 0 ? row : row.findViewById(view)).performClick();
    }

    /** A screenshot of a few KB (random pixels) where the picker would leave it. */
    private static File screenshot(File file) throws Exception {
        file.getParentFile().mkdirs();
        int[] pixels = new int[64 * 64];
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aTicketIsWrittenListedAndAnswered() throws Exception {
        PyServiceActivity screen = MeTab.tap("seed-token-1601", R.id.pyAssistant);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Waits.until("the greeting", () -> MeTab.rows(list).contains("1 CDK订单问题"));
        send(screen, "31");
        Waits.until("the answer to 31", () -> MeTab.rows(list).contains("创建工单"));
        tapInRow(list, list.getAdapter().getItemCount() - 1, R.id.item_write);
        CreateWorkOrderActivity form = Screens.next(screen, CreateWorkOrderActivity.class);

        Screens.tap(form, R.id.tvSend);
        assertTrue(Waits.toasts(), Waits.toasts().contains("输入标题不为空"));
        ((EditText) form.findViewById(R.id.titleContent)).setText("兑换码无效");
        ((EditText) form.findViewById(R.id.content)).setText("订单的兑换码提示无效");
        // The order it is about: the China region's CD-key orders of the user, one picked.
        Screens.tap(form, R.id.roomLayout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCn).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        PsChooseOrderActivity chooser = Robolectric.buildActivity(PsChooseOrderActivity.class, asked).setup().get();
        RecyclerView orders = chooser.findViewById(R.id.swipeTarget);
        Waits.until("the user's key orders", () -> MeTab.rows(orders).contains("Sky Harbor"));
        assertFalse("another buyer's order is offered", MeTab.rows(orders).contains("Other Buyer Game"));
        tapInRow(orders, 0, 0);
        String picked = shadowOf(chooser).getResultIntent().getStringExtra("orderId");
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("订单号:" + picked, ((TextView) form.findViewById(R.id.orderIdName)).getText().toString());
        // A screenshot from the picker (on a phone where the app may read all files) is uploaded with it.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(form.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                form.getApplicationInfo().uid, form.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Screens.tap(form, R.id.imgPic);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        File shot = screenshot(new File(ImageSelectorActivity.cacheDir(form), "shot.png"));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageSelectorActivity.SELECT_RESULT, new ArrayList<>(Collections.singletonList(shot.getPath()))));
        Waits.until("the screenshot uploaded and shown", () -> !MeTab.rows(form.findViewById(R.id.picView)).isEmpty());
        String url = Engine.records("uploads").get(0).get("url").getAsString();
        Screens.tap(form, R.id.tvSend);
        Waits.until("the ticket created", () -> Waits.toasts().contains("创建工单成功"));
        List<JsonObject> stored = Engine.records("userTickets");
        JsonObject ticket = stored.get(stored.size() - 1);
        assertEquals(picked, ticket.get("orderId").getAsString());
        assertTrue(ticket.toString(), ticket.get("content").getAsString().contains(url));

        PsHistoryActivity history = Screens.next(form, PsHistoryActivity.class);
        assertNull("the ticket history shows no order chooser's 关闭", history.findViewById(R.id.status_bar_view));
        RecyclerView tickets = history.findViewById(R.id.recyclerView);
        Waits.until("the ticket listed", () -> MeTab.rows(tickets).contains("兑换码无效"));
        assertTrue(MeTab.rows(tickets), MeTab.rows(tickets).contains("待回复"));
        assertTrue(MeTab.rows(tickets), MeTab.rows(tickets).contains("最后回复: " + ticket.get("createTime").getAsString()));
        tapInRow(tickets, 0, 0);
        PsDetailActivity thread = Screens.next(history, PsDetailActivity.class);
        Waits.until("the ticket's question opens its thread", () -> MeTab.rows(thread.findViewById(R.id.recyclerView)).contains("订单的兑换码提示无效"));
        Waits.aMoment();
        ((EditText) thread.findViewById(R.id.et_content)).setText("截图稍后补上");
        long later = System.currentTimeMillis() + 1100; // a message a second after the ticket is its last reply
        Waits.until("a second passes", () -> System.currentTimeMillis() > later);
        thread.findViewById(R.id.imgSend).performClick();
        Waits.until("the message sent", () -> Waits.toasts().contains("发送成功"));
        List<JsonObject> messages = Engine.records("userTicketDetails");
        assertEquals(messages.get(messages.size() - 1).get("createTime"), Engine.records("userTickets").get(stored.size() - 1).get("lastTime"));

        PsDetailActivity again = Robolectric.buildActivity(PsDetailActivity.class, thread.getIntent()).setup().get();
        Waits.until("the message in the thread", () -> MeTab.rows(again.findViewById(R.id.recyclerView)).contains("截图稍后补上"));
    }
}
