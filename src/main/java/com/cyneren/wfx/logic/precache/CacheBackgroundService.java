/*
 * Runs background cache jobs as a foreground IntentService. Each incoming intent's extras choose a
 * CacheExecutor through CacheExecutorFactory, which then executes with the same bundle.
 * IntentService handles intents one at a time on a worker thread and stops itself when the queue
 * empties, which triggers onDestroy. Only the executor from the most recent intent is kept in the
 * field, so that is the one destroyed.
 */
package com.cyneren.wfx.logic.precache;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.precache.executors.CacheExecutor;
import com.cyneren.wfx.logic.precache.executors.CacheExecutorFactory;

public class CacheBackgroundService extends IntentService {
    private final static String NOTIFICATION_ID = "channedId";
    private final static String NOTIFICATION_NAME = "channedId";
    private NotificationManager notificationManager;
    private CacheExecutor cacheExecutor;

    public CacheBackgroundService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor is the one the system uses; the timestamp only makes the worker
     * thread name unique.
     */
    public CacheBackgroundService() {
        super("BackGroundService" + System.currentTimeMillis());
    }

    @Override
    public void onCreate() { // 启动该服务
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later, a notification channel must exist before startForeground can
        // show a notification on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_ID,
                    NOTIFICATION_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Runs as a foreground service with notification id 1 while jobs are pending.
        startForeground(1, getNotification());
    }

    /**
     * 创建前台服务的Notification
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.jpush_notification_icon)
                .setContentTitle("有量服务").setContentText("我正在运行");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_ID);
        }
        return builder.build();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle==null){
            return;
        }
        // Intents with no extras, or an action the factory does not know, are ignored.
        cacheExecutor = CacheExecutorFactory.getExecutor(bundle);
        if(cacheExecutor!=null){
            cacheExecutor.execute(bundle);
        }
    }

    @Override
    public void onDestroy() {
        if(cacheExecutor!=null){
            cacheExecutor.destroy();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
