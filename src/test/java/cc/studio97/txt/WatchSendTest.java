/*
 * Runs a whole phone-to-watch transfer under Robolectric. Each test writes books under the app's
 * home folder, bonds a watch through DeviceClient's test hooks, and opens CSActivity bound to a
 * real WatchService instance. The watch's handler records every message and may reply. The tests
 * then advance the main looper's clock so the scheduled steps and timeouts fire. Assertions check
 * the exact message sequence the watch saw, the packet layout rebuilt by reassemble, and the texts
 * and views CSActivity shows at the end.
 */
package cc.studio97.txt;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** Job 9: CSActivity + WatchService + WatchMaster + WatchSend against a stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchSendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>(); // what the watch app received, in order
    /**
     * Holds the same messages as raw bytes, index-aligned with got, so tests can check packet
     * sizes and byte splits.
     */
    private final List<byte[]> raw = new ArrayList<>();
    private ActivityController<CSActivity> controller;
    private WatchService service;
    private String home;

    @Before
    public void reset() {
        // Bonds and grants are kept at class level in DeviceClient and AuthClient, so a watch
        // bonded by one test would otherwise still be there in the next.
        DeviceClient.unbondAllForTest();
        AuthClient.revokeAllForTest();
        home = new TheFile(app).mHome;
    }

    /** Bonds a system-5 watch with WATCH_BAO_N at version; its app answers what answer maps to. */
    private void bondWatch(int version, Function<String, String> answer) {
        // The short form always uses device type 1 and WATCH_BAO_N; the Lite test passes type 0
        // and WATCH_BAO_LITE through the longer overload.
        bondWatch(1, THE.WATCH_BAO_N, version, answer);
    }

    private void bondWatch(int deviceType, String pkg, int version, Function<String, String> answer) {
        // Every watch bonded here reports version string "5.0.0"; the system-10 test builds its
        // own Device with "10.0.1".
        DeviceClient.bondForTest(new Device(true, 2, 0, deviceType, "5.0.0")
                .installAppForTest(pkg, version)
                .setWatchAppForTest((to, m) -> {
                    // Each message is decoded as UTF-8 for got and kept raw in raw. A null answer
                    // leaves the watch silent, which is how tests force a timeout.
                    String s = new String(m.getData(), UTF_8);
                    got.add(s);
                    raw.add(m.getData());
                    String a = answer.apply(s);
                    return a == null ? null : new Message.Builder().setPayload(a.getBytes(UTF_8)).build();
                }));
    }

    /** Opens CSActivity with MyTools.startWatch's intent; the host's part: bind it WatchService. */
    private CSActivity start(List<String> books, boolean xc) {
        MyTools.startWatch(app, books, xc);
        // Under Robolectric, startWatch only records the intent it starts, so the test replays
        // that intent by hand to give the activity the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Intent bind = new Intent(app, WatchService.class);
        // The binder is registered before setup, so a bindService for WatchService made while the
        // activity starts reaches this very instance. The tests then inspect it through
        // shadowOf(service).
        service = Robolectric.buildService(WatchService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WatchService.class), service.onBind(bind));
        controller = Robolectric.buildActivity(CSActivity.class, intent).setup();
        return controller.get();
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time. Nothing scheduled runs
        // unless a test calls this.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(CSActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void write(String name, String text) throws Exception {
        File f = new File(home, name + ".txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(UTF_8));
    }

    /** The watch's side: per book its header, then the text joined from its '%' packets. */
    private List<String> reassemble(List<byte[]> msgs) {
        List<String> out = new ArrayList<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (byte[] p : msgs) {
            assertTrue(p.length <= 1024);
            // A '^' header opens a new book and drops any bytes still buffered. A '%' packet adds
            // its bytes after the marker, and "&" closes the book. Bytes are decoded only at "&",
            // so a character cut across two packets still decodes whole. Example:
            // "^id00001books/b", "%one|stwo|s", "&" gives the header and "one|stwo|s".
            if (p[0] == '^') {
                out.add(new String(p, UTF_8));
                buf.reset();
            } else if (p[0] == '%') {
                buf.write(p, 1, p.length - 1);
            } else {
                assertEquals("&", new String(p, UTF_8));
                out.add(buf.toString(UTF_8));
            }
        }
        return out;
    }

    @Test
    public void sendsAFolderOfTwoBooksToASystem5Watch() throws Exception {
        write("books/jia", "第一行\n第二行"); // Chinese, UTF-8
        write("books/b", "one two");
        // The watch answers "@" with "##", "==" with "=" and each "&" with "1", so the run never
        // waits on a timeout.
        bondWatch(12211001, s -> s.equals("@") ? "##" : s.equals("==") ? "=" : s.equals("&") ? "1" : null);
        List<String> books = MyTools.getBooksByFolder(home, Collections.emptyList(), new File(home, "books"));
        CSActivity a = start(books, false);
        assertNotNull(shadowOf(service).getLastForegroundNotification()); // startCS ran

        idle(100);
        assertEquals(Arrays.asList("-"), got);
        idle(1200); // "@" → "##" → "==" → "=" → the books, each "&" answered with "1"
        assertEquals(Arrays.asList("-", "@", "=="), got.subList(0, 3));
        assertEquals("*", got.get(got.size() - 1));
        // Skips "-", "@", "==" and the final "*", so only book packets are rebuilt.
        List<String> watch = reassemble(raw.subList(3, raw.size() - 1));
        assertEquals(4, watch.size());
        // A header is "^", a 12-character id, a five-digit book number and the book path. Here
        // books/b gets 00001, ahead of books/jia.
        String id = watch.get(0).substring(1, 13);
        assertTrue(id.matches("[0-9a-z]{12}"));
        // In the escaped text a space becomes "|s" and a newline "|n", and each book ends with
        // "|s".
        assertEquals(Arrays.asList("^" + id + "00001books/b", "one|stwo|s", "^" + id + "00002books/jia", "第一行|n第二行|s"), watch);
        assertEquals("手机端发送完毕，请等待手表端完成处理。", text(a, R.id.cs_ing));
        assertEquals("O K", text(a, R.id.cs_but));
        assertEquals(View.GONE, a.findViewById(R.id.cs_pb).getVisibility());

        int n = got.size();
        idle(15000); // the 8000 ms and 7000 ms checks find the run finished
        assertEquals(n, got.size());
        assertEquals("手机端发送完毕，请等待手表端完成处理。", text(a, R.id.cs_ing));
    }

    @Test
    public void silentWatchStartsAfresh_escapesAndSplitsPackets_thenTimesOut() throws Exception {
        String body = "x|y\tz\n" + "字".repeat(340); // escaped: "xy|sz|n" + 1020 bytes + "|s"
        write("long", body);
        write("short", "b");
        bondWatch(12211001, s -> s.equals("==") ? "=" : null); // never answers "@" nor "&"
        CSActivity a = start(Arrays.asList(MyTools.getBookByFile(Collections.emptyList(), "long"), "short//short"), false);

        idle(100 + 7999); // go4 runs at 100 ms; "@" goes at +1200
        assertEquals(Arrays.asList("-", "@"), got);
        idle(1); // 8000 ms without an answer: a fresh start
        assertEquals("==", got.get(2));
        assertEquals(7, got.size()); // the second book waits for an answer to "&"
        // The escaped text is 7 + 1020 + 2 = 1029 bytes. The first '%' packet carries 1023 of them
        // and fills 1024 bytes; the second carries the other 6 plus its marker, 7 bytes. One 字 is
        // therefore cut across the two packets.
        assertEquals(1024, raw.get(4).length);
        assertEquals(7, raw.get(5).length);
        // raw entries 3 to 6 are the header, both packets and "&".
        List<String> watch = reassemble(raw.subList(3, 7));
        assertTrue(watch.get(0).matches("\\^[0-9a-z]{12}00001long"));
        // The escaping also drops "|" itself and turns a tab into "|s", so "x|y\tz\n" becomes
        // "xy|sz|n".
        assertEquals("xy|sz|n" + "字".repeat(340) + "|s", watch.get(1));

        idle(6999);
        // At 6999 ms after "&", the run is still going and the button keeps its in-progress label.
        assertEquals("取 消", text(a, R.id.cs_but));
        idle(1); // WAIT: no answer to "&" within 7000 ms
        assertEquals("传输意外中断，请稍后重试\n(timeout)", text(a, R.id.cs_ing));
        assertEquals("重 试", text(a, R.id.cs_but_r));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cs_but2_pan).getVisibility());

        a.findViewById(R.id.cs_but_r).performClick(); // retry through the bound service
        idle(100);
        // The retry goes through the bound WatchService, and the new run again opens with "-", now
        // the eighth message.
        assertEquals("-", got.get(7));
    }

    @Test
    public void sendsChaptersToALiteWatch() throws Exception {
        // 1300 characters make one full chapter of 1200 and a second of 100.
        write("lite", "字".repeat(1300)); // WatchSendGT: chapters of 1200 characters
        // the Lite app answers the first chapter's header and each chapter's end
        bondWatch(0, THE.WATCH_BAO_LITE, 12211001, s -> s.equals("@") ? "##" : s.equals("==") ? "="
                : s.equals("&") || s.startsWith("^") && s.startsWith("0000001", 13) ? "1" : null);
        CSActivity a = start(Collections.singletonList("lite//lite"), false);

        // The answer checks the chapter number at index 13, right after "^" and the id. Both
        // chapters are answered, so the run finishes within 1300 ms.
        idle(100 + 1200);
        assertEquals("*", got.get(got.size() - 1));
        List<String> watch = reassemble(raw.subList(3, raw.size() - 1));
        String id = watch.get(0).substring(1, 13);
        // A Lite header is "^", the id, a seven-digit chapter number, seven zeros and the book
        // name. Each chapter's text ends with one space instead of "|s".
        assertEquals(Arrays.asList("^" + id + "0000001" + "0000000lite", "字".repeat(1200) + " ",
                "^" + id + "0000002" + "0000000lite", "字".repeat(100) + " "), watch);
        assertEquals("发送完毕", text(a, R.id.cs_ing));
        assertEquals("O K", text(a, R.id.cs_but));
    }

    @Test
    public void system10WatchWithAnUnfinishedTransferWaitsForTheUsersChoice() throws Exception {
        FreshBox.reset();
        write("a", "a");
        // Box holds an unfinished send with id "abc" and one book; the watch's reply "abc#1" to
        // "@" names that same id.
        Box.getSelf(app).setSend(new Box.Send("abc", Collections.singletonList("a//a")));
        DeviceClient.bondForTest(new Device(true, 2, 0, 1, "10.0.1").installAppForTest(THE.WATCH_BAO_N, 12211001)
                .setWatchAppForTest((to, m) -> {
                    got.add(new String(m.getData(), UTF_8));
                    return got.get(got.size() - 1).equals("@") ? new Message.Builder().setPayload("abc#1".getBytes(UTF_8)).build() : null;
                }));
        CSActivity a = start(Collections.singletonList("a//a"), false);
        // Unlike the system-5 runs, no "==" goes out after go4's 8000 ms check; the activity waits
        // for the user.
        idle(100 + 1200 + 8000); // past go4's 8000 ms check
        assertEquals(Arrays.asList("-", "@"), got);
        assertEquals("检测到手表端有尚未完成的传输任务，是否接上次进度继续传输？", text(a, R.id.cs_ing));
        a.findViewById(R.id.cs_but_r).performClick(); // 确 定: go on from the watch's place
        // The "=" goes out inside the click itself, without idling the looper.
        assertEquals(Arrays.asList("-", "@", "="), got);
    }

    /** Runs a transfer that ends early; returns cs_ing once the retry panel shows. */
    private String endOf(List<String> books, boolean xc) {
        CSActivity a = start(books, xc);
        // 1300 ms covers go4 at 100 ms and the "@" step at 1200 ms.
        idle(100 + 1200);
        assertEquals("重 试", text(a, R.id.cs_but_r));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cs_but2_pan).getVisibility());
        String s = text(a, R.id.cs_ing);
        // The activity is torn down and the watch unbonded, so the next call starts from no bond
        // and a new activity. got keeps growing across calls.
        controller.pause().stop().destroy();
        DeviceClient.unbondAllForTest();
        return s;
    }

    @Test
    public void watchMasterEnds() throws Exception {
        write("a", "a");
        List<String> one = Collections.singletonList("a//a");
        assertEquals("请先连接到手表设备", endOf(one, false));
        bondWatch(12211001, s -> null);
        assertEquals("不能传输空文件夹至手表", endOf(new ArrayList<>(), false));
        // 12211000 is one below the 12211001 accepted elsewhere.
        bondWatch(12211000, s -> null);
        assertEquals("手表端阅读器版本过低，请更新至新版后重试。", endOf(one, false));
        bondWatch(12211001, s -> s.equals("@") ? "##" : null);
        // With xc true and "##" answering "@", the run ends at that reply and shows the retry
        // panel.
        assertEquals("读取手表端缓存失败，无法续传，请重试", endOf(new ArrayList<>(), true));
        idle(8000); // the ended run's 8000 ms check sends no fresh start
        // All four runs share got; only the last one sent anything, and nothing followed its "@".
        assertEquals(Arrays.asList("-", "@"), got); // the refused runs sent nothing
    }
}
