/*
 * Opens the app's SQLite database through SQLiteOpenHelper, under a file name that init may change
 * before any helper is built. onCreate creates seven tables, each guarded by IF NOT EXISTS and
 * keyed by an autoincrement id: chat_message, userBean, simpleMessage, groupMessage, mychatgroup,
 * groupMember and mynotify. onUpgrade either adds one column for the step from version 1 to 2, or
 * drops all seven tables and rebuilds them empty.
 */
package com.garmenia.muniu.user.xmpp.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite Helper数据库辅助类
 */
public class SQLiteDBOpenHelper_user extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
	 * time an existing database is opened.
	 */
	private static final int version = 2;// 版本
	/**
	 * Static and shared by every helper, with "zmz_default.sqlite" used until init is called.
	 */
	private static String name = "zmz_default.sqlite";
	/**
	 * Must run before the constructor, because the name is passed to super at construction.
	 * Example: init("42") makes later helpers open "42.sqlite", and each distinct name gets its
	 * own file and tables.
	 */
	public static void init(String name_) {
		name=name_+".sqlite";
	}

	/**
	 * Takes whatever name init last set, or the default if init was never called.
	 */
	public SQLiteDBOpenHelper_user(Context context) {
		super(context, name, null, version);
	}

	/**
	 * {chat_message='通信消息',userBean='通信用户',simpleMessage='简单消息,聊天对象最新消息'}
	 *
	 * @param db 数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 通信消息表-------------
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_message("
				+ "id integer primary key autoincrement,"
				+ "messageId varchar(50) not null,"
				+ "fromuser varchar(50)," + "touser varchar(50),"
				+ "message varchar(100)," + "dateTimelong long ,"
				+ "msgtype varchar(50)," + "filePath varchar(100),"
				+ "imageUrl varchar(100)," + "voiceUrl varchar(100),"
				+ "videoUrl varchar(100),"
				+ "duration integer,"
				+ "image64_str text,"
				+ "isDelivered smallint default 0,"
				+ "isDisplayed smallint default 0,"
				+ "isSend smallint default 0," //0未发送1正在发送2发送成功3发送失败
				+ "isdelete smallint default 0,"
				+ "messagedate varchar(50)," + "userId varchar(50)"
				+ ")");
		// 通讯用户表-------------
		db.execSQL("CREATE TABLE IF NOT EXISTS userBean("
				+ "id integer primary key autoincrement,"
				+ "userId varchar(50) not null," + "account varchar(50),"
				+ "password varchar(50)," + "position varchat(50),"
				+ "sex varchar(2)," + "focusBusiness varchar(50),"
				+ "companyName varchar(50)," + "smallAvatar varchar(50),"
				+ "companyUrl varchar(50)," + "name varchar(50),"
				+ "largeAvatar varchar(50)," + "companytel varchar(50),"
				+ "companyAddress varchar(50)," + "email varchar(50),"
				+ "phone varchar(50)," + "education varchar(50),"
				+ "interests varchar(50)," + "profession varchar(50),"
				+ "atBusiness varchar(50)," + "companyDesc varchar(50),"
				+ "goodat varchar(50)," + "selfintroduce varchar(50),"
				+ "jid varchar(50)," + "isFriend smallint default 0,"
				+ "isdelete smallint default 0," + "nickName varchar(50),"
				+ "headsmallImageUrl varchar(50)," + "headlargerImageUrl varchar(50)" + ")"
				+ "" + "");
		// 简单消息表（重要）-------------
		db.execSQL("CREATE TABLE IF NOT EXISTS simpleMessage("
				+ "id integer primary key autoincrement,"
				+ "type smallint default 0," + "userId varchar(50),"
				+ "nickName varchar(50)," + "jid varchar(50),"
				+ "headerpic_url varchar(50)," + "cMsgid varchar(50),"
				+ "messageId varchar(50)," + "dateString varchar(50),"
				+ "dateTimelong long," + "msgtype smallint,"
				+ "message varchar(50)," + "groupId varchar(50),"
				+ "groupName varchar(50)," + "headsmallImageUrl varchar(50),"
				+ "headlargerImageUrl varchar(50),"
				+ "modifytime long not null,"
				+ "notReadNumble smallint default 0,"
				+ "isdelete smallint default 0" + ")");
		// 群消息表重要-------------groupMessage
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMessage("
				+ "id integer primary key autoincrement,"
				+ "groupId varchar(50)," + "gid varchar(50),"
				+ "gMessageId varchar(50)," + "msg_text varchar(50),"
				+ "link_image varchar(50)," + "link_voice varchar(50),"
				+ "link_video varchar(100)," //视频
				+ "string2ImageCode text,"
				+ "voice_len integer," + "erroCode varchar(50),"
				+ "erroMsg varchar(50)," + "msg_Date long," + "msgType smallint,"
				+ "fromuser varchar(50)," + "touser varchar(50),"
				+ "fromuserName varchar(50)," + "fromouserhead varchar(50),"
				+ "filePath varchar(50),"
				+ "isSendMessage smallint default 0," //0未发送 1正在发送 2发送成功3发送失败
				+ "isSendSuccess smallint default 0,"
				+ "isReaded smallint default 0," + "oldGroupId varchar(50),"
				+ "newGroupId varchar(50)," + "gcb_newAvater varchar(50),"
				+ "gcb_newName varchar(50)," + "gcb_userid varchar(50),"
				+ "isdelete smallint default 0"
				+ ")");
		/********** 我的群 */
		db.execSQL("CREATE TABLE IF NOT EXISTS mychatgroup("
				+ "id integer primary key autoincrement,"
				+ "groupId varchar(50)," + "name varchar(50),"
				+ "headsmallImageUrl varchar(50)," // 小图像
				+ "headlargerImageUrl varchar(50)," // 大图像
				+ "introduction varchar(50)," + "harmastId varchar(50),"
				+ "harmastName varchar(50)," + "isPrivates varchar(50),"
				+ "status smallint default 1,"  //群的状态
				+ "isdelete smallint default 0," + "picturecount smallint,"
				+ "membercount smallint," + "groupType varchar(50)" + ")");
		/********* 群成员表 */
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMember(" +
				"id integer primary key autoincrement," + "groupId varchar(50),"
				+ "userId varchar(50)" + ")");
		/********* 通知 */
		db.execSQL("CREATE TABLE IF NOT EXISTS mynotify("+
                "id integer primary key autoincrement,"+
                "notifyId varchar(50),"+
                "gid  varchar(50),"+
       			"gname varchar(50),"+
                "gavatar varchar(50),"+
                "uid varchar(50),"+
                "name varchar(50),"+
                "avatar varchar(50),"+
                "post varchar(50),"+
                "type smallint default -1,"+ //-1为个人   其他为群
                "state varchar(50),"+
                "date long,"+
                "isGroupNotify smallint default 0,"+  //0为个人  1为群
                "isDelete smallint default 0"+
                ")");
		
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction, so a statement that throws rolls back the
	 * upgrade and leaves the stored version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Fresh installs already get link_video from onCreate; databases at version 1 are given
		// only that column here, keeping all stored rows.
		if (oldVersion == 1 && newVersion == 2) {
			// groupMessage表新增 link_video 列
			db.execSQL("alter table groupMessage add column link_video varchar(100) ");
		}else {
			// Any other version pair, for example 2 to 3 or 1 to 3, drops all seven tables and
			// lets onCreate rebuild them empty. Every stored message, contact, group, member and
			// notification is lost.
			db.execSQL("DROP TABLE IF EXISTS chat_message");
			db.execSQL("DROP TABLE IF EXISTS userBean");
			db.execSQL("DROP TABLE IF EXISTS simpleMessage");
			db.execSQL("DROP TABLE IF EXISTS groupMessage"); //群消息
			db.execSQL("DROP TABLE IF EXISTS mychatgroup"); //群组
			db.execSQL("DROP TABLE IF EXISTS groupMember"); // 群成员
			db.execSQL("DROP TABLE IF EXISTS mynotify");
			// 创建表
			onCreate(db);
		}

	}
}
