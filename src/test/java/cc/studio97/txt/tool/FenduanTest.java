/*
 * Checks Fenduan's two splitters on files in a temporary folder. big replaces each book entry over
 * 200 KB with entries for numbered 50000-character parts, written in a dot-prefixed folder beside
 * the file, and leaves smaller entries unchanged. small writes 1200-character chapter files under
 * a "0" folder and returns the display name, the absolute chapter folder's parent and the chapter
 * count. Both report a missing file through msg and both decode a GBK file correctly.
 */
package cc.studio97.txt.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Fenduan splits books for the watch: big files into parts, small ones into 1200-char chapters. */
public class FenduanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes home/name.txt of n ASCII chars (a repeating digit run); returns the text. */
    private String write(String name, int n) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Characters cycle '0' to '6', all ASCII, so the file's byte size equals n.
        for (int i = 0; i < n; i++) sb.append((char) ('0' + i % 7));
        File f = new File(tmp.getRoot(), name + ".txt");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), sb);
        return sb.toString();
    }

    private String read(String path) throws Exception {
        return Files.readString(new File(tmp.getRoot(), path).toPath());
    }

    private static List<String> parts(String f, String p, String n, int count) {
        List<String> out = new ArrayList<>();
        // Entry i is f + "00i " + n + "//" + p + "00i " + n, so the "00" prefix fits only counts
        // up to 9. Example: parts("t/", ".t/", "t", 5) starts with "t/001 t//.t/001 t".
        for (int i = 1; i <= count; i++) out.add(f + "00" + i + " " + n + "//" + p + "00" + i + " " + n);
        return out;
    }

    @Test
    public void bigSplitsFilesOver200KBIntoHiddenPartsAndRewritesTheirEntries() throws Exception {
        String home = tmp.getRoot().getPath();
        write("s", 204800); // at the limit: kept whole
        // 260000 characters give five parts of 50000 and a sixth of 10000.
        String c = write("b/c", 260000);
        // One character over the limit still splits: 204801 gives four parts of 50000 and a fifth
        // holding the last 4801.
        String t = write("t", 204801);
        List<String> books = new ArrayList<>(Arrays.asList("s//s", "d/a//b/c", "t//t"));

        Fenduan.Echo echo = Fenduan.big(home, books);

        assertEquals("", echo.msg);
        List<String> want = new ArrayList<>(Arrays.asList("s//s"));
        // The display "d/a" keeps its folder and takes the file name c as a new folder. The path
        // "b/c" moves into the hidden folder b/.c.
        want.addAll(parts("d/c/", "b/.c/", "c", 6));
        want.addAll(parts("t/", ".t/", "t", 5));
        assertEquals(want, echo.books);
        assertFalse(new File(home, ".s").exists());
        StringBuilder joined = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            String part = read("b/.c/00" + i + " c.txt");
            assertEquals(i < 6 ? 50000 : 10000, part.length());
            joined.append(part);
        }
        assertEquals(c, joined.toString());
        assertEquals(t.substring(200000), read(".t/005 t.txt"));

        Fenduan.Echo missing = Fenduan.big(home, new ArrayList<>(Arrays.asList("x//nope")));
        // big's message carries the full path under home, while small's carries only the file
        // name.
        assertEquals("未找到要传输的 “" + home + "/nope.txt”，请重试", missing.msg);
    }

    @Test
    public void smallWritesChapterFilesOf1200CharsAndListsPrefixDirCount() throws Exception {
        String home = tmp.getRoot().getPath();
        String c = write("b/c", 2500);

        Fenduan.Echo echo = Fenduan.small(home, Arrays.asList("d/a//b/c"));

        assertEquals("", echo.msg);
        assertEquals(Arrays.asList("d/a", home + "/b/.c", "3"), echo.books);
        // 2500 characters make chapters of 1200, 1200 and 100.
        assertEquals(c.substring(0, 1200), read("b/.c/0/1.txt"));
        assertEquals(c.substring(1200, 2400), read("b/.c/0/2.txt"));
        assertEquals(c.substring(2400), read("b/.c/0/3.txt"));

        assertEquals("未找到要传输的 “nope.txt”，请重试", Fenduan.small(home, Arrays.asList("nope//nope")).msg);
    }

    @Test
    public void bigAndSmallReadAGbkBookAsGbk() throws Exception {
        String home = tmp.getRoot().getPath();
        String text = "天地玄黄，宇宙洪荒。\n".repeat(11000); // 110,000 chars, 220,000 GBK bytes
        Files.write(new File(home, "g.txt").toPath(), text.getBytes(Charset.forName("GBK")));

        // Three parts are expected although the text has fewer characters than the 204800 kept
        // whole above, so the limit follows the file's GBK byte size.
        assertEquals(3, Fenduan.big(home, new ArrayList<>(Arrays.asList("g//g"))).books.size());
        // Files.readString decodes UTF-8, so the parts must hold the text re-encoded as UTF-8 to
        // join back to the original.
        assertEquals(text, read(".g/001 g.txt") + read(".g/002 g.txt") + read(".g/003 g.txt"));
        Fenduan.small(home, Arrays.asList("g//g"));
        assertEquals(text.substring(0, 1200), read(".g/0/1.txt"));
    }
}
