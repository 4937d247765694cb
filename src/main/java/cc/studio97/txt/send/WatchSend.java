/*
 * Sends whole text files from the phone to a watch over the wear engine P2P channel, one session
 * per call to send. send encodes every book into a message queue: a header, the book's chunks,
 * then a null marker. trueSend sends one item at a time, each success starting the next, and stops
 * at a marker until WatchStart receives a one-byte reply from the watch. Each callback compares
 * its captured now with THE.WATCH_TIME, which over sets to 0, so ending a session silences pending
 * callbacks; seeIng ends the session if the send counter stalls for WAIT milliseconds.
 */
package cc.studio97.txt.send;

import cc.studio97.txt.CSActivity;
import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WatchSend {

    private final CSActivity mActivity;
    private final Box mBox;
    private final P2pClient mP2pClient;

    public WatchSend(CSActivity activity, Box box, P2pClient p2pClient) {
        mActivity = activity;
        mBox = box;
        mP2pClient = p2pClient;
    }

    /**
     * Starts a session for the books after the first startIndex ones, numbering headers from
     * startIndex + 1; now must equal THE.WATCH_TIME or nothing happens. It returns once the first
     * send is started, and the rest of the transfer runs in callbacks.
     */
    public void send(Device device, List<String> books, String prefix, int startIndex, long now) {
        if (now != THE.WATCH_TIME) {
            return;
        }
        mActivity.setIng("\u6570\u636e\u521d\u59cb\u5316...");
        mBox.setSend(new Box.Send(prefix, books));
        mBox.setXC(true);
        mHome = new TheFile(mActivity).mHome;
        // Drops already-sent books from the front of the caller's list, aborting if fewer than two
        // remain before a removal, so at least one book is always left. E.g. startIndex 2 with 3
        // books leaves 1; with 2 books the second pass aborts.
        for (int i = 0; i < startIndex; i++) {
            if (books.size() < 2) {
                over("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
                return;
            }
            books.remove(0);
        }
        List<Message> msgs = new ArrayList<>();

        int index = startIndex, count = 0;
        for (String book : books) {
            index++;
            List<byte[]> bl = getByteList(book);
            // A null result means getByteList has already ended the session via over.
            if (bl == null) {
                return;
            }
            // Header: '^', prefix, the book number as five hex digits, then the text before the
            // first "//"; e.g. prefix "a", index 26 and "Name//file" give "^a0001aName", while
            // getByteList uses the text after the last "//" as the file name.
            bl.add(0, ("^" + prefix + getNum(index) + book.replaceFirst("//.+", "")).getBytes(StandardCharsets.UTF_8));
            for (byte[] b : bl) {
                msgs.add(new Message.Builder().setPayload(b).build());
            }
            // null marks the end of a book; the next send waits for the watch's reply
            msgs.add(null);
            // count never exceeds books.size(), so this reaches 100 on the last book.
            int jd = 100 * (++count) / books.size();
            if (jd > 100) {
                jd = 100;
            }
            mActivity.setIng("\u6570\u636e\u521d\u59cb\u5316... " + jd + "%");
        }
        // The total includes the null markers, matching mSendNum, which trueSend also advances at
        // each marker.
        mSendNumAll = msgs.size();
        mWatchStart = new WatchStart(device, msgs, now);
        // Registration runs asynchronously; its failure ends the session and its success needs no
        // action.
        mP2pClient.registerReceiver(device, mWatchStart)
                .addOnFailureListener(e -> over("\u901a\u4fe1\u5f02\u5e38(6)\uff0c\u8bf7\u91cd\u8bd5\n" + e.getMessage()))
                .addOnSuccessListener(aVoid -> {
                });
        trueSend(device, msgs, now);

        seeIng(now);
    }

    /**
     * Sends the queue head and, on success, the next one recursively, so at most one send is in
     * flight. At a null marker it sends nothing and stops; WatchStart resumes it. mSendNum counts
     * both sent messages and passed markers.
     */
    private void trueSend(Device device, List<Message> msgs, long now) {
        if (now != THE.WATCH_TIME) {
            return;
        }
        if (!mActivity.mIsLive) {
            return;
        }
        // The status text is refreshed only when mSendNum is a multiple of 17 (0, 17, 34 ...).
        if (mSendNum % 17 == 0) {
            mActivity.setIng("\u4f20\u8f93\u4e2d... " + mSendNum + "/" + mSendNumAll
                    + "\n\n\uff08\u4f20\u8f93\u4e2d\u8bf7\u4e0d\u8981\u64cd\u4f5c\u8bbe\u5907\uff0c\u5982\u679c\u9700\u8981\u957f\u65f6\u95f4\u540e\u53f0\u4f20\u8f93\uff0c\u8bf7\u53c2\u8003\u8f6f\u4ef6\u8bbe\u7f6e\u4e2d\u7684\u201c\u5173\u4e8e\u540e\u53f0\u4f20\u8f93\u201d\u3002)");
        }
        Message msg = msgs.get(0);
        msgs.remove(0);
        if (msg != null) {
            mP2pClient.send(device, msg, mSC)
                    .addOnSuccessListener(aVoid -> {
                        trueSend(device, msgs, now);
                    }).addOnFailureListener(e -> err("2 " + e.getMessage()));
            mSendNum++;
        } else {
            mSendNum++;
        }
    }

    /**
     * Snapshots mSendNum, checks again after WAIT ms and re-arms while the count keeps moving. If
     * the count is unchanged and below mSendNumAll, the session ends with "timeout", which
     * includes waiting longer than WAIT for the watch's reply at a marker.
     */
    private void seeIng(long now) {
        mSendNumTemp = mSendNum;
        mActivity.toRun(WAIT, () -> {
            // A session that has ended, or been replaced by a newer one, is not checked.
            if (!mActivity.mIsLive || now != THE.WATCH_TIME) {
                return;
            }
            if (mSendNum == mSendNumAll) {
                return;
            }
            if (mSendNumTemp != mSendNum) {
                seeIng(now);
            } else {
                err("timeout");
            }
        });
    }

    /**
     * Only result code 207 counts as success; any other code ends the session with err("3").
     */
    private final SendCallback mSC = new SendCallback() {
        @Override
        public void onSendResult(int code) {
            if (code != 207) {
                err("3");
            }
        }

        @Override
        public void onSendProgress(long progress) {

        }
    };

    /**
     * Receives the watch's replies, and only one-byte payloads count as a go-ahead. While items
     * remain it resumes trueSend; once the queue is empty it sends a single "*" to signal the end,
     * calls setXC(false) and ends the session with mode 7. Exceptions here are swallowed.
     */
    private class WatchStart implements Receiver {

        private final Device mDevice;
        private final List<Message> mMsgs;
        private final long mNow;

        public WatchStart(Device device, List<Message> msgs, long now) {
            mDevice = device;
            mMsgs = msgs;
            mNow = now;
        }

        @Override
        public void onReceiveMessage(Message message) {
            if (message.getData().length != 1) {
                return;
            }
            try {
                if (mNow != THE.WATCH_TIME) {
                    return;
                }
                if (mMsgs.size() != 0) {
                    trueSend(mDevice, mMsgs, mNow);
                } else {
                    mP2pClient.send(mDevice, new Message.Builder().setPayload("*".getBytes(StandardCharsets.UTF_8)).build(), mSC);
                    mBox.setXC(false);
                    over("\u624b\u673a\u7aef\u53d1\u9001\u5b8c\u6bd5\uff0c\u8bf7\u7b49\u5f85\u624b\u8868\u7aef\u5b8c\u6210\u5904\u7406\u3002", 7);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads a book file under mHome with the encoding EncodingDetect reports, escapes it and
     * splits it into '%'-prefixed chunks followed by a single "&" message. On any exception it
     * ends the session and returns null.
     */
    private List<byte[]> getByteList(String book) {
        try {
            List<byte[]> ret = new ArrayList<>();
            String path = mHome + "/" + book.replaceFirst("^.*//", "") + ".txt";

            InputStream inputStream = new FileInputStream(path);
            InputStreamReader in = new InputStreamReader(inputStream, EncodingDetect.getJavaEncode(path));
            BufferedReader reader = new BufferedReader(in);
            int i;
            StringBuilder ss = new StringBuilder();
            while ((i = reader.read()) != -1) {
                ss.append((char) i);
            }
            reader.close();
            // The appended space makes even an empty file yield one chunk. Removing '|' first
            // keeps "|n" (newline) and "|s" (other whitespace, including '\r' and the appended
            // space) distinct from text; e.g. "a b\n" becomes "a|sb|n|s".
            String s = ss.append(" ").toString();
            s = s.replace("|", "");
            s = s.replace("\n", "|n");
            s = s.replaceAll("\\s", "|s");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            // Split into chunks of 1023 bytes, each prefixed with '%'
            int po = bytes.length / 1023;
            int v = bytes.length % 1023;
            if (v != 0) {
                po++;
            }
            int index = 0;
            while (index < po) {
                index++;
                byte[] b = new byte[index == po && v != 0 ? v + 1 : 1024];
                System.arraycopy("%".getBytes(StandardCharsets.UTF_8), 0, b, 0, 1);
                System.arraycopy(bytes, (index - 1) * 1023, b, 1, b.length - 1);
                ret.add(b);
            }
            ret.add("&".getBytes(StandardCharsets.UTF_8));
            return ret;
        } catch (Exception e) {
            over("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
            return null;
        }
    }

    /**
     * Watchdog interval in milliseconds.
     */
    private static final long WAIT = 7000;
    /**
     * mSendNum counts items passed by trueSend, mSendNumAll is the queue size including markers,
     * and mSendNumTemp holds the count seen at the last watchdog check.
     */
    private int mSendNum = 0, mSendNumAll = 0;
    private long mSendNumTemp = -1;
    private WatchStart mWatchStart;
    private String mHome;

    /**
     * Formats num as lowercase hex padded to five digits, e.g. 26 gives "0001a". Above 0xFFFFF it
     * ends the session and returns an empty string.
     */
    public String getNum(int num) {
        StringBuilder s = new StringBuilder(Integer.toHexString(num));
        if (s.length() < 5) {
            int v = 5 - s.length();
            for (int i = 0; i < v; i++) {
                s.insert(0, "0");
            }
        } else if (s.length() > 5) {
            over("\u8981\u4f20\u8f93\u7684\u6570\u636e\u91cf\u8d85\u8fc7\u6781\u9650");
            return "";
        }
        return s.toString();
    }

    private void over(String msg) {
        over(msg, 0);
    }

    /**
     * Zeroing THE.WATCH_TIME makes every callback holding the old now return early; then the mode
     * and status text are set and the receiver is removed. Failures pass mode 0 and completion
     * passes 7.
     */
    private void over(String msg, int mod) {
        THE.WATCH_TIME = 0;
        mActivity.setMod(mod);
        mActivity.setIng(msg);
        mP2pClient.unregisterReceiver(mWatchStart);
    }

    /**
     * Wraps the reason code in the interruption status text.
     */
    private void err(String err) {
        over("\u4f20\u8f93\u610f\u5916\u4e2d\u65ad\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\n(" + err + ")");
    }

}
