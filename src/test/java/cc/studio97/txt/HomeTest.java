/*
 * Covers the start-up consent dialogs in MainActivity, the file browser in HomeActivity, and the
 * name checks in InputActivity, all on Robolectric's paused main looper. The helpers create files
 * and folders in the app's home folder, start HomeActivity, read row names from the RecyclerView,
 * and tap rows or buttons. After each action they advance the looper by WAIT so that delayed work
 * runs before the asserts. input() completes a round trip by running a real InputActivity on the
 * intent HomeActivity started and returning its result. Doc is the content provider behind the
 * import test.
 */
package cc.studio97.txt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Past the 300 ms delays (click door, InputActivity refill); a dialog click already costs a frame. */
    private static final long WAIT = 400;
    /**
     * The app's home folder; every file the tests make and check lives under it.
     */
    private File home;

    @Before
    public void setUp() throws Exception {
        FreshBox.reset();
        home = new File(new TheFile(RuntimeEnvironment.getApplication()).mHome);
    }

    /**
     * idleFor advances the paused looper's clock and runs every task due within that many
     * milliseconds, delayed posts included.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static TextView btn(int which) {
        // Reads the latest dialog of any test step; it has to be an androidx AlertDialog for the
        // cast to hold.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static void button(int which) {
        btn(which).performClick();
        // The wait lets the dialog's button listener and anything it posts run before the caller
        // asserts.
        idle(WAIT);
    }

    private HomeActivity home(String... make) throws Exception {
        // A name with a dot becomes a file whose content is its own name (a.txt holds "a.txt");
        // any other name becomes a folder.
        for (String m : make) {
            File f = new File(home, m);
            if (m.contains(".")) Files.write(f.toPath(), m.getBytes()); else f.mkdirs();
        }
        // The user flag is set in Box before the activity starts, so HomeActivity launches with it
        // already true.
        Box.getSelf(RuntimeEnvironment.getApplication()).setUser(true);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(WAIT);
        return a;
    }

    /** The names the list shows, top to bottom. */
    private static List<String> names(Activity a) {
        // Only rows currently attached to the RecyclerView are counted, so rows scrolled out of
        // view would not appear.
        RecyclerView rv = a.findViewById(R.id.home_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    private static void tap(Activity a, String name, boolean longPress) {
        // If the name is not shown, indexOf gives -1, getChildAt returns null and the click
        // throws.
        View row = ((RecyclerView) a.findViewById(R.id.home_rv)).getChildAt(names(a).indexOf(name));
        if (longPress) row.performLongClick(); else row.performClick();
        idle(WAIT);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(WAIT);
    }

    /** Runs the real InputActivity HomeActivity started, types, confirms, hands the result back. */
    private static void input(HomeActivity a, String text) {
        // Takes the next activity started for a result and fails if there is none.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        InputActivity in = Robolectric.buildActivity(InputActivity.class, req.intent).setup().get();
        idle(WAIT);
        ((TextView) in.findViewById(R.id.input_edit)).setText(text);
        in.findViewById(R.id.input_y).performClick();
        // Confirming sets result code 1, and that same code and intent are handed back to
        // HomeActivity.
        assertEquals(1, shadowOf(in).getResultCode());
        shadowOf(a).receiveResult(req.intent, 1, shadowOf(in).getResultIntent());
        idle(100);
    }

    @Test
    public void consentThenWatchPromptThenHome() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals("同意", btn(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Accepting the first dialog ("同意") stores the user flag and brings up the second dialog.
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Box.getSelf(m).getUser());
        assertEquals("不需要，谢谢", btn(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Declining the second dialog stores 0 for getShowGT, starts HomeActivity and finishes
        // MainActivity.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, Box.getSelf(m).getShowGT());
        assertEquals(HomeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void refusingConsentCloses() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // Refusing consent closes the app without starting anything and leaves the user flag
        // false.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(Box.getSelf(m).getUser());
    }

    @Test
    public void browseFoldersFirstEnterAndBack() throws Exception {
        HomeActivity a = home("b.txt", "z", "a.txt", "y", "notes.md");
        // Folders come first, then files, each sorted by name, with ".txt" dropped from file
        // names; notes.md is not listed.
        assertEquals(List.of("y", "z", "a", "b"), names(a));
        tap(a, "z", false);
        assertEquals("主目录/z", ((TextView) a.findViewById(R.id.home_title)).getText().toString());
        // z is empty, so the empty-folder marker shows; it hides again once back in the home
        // folder.
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_none).getVisibility());
        a.onBackPressed();
        idle(100);
        assertEquals("主目录", ((TextView) a.findViewById(R.id.home_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.home_none).getVisibility());
        assertEquals(List.of("y", "z", "a", "b"), names(a));
    }

    @Test
    public void newFolderAndNewFileThroughInput() throws Exception {
        HomeActivity a = home();
        click(a, R.id.home_make);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_make_folder).performClick();
        // The surrounding spaces are trimmed, so the folder is created as "书架".
        input(a, " 书架 ");
        assertTrue(new File(home, "书架").isDirectory());
        click(a, R.id.home_make);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_make_file).performClick();
        input(a, "日记");
        // The file gets ".txt" appended to the typed name.
        assertTrue(new File(home, "日记.txt").isFile());
        assertEquals(List.of("书架", "日记"), names(a));
        // The new file opens after a delay; by then TxtActivity has been started with the file's
        // path.
        idle(500);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TxtActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(home, "日记.txt").getPath(), open.getStringExtra("path"));
    }

    @Test
    public void inputKeepsTypingOverPauseAndRefusesEmptyDotAndReservedSigns() {
        // The "o" extra prefills the field with the old name.
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("o", "旧名")).setup();
        InputActivity in = controller.get();
        idle(WAIT);
        TextView edit = in.findViewById(R.id.input_edit);
        assertEquals("旧名", edit.getText().toString());
        edit.setText("新名");
        // A pause and resume must not overwrite the typed text with the prefill again.
        controller.pause().resume();
        idle(WAIT);
        assertEquals("新名", edit.getText().toString());
        // Each pair is an input and the toast it must produce: blank, a dot, "/" and ":" are all
        // refused.
        String[][] cases = {{"  ", "输入不得为空"}, {"a.b", "输入不得包含小数点"}, {"a/b", "输入不得包含特殊符号"}, {"a:b", "输入不得包含特殊符号"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            in.findViewById(R.id.input_y).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // On refusal the field is cleared, no result is set, and the activity stays open.
            assertEquals(c[0], "", edit.getText().toString());
            assertNull(c[0], shadowOf(in).getResultIntent());
            assertFalse(c[0], in.isFinishing());
        }
    }

    /** A document provider serving one GBK text as "书名.txt". */
    public static class Doc extends ContentProvider {
        /**
         * Doc defines no file-opening method; the test hands out these bytes through the resolver
         * instead.
         */
        static byte[] bytes;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] sa, String o) {
            // Every query, whatever its URI or projection, returns one row with only the display
            // name, which becomes the imported file's name.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"书名.txt"});
            return c;
        }

        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] sa) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] sa) { return 0; }
    }

    @Test
    public void importGbkDocument() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append("第一章 天地玄黄\n宇宙洪荒。日月盈昃，辰宿列张。\n");
        String text = sb.toString();
        Doc.bytes = text.getBytes(Charset.forName("GBK"));
        // The authority here must match the one the provider is created under just below.
        Uri uri = Uri.parse("content://cc.studio97.txt.test.doc/document/7");
        Robolectric.buildContentProvider(Doc.class).create("cc.studio97.txt.test.doc");
        // Bytes via the resolver: closing a ParcelFileDescriptor stream fails here (Java 17, no
        // --add-opens java.base/java.io), which EncodingDetect would take for "UTF-8".
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(Doc.bytes));
        HomeActivity a = home();
        click(a, R.id.home_make);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_make_input).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The import option asks for a document picker with THE.CODE_ADD_INPUT, and the test
        // answers with the URI.
        assertEquals(THE.CODE_ADD_INPUT, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(150);
        File f = new File(home, "书名.txt");
        assertTrue(f.isFile());
        // Files.readString decodes UTF-8, so the imported GBK text must have been rewritten as
        // UTF-8.
        assertEquals(text, Files.readString(f.toPath()));
        assertEquals(List.of("书名"), names(a));
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectDeleteAndRename() throws Exception {
        HomeActivity a = home("a.txt", "b.txt", "c.txt");
        // A long press starts a selection; the plain tap on b then adds b to it instead of opening
        // b, so nothing is started.
        tap(a, "a", true);
        tap(a, "b", false);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.home_b_del);
        // The confirm dialog deletes both selected files.
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(home, "a.txt").exists());
        assertFalse(new File(home, "b.txt").exists());
        assertEquals(List.of("c"), names(a));

        tap(a, "c", true);
        click(a, R.id.home_b_rename);
        // The rename keeps the extension: c.txt becomes e.txt.
        input(a, "e");
        assertFalse(new File(home, "c.txt").exists());
        assertTrue(new File(home, "e.txt").isFile());
        assertEquals(List.of("e"), names(a));
    }

    @Test
    public void copyThenMoveIntoFolder() throws Exception {
        HomeActivity a = home("d", "a.txt", "b.txt");
        tap(a, "a", true);
        click(a, R.id.home_b_copy);
        // In copy mode, tapping a folder enters it, and home_c_y pastes there.
        tap(a, "d", false);
        click(a, R.id.home_c_y);
        // The copy holds "a.txt" because home() writes each file's name as its content; the
        // original stays in place.
        assertEquals("a.txt", Files.readString(new File(home, "d/a.txt").toPath()));
        assertTrue(new File(home, "a.txt").exists());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        idle(WAIT);
        tap(a, "b", true);
        click(a, R.id.home_b_move);
        tap(a, "d", false);
        click(a, R.id.home_c_y);
        assertTrue(new File(home, "d/b.txt").isFile());
        assertFalse(new File(home, "b.txt").exists());
        // The list now shows folder d, which holds the earlier copy of a and the moved b.
        assertEquals(List.of("a", "b"), names(a));
    }

    @Test
    public void sameFolderCopyTakesFreeNameAndMoveIsRefused() throws Exception {
        HomeActivity a = home("a.txt", "a(1).txt");
        tap(a, "a", true);
        click(a, R.id.home_b_copy);
        click(a, R.id.home_c_y);
        // a.txt and a(1).txt already exist, so a copy into the same folder takes the next free
        // name, a(2).txt.
        assertEquals("a.txt", Files.readString(new File(home, "a(2).txt").toPath()));

        tap(a, "a", true);
        click(a, R.id.home_b_move);
        click(a, R.id.home_c_y);
        // A move into the source folder is refused and changes nothing, so the home folder still
        // holds exactly three files.
        assertEquals("不能移动到原处", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(home, "a.txt").isFile());
        assertEquals(List.of("a", "a(1)", "a(2)"), names(a));
        assertEquals(3, home.list().length);
    }

    @Test
    public void selectedFolderCannotBeEnteredAsTarget() throws Exception {
        HomeActivity a = home("d", "e");
        tap(a, "d", true);
        click(a, R.id.home_b_move);
        tap(a, "e", false);
        // Going back rebuilds the home rows; tapping the selected folder d must not enter it, so
        // the title stays "主目录".
        a.onBackPressed(); // back in the source folder: its rows are new
        idle(WAIT);
        tap(a, "d", false);
        assertEquals("主目录", ((TextView) a.findViewById(R.id.home_title)).getText().toString());
    }
}
