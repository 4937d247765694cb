/*
 * Sends text files to a paired watch app over HiWear point-to-point messaging. Each click method
 * shows a non-cancelable progress dialog, checks or requests the device-manager permission, picks
 * a connected bonded device and pings the peer app. After two one-second delays it builds a queue
 * of messages in msgs. Each file becomes one header message starting with "!", followed by
 * numbered body packets of at most 1012 payload bytes behind a 12-byte header, and the queue ends
 * with "#" plus the file count. The queue is drained one send at a time, and the final success and
 * every handled failure close the dialog through setWindowEnd with a toast.
 */
package cc.studio97.txt;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.txt.tool.EncodingDetect;

import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.PingCallback;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ToWatch {

    /**
     * Used for the HiWear clients, the content resolver, the dialog and posting to the UI thread.
     */
    private Activity mActivity;

    /**
     * Base folder for the list-based transfer: each file is read from here plus "/" + path +
     * ".txt".
     */
    private String internalSdPath;
    private AlertDialog mDialog;
    private TextView mTv;
    private boolean mIsWindow;

    /**
     * Shared queue that the list or Uri send fills and the two-argument send consumes from the
     * head; a new list replaces it at the start of each transfer.
     */
    private List<Message> msgs = null;

    /**
     * The progress and result callbacks do nothing; completion and failure are tracked through the
     * task listeners in send instead.
     */
    private SendCallback mSCB = new SendCallback() {
        @Override
        public void onSendResult(int result) {
        }

        @Override
        public void onSendProgress(long progress) {
        }
    };

    public ToWatch(Activity activity) {
        mActivity = activity;
        // getExternalFilesDir gives the app-specific external "txt" folder.
        internalSdPath = mActivity.getExternalFilesDir("txt").getPath();
    }

    /**
     * txts holds one entry per file, each a list of path segments that getPathTree joins; nowPath
     * is the current folder prefix trimmed from each entry's tree name. showWindow runs first so
     * that each later outcome can close the dialog through setWindowEnd.
     */
    public void click(List<List<String>> txts, String nowPath) {

        showWindow();
        AuthClient mAuthClient = HiWear.getAuthClient(mActivity);
        // Used only when the permission has to be requested: onOk proceeds only if DEVICE_MANAGER
        // is among the returned permissions, and otherwise ends the dialog.
        AuthCallback cb = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                boolean granted = false;
                for (Permission permission : permissions) {
                    if (permission.getName().equals(Permission.DEVICE_MANAGER.getName())) {
                        granted = true;
                        break;
                    }
                }
                if(granted) {
                    conn(txts, nowPath);
                }else {
                    ToWatch.this.setWindowEnd("未授权");
                }
            }

            @Override
            public void onCancel() {
                ToWatch.this.setWindowEnd("未授权");
            }
        };

        // 查看device permission授权情况
        mAuthClient.checkPermission(Permission.DEVICE_MANAGER).addOnSuccessListener(aBoolean -> {
            // The permission is already granted, so the request is skipped and device lookup
            // starts at once.
            if (aBoolean) {
                conn(txts, nowPath);
            } else {
                this.putToast("需要授权");
                // 请求device permission授权
                mAuthClient.requestPermission(cb, Permission.DEVICE_MANAGER).addOnFailureListener(e -> {
                    ToWatch.this.setWindowEnd("请求授权失败");
                });
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("华为智能穿戴设备权限查询失败");
        });
    }

    /**
     * Same permission flow as the list variant, but for a single file opened through a content
     * Uri.
     */
    public void click(Uri uri) {

        showWindow();
        AuthClient mAuthClient = HiWear.getAuthClient(mActivity);
        AuthCallback cb = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                boolean granted = false;
                for (Permission permission : permissions) {
                    if (permission.getName().equals(Permission.DEVICE_MANAGER.getName())) {
                        granted = true;
                        break;
                    }
                }
                if(granted) {
                    conn(uri);
                }else {
                    ToWatch.this.setWindowEnd("未授权");
                }
            }

            @Override
            public void onCancel() {
                ToWatch.this.setWindowEnd("未授权");
            }
        };

        // 查看device permission授权情况
        mAuthClient.checkPermission(Permission.DEVICE_MANAGER).addOnSuccessListener(aBoolean -> {
            if (aBoolean) {
                conn(uri);
            } else {
                this.putToast("需要授权");
                // 请求device permission授权
                mAuthClient.requestPermission(cb, Permission.DEVICE_MANAGER).addOnFailureListener(e -> {
                    ToWatch.this.setWindowEnd("请求授权失败");
                });
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("华为智能穿戴设备权限查询失败");
        });
    }

    private void conn(List<List<String>> txts, String nowPath) {
        DeviceClient deviceClient = HiWear.getDeviceClient(mActivity);
        // When several bonded devices are connected, the loop keeps overwriting devicex, so the
        // last connected one in the list is used. A null or empty list and a list with no
        // connected device end with the same message.
        deviceClient.getBondedDevices().addOnSuccessListener(devices -> {
            Device devicex = null;
            if (devices != null && !devices.isEmpty()) {
                for (Device device : devices) {
                    if (device.isConnected()) {
                        devicex = device;
                    }
                }
            }
            if(devicex != null) {
                findApp(devicex, txts, nowPath);
            }else {
                ToWatch.this.setWindowEnd("请先连接到智能手表设备");
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("请先连接到智能手表设备");
        });
    }

    /**
     * Uri counterpart of the list conn, with the same device choice.
     */
    private void conn(Uri uri) {
        DeviceClient deviceClient = HiWear.getDeviceClient(mActivity);
        deviceClient.getBondedDevices().addOnSuccessListener(devices -> {
            Device devicex = null;
            if (devices != null && !devices.isEmpty()) {
                for (Device device : devices) {
                    if (device.isConnected()) {
                        devicex = device;
                    }
                }
            }
            if(devicex != null) {
                findApp(devicex, uri);
            }else {
                ToWatch.this.setWindowEnd("请先连接到智能手表设备");
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("请先连接到智能手表设备");
        });
    }

    private void findApp(Device device, List<List<String>> txts, String nowPath) {
        P2pClient p2pClient = HiWear.getP2pClient(mActivity);
        // The ping targets the peer app set by this package name and fingerprint. Only result 202
        // goes on to sending; 200 and 201 end with install and start prompts, and any other code
        // ends with a failure message.
        p2pClient.setPeerPkgName(THE.WATCH_BAO);
        p2pClient.setPeerFingerPrint(THE.WATCH_KEY);
        p2pClient.ping(device, new PingCallback() {
            @Override
            public void onPingResult(int resultCode) {
                if (resultCode == 200) {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("智能手表尚未安装" + THE.WATCH_APP));
                }else if(resultCode == 201) {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("请先启动智能手表端的" + THE.WATCH_APP));
                }else if (resultCode == 202) {
                    // The Handler is created inside runOnUiThread, so it binds to the main looper
                    // and the delayed send runs on the UI thread.
                    mActivity.runOnUiThread(() -> {
                        /* 延迟1s */
                        new Handler().postDelayed(() -> {
                            send(p2pClient, device, txts, nowPath);
                        }, 1000);
                    });
                } else {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("与智能手表端的" + THE.WATCH_APP + "通信失败"));
                }
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("与智能手表通信失败");
        });
    }

    /**
     * Uri counterpart of the list findApp, with the same ping result handling.
     */
    private void findApp(Device device, Uri uri) {
        P2pClient p2pClient = HiWear.getP2pClient(mActivity);
        p2pClient.setPeerPkgName(THE.WATCH_BAO);
        p2pClient.setPeerFingerPrint(THE.WATCH_KEY);
        p2pClient.ping(device, new PingCallback() {
            @Override
            public void onPingResult(int resultCode) {
                if (resultCode == 200) {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("智能手表尚未安装" + THE.WATCH_APP));
                }else if(resultCode == 201) {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("请先启动智能手表端的" + THE.WATCH_APP));
                }else if (resultCode == 202) {
                    mActivity.runOnUiThread(() -> {
                        /* 延迟1s */
                        new Handler().postDelayed(() -> {
                            send(p2pClient, device, uri);
                        }, 1000);
                    });
                } else {
                    mActivity.runOnUiThread(() -> ToWatch.this.setWindowEnd("与智能手表端的" + THE.WATCH_APP + "通信失败"));
                }
            }
        }).addOnFailureListener(e -> {
            ToWatch.this.setWindowEnd("与智能手表通信失败");
        });
    }

    /**
     * Joins the segments with "/" and strips a trailing ".txt"; for example ["Books", "a.txt"]
     * gives "Books/a", and an empty list gives an empty string.
     */
    private String getPathTree(List<String> paths) {
        int i = 0;
        String pathTree = "";
        for(String path : paths) {
            i = i + 1;
            if(i == 1) {
                pathTree = path;
            }else {
                pathTree += "/" + path;
            }
        }
        pathTree = pathTree.replaceFirst("\\.txt$", "");
        return pathTree;
    }

    private List<byte[]> getByteList(String path, int index, String tree) {
        // Pads the 1-based file index to five digits: 7 becomes "00007", 42 becomes "00042" and
        // 1234 becomes "01234". Indices from 10000 up keep their own width.
        String headIndex = ((index < 100 && index > 9) ? "000" :
                ((index < 1000 && index > 99) ? "00" :
                        ((index < 10000 && index > 999) ? "0" :
                                ((index > 9999) ? "" : "0000")
                        )
                )) + index;
        // The path gets ".txt" back after getPathTree removed it, and the encoding is detected
        // from the same file before the reader opens it.
        try (InputStreamReader isr = new InputStreamReader(new FileInputStream(internalSdPath + "/" + path + ".txt"), EncodingDetect.getJavaEncode(internalSdPath + "/" + path + ".txt"))) {
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            int data;
            // Reads character by character, so the whole file is held in sb before encoding.
            while ((data = bufferedReader.read()) != -1) {
                sb.append((char)data);
            }
            // After the replacements below, this appended space ends the body as "|s".
            sb.append(" ");//尾部+特殊字符
            // Order matters here. Literal '|' is removed first, so every '|' in the output starts
            // an escape. Newlines then become "|n", and every remaining whitespace character,
            // including '\r' and tabs, becomes "|s". For "a b\nc " this gives "a|sb|nc|s", which
            // is then encoded as UTF-8.
            byte[] bytes = sb.toString().replace("|", "").replace("\n", "|n").replaceAll("\\s", "|s").getBytes(StandardCharsets.UTF_8);
            // The threshold counts characters before escaping. Above 90000, the last tree segment
            // is appended again, so "books/novel" becomes "books/novel/novel".
            if(sb.length() > 90000) {
                tree += "/" + tree.replaceFirst("^.+/", "");
            }
            // Ceiling division of the UTF-8 length by 1012: 2500 bytes give 2 full packets plus a
            // remainder of 476, so packs becomes 3.
            int packs = bytes.length / 1012;
            int bys = bytes.length % 1012;
            if(bys != 0) {
                packs += 1;
            }
            List<byte[]> byteList = new ArrayList<>();
            // First message for each file is "!" + tree + "|" + padded index, for example
            // "!Books/a|00001".
            byteList.add(("!" + tree + "|"+ headIndex).getBytes(StandardCharsets.UTF_8));
            for(int i = 0; i < packs; i++) {
                int ii = i + 1;
                String iii = ((ii < 100 && ii > 9) ? "000" :
                        ((ii < 1000 && ii > 99) ? "00" :
                                ((ii < 10000 && ii > 999) ? "0" :
                                        ((ii > 9999) ? "" : "0000")
                                )
                        )) + ii;
                int len = 1012;
                // The last packet carries only the remainder when the length is not a multiple of
                // 1012; otherwise every packet is full.
                if(ii == packs && bys != 0) {
                    len = bys;
                }
                // Body header is the padded file index, "|", the padded packet number and "|", for
                // example "00001|00003|", which is 12 ASCII bytes; only the first 12 bytes of head
                // are copied.
                byte[] head = (headIndex + "|"+ iii + "|").getBytes(StandardCharsets.UTF_8);
                byte[] byteData = new byte[len + 12];
                for(int ij = 0; ij < 12; ij++) {
                    byteData[ij] = head[ij];
                }
                for(int ij = 0; ij < len; ij++) {
                    // Packet i starts at byte i * 1012, so in the 2500-byte example the third
                    // packet copies bytes 2024 to 2499.
                    byteData[12+ij] = bytes[i * 1012 + ij];
                }
                byteList.add(byteData);
            }
            return byteList;
        }catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Same packet layout as the path variant, but read through the content resolver instead of the
     * txt folder.
     */
    private List<byte[]> getByteList(Uri uri, int index, String tree) {
        String headIndex = ((index < 100 && index > 9) ? "000" :
                ((index < 1000 && index > 99) ? "00" :
                        ((index < 10000 && index > 999) ? "0" :
                                ((index > 9999) ? "" : "0000")
                        )
                )) + index;
        try (InputStream inputStream = mActivity.getContentResolver().openInputStream(uri)) {
            // The encoding is detected from the content, read through the content resolver.
            InputStreamReader isr = new InputStreamReader(inputStream, EncodingDetect.getUriJavaEncode(mActivity, uri));
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            int data;
            while ((data = bufferedReader.read()) != -1) {
                sb.append((char)data);
            }
            sb.append(" ");//尾部+特殊字符
            byte[] bytes = sb.toString().replace("|", "").replace("\n", "|n").replaceAll("\\s", "|s").getBytes(StandardCharsets.UTF_8);
            if(sb.length() > 90000) {
                tree += "/" + tree.replaceFirst("^.+/", "");
            }
            /* 每包1012个字节的主体 */
            int packs = bytes.length / 1012;
            int bys = bytes.length % 1012;
            if(bys != 0) {
                packs += 1;
            }
            List<byte[]> byteList = new ArrayList<>();//第一单独传递
            byteList.add(("!" + tree + "|"+ headIndex).getBytes(StandardCharsets.UTF_8));
            /* 第2包开始是换行符替换后的主体，每包最多1012个 */
            for(int i = 0; i < packs; i++) {
                int ii = i + 1;
                String iii = ((ii < 100 && ii > 9) ? "000" :
                        ((ii < 1000 && ii > 99) ? "00" :
                                ((ii < 10000 && ii > 999) ? "0" :
                                        ((ii > 9999) ? "" : "0000")
                                )
                        )) + ii;
                int len = 1012;
                if(ii == packs && bys != 0) {
                    len = bys;
                }
                byte[] head = (headIndex + "|"+ iii + "|").getBytes(StandardCharsets.UTF_8);
                byte[] byteData = new byte[len + 12];
                for(int ij = 0; ij < 12; ij++) {
                    byteData[ij] = head[ij];
                }
                for(int ij = 0; ij < len; ij++) {
                    byteData[12+ij] = bytes[i * 1012 + ij];
                }
                byteList.add(byteData);
            }
            return byteList;
        }catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sets the progress text, then builds the queue one second later on the same looper.
     */
    private void send(P2pClient p2pClient, Device device, List<List<String>> txts, String nowPath) {
        this.setWindow("传输中……");
        new Handler().postDelayed(() -> {
            msgs = new ArrayList<>();
            int index = 0;
            for(List<String> paths : txts) {
                // index is 1-based and follows each file's position in txts, so it matches the "#"
                // count queued after the loop.
                index = index + 1;
                String pathTree = getPathTree(paths);
                /* 去掉当前目录前缀作为目录树 */
                String tree = pathTree;
                // Trims the current folder: with nowPath "Books" and pathTree "Books/sub/a" the
                // tree becomes "sub/a". Paths outside nowPath, or an empty nowPath, keep the full
                // tree.
                if(nowPath.length() != 0) {
                    if(pathTree.startsWith(nowPath + "/")) {
                        tree = pathTree.substring(nowPath.length() + 1);
                    }
                }
                List<byte[]> byteList = getByteList(pathTree, index, tree);
                // One unreadable file ends the whole transfer before anything is sent, because
                // sending starts only after the loop.
                if(byteList == null) {
                    this.setWindowEnd("数据异常，请重试");
                    return;
                }
                for(byte[] bytes : byteList) {
                    msgs.add(new Message.Builder().setPayload(bytes).build());
                }
            }
            /* 结束符 */
            msgs.add(new Message.Builder().setPayload(("#" + txts.size()).getBytes(StandardCharsets.UTF_8)).build());
            // The end marker was queued just above, so msgs is not empty and the two-argument send
            // can take its first element.
            send(p2pClient, device);
        }, 1000);
    }

    private void send(P2pClient p2pClient, Device device, Uri uri) {
        this.setWindow("传输中……");
        new Handler().postDelayed(() -> {
            msgs = new ArrayList<>();
            int index = 0;
            // index stays 1 because a Uri transfer carries one file, matching the "#1" end marker
            // below.
            index = index + 1;
            // Drops a trailing ".txt" and everything up to the last ':' from the Uri path, so
            // "/document/primary:Books/a.txt" becomes "Books/a". A path without ':' keeps its
            // leading part.
            String tree = uri.getPath().replaceAll("\\.txt$|^.+:", "");
            List<byte[]> byteList = getByteList(uri, index, tree);
            if(byteList == null) {
                this.setWindowEnd("数据异常，请重试");
                return;
            }
            for(byte[] bytes : byteList) {
                msgs.add(new Message.Builder().setPayload(bytes).build());
            }
            /* 结束符 */
            msgs.add(new Message.Builder().setPayload("#1".getBytes(StandardCharsets.UTF_8)).build());
            send(p2pClient, device);
        }, 1000);
    }

    /**
     * Messages go out one at a time: the next send starts only after the previous one succeeded,
     * keeping packets in order. msgs must be non-empty on entry. A failed send stops the chain
     * and closes the dialog.
     */
    private void send(P2pClient p2pClient, Device device) {
        Message message = msgs.get(0);
        msgs.remove(0);
        p2pClient.send(device, message, mSCB).addOnSuccessListener(aVoid -> {
            // An empty queue after a successful send means the end marker was the last message
            // sent.
            if(msgs.size() == 0) {
                mActivity.runOnUiThread(() ->
                    ToWatch.this.setWindowEnd("数据发送已完成，请等待手表端完成接收。")
                );
            }else {
                send(p2pClient, device);
            }
        }).addOnFailureListener(e -> mActivity.runOnUiThread(() ->
            ToWatch.this.setWindowEnd("数据发送失败，请重试")
        ));
    }

    private void putToast(String text) {
        Toast toast = Toast.makeText(mActivity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // Shows the toast at the bottom, raised by a 300-pixel offset.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.show();
    }

    private void setWindow(String text) {
        mTv.setText(text);
    }
    /**
     * Every outcome branch ends here, the final success and each handled failure, so this is where
     * the non-cancelable dialog closes.
     */
    private void setWindowEnd(String text) {
        putToast(text);
        mDialog.cancel();
    }
    /**
     * The user cannot dismiss the dialog, so it stays open until setWindowEnd cancels it; mTv is
     * kept so setWindow can change the progress text.
     */
    private void showWindow() {
        mIsWindow = true;
        FrameLayout fl = (FrameLayout) LayoutInflater.from(mActivity).inflate(R.layout.textview_user, null);
        mTv = fl.findViewById(R.id.textview_text);
        mTv.setText("连接智能手表……");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("传输进度");
        builder.setCancelable(false);
        builder.setView(fl);
        mDialog = builder.create();
        mDialog.show();
    }
}
