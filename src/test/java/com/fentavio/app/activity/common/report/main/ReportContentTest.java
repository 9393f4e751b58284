package com.fentavio.app.activity.common.report.main;

import android.content.Intent;
import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.report.history.ReportHistoryActivity;
import com.fentavio.app.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post reported with a reason from the post's menu is stored and listed in the user's report history. */
@RunWith(RobolectricTestRunner.class)
public class ReportContentTest {

    @Test
    public void aReportedPostIsStoredAndListedInTheHistory() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setLoginToken("seed-token-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportContentActivity.class)
                .putExtra("pId", "m4").putExtra("tipType", "soapChat").putExtra("title", "新手开荒心得");
        ReportContentActivity report = Robolectric.buildActivity(ReportContentActivity.class, intent).setup().get();
        report.findViewById(R.id.two).performClick();
        Waits.until("reported", () -> Waits.toasts().contains("举报成功,等审核处理."));
        assertTrue(report.isFinishing());
        assertEquals("2", Engine.records("bunAppTip").get(0).get("reason").getAsString());

        report.findViewById(R.id.history).performClick();
        Intent history = shadowOf(report).getNextStartedActivity();
        assertEquals(ReportHistoryActivity.class.getName(), history.getComponent().getClassName());
        ReportHistoryActivity list = Robolectric.buildActivity(ReportHistoryActivity.class, history).setup().get();
        assertNull("one 返回", list.findViewById(R.id.backBtn));
        View root = list.findViewById(android.R.id.content);
        Waits.until("history listed", () -> com.fentavio.app.fragment.community.post.CommunityFeedTest.texts(root).contains("新手开荒心得"));
    }

    @Test
    public void aLongTitleIsReportedAsItsFirstTenCharacters() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setLoginToken("seed-token-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportContentActivity.class)
                .putExtra("pId", "m4").putExtra("tipType", "soapChat").putExtra("title", "新手开荒心得与装备推荐");
        ReportContentActivity report = Robolectric.buildActivity(ReportContentActivity.class, intent).setup().get();
        report.findViewById(R.id.two).performClick();
        Waits.until("reported", () -> Waits.toasts().contains("举报成功,等审核处理."));
        assertEquals("新手开荒心得与装备推", Engine.records("bunAppTip").get(0).get("title").getAsString());
    }
}
