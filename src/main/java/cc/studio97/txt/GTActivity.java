/*
 * Runs a screen that activates the reading app on a connected wearable once a purchase is
 * confirmed. Signing in with a Huawei ID leads to startConnect, which stamps THE.WATCH_TIME. The
 * chain connect → connect2 → findDevice → connect3 then checks the wearable permission, collects
 * connected bonded devices, pings each until one answers, and registers WatchEcho as the message
 * receiver. Messages from the watch drive the rest: a '*' message starts a purchase lookup
 * (vipF5), which either sends an activation code (jihuo) or shows the buy button, and '!' ends in
 * done. The callbacks in connect2, findDevice, connect3 and WatchEcho compare their captured
 * timestamp with THE.WATCH_TIME so that answers from an abandoned attempt are dropped, while over,
 * loginErr and done are the end states that reset the views.
 */
package cc.studio97.txt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.ui.HuaweiIdAuthButton;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GTActivity extends MyActivity {

    private Context mContext;
    private Box mBox;
    /**
     * Set false in onStop and true again in onResume; vipF5 checks it so that a purchase lookup
     * answer or its 3-second retry does nothing while the screen is stopped.
     */
    private boolean mIsAlive = true;
    /**
     * Text of the last '*' message from the watch, without the star; jihuo reads characters 0-2
     * and 4-6 of it, so it must be set before jihuo runs.
     */
    private String mWatchStr;
    private TextView mTvShow,mTvBuy,mTvRe,mTvUser,mTvExit;
    private HuaweiIdAuthButton mButLogin;
    private ProgressBar mPB;
    private P2pClient mP2pClient;//手表客户端
    private AccountAuthService mAuthService;
    private ActivityResultLauncher mARL;
    private WatchEcho mEcho;
    /**
     * Refilled by connect2 on each attempt; findDevice walks it by index.
     */
    private List<Device> mFindDevices;
    /**
     * Device that answered the ping; connect3, seeVIP and jihuo all reach it through mP2pClient.
     */
    private Device mDevice;
    /**
     * Set in findDevice from the chosen device; the same value picks the peer package and
     * fingerprint there.
     */
    private int mDeviceMod = 0;//0LITE，1旧版，2新版
    private SendCallback mNoneSC = new SendCallback() {//抛弃回调
        @Override public void onSendResult(int i) {}
        @Override public void onSendProgress(long l) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gt);
        MyTools.setHeadColor(this, R.color.back);
        mContext = this;
        mBox = Box.getSelf(this);
        // An activity result launcher has to be registered before the activity is started, so
        // initARL runs here, ahead of anything that could launch sign-in.
        initARL();
        bindView();
        String name = mBox.getUserName();
        // An empty stored name means nobody is signed in, so only the login button is shown;
        // otherwise the watch search starts at once.
        if (name.equals("")) { waitLogin(); }
        else {
            mTvUser.setText("当前华为账号："+name);
            mTvExit.setVisibility(View.VISIBLE);
            startConnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is only a warning and the flow goes on; when checkApplication reports false for the
        // account package, the toast text depends on whether the health package check also fails.
        if (!MyTools.checkApplication(mContext, "com.huawei.hwid")) {
            if (!MyTools.checkApplication(mContext, "com.huawei.health")) {
                MyTools.putToastOf5(mContext,"需激活手表，请安装HMS Core与华为运动健康。",true);
            } else {
                MyTools.putToastOf5(mContext,"需激活手表，安装HMS Core。",true);
            }
        }
        mIsAlive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsAlive = false;
    }

    /**
     * Stamps THE.WATCH_TIME with the current time and passes the same value to connect, so later
     * callbacks can tell whether they still belong to the newest attempt.
     */
    private void startConnect() {
        connect(THE.WATCH_TIME = System.currentTimeMillis());
    }

    private void bindView() {
        mTvShow = findViewById(R.id.gt_show);
        mTvBuy = findViewById(R.id.gt_buy);
        mTvRe = findViewById(R.id.gt_re);
        mTvUser = findViewById(R.id.gt_user);
        mTvExit = findViewById(R.id.gt_user_exit);
        mButLogin = findViewById(R.id.gt_login);
        mPB = findViewById(R.id.gt_pb);
        mTvBuy.setVisibility(View.GONE);
        mTvRe.setVisibility(View.GONE);
        mButLogin.setVisibility(View.GONE);
        mPB.setVisibility(View.GONE);
        mTvExit.setVisibility(View.GONE);
        // Starts an in-app purchase of product GT_READ; when the returned status needs user
        // action, its screen is started with request code 777, and the result arrives in
        // onActivityResult.
        mTvBuy.setOnClickListener(view -> {
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId("GT_READ");
            req.setPriceType(1);
            req.setDeveloperPayload("GT_READ_BUY");
            Task<PurchaseIntentResult> task = Iap.getIapClient((Activity) mContext).createPurchaseIntent(req);
            task.addOnSuccessListener(result -> {
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult((Activity) mContext, 777);
                    } catch (IntentSender.SendIntentException exp) {
                        MyTools.putToastOf5(mContext,"err");
                    }
                }
            }).addOnFailureListener(e -> {
                // IAP errors show the service's error string; any other exception shows only a
                // generic toast.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    MyTools.putToastOf5(mContext,status.getErrorString());
                } else { MyTools.putToastOf5(mContext,"err"); }
            });
        });
        // Retrying stamps a new THE.WATCH_TIME, so callbacks still pending from the previous
        // attempt return early.
        mTvRe.setOnClickListener(view -> connect(THE.WATCH_TIME = System.currentTimeMillis()));
        mButLogin.setOnClickListener(view -> silentSignInByHwId());
        mTvExit.setOnClickListener(view -> {
            // Setting THE.WATCH_TIME to zero makes every pending callback of the current attempt
            // stale, because their captured timestamps are nonzero.
            THE.WATCH_TIME = 0;
            // The auth service is created lazily, either here or in silentSignInByHwId, whichever
            // runs first.
            if (mAuthService == null) {
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
                mAuthService = AccountAuthManager.getService(mContext, authParams);
            }
            mAuthService.signOut();
            mBox.setUserName("");
            mTvUser.setText("请先登录");
            mTvExit.setVisibility(View.GONE);
            waitLogin();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase flow started with 777 is handled; a result without a data intent is
        // ignored.
        if (requestCode==777 && data!=null) {
            IapClient mClient = Iap.getIapClient((Activity) mContext);
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
            int returnCode = purchaseResultInfo.getReturnCode();
            if (returnCode==0 || returnCode==60051) {//returnCode=60051表示已经购买过了也启动
                // jihuo depends on mWatchStr, which is already set here because the buy button is
                // shown only after vipF5, and vipF5 only runs after a '*' message.
                jihuo();
            }
        }
    }

    /**
     * Resets the device list and the views, then makes sure DEVICE_MANAGER is granted: a
     * successful check that returns true goes straight to connect2, otherwise the user is asked
     * and the flow continues from authCallback. These callbacks do not compare timestamps;
     * connect2 does.
     */
    private void connect(long now) {
        mTvBuy.setVisibility(View.GONE);
        mTvRe.setVisibility(View.GONE);
        mButLogin.setVisibility(View.GONE);
        mPB.setVisibility(View.VISIBLE);
        // A new list for each attempt, so devices from an earlier run are not carried over.
        mFindDevices = new ArrayList<>();
        mTvShow.setText("正在尝试与手表通信...");
        AuthClient authClient = HiWear.getAuthClient(mContext);
        AuthCallback authCallback = new AuthCallback() {//授权回调
            @Override public void onOk(Permission[] permissions) {
                boolean isSuccess = false;
                // The grant counts only if DEVICE_MANAGER appears among the returned permissions,
                // compared by name.
                for (Permission permission: permissions) {
                    if (permission.getName().equals(Permission.DEVICE_MANAGER.getName())) {
                        isSuccess = true; break;
                    }
                }
                if (isSuccess) connect2(now);
                else over("未授权");
            }
            @Override public void onCancel() { over("未授权"); }
        };
        authClient.checkPermission(Permission.DEVICE_MANAGER).addOnSuccessListener(isSuccess -> {
            if (isSuccess) connect2(now);
            else {
                MyTools.putToastOf5(mContext,"需要授权");
                authClient.requestPermission(authCallback, Permission.DEVICE_MANAGER).addOnFailureListener(e -> over("请求授权失败"));
            }
        }).addOnFailureListener(exp -> {
            exp.printStackTrace();
            over("鸿蒙智能穿戴设备权限查询失败。\n\n1：请确保安装了最新版本的华为运动健康，华为运动健康中显示手表已连接。\n\n2：请检查华为运动健康 -> 我的 -> 设置 -> 设备能力开放 -> 手记 中是否开启了“设备基础信息”。如果没有此项，请卸载并重新安装手记APP。");
        });
    }

    /**
     * Keeps bonded devices that report connected and whose P2P capability is not 1, then starts
     * probing from index 0. If none are left, for example with an empty or null list, the attempt
     * ends with a prompt to connect a watch.
     */
    private void connect2(long now) {
        DeviceClient deviceClient = HiWear.getDeviceClient(mContext);
        deviceClient.getBondedDevices().addOnSuccessListener(devices -> {
            if (now != THE.WATCH_TIME) return; // a query of an earlier attempt
            Device device;
            if (devices!=null && !devices.isEmpty()) {
                for (int i=0; i<devices.size(); i++) {
                    device = devices.get(i);
                    if (device.isConnected() && device.getP2pCapability()!=1) mFindDevices.add(device);//已连接
                }
            }
            if (mFindDevices.size()==0) over("请先连接到手表设备");
            else findDevice(0, now);
        }).addOnFailureListener(exp -> { if (now == THE.WATCH_TIME) over("通信失败，请先连接到手表设备\n异常1："+exp.getMessage()); });
    }

    /**
     * Tries the devices in mFindDevices one by one through recursion: each skipped or failing
     * candidate moves on to nowId + 1, and running past the end ends the attempt. Only product
     * type 0 is probed. Device type 0 gives mode 0; otherwise the major number of the software
     * version decides, with mode 1 below 5 and mode 2 from 5 up, so "4.2.1" gives 1 and "5.0.0"
     * gives 2.
     */
    private void findDevice(int nowId, long now) {
        if (now != THE.WATCH_TIME) {//过期线程
            return;
        }
        if (nowId>=mFindDevices.size()) {
            over("请先连接到手表设备，并启动手表端的腕上阅读器。");
        } else {
            Device device = mFindDevices.get(nowId);
            if (device.getProductType()==0) {
                int mod;
                if (device.getDeviceType()==0) {//精简版
                    mod = 0;
                } else {
                    try {
                        //使用程序识别它的系统版本
                        mod = Integer.parseInt(device.getSoftwareVersion().split("\\.")[0])<5?1:2;
                    } catch (Exception e) {//检测不到就试试下一个
                        findDevice(nowId + 1, now);
                        return;
                    }
                }
                // The package name and the fingerprint both follow the mode, so the ping is
                // addressed to the matching watch-side app.
                mP2pClient = HiWear.getP2pClient(mContext).setPeerPkgName(mod==0?THE.WATCH_BAO_LITE:(mod==1?THE.WATCH_BAO:THE.WATCH_BAO_N)).setPeerFingerPrint(mod==0?THE.WATCH_KEY_GT:(mod==1?THE.WATCH_KEY:THE.WATCH_KEY_N));
                final int deviceMod = mod;
                mP2pClient.ping(device, resultCode -> {//ping
                    // Only result code 202 makes this the chosen device; any other code, or a
                    // failed ping, tries the next one.
                    if (resultCode == 202) {
                        mDeviceMod = deviceMod;
                        mDevice = device;
                        connect3(now);
                    } else findDevice(nowId+1, now);
                }).addOnFailureListener(exp -> findDevice(nowId+1, now));
            } else findDevice(nowId+1, now);
        }
    }

    /**
     * Asks the device for the version of THE.WATCH_BAO. A negative version leads to the activation
     * path: the fingerprint switches to THE.WATCH_KEY_GT, a WatchEcho tied to this attempt is
     * registered, and once the lite package version query succeeds, seeVIP sends the first
     * request. Any other version ends the attempt with a message that no activation is needed.
     */
    private void connect3(long now) {
        try {
            mP2pClient.getAppVersion(mDevice, THE.WATCH_BAO).addOnSuccessListener(version -> {
                if (now!=THE.WATCH_TIME) return;
                if (version < 0) {//未安装
                    runOnUiThread(() -> mTvShow.setText("检查激活状态..."));
                    // Set before registerReceiver and before any send in seeVIP or jihuo, all of
                    // which go through this same client.
                    mP2pClient.setPeerFingerPrint(THE.WATCH_KEY_GT);
                    mEcho = new WatchEcho(now);
                    mP2pClient.registerReceiver(mDevice, mEcho).addOnFailureListener(e -> over("通信异常(2)，请重试\nerr:"+e.getMessage()));
                    // The lite version value itself is not checked; only whether the query
                    // succeeds decides between seeVIP and over.
                    mP2pClient.getAppVersion(mDevice, THE.WATCH_BAO_LITE).addOnSuccessListener(liteVer -> seeVIP()).addOnFailureListener(exp -> over("与手表端应用通信失败，请重试"));
                } else {
                    //智能表，已经拥有了腕上阅读器
                    over("您的设备属于智能手表，已经购买了腕上阅读器，无需激活。\n（您可以在手表端右滑退出数据传输页面）");
                }
            }).addOnFailureListener(exp -> over("与手表端应用通信失败，请重试"));
        } catch (Exception e) {
            // Reached by exceptions thrown synchronously by the calls above, as opposed to task
            // failures, which go to the failure listener.
            over("与手表端应用通信异常，请重试");
        }
    }

    /**
     * Sends a single '@' to the watch, whose reply comes back through WatchEcho; any send result
     * other than 207 ends the attempt with a hint to open the reader on the watch.
     */
    private void seeVIP() {
        Message myStr = new Message.Builder().setPayload("@".getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(mDevice, myStr, new SendCallback() {
            @Override public void onSendProgress(long l) {}
            @Override public void onSendResult(int resultCode) {
                if (resultCode!=207) over("没有发现尚未激活的手表。您可以打开手表端的腕上阅读器后重试。");
            }
        });
    }

    /**
     * Builds the activation message from mWatchStr by joining characters 0-2 and 4-6 (index 3 is
     * skipped), parsing the result and computing x*17+2. For "123-456", that gives 123456*17+2 =
     * 2098754 and the payload "a2098754". The send result is discarded through mNoneSC; success
     * arrives later as a '!' message in WatchEcho.
     */
    private void jihuo() {
        mTvShow.setText("开始激活...");
        int code = Integer.parseInt(mWatchStr.substring(0, 3) + mWatchStr.substring(4, 7)) * 17 + 2;
        Message myStr = new Message.Builder().setPayload(("a"+code).getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(mDevice, myStr, mNoneSC);
    }

    /**
     * Looks up owned purchases and picks the next step: the first entry whose product is GT_READ
     * triggers jihuo when its purchase state is 0 and shows the buy button otherwise. When no
     * entry matches, the buy button is shown too. Entries that fail to parse are skipped.
     */
    private void vipF5() {
        runOnUiThread(() -> mTvShow.setText("检测购买记录..."));
        vipF5(mContext, result -> runOnUiThread(() -> {//成功回调
            if (!mIsAlive) return;
            if (result!=null && result.getInAppPurchaseDataList()!=null) {
                for (int i=0; i < result.getInAppPurchaseDataList().size(); i++) {
                    try {
                        InAppPurchaseData data = new InAppPurchaseData(result.getInAppPurchaseDataList().get(i));
                        if (data.getProductId().equals("GT_READ")) {
                            if (data.getPurchaseState()==0) jihuo();
                            else waitJiHuo();
                            return;
                        }
                    } catch (Exception ignored) { }
                }
            }
            waitJiHuo();
        }), e -> runOnUiThread(() -> {
            // On failure the lookup retries itself every 3 seconds while the screen is alive; once
            // the screen is stopped the chain ends, and onResume does not restart it.
            mTvShow.setText("网络异常，3秒后重试");
            final Handler mHanler=new Handler(); final Runnable run = () -> {
                if (!mIsAlive) return;
                vipF5();
            }; mHanler.postDelayed(run, 3000);
        }));
    }

    /**
     * Overload that only issues the owned-purchases query for price type 1, the same type the buy
     * button uses, and passes the task results to the given listeners.
     */
    private void vipF5(Context context, OnSuccessListener<OwnedPurchasesResult> suc, OnFailureListener fail) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(1);
        Iap.getIapClient((Activity) context).obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(suc).addOnFailureListener(fail);
    }

    /**
     * Shows only the login button; used at start when no name is stored and after signing out.
     */
    private void waitLogin() {
        mTvShow.setText("");
        mButLogin.setVisibility(View.VISIBLE);
        mTvBuy.setVisibility(View.GONE);
        mTvRe.setVisibility(View.GONE);
        mPB.setVisibility(View.GONE);
    }

    /**
     * Shows the buy button; vipF5 reaches this when no usable GT_READ purchase is found.
     */
    private void waitJiHuo() {
        mTvShow.setText("手表待激活");
        mButLogin.setVisibility(View.GONE);
        mTvBuy.setVisibility(View.VISIBLE);
        mTvRe.setVisibility(View.GONE);
        mPB.setVisibility(View.GONE);
    }

    /**
     * Like over, but shows the login button instead of the retry button; used for sign-in
     * failures.
     */
    private void loginErr(String msg) {
        runOnUiThread(() -> {
            try {
                // Unregistering can throw, for example when no client or receiver exists yet; the
                // exception is ignored so the views are still reset.
                mP2pClient.unregisterReceiver(mEcho);
            } catch (Exception ignored) { }
            mButLogin.setVisibility(View.VISIBLE);
            mTvBuy.setVisibility(View.GONE);
            mTvRe.setVisibility(View.GONE);
            mPB.setVisibility(View.GONE);
            mTvShow.setText(msg);
        });
    }

    /**
     * Ends an attempt from any thread: switches to the UI thread, drops the receiver, and shows
     * msg with only the retry button visible.
     */
    private void over(String msg) {
        runOnUiThread(() -> {
            try {
                mP2pClient.unregisterReceiver(mEcho);
            } catch (Exception ignored) { }
            mButLogin.setVisibility(View.GONE);
            mTvBuy.setVisibility(View.GONE);
            mTvRe.setVisibility(View.VISIBLE);
            mPB.setVisibility(View.GONE);
            mTvShow.setText(msg);
        });
    }

    /**
     * Success end state: stores -1 through setShowGT, shows a toast and closes the screen.
     */
    private void done() {
        runOnUiThread(() -> {
            try {
                mP2pClient.unregisterReceiver(mEcho);
            } catch (Exception ignored) { }
            mBox.setShowGT(-1);
            MyTools.putToastOf5(mContext,"激活成功");
            finish();
        });
    }

    /**
     * Receiver bound to one attempt's timestamp, so messages that arrive after a retry or a
     * sign-out are dropped. The checks run in order: a text equal to '!' finishes, any text
     * containing '#' wins over a '*' prefix, and unknown texts are ignored.
     */
    private class WatchEcho implements Receiver {

        private long now;

        public WatchEcho(long now) {
            this.now = now;
        }

        @Override public void onReceiveMessage(Message msg) {
            try {
                if (now!=THE.WATCH_TIME) return;
                String text = new String(msg.getData(), StandardCharsets.UTF_8);
                if (text.equals("!")) {
                    done();
                } else if (text.contains("#")) {
                    over("检测到您的腕上阅读器（运动手表）已是激活状态");
                }  else if (text.startsWith("*")) {
                    // Everything after the star is kept for jihuo, and the purchase lookup then
                    // decides whether to send the code.
                    mWatchStr = text.substring(1);
                    vipF5();
                }  else if (text.equals("@")) {
                    over("激活失败，请重试");
                }
            } catch (Exception e) {
                // Any exception thrown while a message is handled ends the attempt and shows its
                // message.
                over("通信异常(3)，请重试\nerr:"+e.getMessage());
            }
        }
    }

    private void initARL() {
        // Handles the result of interactive sign-in: success goes the same way as silent sign-in,
        // while failure maps known status codes to messages and otherwise keeps the raw code, so
        // 2012 gives the cancelled text and 9999 gives "错误9999".
        mARL = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(result.getData());
            if (authAccountTask.isSuccessful()) {
                dealWithResultOfSignIn(authAccountTask.getResult());
            } else {
                String msg = "错误" + ((ApiException) authAccountTask.getException()).getStatusCode();
                switch (((ApiException) authAccountTask.getException()).getStatusCode()) {
                    case 2002: msg = "应用尚未授权"; break;
                    case 2005: msg = "网络异常"; break;
                    case 2009: msg = "请求华为帐号服务器失败"; break;
                    case 2012: msg = "用户已取消登录"; break;
                    case 2013: msg = "正在登录中，请不要重复登录"; break;
                    case 2026: msg = "儿童帐号不支持独立授权"; break;
                }
                loginErr("登录失败 - "+msg);
            }
        });
    }

    // sign in by silent method
    private void silentSignInByHwId() {
        // Tries silent sign-in first; only an ApiException failure falls back to the interactive
        // sign-in screen, which opens full screen through mARL. Other failure types leave the
        // screen unchanged.
        if (mAuthService == null) {
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
            mAuthService = AccountAuthManager.getService(mContext, authParams);
        }
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(this::dealWithResultOfSignIn);
        task.addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                Intent signInIntent = mAuthService.getSignInIntent();
                signInIntent.putExtra("intent.extra.isfullscreen", true);
                mARL.launch(signInIntent);
            }
        });
    }

    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        // Stores the display name so the next onCreate skips login, then starts a watch search.
        String name = authAccount.getDisplayName();
        mBox.setUserName(name);
        mTvUser.setText("当前华为账号："+name);
        mTvExit.setVisibility(View.VISIBLE);
        startConnect();
    }

}
