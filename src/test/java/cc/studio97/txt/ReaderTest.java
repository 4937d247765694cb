/*
 * Checks how ReadActivity pages a UTF-8 book of more than 100 KB, remembers the page in Box, and
 * jumps through the page-number input. setUp writes seven pages, each one mark character repeated,
 * so the text on screen shows which page it is. open() starts the reader and polls the main looper
 * for up to five seconds until the header shows the full count and the expected page label, since
 * loading reports back from a reading thread. The second test holds the main looper queue's lock
 * while the activity is set up, so the reports can't arrive early, then runs them one at a time.
 */
package cc.studio97.txt;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Job 7: a book over 100 KB in 5000-char pages: next, remembered page, jumps. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    // 34,500 three-byte chars = 103,500 bytes (> 100 KB): pages 1..6 of 5000 chars, page 7 of 4500.
    private static final String MARKS = "甲乙丙丁戊己庚";
    /**
     * Both the path under the home folder and the key Box saves the page under.
     */
    private static final String BOOK = "书架/长篇";
    private File file;

    @Before
    public void setUp() throws Exception {
        FreshBox.reset();
        file = new File(new TheFile(RuntimeEnvironment.getApplication()).mHome, BOOK + ".txt");
        // Creates the 书架 folder the book sits in.
        file.getParentFile().mkdirs();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 7; p++) sb.append(page(p + 1));
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        // Guards the size assumption the test's page layout relies on.
        assertTrue(file.length() > 100 * 1024);
    }

    private static String page(int n) {
        // Pages are numbered from 1: page(3) is "丙" repeated 5000 times, and page(7) is "庚"
        // repeated 4500 times.
        return String.valueOf(MARKS.charAt(n - 1)).repeat(n == 7 ? 4500 : 5000);
    }

    /** Starts the reader and waits (bounded) for its reading thread's last report: the count in the header. */
    private ActivityController<ReadActivity> open(String page) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("path", file.getPath()).putExtra("name", "长篇").putExtra("book", BOOK);
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        TextView head = c.get().findViewById(R.id.read_head_text), pg = c.get().findViewById(R.id.read_page);
        // Sleeping between idles gives the reading thread time to post; the loop stops once both
        // the full count "(34500)" and the wanted label are shown.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (head.getText().toString().contains("(34500)") && pg.getText().toString().equals(page)) break;
        }
        // After a timeout, this assert reports the label that was actually reached.
        assertEquals(page, pg.getText().toString());
        return c;
    }

    private static String shown(ReadActivity a) {
        return ((TextView) a.findViewById(R.id.read_page)).getText() + " "
                + ((TextView) a.findViewById(R.id.read_text)).getText();
    }

    /**
     * Clicking the page label asks InputActivity for a page with THE.CODE_INPUT_PAGE; the typed
     * page comes back as the "name" extra with result code 1.
     */
    private static void jump(ReadActivity a, String to) {
        a.findViewById(R.id.read_page).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(InputActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(THE.CODE_INPUT_PAGE, ask.requestCode);
        shadowOf(a).receiveResult(ask.intent, 1, new Intent().putExtra("name", to));
    }

    @Test
    public void pagesNextRememberedAndJumps() throws Exception {
        ActivityController<ReadActivity> first = open("1/7");
        assertEquals("1/7 " + page(1), shown(first.get()));
        first.get().findViewById(R.id.read_right).performClick();
        assertEquals("2/7 " + page(2), shown(first.get()));
        // Turning the page stores it in Box at once, under the book key.
        assertEquals(2, Box.getSelf(first.get()).getTextTemp(BOOK));
        // The first activity is destroyed so that the reopen builds a new one, which must start
        // from the stored page 2.
        first.pause().stop().destroy();

        ReadActivity a = open("2/7").get(); // reopened on the remembered page
        assertEquals("2/7 " + page(2), shown(a));
        // Out-of-range numbers are clamped: "99" gives 7/7 and "0" gives 1/7, while "三" is not a
        // number, shows a toast and leaves the page unchanged.
        jump(a, "99");
        assertEquals("7/7 " + page(7), shown(a));
        jump(a, "三");
        assertEquals("输入的不是页数", ShadowToast.getTextOfLatestToast());
        assertEquals("7/7 " + page(7), shown(a));
        jump(a, "0");
        assertEquals("1/7 " + page(1), shown(a));
    }

    @Test
    public void laterLoadReportKeepsThePageTurnedAfterTheSavedOne() throws Exception {
        // Page 2 is saved before the open, so the first report moves the reader there.
        Box.getSelf(RuntimeEnvironment.getApplication()).setTextTemp(BOOK, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("path", file.getPath()).putExtra("name", "长篇").putExtra("book", BOOK);
        ReadActivity a;
        synchronized (Looper.getMainLooper().getQueue()) { // the reading thread can't report yet
            a = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        }
        // Waits up to five seconds for the reading thread to post its first task to the main
        // looper.
        for (long end = System.currentTimeMillis() + 5000; ShadowLooper.shadowMainLooper().isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        Thread.sleep(500); // the reading thread has queued its first report and its last
        ShadowLooper.shadowMainLooper().runOneTask(); // the first report applies the saved page
        assertEquals("2/7", ((TextView) a.findViewById(R.id.read_page)).getText().toString());
        // The turn to page 3 happens between the two reports, and the later report must not bring
        // back the saved page 2.
        a.findViewById(R.id.read_right).performClick();
        ShadowLooper.idleMainLooper(); // the last report
        assertEquals("3/7", ((TextView) a.findViewById(R.id.read_page)).getText().toString());
    }
}
