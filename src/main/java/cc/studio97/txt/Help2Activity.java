/*
 * Shows a help screen with one button that checks whether the app is exempt from battery
 * optimization. If it is not, the button opens the system request screen for this package;
 * otherwise it shows a toast.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import cc.studio97.txt.tool.MyTools;

public class Help2Activity extends MyActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2);
        mContext = this;

        MyTools.setHeadColor(this,R.color.back);

        // The check runs again on every tap, so tapping after coming back from the system screen
        // reflects the current state.
        findViewById(R.id.help2_but).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if(!isIgnoringBatteryOptimizations()){
                requestIgnoreBatteryOptimizations();
            }else {
                MyTools.putToastOf5(mContext,"电池优化已忽略。");
            }
        }));
    }



    /**
     * Returns false when the power service is unavailable, so the button then goes on to the
     * request.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
