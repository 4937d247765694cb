package cc.studio97.txt;

import cc.studio97.txt.tool.Box;

import java.lang.reflect.Field;

/** Box.sBox outlives a test and keeps an earlier test's preferences: tests start from a fresh one. */
final class FreshBox {
    static void reset() throws Exception {
        // This looks the field up by name, so renaming sBox breaks every test's setup.
        Field f = Box.class.getDeclaredField("sBox");
        f.setAccessible(true);
        f.set(null, null);
    }
}
