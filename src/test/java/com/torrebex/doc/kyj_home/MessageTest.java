/*
 * Walks the message screen from the home tab. Tapping the message entry must start
 * MessageActivity, which shows a first page of ten messages. After HomeArea.sendMessage adds one
 * on the server, a pull down reloads the first page with the new message on top. A long upward
 * drag then loads the rest. Finally, a message with a link opens WebViewActivity with its link and
 * title, while one without a link starts nothing.
 */
package com.torrebex.doc.kyj_home;

import android.content.Intent;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_home.children.message.MessageActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import docapp.server.HomeArea;

import static com.torrebex.doc.kyj_home.Ui.drag;
import static com.torrebex.doc.kyj_home.Ui.row;
import static com.torrebex.doc.kyj_home.Ui.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    @Test
    public void messagesArePagedRefreshedAndOpenTheirLink() throws Exception {
        MainActivity main = HomeTabTest.openHome("13800000002");
        main.findViewById(R.id.ll_message).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.rlv_list);
        // rows() leaves out the header and footer views, so 10 is the item count of the first page
        // alone.
        waitUntil(() -> rows(list) == 10);
        assertEquals("报告已出 12", text(row(list, 0), R.id.tv_title));

        HomeArea.sendMessage("13800000002", "预约已确认", "");
        // A positive dy drags down from near the top, the pull-to-refresh gesture. The new message
        // pushes the old first one to row 1, and the page stays at 10 rows.
        drag(list, 400);
        waitUntil(() -> rows(list) == 10 && text(row(list, 0), R.id.tv_title).equals("预约已确认"));

        drag(list, -3000);
        // 13 messages (12 plus the sent one), and one more row because the last page ends with an
        // end row.
        waitUntil(() -> rows(list) == 13 + 1);

        // Message 12 carries a link, message 11 none.
        row(list, 1).findViewById(R.id.ll_item).performClick();
        // With the new message on top, row 1 is message 12.
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://admin.labportal.example/client/b/message/12", page.getStringExtra("pay_url"));
        assertEquals("报告已出 12", page.getStringExtra("title"));
        row(list, 2).findViewById(R.id.ll_item).performClick();
        // A null next activity proves the tap on message 11 started nothing.
        assertNull(shadowOf(messages).getNextStartedActivity());
    }
}
