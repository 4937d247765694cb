/*
 * Drives a phone-to-watch book transfer through the HiWear API. go stamps THE.WATCH_TIME. go1
 * checks or requests the device-manager permission, go2 collects connected bonded devices, and
 * findDevice pings candidates until one answers. go3 checks the watch app version and registers
 * WatchEcho, and go4 asks the watch about an unfinished transfer. findDevice, go3 and WatchEcho
 * compare the stamp they were given with THE.WATCH_TIME and stop when it differs, so over, which
 * zeroes it, cancels the run. WatchEcho's replies lead to a fresh start, a resume through xc, or
 * an error, and a reply beginning with "=" hands the book list to WatchSend or WatchSendGT.
 */
package cc.studio97.txt.send;

import cc.studio97.txt.CSActivity;
import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.Fenduan;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WatchMaster {
    /**
     * Filled by go2 and walked by index in findDevice.
     */
    private List<Device> mFindDevices = new ArrayList<>();//所有已连接的华为运动手表设备
    private List<String> mBooks;//手机书界面，要传输的所有完整路径
    private P2pClient mP2pClient;
    private CSActivity mActivity;
    /**
     * True when the caller asked to resume; askGo then skips the user prompt, and a failed cache
     * check ends the run instead of starting afresh.
     */
    private boolean mIsXC = false;
    private Box mBox;
    private TheFile mTheFile;
    private String mGuid;
    private WatchEcho mEcho;
    /**
     * Shared by the "@", "==" and "=" sends: any result other than 207 ends the run, with wording
     * that depends on which watch app mDeviceMod chose.
     */
    private SendCallback mSC = new SendCallback() {
        @Override
        public void onSendProgress(long progress) {

        }

        @Override
        public void onSendResult(int res) {
            if (res != 207) {//发送请求失败
                if (mDeviceMod == 0) {
                    over("手表未准备好接收数据，请启动腕上阅读器后，点击进入 “导入” 页面后重试。");
                } else {
                    over("与手表端应用通信失败，请重启手表应用后重试");
                }
            }
        }
    };

    /**
     * Used for the "-" message in go4, whose result is ignored.
     */
    private SendCallback mNoneSC = new SendCallback() {
        @Override
        public void onSendProgress(long progress) {

        }

        @Override
        public void onSendResult(int res) {
        }
    };
    /**
     * Item index the sender starts from: 0 for a fresh start, or the index the watch reported when
     * resuming.
     */
    private int mItemStart = 0;
    private int mDeviceMod = 0;//0: deviceType 为 0   1: 系统版本 < 5   2: 其他
    /**
     * Start value for WatchSendGT. A watch reply stores it negated, xc flips it positive, and the
     * "=" handler resets a still negative value to 0. Example: reply "id#3#7" gives -7; resuming
     * makes it 7, and a fresh start makes it 0.
     */
    private int mGTBookStart=0;

    /**
     * Entry point for one run. A resume (isXC) may start with an empty list because xc reloads the
     * books from the Box.
     */
    public void go(CSActivity activity, List<String> books, boolean isXC) {
        this.mActivity = activity;
        this.mBooks = books;
        this.mIsXC = isXC;
        this.mBox = Box.getSelf(mActivity);
        this.mTheFile = new TheFile(mActivity);
        this.mGuid=MyTools.getSendId();
        THE.WATCH_TIME = System.currentTimeMillis();

        mActivity.setMod(1);
        mActivity.setIng("准备传输...");

        if(!mIsXC&&mBooks.size()==0){
            over("不能传输空文件夹至手表");
            return;
        }

        // go1 receives the stamp so later steps can tell whether over or a newer go has replaced
        // this run.
        mActivity.toRun(100, () -> go1(THE.WATCH_TIME));
    }

    /**
     * Set while go4 waits for the watch's answer to "@". Replies other than "*" and "=" are
     * ignored unless it is set, and go4's 8 s timer starts afresh only while it stays set.
     */
    private boolean mIsWaitXC = false;

    private void go1(long now) {
        mActivity.setIng("正在尝试与手表通信...");
        AuthClient authClient = HiWear.getAuthClient(mActivity);
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                // The returned permission list is searched by name, and only DEVICE_MANAGER
                // counts.
                boolean granted = false;
                for (Permission permission : permissions) {
                    if (permission.getName().equals(Permission.DEVICE_MANAGER.getName())) {
                        granted = true;
                        break;
                    }
                }
                if (granted) {
                    go2(now);
                } else {
                    over("未授权");
                }
            }

            @Override
            public void onCancel() {
                over("未授权");
            }
        };
        // Checks first and asks the user only when not yet granted; both paths end in go2 or over.
        authClient.checkPermission(Permission.DEVICE_MANAGER)
                .addOnSuccessListener(isGranted -> {
                    if (isGranted) {
                        go2(now);
                    } else {
                        MyTools.putToastOf5(mActivity, "需要授权");
                        authClient.requestPermission(authCallback, Permission.DEVICE_MANAGER)
                                .addOnFailureListener(throwable -> over("请求授权失败"));
                    }
                })
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    over("鸿蒙智能穿戴设备权限查询失败。\n\n1：请确保安装了最新版本的华为运动健康，华为运动健康中显示手表已连接。\n\n2：请检查华为运动健康 -> 我的 -> 设置 -> 设备能力开放 -> 手记 中是否开启了“设备基础信息”。如果没有此项，请卸载并重新安装手记APP。");
                });
    }

    private void go2(long now) {
        HiWear.getDeviceClient(mActivity)
                .getBondedDevices()
                .addOnSuccessListener(devices -> {
                    if (devices != null && !devices.isEmpty()) {
                        for (Device device : devices) {
                            // Keeps connected devices whose P2P capability value is not 1.
                            if (device.isConnected() && device.getP2pCapability() != 1) {
                                mFindDevices.add(device);
                            }
                        }
                    }

                    if (mFindDevices.size() == 0) {
                        over("请先连接到手表设备");
                        return;
                    }
                    findDevice(0, now);
                })
                .addOnFailureListener(e -> {
                    over("通信失败，请先连接到手表设备\n异常1：" + e.getMessage());
                });
    }

    /**
     * Tries candidates one at a time through recursion. A skip, a failed version parse, a ping
     * code other than 202 or a ping failure moves to index + 1, and running past the end ends the
     * run.
     */
    private void findDevice(int index, long now) {
        // Stops quietly when over or a new go has changed the stamp.
        if (now != THE.WATCH_TIME) return;
        if (index >= mFindDevices.size()) {
            over("请先连接到手表设备，并启动手表端的腕上阅读器。");
            return;
        }
        Device device = mFindDevices.get(index);
        int productType = device.getProductType();
        // Only product type 0 is considered.
        if (productType != 0) {
            findDevice(index + 1, now);
            return;
        }
        // deviceType 0 keeps mode 0; other types choose mode 1 or 2 from the version.
        final int deviceType = device.getDeviceType();
        int mod = 0;
        // Mode is picked from the major number of the software version, so "4.x" gives mode 1
        // and "5.x" or higher, "10.x" included, gives mode 2.
        if (deviceType != 0) {
            try {
                String version = device.getSoftwareVersion();
                String majorPart = version.split("\\.")[0];
                int major = Integer.parseInt(majorPart);
                if (major < 5) {
                    mod = 1;
                } else {
                    mod = 2;
                }
            } catch (Exception e) {
                findDevice(index + 1, now);
                return;
            }
        }

        int pmod = mod;
        // Peer package name and fingerprint both follow the mode. The client is replaced for each
        // candidate, so after a 202 ping it points at the chosen app.
        mP2pClient = HiWear.getP2pClient(mActivity)
                .setPeerPkgName(pmod == 0 ? THE.WATCH_BAO_LITE : (pmod == 1 ? THE.WATCH_BAO : THE.WATCH_BAO_N))
                .setPeerFingerPrint(mod == 0 ? THE.WATCH_KEY_GT : (pmod == 1 ? THE.WATCH_KEY : THE.WATCH_KEY_N));
        mP2pClient.ping(device, code -> {
            if (code == 202) {
                // Only a device that answers 202 fixes mDeviceMod.
                mDeviceMod = pmod;
                go3(device, now);
            } else {
                findDevice(index + 1, now);
            }
        }).addOnFailureListener(e -> {
            findDevice(index + 1, now);
        });
    }

    private void go3(Device device, long now) {
        try {
            // Asks for the installed version of the same package that findDevice picked.
            mP2pClient.getAppVersion(device, mDeviceMod == 0 ? THE.WATCH_BAO_LITE : (mDeviceMod == 1 ? THE.WATCH_BAO : THE.WATCH_BAO_N))
                    .addOnSuccessListener(v -> {
                        if (now != THE.WATCH_TIME) return;
                        mActivity.setIng("传输中...");
                        mEcho = new WatchEcho(device, now);
                        // The receiver is registered before the version check, so a too-old app
                        // still reaches over, which unregisters it.
                        mP2pClient.registerReceiver(device, mEcho).addOnFailureListener(throwable -> over("通信异常(4)，请重试\nerr:" + throwable.getMessage())).addOnSuccessListener(o -> {

                        });
                        // The version must be strictly above 12211000; an equal version fails.
                        if (v > 12211000) {
                            go4(device);
                        } else {
                            over("手表端阅读器版本过低，请更新至新版后重试。");
                        }
                    })
                    .addOnFailureListener(e -> {
                        over("与手表端应用通信失败，请重试");
                    });
        } catch (Exception e) {
            over("与手表端应用通信异常，请重试");
        }
    }

    /**
     * Sends "-" at once, then "@" after 1200 ms with mIsWaitXC set. If no reply has cleared the
     * flag 8000 ms after go4 began, a fresh start is sent.
     */
    private void go4(Device device) {
        Message tip = new Message.Builder().setPayload("-".getBytes(StandardCharsets.UTF_8)).build();
        Message ask = new Message.Builder().setPayload("@".getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(device, tip, mNoneSC);

        mActivity.toRun(1200, () -> {
            mIsWaitXC = true;
            mP2pClient.send(device, ask, mSC);
        });

        mActivity.toRun(8000, () -> {
            try {
                if (mIsWaitXC) {
                    sendNewStart(device);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Returns true when sending may go on. Mode 0 sends the list as is. Other modes replace mBooks
     * with Fenduan's split list when its message is empty, and otherwise end the run with that
     * message.
     */
    private boolean fenduan(String home) {
        mActivity.setIng("准备传输数据...");

        if (mDeviceMod == 0) {
            return true;
        }
        Fenduan.Echo msg = Fenduan.big(home, mBooks);
        if (msg.msg.equals("")) {
            mBooks = msg.books;
            return true;
        } else {
            over(msg.msg);
            return false;
        }
    }

    /**
     * Resets to item 0 and sends "=="; WatchEcho treats any reply beginning with "=" as the signal
     * to start sending.
     */
    private void sendNewStart(Device device) {
        mItemStart = 0;
        mIsWaitXC = false;
        Message restart = new Message.Builder().setPayload("==".getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(device, restart, mSC);
    }

    private void askGo(Device device, int start) {
        // The reply has come, so go4's 8 s check must not start afresh while the user decides.
        mIsWaitXC = false;
        // In resume mode the saved progress is taken without asking.
        if (mIsXC) {
            xc(device, start);
        } else {
            mActivity.setMod(2);
            mActivity.setIng("检测到手表端有尚未完成的传输任务，是否接上次进度继续传输？");
            // The first action starts afresh, and the second resumes from start.
            mActivity.setNY(() -> {
                sendNewStart(device);
            }, () -> {
                xc(device, start);
            });
        }
    }

    /**
     * Reloads the book list and id from the saved Box send, so the resume uses the send whose id
     * matched the watch's reply.
     */
    private void xc(Device device, int start) {
        this.mBooks = this.mBox.getSend().books;
        this.mItemStart = start;
        List<String> books = new ArrayList<>();
        String last="";
        // Entries containing a dot are rewritten, and adjacent equal results collapse into one.
        // Example: "/h/s//b.txt/2 x" becomes "/h//b.txt/2 x", then "/h//bx".
        for (String book : this.mBooks) {
            if(book.contains(".")){
                String original=book.replaceFirst("/[^/]+?//","//").replaceFirst("\\..+?/\\d+ ","");
                if(!last.equals(original)){
                    books.add(original);
                    last=original;
                }
            }else{
                books.add(book);
            }
        }
        this.mBooks = books;
        mGuid=this.mBox.getSend()._id;

        // Turns the value that WatchEcho stored negated back into the watch's reported start.
        if(mGTBookStart<0){
            mGTBookStart=-mGTBookStart;
        }

        mIsWaitXC = false;
        Message resume = new Message.Builder().setPayload("=".getBytes(StandardCharsets.UTF_8)).build();
        mP2pClient.send(device, resume, mSC);
    }

    private void over(String msg) {
        over(msg, 0);
    }

    /**
     * Ends the run: the zeroed stamp makes pending callbacks that check it return, and mod goes to
     * setMod, with -1 for an inactive watch app. Before a device is picked, mP2pClient is null, so
     * failures of the unregister call are swallowed.
     */
    private void over(String msg, int mod) {
        THE.WATCH_TIME = 0;
        // The 8000 ms check in go4 reads only this flag.
        mIsWaitXC = false;
        mActivity.setMod(mod);
        mActivity.setIng(msg);
        try {
            mP2pClient.unregisterReceiver(mEcho);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles replies for one run and drops messages that arrive after the stamp has changed.
     */
    private class WatchEcho implements Receiver {
        private Device device;
        private long now;

        public WatchEcho(Device device, long now) {
            this.device = device;
            this.now = now;
        }

        @Override
        public void onReceiveMessage(Message message) {
            try {
                if (now != THE.WATCH_TIME) return;
                String receiveData = new String(message.getData(), StandardCharsets.UTF_8);
                // A reply beginning with "*" means the watch app is not activated.
                if (receiveData.startsWith("*")) {
                    over("运动手表端的腕上阅读器尚未激活。", -1);
                } else if (receiveData.startsWith("=")) {
                    // Unregistered before sending starts, so this receiver handles no further
                    // replies.
                    mP2pClient.unregisterReceiver(mEcho);
                    boolean isReady;
                    try {
                        isReady = fenduan(mTheFile.mHome);
                    } catch (Exception er) {
                        // When splitting throws, the receiver is already gone; the run ends here.
                        over("分段失败，请重试");
                        return;
                    }
                    if (isReady) {
                        if (mDeviceMod == 0) {
                            // A still negative value means xc never took the watch's reported
                            // start, so the GT sender starts at book 0.
                            if(mGTBookStart<0){
                                mGTBookStart=0;
                            }
                            new WatchSendGT(mActivity, mBox, mP2pClient).send(device, mTheFile.mHome, mBooks, mGuid,mItemStart,mGTBookStart, now);
                        } else {
                            // Unlike the GT path, this sender gets a new send id rather than
                            // mGuid.
                            new WatchSend(mActivity, mBox, mP2pClient).send(device, mBooks, MyTools.getSendId(), mItemStart, now);
                        }
                    }
                } else if (receiveData.equals("##")) {
                    if (!mIsWaitXC) return;
                    if (mIsXC) {
                        over("读取手表端缓存失败，无法续传，请重试");
                    } else {
                        sendNewStart(device);
                    }
                } else {
                    if (!mIsWaitXC) return;
                    // The expected form is id#index with an optional third part. The id must match
                    // the saved Box send, and a non-numeric part throws into the outer catch.
                    String[] parts = receiveData.split("#");
                    Box.Send send = mBox.getSend();
                    if (send != null && parts.length > 1 && parts[1] != null && parts[0].equals(send._id)) {
                        if(parts.length>2){
                            mGTBookStart=-Integer.parseInt(parts[2]);
                        }
                        String index = parts[1];
                        // askGo is scheduled through toRun with no delay.
                        mActivity.toRun(0, () -> {
                            askGo(device, Integer.parseInt(index));
                        });
                    } else if (mIsXC) {
                        over("核对手表端缓存失败，无法续传，请重试");
                    } else {
                        sendNewStart(device);
                    }
                }
            } catch (Exception e) {
                over("通信异常(5)，请重试\nerr:" + mDeviceMod + "\n" + e.getMessage());
            }
        }
    }
}
