/*
 * Sends selected chapters of books to a watch over the wear engine P2P channel, one chapter file
 * per queued item group. send expands the list with Fenduan.small into triples and queues, per
 * chapter, a header, '%' chunks and "&", then a null pause marker, plus an extra marker right
 * after the header of each book's first chapter. trueSend sends one item at a time and stops at
 * each marker until WatchStart gets a one-byte reply. At a marker it stamps mTag and mTagTemp, and
 * seeTag ends the session if no reply clears mTag within WAIT ms; over zeroes THE.WATCH_TIME so
 * stale callbacks return.
 */
package cc.studio97.txt.send;

import cc.studio97.txt.CSActivity;
import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.Fenduan;
import cc.studio97.txt.tool.THE;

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

public class WatchSendGT {

    private final CSActivity mActivity;
    private final Box mBox;
    private final P2pClient mP2pClient;

    public WatchSendGT(CSActivity activity, Box box, P2pClient p2pClient) {
        mActivity = activity;
        mBox = box;
        mP2pClient = p2pClient;
    }

    /**
     * Sends from chapter startChapter + 1 of book number startBook onward; later books start at
     * chapter 1. The books returned by Fenduan.small replace the given list unless it returns a
     * message, which ends the session.
     */
    public void send(Device device, String home, List<String> books, String ky, int startChapter, int startBook, long now) {
        if (now != THE.WATCH_TIME) {
            return;
        }
        mActivity.setIng("\u6570\u636e\u521d\u59cb\u5316...");
        mBox.setSend(new Box.Send(ky, books));
        mBox.setXC(true);
        {
            // If Fenduan returns a message, the session ends with it.
            Fenduan.Echo e = Fenduan.small(home, books);
            if (e.msg.isEmpty()) {
                books = e.books;
            } else {
                over(e.msg);
                return;
            }
        }
        int bi = startBook;
        // Each book takes three entries, so startBook can be at most the book count; startBook
        // equal to the count passes here but queues nothing and ends below.
        if (books.size() < bi * 3) {
            over("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
            return;
        }
        List<Message> msgs = new ArrayList<>();

        // books holds triples: name, directory, chapter count
        String oldBook = "";
        // Each triple is name, directory and chapter count; chapter i is read from directory/(i /
        // 10000)/i.txt, e.g. chapter 12345 from "dir/1/12345.txt".
        while (bi * 3 < books.size()) {
            String book = books.get(bi * 3);
            String ts = books.get(bi * 3 + 1);
            String shuhao = get7NumStr(bi);
            int end = Integer.parseInt(books.get(bi * 3 + 2));
            for (int i = startChapter + 1; i <= end; i++) {
                String nums = get7NumStr(i);
                List<byte[]> bl = getByteList(ts + "/" + i / 10000 + "/" + i + ".txt");
                if (bl == null) {
                    return;
                }
                // Header: '^', ky, the chapter and book index as seven-digit numbers, then the
                // name; e.g. ky "k", chapter 3, book 0, name "N" gives "^k00000030000000N".
                bl.add(0, ("^" + ky + nums + shuhao + book).getBytes(StandardCharsets.UTF_8));
                String newBook = ky + shuhao;
                // The first chapter queued for each book gets a marker right after its header, so
                // the transfer pauses for the watch's reply before any of that book's text is
                // sent.
                boolean isv1 = !newBook.equals(oldBook);
                for (byte[] b : bl) {
                    msgs.add(new Message.Builder().setPayload(b).build());
                    if (isv1) {
                        msgs.add(null);
                        isv1 = false;
                    }
                }
                msgs.add(null);
                // Progress is shown every 50th chapter as a share of the current book's chapters;
                // i never exceeds end, so it stays at most 100.
                if (i % 50 == 0) {
                    int jd = 100 * i / end;
                    if (jd > 100) {
                        jd = 100;
                    }
                    mActivity.setIng("\u6570\u636e\u521d\u59cb\u5316... " + jd + "%");
                }
                oldBook = newBook;
            }
            bi++;
            startChapter = 0;
        }
        // mSendNumAll includes the null markers, while mSendNum counts only messages actually
        // sent.
        mSendNumAll = msgs.size();
        mWatchStart = new WatchStart(device, msgs, now);
        mP2pClient.registerReceiver(device, mWatchStart)
                .addOnFailureListener(e -> over("\u901a\u4fe1\u5f02\u5e38(1)\uff0c\u8bf7\u91cd\u8bd5\nerr:" + e.getMessage()))
                .addOnSuccessListener(aVoid -> {
                });
        // An empty queue ends the session instead of sending.
        if (msgs.isEmpty()) {
            over("\u901a\u4fe1\u5f02\u5e38\uff0c\u672a\u627e\u5230\u8981\u4f20\u8f93\u7684\u6570\u636e");
        } else {
            trueSend(device, msgs, now);
        }
    }

    /**
     * Sends the queue head and, on success, the next one, so one send is in flight at a time.
     * Setting mTag to -1 on each call marks the previous pause as answered; at a marker it stores
     * the pause time in mTag and mTagTemp and arms the watchdog instead of sending.
     */
    private void trueSend(Device device, List<Message> msgs, long now) {
        if (now != THE.WATCH_TIME) {
            return;
        }
        if (!mActivity.mIsLive) {
            return;
        }
        mTag = -1;
        // The status text is refreshed when mSendNum is a multiple of 53; chunks are at most 1024
        // bytes, so the count reads roughly as KB.
        if (mSendNum % 53 == 0) {
            mActivity.setIng("\u4f20\u8f93\u4e2d... " + mSendNum + "/" + mSendNumAll
                    + " KB\n\n\uff08\u4f20\u8f93\u4e2d\u8bf7\u4e0d\u8981\u64cd\u4f5c\u8bbe\u5907\uff0c\u5982\u679c\u9700\u8981\u957f\u65f6\u95f4\u540e\u53f0\u4f20\u8f93\uff0c\u8bf7\u53c2\u8003\u8f6f\u4ef6\u8bbe\u7f6e\u4e2d\u7684\u201c\u5173\u4e8e\u540e\u53f0\u4f20\u8f93\u201d\u3002)");
        }
        Message msg = msgs.get(0);
        msgs.remove(0);
        if (msg != null) {
            mP2pClient.send(device, msg, mSC)
                    .addOnSuccessListener(aVoid -> {
                        trueSend(device, msgs, now);
                    }).addOnFailureListener(e -> err());
            mSendNum++;
        } else {
            mTag = mTagTemp = System.currentTimeMillis();
            seeTag(false, -1, now);
        }
    }

    /**
     * Only one timer is pending at a time (mIsSee), unless isRearm extends the current one. If it
     * fires less than WAIT after the latest pause began it re-arms for the remainder; otherwise it
     * fails when mTag still equals mTagTemp. E.g. pause at 0 ms, reply at 1000, next pause at
     * 4000: the 6000 ms check re-arms for 4000 ms and fails at 10000 only if the second pause is
     * unanswered.
     */
    private void seeTag(boolean isRearm, long wait, long now) {
        if (wait < 0) {
            wait = WAIT;
        }
        if (!isRearm) {
            if (mIsSee) {
                return;
            }
        }
        mIsSee = true;
        if (!mActivity.mIsLive) {
            return;
        }
        mActivity.toRun(wait, () -> {
            // A session that has ended, or been replaced by a newer one, is not checked.
            if (now != THE.WATCH_TIME) {
                return;
            }
            if (System.currentTimeMillis() - mTagTemp < WAIT) {
                seeTag(true, WAIT - (System.currentTimeMillis() - mTagTemp), now);
            } else {
                if (mTag == mTagTemp) {
                    err();
                }
                mIsSee = false;
            }
        });
    }

    /**
     * Only result code 207 is accepted; any other code ends the session.
     */
    private final SendCallback mSC = new SendCallback() {
        @Override
        public void onSendResult(int code) {
            if (code != 207) {
                err();
            }
        }

        @Override
        public void onSendProgress(long progress) {

        }
    };

    /**
     * Receives the watch's replies, and only one-byte payloads count. While items remain it
     * resumes trueSend; when the queue is empty it clears mTag so the watchdog stays quiet, sends
     * "*" to signal the end, calls setXC(false) and ends the session with mode 7. Exceptions are
     * swallowed.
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
                if (!mMsgs.isEmpty()) {
                    trueSend(mDevice, mMsgs, mNow);
                } else {
                    mTag = -1;
                    mP2pClient.send(mDevice, new Message.Builder().setPayload("*".getBytes(StandardCharsets.UTF_8)).build(), mSC);
                    mBox.setXC(false);
                    over("\u53d1\u9001\u5b8c\u6bd5", 7);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads one chapter with the encoding EncodingDetect reports and splits it into '%'-prefixed
     * chunks, then a single "&" message; on any exception it ends the session and returns null.
     */
    private List<byte[]> getByteList(String path) {
        try {
            List<byte[]> ret = new ArrayList<>();

            InputStream inputStream = new FileInputStream(path);
            InputStreamReader in = new InputStreamReader(inputStream, EncodingDetect.getJavaEncode(path));
            BufferedReader reader = new BufferedReader(in);
            int i;
            StringBuilder sb = new StringBuilder();
            while ((i = reader.read()) != -1) {
                sb.append((char) i);
            }
            reader.close();
            // The appended space keeps an empty file to one chunk; removing '\r' and collapsing
            // whitespace around each newline drops blank lines and indentation, e.g. "a \r\n\r\n
            // b" plus the space becomes "a\nb ".
            String s = sb.append(" ").toString();
            s = s.replaceAll("\\r", "");
            s = s.replaceAll("\\s*\\n\\s*", "\n");
            // Take fewer characters when a chunk would exceed 1024 bytes
            for (int start = 0, end, length = s.length(); start < length; start = end) {
                end = start + (360);
                byte[] bytes = ("%" + s.substring(start, end > length ? length : end)).getBytes(StandardCharsets.UTF_8);
                if (bytes.length > 1024) {
                    end = start + (340);
                    bytes = ("%" + s.substring(start, end > length ? length : end)).getBytes(StandardCharsets.UTF_8);
                    if (bytes.length > 1024) {
                        end = start + (249);
                        bytes = ("%" + s.substring(start, end > length ? length : end)).getBytes(StandardCharsets.UTF_8);
                    }
                }
                ret.add(bytes);
            }
            ret.add("&".getBytes(StandardCharsets.UTF_8));
            return ret;
        } catch (Exception e) {
            over("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
            return null;
        }
    }

    /**
     * Pads a non-negative number with zeros to seven digits, e.g. 42 gives "0000042"; values of
     * 10000000 or more are returned unpadded.
     */
    private static String get7NumStr(int i) {
        if (i < 10) {
            return "000000" + i;
        } else if (i < 100) {
            return "00000" + i;
        } else if (i < 1000) {
            return "0000" + i;
        } else if (i < 10000) {
            return "000" + i;
        } else if (i < 100000) {
            return "00" + i;
        } else if (i < 1000000) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    /**
     * Pause timeout in milliseconds.
     */
    private static final long WAIT = 6000;
    private int mSendNum = 0, mSendNumAll = 0;
    /**
     * mTag is -1 when no pause is outstanding, otherwise the start time of the current one;
     * mTagTemp keeps the latest pause's start time; mIsSee is true while a watchdog timer is
     * pending.
     */
    private long mTag = -1, mTagTemp = -1;
    private boolean mIsSee = false;
    private WatchStart mWatchStart;

    private void over(String msg) {
        over(msg, 0);
    }

    /**
     * Zeroing THE.WATCH_TIME makes callbacks holding the old now return early; then the mode and
     * status text are set and the receiver is removed.
     */
    private void over(String msg, int mod) {
        THE.WATCH_TIME = 0;
        mActivity.setMod(mod);
        mActivity.setIng(msg);
        mP2pClient.unregisterReceiver(mWatchStart);
    }

    private void err() {
        over("(\u4f20\u8f93\u610f\u5916\u4e2d\u65ad\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5)");
    }

}
