package com.garmenia.muniu.user.xmpp.notify;

import android.content.Intent;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.xmpp.bean.NotifyBean;
import com.garmenia.muniu.user.xmpp.bean.PlazanotifyBean;

/**
 * Sends the app's XMPP events as broadcast intents, one action per event. The grab-order and
 * message notices target this app's own package and carry their bean under the "data" extra. The
 * kicked-offline notice carries no extras and names no package.
 */
public class XmppNotification {
    public static final String ACTION_NOTIFY_MSG			= "action.notify.msg";      //消息
    public static final String ACTION_BEITI			        = "action.beiti";           //被踢下线
    public static final String ACTION_GRAB_NOTIFY			= "action.grab.notify";     //抢单通知

    /**
     * 抢单通知
     */
    public static void grabNotify(PlazanotifyBean bean){
        Intent intent = new Intent(ACTION_GRAB_NOTIFY);
        intent.setPackage(MyApplication.getApplication().getPackageName());
        intent.putExtra("data",bean);
        MyApplication.getApplication().sendBroadcast(intent);
    }


    /**
     * 被踢下线
     */
    public static void beiTi(){
        Intent intent = new Intent(ACTION_BEITI);
        MyApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 消息通知
     */
    public static void notifyMessage(NotifyBean bean){
        // The bean is stored on the application before sending, so it is already set when any
        // receiver runs.
        MyApplication.getApplication().setNotifyBean(bean);
        Intent intent = new Intent(ACTION_NOTIFY_MSG);
        intent.setPackage(MyApplication.getApplication().getPackageName());
        intent.putExtra("data",bean);
        MyApplication.getApplication().sendBroadcast(intent);
    }
}
