/*
 * Posts a study-reminder notification each time the service is started. onCreate gets the
 * notification manager and, on API 26 and later, creates the channel named by ACTION. onStart then
 * picks one of two messages from the intent's notificationType extra and posts it; tapping the
 * notification opens SplashActivity.
 */
package com.spark.word.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.spark.word.R;
import com.spark.word.controller.SplashActivity;
import com.spark.word.log.Logger;
import com.spark.word.utils.PollingUtil;

/**
 * @category 轮询服务 
 */
public class PollingService extends Service{
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms and 72 * 60 * 60 * 1000 = 259,200,000 ms; both products
	 * fit in int range before they are widened to long.
	 */
	public static final long  DAY_MILLISECONDS = 24 * 60 * 60 * 1000;
	public static final long  THREE_DAY_MILLISECONDS = 72 * 60 * 60 * 1000;
	public static final String ACTION = "com.spark.word.service.PollingService";
    private Notification mNotification;
    private NotificationManager mManager;
    private static final Logger LOGGER = Logger.getLogger(PollingService.class);
     
    @Override 
    public IBinder onBind(Intent intent) { 
     // Returning null means the service cannot be bound and can only be started.
     return null; 
    } 
    
    @Override
    public void onCreate() {
         initNotificationManager();
    }
    
     @Override
    public void onStart(Intent intent, int startId) { 
     // A null intent, which a restarted service can receive, posts nothing. A missing extra
     // defaults to 0 and falls to the else branch unless NOTIFICATION_DAY is 0.
     if (intent != null) {
    	 int notificationType = intent.getIntExtra("notificationType", 0);
    	 if (notificationType == PollingUtil.NOTIFICATION_DAY) {
    		 showNotification("您已三天没有学习了，快打开我，继续您的学习计划吧！");
    	 } else {
    		 showNotification("您制定的学习时间到了，快来学习吧！");
    	 }
	    }
   } 

    
    /**
     * The Notification keeps the icon, ticker and defaults; each showing builds it anew from them
     * with its time and content, and it is cleared once tapped.
     */
    private void initNotificationManager() {
        mManager =  (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNotification  = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = "【星火词汇】发来一条通知";
        mNotification.defaults |= Notification.DEFAULT_ALL;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // From API 26 a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(ACTION, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
    
    /**
     * 
     *  显示通知栏信息
     * @param message 显示的信息
     */
    private void showNotification(String message) {
        //设置通知的事件消息   
       mNotification.when = System.currentTimeMillis();   
       Intent intent = new Intent();   
       intent.setClass(this, SplashActivity.class);
       // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this request before making a new
       // one, and FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
       PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent , PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
       //设置通知的显示视图与参数选项
       Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, ACTION) : new Notification.Builder(this);
       // The built notification replaces mNotification, and since it carries the same icon, ticker
       // and defaults, the next call reads them back unchanged.
       mNotification = builder.setSmallIcon(mNotification.icon).setTicker(mNotification.tickerText)
               .setDefaults(mNotification.defaults).setAutoCancel(true).setWhen(mNotification.when)
               .setContentTitle(getString(R.string.app_name)).setContentText(message).setContentIntent(contentIntent).build();
       //发出状态通知   
       mManager.notify(0, mNotification);
    }
    
    @Override
    public void onDestroy() {
           super.onDestroy();
           System.out.println("Service:onDestroy");
    }
}
