/*
 * Runs a transfer screen that binds to WatchService and, once connected, hands it the book list
 * and the "xc" flag from the launching intent through startCS. The service reports back through
 * setIng for status text, setMod to switch the button layout, setNY to supply the callbacks for a
 * confirm step, and toRun to schedule work on the main thread. The mode value decides which panel
 * shows and what each button does. Mode 1 is the running state, in which back is refused.
 */
package cc.studio97.txt;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;

import java.util.ArrayList;

public class CSActivity extends MyActivity {

    private CSActivity mContext;

    private ProgressBar mPB;
    private TextView mTV;
    private LinearLayout mPan1;
    private LinearLayout mPan2;
    private TextView mTVL;
    private TextView mTVR;
    private TextView mTVIng;

    /**
     * Starts at 1, so back is refused and the cancel layout applies before the service has set any
     * mode. The modes handled are -1, 0, 1, 2 and 7.
     */
    private int mMod = 1;
    private boolean mIsXC;
    private ArrayList<String> mBooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MyTools.setHeadColor(mContext, R.color.aim);
        // Clears the shared static watch time each time this screen is created.
        THE.WATCH_TIME = 0L;
        mIsXC = getIntent().getBooleanExtra("xc", false);
        mBooks = getIntent().getStringArrayListExtra("books");
        // The connection must exist before start() binds. The transfer begins only in
        // onServiceConnected, after binding completes.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((WatchService.MyBinder) service).getService();
                mService.startCS(mContext, mBooks, mIsXC);
            }
        };
        bindView();
        start();
    }

    public boolean mIsLive = true;
    public boolean mIsExit = false;

    @Override
    protected void onResume() {
        super.onResume();
        // mIsExit is set when the right button in mode -1 opens GTActivity, so coming back to this
        // screen closes it.
        if (mIsExit) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mMod == 1) {
            MyTools.putToastOf5(mContext, "如需停止传输，请点击取消按钮。");
        } else {
            finish();
        }
    }

    private void bindView() {
        mTVIng = findViewById(R.id.cs_ing);
        mPB = findViewById(R.id.cs_pb);
        mPan1 = findViewById(R.id.cs_but1_pan);
        mPan2 = findViewById(R.id.cs_but2_pan);
        mTV = findViewById(R.id.cs_but);
        mTVL = findViewById(R.id.cs_but_l);
        mTVR = findViewById(R.id.cs_but_r);
        // Both panels stay hidden until the first setMod call picks one.
        mPan1.setVisibility(View.GONE);
        mPan2.setVisibility(View.GONE);
        mTV.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            finish();
        }));
        mTVL.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            // Modes -1 and 0 close the screen. Mode 2 runs the "no" callback from setNY and
            // returns to running mode 1. Any other mode ignores the tap.
            switch (mMod) {
                case -1:
                case 0:
                    finish();
                    break;
                case 2:
                    mXcN.go();
                    setMod(1);
                    break;
            }
        }));
        mTVR.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            // Mode -1 opens GTActivity, mode 0 asks the service to retry through gogogo, and mode
            // 2 runs the "yes" callback.
            switch (mMod) {
                case -1:
                    mIsExit = true;
                    startActivity(new Intent(mContext, GTActivity.class));
                    break;
                case 0:
                    mService.gogogo();
                    break;
                case 2:
                    mXcY.go();
                    setMod(1);
                    break;
            }
        }));
    }

    private void start() {
        Intent watch = new Intent(mContext, WatchService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mContext.bindService(watch, mConnection, Service.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection;
    private WatchService mService;

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        // Cleared once the screen is torn down.
        mIsLive = false;
        super.onDestroy();
    }

    public void setIng(String s) {
        runOnUiThread(() -> {
            mTVIng.setText(s);
        });
    }

    /**
     * mMod is stored on the calling thread at once, so button handlers see the new mode, while
     * view changes are posted to the UI thread. This lets the service call it from a worker
     * thread. Modes 1 and 7 use the single-button panel and differ only in the progress bar. Modes
     * -1, 0 and 2 use the two-button panel.
     */
    public void setMod(int mod) {
        mMod = mod;
        runOnUiThread(() -> {
            switch (mMod) {
                case -1:
                    mTVL.setText("返 回");
                    mTVR.setText("前 往 激 活");
                    mPan1.setVisibility(View.GONE);
                    mPan2.setVisibility(View.VISIBLE);
                    mPB.setVisibility(View.GONE);
                    break;
                case 0:
                    mTVL.setText("返 回");
                    mTVR.setText("重 试");
                    mPan1.setVisibility(View.GONE);
                    mPan2.setVisibility(View.VISIBLE);
                    mPB.setVisibility(View.GONE);
                    break;
                case 1:
                    mTV.setText("取 消");
                    mPan1.setVisibility(View.VISIBLE);
                    mPan2.setVisibility(View.GONE);
                    mPB.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTVL.setText("取 消");
                    mTVR.setText("确 定");
                    mPan1.setVisibility(View.GONE);
                    mPan2.setVisibility(View.VISIBLE);
                    mPB.setVisibility(View.GONE);
                    break;
                case 7:
                    mTV.setText("O K");
                    mPan1.setVisibility(View.VISIBLE);
                    mPan2.setVisibility(View.GONE);
                    mPB.setVisibility(View.GONE);
                    break;
            }
        });
    }

    private MyTools.GO mXcN;
    private MyTools.GO mXcY;

    /**
     * Must be called before setMod(2), because the mode 2 buttons invoke these callbacks.
     */
    public void setNY(MyTools.GO xcN, MyTools.GO xcY) {
        mXcN = xcN;
        mXcY = xcY;
    }

    /**
     * Zero posts go to run as soon as the main looper is free. Otherwise it is delayed, so
     * toRun(500, go) runs it about half a second later.
     */
    public void toRun(long ms, MyTools.GO go) {
        if (ms == 0L) {
            new Handler(getMainLooper()).post(go::go);
        } else {
            new Handler(getMainLooper()).postDelayed(go::go, ms);
        }
    }
}
