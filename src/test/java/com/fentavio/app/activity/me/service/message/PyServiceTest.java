package com.fentavio.app.activity.me.service.message;

import android.view.View;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Me -> customer service: the assistant greets, answers a code, refuses an unknown one and a send within 3 s. */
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
    }
}
