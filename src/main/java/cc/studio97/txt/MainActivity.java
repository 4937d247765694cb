/*
 * Acts as the launch screen. It stores the screen height in THE.TOAST_NUM and starts an update
 * check when MyTools.checkApplication accepts the account package id. On each resume it leads the
 * user through consent and an optional watch prompt before handing over to HomeActivity. Consent
 * and the prompt flag live in the Box store, so the first run shows the privacy agreement and then
 * the watch prompt once, while later launches go straight home. Every path ends in goIntent, which
 * replaces this screen.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;

import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class MainActivity extends MyActivity {

    private Context mContext;
    private Box mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        /****** 归一化尺寸单位 START *******/
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The display height in pixels is written to the static THE.TOAST_NUM field, so it is
        // refreshed each time this screen is created.
        THE.TOAST_NUM = dm.heightPixels;
        /****** 归一化尺寸单位 END *********/
        MyTools.setHeadColor(mContext, R.color.back);

        mBox = Box.getSelf(mContext);

        checkUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();

        //===协议
        if (!mBox.getUser()) {
            mBox.setShowGT(1);
            doYsq();
        } else {
            if (mBox.getShowGT() == 1) {
                askGT();
            } else goHome();
        }

    }

    public void checkUpdate() {
        if (MyTools.checkApplication(mContext, "com.huawei.hwid")) {
            JosAppsClient appsClient = JosApps.getJosAppsClient(this);
            appsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM));
            // The callback keeps only a weak reference to this context, so a pending check does
            // not hold a finished activity in memory.
            JosApps.getAppUpdateClient(this).checkAppUpdate(this, new MainActivity.Callback(mContext));
        }
    }
    private static class Callback implements CheckUpdateCallBack {
        private WeakReference<Context> mContextWeakReference;

        public Callback(Context context) {
            this.mContextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // A null intent is ignored. When the extra holds an ApkUpgradeInfo and the context is
            // still reachable, the update dialog is shown. Separately, a true
            // compulsoryUpdateCancel flag ends the process through System.exit(0).
            if (intent != null) {
                boolean compulsoryUpdateCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                Serializable serializable = intent.getSerializableExtra("updatesdk_update_info");
                if (serializable instanceof ApkUpgradeInfo) {
                    Context activity = this.mContextWeakReference.get();
                    if (activity != null) {
                        // 显示更新弹框
                        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) serializable, false);
                    }
                }
                if (compulsoryUpdateCancel) {
                    System.exit(0);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }

        @Override
        public void onUpdateStoreError(int i) {
        }
    }

    /**
     * 授权协议
     */
    private void doYsq() {
        // Agreeing stores consent and continues exactly as onResume does; refusing shows a toast
        // and closes the screen without going home.
        MyTools.askYsq(mContext, () -> {
            mBox.setUser(true);
            if (mBox.getShowGT() == 1) {
                askGT();
            } else goHome();
        }, () -> {
            MyTools.putToastOf5(mContext, "不同意隐私政策，将无法使用手记APP");
            finish();
        });
    }

    /**
     * 激活手表
     */
    private void askGT() {
        MyTools.ask(mContext, "激活运动手表？", "鸿蒙运动手表（如 HUAWEI WATCH GT 系列）上的“腕上阅读器”软件，可以通过手记激活使用。\n是否要前往激活页面？\n\n(如已在手表端购买，不需要另外激活)", "前往激活", "不需要，谢谢", false, () -> {
            // Both answers set the flag to 0, so the prompt does not come back on later launches.
            mBox.setShowGT(0);
            goGT();
        }, () -> {
            mBox.setShowGT(0);
            goHome();
        });
    }

    private void goGT() {
        Intent i = new Intent(mContext, HomeActivity.class);
        i.putExtra("goGT", true);
        goIntent(i);
    }

    private void goHome() {
        goIntent(new Intent(mContext, HomeActivity.class));
    }

    private void goIntent(Intent i) {
        startActivity(i);
        // The zero transition removes the animation, and finish() drops this screen from the back
        // stack, so Back from home does not return here.
        overridePendingTransition(0, 0);
        finish();
    }


}
