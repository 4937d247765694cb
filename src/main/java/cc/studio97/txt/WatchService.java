/*
 * Runs a document transfer to the watch as a foreground service. A caller binds, gets the service
 * through MyBinder, then calls startCS with its activity, the book entries and a flag. startCS
 * stores these, makes sure the notification channel exists, and posts an ongoing silent
 * notification whose tap reopens CSActivity. It then hands the stored values to WatchMaster
 * through gogogo. onDestroy removes that notification.
 */
package cc.studio97.txt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cc.studio97.txt.send.WatchMaster;

import java.util.ArrayList;

public class WatchService extends Service {

    private static final String CHANNEL_ID = "cc.studio97.txt.WatchService";
    private static final String CHANNEL_NAME = "cc.studio97.txt";
    private static final int NOTIFY_ID = 672;

    private CSActivity mActivity;
    private ArrayList<String> mBooks;
    private boolean mIsXC;

    private final IBinder mBinder = new MyBinder();
    public class MyBinder extends Binder {
        WatchService getService() {
            return WatchService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Must be called before gogogo, which reads the three fields set here. The activity also
     * serves as the context for the notification and its tap intent.
     */
    public void startCS(CSActivity activity, ArrayList<String> books, boolean isXC) {
        mActivity = activity;
        mBooks = books;
        mIsXC = isXC;

        registerNotificationChannel();

        Intent intent = new Intent(mActivity, CSActivity.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, CHANNEL_ID);
        // Android 12 and later require every PendingIntent to state its mutability, so
        // FLAG_MUTABLE is passed there; older versions get FLAG_UPDATE_CURRENT.
        builder.setContentIntent(PendingIntent.getActivity(mActivity, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentTitle("手记 运行中").setContentText("正在向手表传输文档...");
        builder.setSilent(true); // 设置静音
        builder.setOngoing(true); // 让通知左右滑时不被清掉

        // Posts the notification and moves the service to the foreground before the transfer is
        // started below.
        startForeground(NOTIFY_ID, builder.build());

        gogogo();
    }

    /* 生成通知渠道 */
    private void registerNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the channel only when none with this id exists, so repeated starts reuse the
        // first channel and its settings.
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void gogogo() {
        new WatchMaster().go(mActivity, mBooks, mIsXC);
    }

}
