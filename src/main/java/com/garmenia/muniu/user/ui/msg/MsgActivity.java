/*
 * Builds a read-only message list from the local database in one pass at creation. It adds one row
 * per stored conversation, then one row per personal and group notification, each formatted as a
 * name, "：" and a text. The rows go into a simple ArrayAdapter, and the empty-state view is shown
 * only when there are no rows.
 */
package com.garmenia.muniu.user.ui.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：本地保存的会话（每个对象的最新一条）与通知
 */
public class MsgActivity extends BaseCommonAcitivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initTitleView();
        initView();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("消息");
    }

    @Override
    protected void initView() {
        SQLiteDBService db = SQLiteDBService.getInstence();
        List<String> rows = new ArrayList<>();
        List<SimpleMessage> chats = db.getSMessageList();
        if (chats != null) {
            for (SimpleMessage chat : chats) {
                // A conversation is labelled by its peer user when one is set, otherwise by its
                // group, otherwise with an empty name.
                String who = chat.getUserTo() != null ? chat.getUserTo().getName()
                        : chat.getGroup() != null ? chat.getGroup().getName() : "";
                // A conversation with no last message shows an empty text instead of failing.
                rows.add(who + "：" + (chat.getLastMessage() == null ? "" : chat.getLastMessage().getMessage()));
            }
        }
        List<Notify> notices = new ArrayList<>();
        // Personal notifications come first, then group notifications. A null list from the
        // database adds nothing.
        addAll(notices, db.getNotifyAllPersonalType());
        addAll(notices, db.getNotifyAllGroupType());
        for (Notify notice : notices) {
            rows.add(notice.getName() + "：" + (notice.getPost() == null ? "" : notice.getPost()));
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends only when the source list is non-null.
     */
    private static void addAll(List<Notify> to, List<Notify> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    @Override
    protected void click(View v) {
    }
}
