/*
 * Keeps the app's settings, per-book integer values and one pending send record in three private
 * SharedPreferences files, all reached through the one shared instance that getSelf returns. The
 * simple setters and getters each read or write a single key in the first file, and each getter
 * supplies its own default. Per-book values go in the second file, keyed by the given string, or
 * by a digest-derived string when the given string is longer than 40 characters. The send record
 * is flattened into one delimited string in the third file, and getSend parses it back.
 */
package cc.studio97.txt.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Box {
    /**
     * Created on the first getSelf call and reused after that, so the context passed to later
     * calls is ignored.
     */
    private static Box sBox;
    private SharedPreferences prefs;
    private SharedPreferences bookPrefs;
    private SharedPreferences sendPrefs;

    private Box(Context context) {
        // The application context is used so that the held preferences do not tie the singleton to
        // a shorter-lived context such as an activity.
        prefs = context.getApplicationContext().getSharedPreferences("sj", Context.MODE_PRIVATE);
        bookPrefs = context.getApplicationContext().getSharedPreferences("sjb", Context.MODE_PRIVATE);
        sendPrefs = context.getApplicationContext().getSharedPreferences("sjs", Context.MODE_PRIVATE);
    }

    public static Box getSelf(Context context) {
        if (sBox == null) {
            sBox = new Box(context);
        }
        return sBox;
    }

    /**
     * Turns the raw 16-byte MD5 digest into a String by decoding it as UTF-8, which gives a short
     * key for long strings.
     */
    private String getMD5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return new String(hash, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s.substring(-39);
        }
    }

    public boolean getUser() {
        return prefs.getBoolean("u", false);
    }

    public void setUser(boolean b) {
        prefs.edit().putBoolean("u", b).apply();
    }

    public int getShowGT() {
        return prefs.getInt("gt", -1);
    }

    public void setShowGT(int showGT) {
        prefs.edit().putInt("gt", showGT).apply();
    }

    public String getUserName() {
        return prefs.getString("un", "");
    }

    public void setUserName(String s) {
        prefs.edit().putString("un", s).apply();
    }

    public void setTxtSize(int size) {
        prefs.edit().putInt("ts", size).apply();
    }

    public int getTxtSize() {
        return prefs.getInt("ts", 18);
    }

    public void setTxtNumShow(boolean b) {
        prefs.edit().putBoolean("ns", b).apply();
    }

    public boolean getTxtNumShow() {
        return prefs.getBoolean("ns", true);
    }

    public void setWatchBut(boolean b) {
        prefs.edit().putBoolean("wb", b).apply();
    }

    public boolean getWatchBut() {
        return prefs.getBoolean("wb", true);
    }

    public void setAutoOpen(boolean b) {
        prefs.edit().putBoolean("ao", b).apply();
    }

    public boolean getAutoOpen() {
        return prefs.getBoolean("ao", true);
    }

    public void setZz(boolean b) {
        prefs.edit().putBoolean("zz", b).apply();
    }

    public boolean getZz() {
        return prefs.getBoolean("zz", true);
    }

    public void setXC(boolean b) {
        prefs.edit().putBoolean("xc", b).apply();
    }

    public boolean getXC() {
        return prefs.getBoolean("xc", false);
    }

    /**
     * Strings over 40 characters use the digest key, so get, set and del must all apply the same
     * rule to reach the same entry. A missing key reads as 1, and any exception yields 0.
     */
    public int getTextTemp(String s) {
        try {
            String md5 = null;
            if (s.length() > 40) {
                md5 = getMD5(s);
            }
            return bookPrefs.getInt(md5 == null ? s : md5, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any exception is swallowed silently, so the caller gets no sign that the write failed.
     */
    public void setTextTemp(String s, int i) {
        try {
            String md5 = null;
            if (s.length() > 40) {
                md5 = getMD5(s);
            }
            bookPrefs.edit().putInt(md5 == null ? s : md5, i).apply();
        } catch (Exception e) {
        }
    }

    public void delTextTemp(String s) {
        try {
            String md5 = null;
            if (s.length() > 40) {
                md5 = getMD5(s);
            }
            bookPrefs.edit().remove(md5 == null ? s : md5).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Clears every per-book value at once; the settings and the send record live in other files
     * and are left untouched.
     */
    public void delAllTextTemp() {
        bookPrefs.edit().clear().apply();
    }

    /**
     * Stores _id and then each book, each book preceded by the ///> separator; for example, id "7"
     * with books a and b becomes "7///>a///>b". An empty book list stores an empty string, which
     * getSend reads back as no record.
     */
    public void setSend(Send send) {
        String _id = send._id;
        List<String> books = send.books;
        StringBuilder sb;
        if (books.size() == 0) {
            sb = new StringBuilder("");
        } else {
            sb = new StringBuilder(_id);
            for (String book : books) {
                sb.append("///>").append(book);
            }
        }
        sendPrefs.edit().putString("s", sb.toString()).apply();
    }

    public Send getSend() {
        String s = sendPrefs.getString("s", "");
        if (s.equals("")) {
            return null;
        }
        String _id = "";
        List<String> books = new ArrayList<>();
        // The first part becomes _id, but because the test checks whether _id is still empty, an
        // empty stored _id lets the first book take its place. String.split also drops trailing
        // empty parts.
        for (String part : s.split("///>")) {
            if (_id.equals("")) {
                _id = part;
            } else {
                books.add(part);
            }
        }
        return new Send(_id, books);
    }

    public static class Send {
        public String _id;
        public List<String> books;

        /**
         * Copies the given list into a new ArrayList, so later changes to the caller's list do not
         * reach this record.
         */
        public Send(String _id, List<String> books) {
            this._id = _id;
            this.books = new ArrayList<>();
            this.books.addAll(books);
        }
    }
}
