package cc.studio97.txt.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The colour scheme of the about screen: an index 0..4 into GetColor's palettes, kept in the app's
 * general preference file.
 */
public class TheSky {
    private final SharedPreferences prefs;

    public TheSky(Context context) {
        // The application context keeps no activity alive. The file "sj" also holds other
        // settings.
        prefs = context.getApplicationContext().getSharedPreferences("sj", Context.MODE_PRIVATE);
    }

    /** The stored scheme index, 0 when none was ever stored. */
    public int getColor() {
        // The stored value is returned as is, without a check against 0..4.
        return prefs.getInt("sky", 0);
    }
}
