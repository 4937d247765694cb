/*
 * Sends a batch of text files to a watch over the Wear Engine P2P client, with no resume support.
 * The public send reads each file and turns it into a header message plus 1012-byte payload
 * chunks, each chunk prefixed with 12 bytes of indices. It queues all of these in the static msgs
 * list and adds a trailer holding the file count. The private send then sends one message at a
 * time and sends the next only from the previous message's success listener. THE.WATCH_TIME acts
 * as the session token, and over resets it to 0 so that later steps stop.
 */
package cc.studio97.txt.send;

import android.content.Context;
import android.os.Handler;

import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WatchSendOld {

    /**
     * Messages still to send, filled by the public send and taken from the front by the private
     * send.
     */
    private static List<Message> msgs;
    /**
     * Home directory that getByteList resolves file names against, set before any file is read.
     */
    private static String sHome;

    public static void send(Context context, P2pClient p2pClient, Device device, List<String> paths, long id){
        if (id != THE.WATCH_TIME){return;}
        TheFile tf = new TheFile(context);
        sHome = tf.mHome;
        MyTools.ingShow(context, "传输中...\n\n手表端程序版本较旧，\n不支持断点续传。");
        WatchSendOld.SendResultCallback sendResultCallback = new WatchSendOld.SendResultCallback(context);
        new Handler().postDelayed(() -> {
            msgs = new ArrayList<>();
            int i = 0;
            for (String path : paths) {
                i++;
                // An entry has the form prefix//name: the part after the first // is the file name
                // under sHome without .txt, and the part before it becomes c. i is the 1-based
                // file order.
                List<byte[]> mBytes = getByteList(path.replaceFirst("^.*?//", ""), i, path.replaceFirst("//.+","") );
                if (mBytes == null){
                    over(context,"数据异常，请重试");
                    return;
                }
                for (byte[] bytes : mBytes) {
                    msgs.add(new Message.Builder()
                            .setPayload(bytes)
                            .build());
                }
            }
            // Trailer such as #3 for three files, always queued last.
            msgs.add(new Message.Builder()
                    .setPayload(("#" + paths.size()).getBytes(StandardCharsets.UTF_8))
                    .build());
            send(context, p2pClient, device, sendResultCallback, id);
        }, 1000);
    }

    private static void send(Context context, P2pClient p2pClient, Device device, SendResultCallback sendResultCallback, long id){
        if (id != THE.WATCH_TIME){return;}
        // At least the trailer is queued on the first call, and later calls happen only when the
        // list is non-empty.
        Message message = msgs.get(0);
        msgs.remove(0);
        // Sending the next message only after success keeps the order, while failure codes are
        // handled by the callback.
        p2pClient.send(device, message, sendResultCallback).addOnSuccessListener(v -> {
            if (msgs.size() == 0) {
                over(context,"数据发送已完成，请等待手表端完成接收。");
            }else {
                send(context, p2pClient, device, sendResultCallback, id);
            }
        });
    }

    private static List<byte[]> getByteList(String path, int order, String c){
        try {
            String to;
            // Zero-pads order to five digits, e.g. 7 gives 00007 and 123 gives 00123.
            if (order < 100 && order > 9){
                to = "000";
            }else if (order < 1000 && order > 99){
                to = "00";
            }else if (order < 10000 && order > 999){
                to = "0";
            }else if (order > 9999){
                to = "";
            }else {
                to = "0000";
            }
            to += order;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(sHome + "/" + path + ".txt"), EncodingDetect.getJavaEncode(sHome + "/" + path + ".txt"));
            BufferedReader br = new BufferedReader(isr);
            StringBuilder ss = new StringBuilder();
            int temp;
            while ((temp = br.read()) != -1) {
                ss.append((char)temp);
            }
            br.close();
            // Because of this space, even an empty file yields one chunk holding |s.
            ss.append(" ");
            // Existing | characters are dropped so that | can serve as the escape: newlines become
            // |n and other whitespace, including \r, becomes |s.
            byte[] bytes = ss.toString().replace("|", "").replace("\n", "|n").replaceAll("\\s","|s").getBytes(StandardCharsets.UTF_8);
            // Texts over 90000 characters get the last path segment of c appended again, e.g. a/b
            // becomes a/b/b.
            if (ss.length() > 90000){c = c + "/" + c.replaceFirst("^.+/", "");}
            int r, pt;
            // Chunk count rounded up: 2500 bytes gives r=2 and pt=476, then r=3, with sizes 1012,
            // 1012 and 476.
            r = bytes.length/1012;
            pt = bytes.length%1012;
            if (pt != 0){
                r++;
            }
            List<byte[]> result = new ArrayList<>();
            // Header message, e.g. !a/b|00001.
            result.add(("!" + c + "|" + to).getBytes(StandardCharsets.UTF_8));
            for (int i=0; i < r; i++){
                String c2;
                int k = i + 1;
                if (k < 100 && k > 9){
                    c2 = "000";
                }else if (k < 1000 && k > 99){
                    c2 = "00";
                }else if (k < 10000 && k > 999){
                    c2 = "0";
                }else if (k > 9999){
                    c2 = "";
                }else {
                    c2 = "0000";
                }
                int ps;
                if (k == r && pt != 0){
                    ps = pt;
                }else {
                    ps = 1012;
                }
                // Prefix such as 00001|00002| for file 1, chunk 2, so each message is at most 1024
                // bytes. Chunks split on byte boundaries, so a UTF-8 character can span two
                // chunks.
                byte[] bytes1 = (to + "|" + c2 + k + "|").getBytes(StandardCharsets.UTF_8);
                byte[] bytes2 = new byte[ps+12];
                for (int j=0; j<12; j++){
                    bytes2[j] = bytes1[j];
                }
                for (int j=0; j<ps; j++){
                    bytes2[j+12] = bytes[i*1012+j];
                }
                result.add(bytes2);
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static void over(Context context, String content){
        // Only the first caller shows its message, and pending steps with a nonzero id then return
        // early.
        if (THE.WATCH_TIME == 0){return;}
        THE.WATCH_TIME = 0;
        MyTools.ingClose(context, content);
    }

    private static class SendResultCallback implements SendCallback {
        private Context context;
        public SendResultCallback(Context context){
            this.context = context;
        }
        /**
         * 消息发送结果回调
         */
        @Override
        public void onSendResult(int resultCode) {
            // Any code other than 207 ends the session.
            if (resultCode != 207) {
                over(context,"传输意外中断");
            }
        }

        /**
         * 消息发送进度回调
         * 可获取当前已发送的byte数
         */
        @Override
        public void onSendProgress(long progress) {
        }
    }


}
