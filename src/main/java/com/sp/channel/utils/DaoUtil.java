/*
 * Opens the channel's SQLite database once per process and keeps it in a static field.
 */
package com.sp.channel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 渠道本地数据库，目前只打开（创建），尚无表和读者。
 */
public class DaoUtil {
    private static SQLiteDatabase db;

    public static synchronized void initDaoSession(Context context) {
        // synchronized together with this check means repeated or concurrent calls open the
        // database only once.
        if (db != null) {
            return;
        }
        // The application context keeps the helper from holding an Activity. getWritableDatabase
        // creates the file on first use and can throw if it can't be opened.
        db = new SQLiteOpenHelper(context.getApplicationContext(), "sp_channel.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}
