/*
 * Checks SettingsActivity against the Box preference store, AboutActivity's version line, and
 * Box's record of sent books. setUp clears the shared Box and keeps the fresh instance. The
 * settings test seeds values into it before launching the activity and reads them back after each
 * click. answer() clicks a button on the latest dialog and idles the looper so the button's
 * listener runs.
 */
package cc.studio97.txt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.txt.tool.Box;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** Job 8 (settings), job 11 (about) and the send record the watch resume rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Box box;

    @Before
    public void setUp() throws Exception {
        FreshBox.reset();
        box = Box.getSelf(RuntimeEnvironment.getApplication());
    }

    private static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper(); // the dialog runs its button listener through the looper
    }

    @Test
    public void settingsStoreAndAct() {
        // Starting at 15, one step left reaches 14, the smallest size.
        box.setTxtSize(15);
        box.setTextTemp("书架/长篇", 5);
        box.setUserName("X");
        box.setUser(true);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        a.findViewById(R.id.set_size_left).performClick();
        assertEquals(14, box.getTxtSize());
        a.findViewById(R.id.set_size_left).performClick(); // at 14: stays
        assertEquals(14, box.getTxtSize());
        assertEquals("14", text(a, R.id.set_size));
        // Ten steps right from 14 reach 24, the largest size; any further click leaves it at 24.
        for (int i = 0; i < 10; i++) a.findViewById(R.id.set_size_right).performClick();
        assertEquals(24, box.getTxtSize());
        a.findViewById(R.id.set_size_right).performClick(); // at 24: stays
        assertEquals(24, box.getTxtSize());
        assertEquals("24", text(a, R.id.set_size));

        // The same button toggles the count display both ways, and the label follows each change.
        a.findViewById(R.id.set_show_left).performClick();
        assertFalse(box.getTxtNumShow());
        assertEquals("关", text(a, R.id.set_show));
        a.findViewById(R.id.set_show_left).performClick();
        assertTrue(box.getTxtNumShow());
        assertEquals("开", text(a, R.id.set_show));

        a.findViewById(R.id.set_pan_del).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once the saved pages are cleared, the book stored at page 5 reads as page 1.
        assertEquals(1, box.getTextTemp("书架/长篇"));

        a.findViewById(R.id.set_pan_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.set_pan_help2).performClick();
        Intent help2 = shadowOf(a).getNextStartedActivity();
        assertEquals(Help2Activity.class.getName(), help2.getComponent().getClassName());
        // Help2Activity is built from the intent that was actually started, so its view must exist
        // for that intent.
        assertNotNull(Robolectric.buildActivity(Help2Activity.class, help2).setup().get().findViewById(R.id.help2_but));

        // The exit panel shows the user name; clicking it hides the panel and clears the name.
        assertTrue(text(a, R.id.set_exit).contains("X"));
        a.findViewById(R.id.set_pan_exit).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.set_pan_exit).getVisibility());
        assertEquals("", box.getUserName());

        a.findViewById(R.id.set_pan_ysq).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE); // 不同意
        // Withdrawing consent clears the user flag and closes settings.
        assertFalse(box.getUser());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsManifestVersion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The line is built from the version name in the manifest.
        assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.about_1)).getText().toString());
    }

    @Test
    public void sendRecordRoundTrips() {
        // Each book entry has the form "name//path".
        box.setSend(new Box.Send("id7", Arrays.asList("长篇//书架/长篇", "笔记//笔记")));
        Box.Send back = box.getSend();
        assertEquals("id7", back._id);
        assertEquals(Arrays.asList("长篇//书架/长篇", "笔记//笔记"), back.books);
        box.setSend(new Box.Send("id8", Collections.emptyList()));
        // A record with no books is read back as null rather than as an empty record.
        assertNull(box.getSend());
    }
}
