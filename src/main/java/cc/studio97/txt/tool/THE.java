package cc.studio97.txt.tool;

/**
 * App-wide constants and the little global state shared between screens.
 */
public class THE {

    /** Screen height in pixels, stored by MainActivity; toasts sit a fifth of it above the bottom. */
    public static int TOAST_NUM = 0;

    /**
     * Stamp (System.currentTimeMillis) of the running watch session. Every async step of a
     * transfer carries the stamp it started with and stops once it differs; 0 cancels the session.
     */
    public static long WATCH_TIME = 0L;

    /* startActivityForResult request codes, each distinct */
    public static final int CODE_ADD_INPUT = 101;           // 导入外部文档
    /**
     * A separate code tells the result handler to send the imported document on to the watch as
     * well.
     */
    public static final int CODE_ADD_INPUT_AND_WATCH = 102; // 导入外部文档并传输到手表
    /**
     * Folder and file creation share this one code.
     */
    public static final int CODE_INPUT_MK = 103;            // 新建文件夹 / 文件
    public static final int CODE_INPUT_RE = 104;            // 重命名
    public static final int CODE_INPUT_PAGE = 105;          // 页数跳转

    /*
     * The watch apps' package names and signing fingerprints.
     * PLACEHOLDERS: the real values are unknown here; replace them with the published ones.
     */
    /** Watch app, standard edition (watch system before 5). Placeholder. */
    public static final String WATCH_BAO = "cc.studio97.txt.watch";
    /** Watch app, Lite edition (sports watches such as the GT series). Placeholder. */
    public static final String WATCH_BAO_LITE = "cc.studio97.txt.watch.lite";
    /** Watch app for watch system 5 and later. Placeholder. */
    public static final String WATCH_BAO_N = "cc.studio97.txt.watch.n";

    /** Signing fingerprint of WATCH_BAO. Placeholder. */
    public static final String WATCH_KEY = "PLACEHOLDER_FINGERPRINT_WATCH";
    /** Signing fingerprint of WATCH_BAO_LITE. Placeholder. */
    public static final String WATCH_KEY_GT = "PLACEHOLDER_FINGERPRINT_WATCH_LITE";
    /** Signing fingerprint of WATCH_BAO_N. Placeholder. */
    public static final String WATCH_KEY_N = "PLACEHOLDER_FINGERPRINT_WATCH_N";
}
