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

/**
 * Foreground service that keeps the watch transfer running while CSActivity is bound to it.
 */
public class WatchService extends Service {

    private static final String CHANNEL_ID = "cc.studio97.txt.WatchService";
    private static final String CHANNEL_NAME = "cc.studio97.txt";
    private static final int mNotifyId = 672;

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
     * Callers must bind first and then call this. The activity is kept so the notification can
     * reopen it and WatchMaster can use it.
     */
    public void startCS(CSActivity activityCS, ArrayList<String> book2s, boolean isXC) {
        mActivity = activityCS;
        mBooks = book2s;
        mIsXC = isXC;

        registerNotificationChannel();

        Intent intent = new Intent(mActivity, CSActivity.class);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity, CHANNEL_ID);
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
        // there and FLAG_UPDATE_CURRENT on older versions.
        mBuilder.setContentIntent(PendingIntent.getActivity(mActivity, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setContentTitle("手记 运行中").setContentText("正在向手表传输文档...");
        mBuilder.setSilent(true); // 设置静音
        mBuilder.setOngoing(true); // 让通知左右滑时不被清掉

        // Must come after the channel exists, since from Android 8 a notification on an unknown
        // channel cannot be shown.
        startForeground(mNotifyId, mBuilder.build());

        gogogo();
    }

    /* 生成通知渠道 */
    private void registerNotificationChannel() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
        // Created only once; an existing channel keeps whatever settings the user gave it.
        if (mChannel == null) {
            mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public void gogogo() {
        new WatchMaster().go(mActivity, mBooks, mIsXC);
    }

}
