package com.lanvevo.tokbiz.Utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;

import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the messages moved out of the temporary table, so that they are written to the
 * message table, and removed from the temporary table, each in one transaction.
 */
public class BulkQueries {
    private final Context context;
    private final ApplicationInfo applicationInfo;
    private final ArrayList<Message_table_data> msgInsertList = new ArrayList<Message_table_data>();
    private final ArrayList<String> tempDeleteList = new ArrayList<String>();

    public BulkQueries(Context context, ApplicationInfo applicationInfo) {
        this.context = context;
        this.applicationInfo = applicationInfo;
    }

    public void Add2MsgTableInsertList(Message_table_data message) {
        msgInsertList.add(message);
    }

    /**
     * Queues the message like Add2MsgTableInsertList and fetches its thumbnail,
     * baseurl + mediaThumbPath, into its localMediaThumbPath on a background thread (into the
     * app's thumb folder when it has no local thumb path yet).
     */
    public void DownloadThumbandAdd2MsgTableInsertList(Message_table_data message, String baseurl) {
        String thumb = message.getMediaThumbPath();
        if (thumb != null && !thumb.isEmpty() && !thumb.equalsIgnoreCase("null")) {
            final String url = (baseurl == null ? "" : baseurl) + thumb;
            String local = message.getLocalMediaThumbPath();
            if (local == null || local.isEmpty() || local.equalsIgnoreCase("null")) {
                local = new File(new File(applicationInfo.dataDir, "thumb"),
                        thumb.substring(thumb.lastIndexOf("/") + 1)).getAbsolutePath();
                message.setLocalMediaThumbPath(local);
            }
            final String localPath = local;
            if (!new File(localPath).exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtil.download(url, localPath);
                    }
                }).start();
            }
        }
        msgInsertList.add(message);
    }

    public void Add2TempMsgTableDeleteList(String id) {
        tempDeleteList.add(id);
    }

    /**
     * Writes the queued messages in one transaction, then marks every contact that has sent a
     * message to the user (own number mobilenumber) as having a chat.
     */
    public void ExecuteMsgInsertQueries(String mobilenumber) {
        if (msgInsertList.isEmpty()) {
            return;
        }
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        SQLiteDatabase db = databaseHandler.getWritableDatabaseObj();
        db.beginTransaction();
        try {
            for (Message_table_data message : msgInsertList) {
                databaseHandler.addMessagesNotxn(db, message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseHandler.setHasChatforAllUserinMsgTable(mobilenumber);
    }

    /** Removes the queued ids from the temporary message table in one transaction. */
    public void ExecuteTempTableDelete() {
        if (tempDeleteList.isEmpty()) {
            return;
        }
        new DatabaseHandler(context).deleteTempMessagetablebyids(new ArrayList<String>(tempDeleteList));
    }

    public void clearMsgArray() {
        msgInsertList.clear();
    }

    public void clearTempDeleteArray() {
        tempDeleteList.clear();
    }
}
