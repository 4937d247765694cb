package cc.studio97.txt.tool;

import android.content.Context;
import android.icu.text.CharsetDetector;
import android.icu.text.CharsetMatch;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Guesses the charset of a text from its first bytes, giving a Java charset name usable with
 * InputStreamReader / OutputStreamWriter ("UTF-8" when nothing can be read or detected).
 */
public class EncodingDetect {

    /**
     * Only this many leading bytes decide the charset, so a longer file is judged by its first 64
     * KiB.
     */
    private static final int LIMIT = 64 * 1024;
    private static final String DEFAULT = "UTF-8";
    private static final String CHINESE = "GB18030";

    public static String getJavaEncode(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return detect(in);
        } catch (Exception e) {
            return DEFAULT;
        }
    }

    public static String getUriJavaEncode(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return detect(in);
        } catch (Exception e) {
            return DEFAULT;
        }
    }

    /**
     * Valid UTF-8 (pure ASCII included) is UTF-8; else ICU's guess. ICU scores short Chinese texts
     * alike for Big5, EUC-KR and GB18030, or takes them for a single-byte charset: GB18030 wins
     * such a tie, and the single-byte guess when the bytes decode as GB18030.
     */
    private static String detect(InputStream in) throws Exception {
        byte[] buf = new byte[LIMIT];
        int len = 0, r;
        // read may fill less than asked, so this loops until the buffer is full or the stream
        // ends.
        while (len < LIMIT && (r = in.read(buf, len, LIMIT - len)) != -1) {
            len += r;
        }
        buf = Arrays.copyOf(buf, len);
        // the last character may be cut at the limit
        boolean more = len == LIMIT;
        // Pure ASCII also passes here, so it comes out as UTF-8.
        if (decodes(StandardCharsets.UTF_8, buf, more)) return DEFAULT;

        String name = null;
        int confidence = -1, chinese = -1;
        CharsetDetector detector = new CharsetDetector();
        detector.setText(buf);
        for (CharsetMatch match : detector.detectAll()) {
            // Skipping names Java cannot load keeps the result usable with Charset.forName.
            if (!Charset.isSupported(match.getName())) continue;
            if (name == null) {
                // The first supported match is ICU's best, and its Java canonical name is what
                // gets returned.
                name = Charset.forName(match.getName()).name();
                confidence = match.getConfidence();
            }
            if (CHINESE.equals(match.getName()) && chinese < 0) chinese = match.getConfidence();
        }
        if (name == null) return DEFAULT;
        // chinese stays -1 when ICU offers no GB18030, so it never wins then.
        if (chinese >= confidence) return CHINESE;
        boolean singleByte = name.startsWith("ISO-8859") || name.startsWith("windows-125");
        // A single-byte charset decodes any bytes, so GB18030 is tried as well.
        if (singleByte && decodes(Charset.forName(CHINESE), buf, more)) return CHINESE;
        return name;
    }

    private static boolean decodes(Charset charset, byte[] buf, boolean more) {
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        ByteBuffer in = ByteBuffer.wrap(buf);
        // With more, a sequence cut at the end is left in the input rather than reported as an
        // error. The output has room for a character per byte, so it never fills.
        CoderResult result = decoder.decode(in, CharBuffer.allocate(buf.length + 1), !more);
        // Fewer than 4 bytes left is at most one cut character, since sequences in these charsets
        // are at most 4 bytes.
        return !result.isError() && in.remaining() < 4;
    }
}
