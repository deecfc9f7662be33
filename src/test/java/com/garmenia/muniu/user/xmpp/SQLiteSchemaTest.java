package com.garmenia.muniu.user.xmpp;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.haoyouliebiao;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SQLiteSchemaTest {

    @Test
    public void queriesFindTheColumnsAndTablesTheyName() {
        SQLiteDBService.clear();
        SQLiteDBService.initLoginUserId("10001");
        SQLiteDBService db = SQLiteDBService.getInstence();
        UserBean contact = new UserBean("10002@ai");
        contact.setUid("10002");
        contact.setName("王医生");
        db.updateUserBean(contact);
        db.setChatMessageDateToNullByMessageId("m1", null);
        db.deleteChatMessageByUserId("10002");
        haoyouliebiao friend = new haoyouliebiao();
        friend.setUid("10002");
        friend.setName("王医生");
        db.insertHaoYouLieBiao(Collections.singletonList(friend), "3");

        SQLiteDatabase pub = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("zmz.sqlite").getPath(), null, 0);
        Cursor version = pub.rawQuery("select version from message_ecord_version", null);
        version.moveToFirst();
        assertEquals("3", version.getString(0));
        version.close();
        pub.close();
    }
}
