/*
 * Robolectric checks that SQLiteDBService's SQL runs against real tables. Each test resets the
 * shared service, signs in as user 10001, takes the singleton and works with contact 10002. The
 * first test mostly needs each statement to run without an SQL error. It then opens the public
 * database file zmz.sqlite directly to read the stored version, and replays onUpgrade. The second
 * test saves chat messages and a notice, then reads them back.
 */
package com.garmenia.muniu.user.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.bean.haoyouliebiao;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.NotifyType;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBOpenHelper_public;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SQLiteSchemaTest {
    private SQLiteDBService db;
    private final UserBean contact = new UserBean("10002@ai");

    /**
     * clear() runs first so no instance from an earlier test is reused, and getInstence() comes
     * only after initLoginUserId.
     */
    @Before
    public void signIn() {
        SQLiteDBService.clear();
        SQLiteDBService.initLoginUserId("10001");
        db = SQLiteDBService.getInstence();
        contact.setUid("10002");
    }

    @Test
    public void queriesFindTheColumnsAndTablesTheyName() {
        contact.setName("王医生");
        db.updateUserBean(contact);
        // These calls have no result to check; a null date and an unknown message id must still
        // pass through the named columns and tables without an SQL error.
        db.setChatMessageDateToNullByMessageId("m1", null);
        db.deleteChatMessageByUserId("10002");
        haoyouliebiao friend = new haoyouliebiao();
        friend.setUid("10002");
        friend.setName("王医生");
        // The second argument, "3", must be stored as the version in message_ecord_version of the
        // public database, which is read back below.
        db.insertHaoYouLieBiao(Collections.singletonList(friend), "3");

        SQLiteDatabase pub = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("zmz.sqlite").getPath(), null, 0);
        Cursor version = pub.rawQuery("select version from message_ecord_version", null);
        version.moveToFirst();
        assertEquals("3", version.getString(0));
        version.close();
        pub.close();

        SQLiteDBOpenHelper_public upgrade = new SQLiteDBOpenHelper_public(RuntimeEnvironment.getApplication());
        // Replays the upgrade from 1 to 2 on the existing schema; the chatgroup table must exist
        // afterwards, or the count query throws.
        upgrade.onUpgrade(upgrade.getWritableDatabase(), 1, 2);
        upgrade.getReadableDatabase().rawQuery("select count(*) from chatgroup", null).close();
    }

    /**
     * Builds a text message from 10002@ai to 10001@ai with the given id, time and read flag.
     */
    private static ChatMessage message(String id, long time, boolean read) {
        ChatMessage message = new ChatMessage();
        message.setMessageId(id);
        message.setFromuser("10002@ai");
        message.setTouser("10001@ai");
        message.setMessage("您好");
        message.setMsgtype(MessageType.TEXT_MSG);
        message.setDateTimelong(time);
        message.setReaded(read);
        return message;
    }

    @Test
    public void messagesAndNoticesReadBackAsStored() {
        db.saveChatMessage(message("m1", 1000, true), contact);
        db.saveChatMessage(message("m2", 2000, false), contact);
        db.saveChatMessage(message("m3", 3000, false), contact);
        // Once m3 is deleted, only m2 is unread, so the count is 1. m2 has the later of the
        // remaining times, 2000 against 1000, so it is the newest.
        db.deleteChatMessageByMessageId("m3");
        assertEquals(1, db.getChatMessageNotDisplayedNumble("10002@ai"));
        assertEquals("m2", db.getChatMessageTheNew("10002@ai").getMessageId());
        // Marking m2 displayed must show up as isReaded on the newest message.
        db.setChatMessageDisplayed("m2", true);
        assertTrue(db.getChatMessageTheNew("10002@ai").isReaded());

        Notify notify = new Notify();
        notify.setId("n1");
        notify.setType(NotifyType.NOTIFY_invite);
        notify.setGroupNotify(true);
        // The group flag must survive a save and a reload by id.
        db.saveNotify(notify);
        assertTrue(db.getNotifyByNotifyId("n1").isGroupNotify());
    }
}
