/*
 * Drives TxtActivity against one file in the app's home folder and checks four things: loading,
 * the character count in the header, back-press handling and saving. setUp clears the shared Box
 * holder and fixes the file path. open() builds a fresh activity on that path, so each phase of a
 * test sees the file as the previous phase left it. The first test writes GBK text and walks an
 * untouched exit, an edited exit that asks and then discards, and a save that must write GBK; the
 * second turns the path into a folder so the save fails.
 */
package cc.studio97.txt;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.txt.tool.TheFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 6: the editor opens a GBK file, counts, saves in GBK, and asks before dropping edits. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Used both to write the fixture and to check the saved bytes; every Chinese character here is
     * two bytes in GBK and three in UTF-8, so the two encodings give different bytes.
     */
    private static final Charset GBK = Charset.forName("GBK");
    private File file;

    @Before
    public void setUp() throws Exception {
        // Must run before any Box.getSelf call, so that this test's activities build a new
        // preference holder.
        FreshBox.reset();
        // Only a path: each test writes the file itself before calling open().
        file = new File(new TheFile(RuntimeEnvironment.getApplication()).mHome, "笔记.txt");
    }

    /**
     * setup() carries the activity through create, start and resume, so its views are laid out and
     * the file is loaded before the test reads them.
     */
    private TxtActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtActivity.class)
                .putExtra("path", file.getPath()).putExtra("name", "笔记").putExtra("book", "笔记");
        return Robolectric.buildActivity(TxtActivity.class, intent).setup().get();
    }

    @Test
    public void gbkFileIsEditedSavedInGbkAndUnsavedExitAsks() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each line is 19 characters including the newline, so twelve lines give 228 characters.
        for (int i = 0; i < 12; i++) sb.append("春眠不觉晓，处处闻啼鸟。夜来风雨声。\n");
        String text = sb.toString();
        Files.write(file.toPath(), text.getBytes(GBK));

        TxtActivity plain = open();
        assertEquals(text, ((EditText) plain.findViewById(R.id.txt_edit)).getText().toString());
        String head = ((TextView) plain.findViewById(R.id.txt_head_text)).getText().toString();
        // The count is String.length, newlines included, so the header must contain "(228)".
        assertTrue(head, head.contains("笔记") && head.contains("(" + text.length() + ")"));
        plain.onBackPressed(); // nothing edited: closes at once, no prompt
        assertTrue(plain.isFinishing());
        // No dialog has been shown at all in this test so far.
        assertNull(ShadowDialog.getLatestDialog());

        TxtActivity edited = open();
        EditText edit = edited.findViewById(R.id.txt_edit);
        edit.getText().append("床前明月光");
        // 228 + 5 = 233 characters; the header must follow the edit live and show "(233)".
        String now = text + "床前明月光";
        assertTrue(((TextView) edited.findViewById(R.id.txt_head_text)).getText().toString()
                .contains("(" + now.length() + ")"));
        edited.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // While the prompt is up, the activity stays open.
        assertFalse(edited.isFinishing());
        // The positive button leaves without saving, as the byte check below confirms.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog runs its button listener through the looper
        assertTrue(edited.isFinishing());
        assertArrayEquals(text.getBytes(GBK), Files.readAllBytes(file.toPath())); // exit did not save

        TxtActivity saved = open();
        ((EditText) saved.findViewById(R.id.txt_edit)).getText().append("床前明月光");
        // A successful save also closes the editor.
        saved.findViewById(R.id.txt_save).performClick();
        assertTrue(saved.isFinishing());
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(now, new String(bytes, GBK));
        try {
            // A fresh decoder reports malformed input instead of replacing it, so GBK bytes throw
            // here; the empty catch is the passing case.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
            fail("saved as UTF-8");
        } catch (CharacterCodingException expected) { }
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheEditorOpen() throws Exception {
        // This file is UTF-8, unlike the first test, so the editor must read both encodings.
        Files.write(file.toPath(), "春眠不觉晓".getBytes(StandardCharsets.UTF_8));
        TxtActivity a = open();
        ((EditText) a.findViewById(R.id.txt_edit)).getText().append("，处处闻啼鸟");
        assertTrue(file.delete() && file.mkdir()); // the path can no longer be written as a file
        a.findViewById(R.id.txt_save).performClick();
        // A failed save shows this toast, leaves the editor open and keeps the typed text.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("春眠不觉晓，处处闻啼鸟", ((EditText) a.findViewById(R.id.txt_edit)).getText().toString());
    }
}
