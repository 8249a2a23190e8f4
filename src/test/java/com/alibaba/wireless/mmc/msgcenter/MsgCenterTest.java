/*
 * Exercises MsgKit's RxJava observables after MessageCenterJob has started on a freshly booted
 * app. Each read blocks for the first emission. trade() scans the group list for groupId "trade".
 * One test marks that group read and checks that its count and the overall unread total drop
 * together. The other reads the group's first page, deletes its last message and checks that it no
 * longer comes back.
 */
package com.alibaba.wireless.mmc.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mmcHmjs.common.core.launch.jobs.MessageCenterJob;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.mmc.msgcenter.msgkit.MsgKit;
import com.alibaba.wireless.mmc.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgCenterTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test gets a booted app with the message center job
        // started.
        Application app = HandlerBoot.boot();
        new MessageCenterJob().start(app);
    }

    private MessageGroup trade() {
        for (MessageGroup g : MsgKit.singleInstance().getMessageGroups().toBlocking().first()) {
            if ("trade".equals(g.group.groupId)) {
                return g;
            }
        }
        // Null when no group has that id; the callers then fail on the first field access.
        return null;
    }

    @Test
    public void groupsComeFromTheServerAndMarkReadClearsTheUnreadCount() {
        MessageGroup group = trade();
        assertTrue(group.firstMessage != null && group.group.groupName.length() > 0);
        int unread = group.unreadCount;
        // The total is read before marking, so the expected result is total minus the group's
        // count; with 5 unread in all and 2 in the group, 3 must remain.
        int total = MsgKit.singleInstance().getUnreadMessageCount().toBlocking().first();
        // The observable may complete without emitting, so firstOrDefault(null) yields null; the
        // test expects TRUE only when the group had unread messages and null when it had none.
        Boolean done = MsgKit.singleInstance().updateReadStatus("trade").toBlocking().firstOrDefault(null);
        assertEquals(unread > 0 ? Boolean.TRUE : null, done);
        assertEquals(0, trade().unreadCount);
        assertEquals(Integer.valueOf(total - unread), MsgKit.singleInstance().getUnreadMessageCount().toBlocking().first());
    }

    @Test
    public void messagesOfAGroupPageAndDeletedOnesStayGone() {
        List<UserMessage> page = MsgKit.singleInstance().getUserMessages("trade", 0).toBlocking().first();
        // At least two messages are required, so the page still holds others after the last one is
        // deleted.
        assertTrue(page.size() > 1);
        UserMessage last = page.get(page.size() - 1);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(last.messageId);
        assertTrue(MsgKit.singleInstance().deleteMessages("trade", ids).toBlocking().first());
        for (UserMessage m : MsgKit.singleInstance().getUserMessages("trade", 0).toBlocking().first()) {
            // A fresh read of page 0 must not contain the deleted id anywhere.
            assertTrue(!m.messageId.equals(last.messageId));
        }
    }
}
