package com.mivoria.z1.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivoria.z1.UniKongApp;

/**
 * 本地聊天记录（SQLite 库 chat_message.db 的表 chat_message），按每页 number 条分页
 */
public class ChatDbManager {

    private static final String DB_NAME = "chat_message.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "chat_message";

    private static DbHelper sHelper;

    public ChatDbManager() {
        synchronized (ChatDbManager.class) {
            if (sHelper == null) {
                sHelper = new DbHelper(UniKongApp.getInstance());
            }
        }
    }

    /**
     * 保存一条消息，返回行号，失败为 -1
     */
    public long insert(ChatMessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_name", bean.getUserName());
        values.put("time", bean.getTime());
        values.put("type", bean.getType());
        values.put("user_content", bean.getUserContent());
        values.put("image_icon_url", bean.getImageIconUrl());
        values.put("image_url", bean.getImageUrl());
        values.put("image_local", bean.getImageLocal());
        values.put("user_voice_path", bean.getUserVoicePath());
        values.put("user_voice_url", bean.getUserVoiceUrl());
        values.put("user_voice_time", bean.getUserVoiceTime());
        values.put("send_state", bean.getSendState());
        values.put("exception_type", bean.getExceptionType());
        values.put("sender_type", bean.getSenderType());
        values.put("user_id", bean.getUserId());
        return sHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 每页 number 条时共有几页
     */
    public long getPages(int number) {
        long count = DatabaseUtils.queryNumEntries(sHelper.getReadableDatabase(), TABLE);
        return (count + number - 1) / number;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_name TEXT, time TEXT, type INTEGER, user_content TEXT, "
                    + "image_icon_url TEXT, image_url TEXT, image_local TEXT, "
                    + "user_voice_path TEXT, user_voice_url TEXT, user_voice_time REAL, "
                    + "send_state INTEGER, exception_type INTEGER, sender_type INTEGER, user_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 只有第 1 版，没有要升级的表
        }
    }
}
