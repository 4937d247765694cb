/*
 * Prepares text files for transfer by cutting them into pieces on disk. In each list entry, the
 * text after the last // names a file under the root pth. big cuts files over 204800 bytes into
 * numbered parts of up to 50000 characters and rewrites the list so that each part becomes its own
 * entry. small cuts every file into 1200-character chunks, one file per chunk, and returns a list
 * of directory and count triples. Both read files in the encoding that EncodingDetect reports and
 * return their result or an error message through Echo.
 */
package cc.studio97.txt.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class Fenduan {
    /**
     * Loops over a copy of books while inserting into books itself, so the inserts do not disturb
     * the loop, and i tracks the current entry's index in the growing list. A missing file returns
     * at once with the list as changed so far, while a failed split returns a null list.
     */
    public static Echo big(String pth, List<String> books) {
        List<String> lists = new ArrayList<>();
        lists.addAll(books);
        int i = 0;
        for (String book : lists) {
            String path = book.replaceFirst("^.*//", pth + "/") + ".txt";
            File file = new File(path);
            if (!file.exists()) {
                return new Echo(books, "未找到要传输的 “" + path + "”，请重试");
            }
            if (file.length() > 204800L) {
                InputStreamReader fr = null;
                FileWriter fw = null;
                File dir;
                int j;
                try {
                    // Parts go into a sibling directory named with a dot before the file's base
                    // name; for example, R/c/d.txt gives R/c/.d.
                    dir = new File(file.getPath().replaceFirst("/[^/]*?$", "/." + file.getName().replaceFirst("\\.txt$", "")));
                    if (dir.exists()) {
                        dir.delete();
                    }
                    dir.mkdir();
                    fr = new InputStreamReader(new FileInputStream(file), EncodingDetect.getJavaEncode(file.getPath()));
                    fw = new FileWriter(dir.getPath() + "/" + getFenduan(1) + file.getName());
                    j = 1;
                    char[] buffer = new char[1000];
                    int k = 0;
                    int r;
                    while ((r = fr.read(buffer)) != -1) {
                        // Each read returns at most 1000 characters, so opening a new file after
                        // every 50 reads caps each part at 50000 characters. j counts the parts
                        // opened and sets how many entries are written below.
                        if (k != 0 && k % 50 == 0) {
                            fw.close();
                            fw = new FileWriter(dir.getPath() + "/" + getFenduan(++j) + file.getName());
                        }
                        char[] tmp;
                        // A short final read is copied into an array of exact length, so leftover
                        // characters from the previous read are not written.
                        if (r != buffer.length) {
                            tmp = new char[r];
                            System.arraycopy(buffer, 0, tmp, 0, r);
                        } else {
                            tmp = buffer;
                        }
                        fw.write(tmp);
                        k++;
                    }
                    fr.close();
                    fw.close();
                } catch (Exception e) {
                    try {
                        fr.close();
                    } catch (Exception ex) {
                    }
                    try {
                        fw.close();
                    } catch (Exception ex) {
                    }
                    return new Echo(null, "分段失败，请重试");
                }
                String n = file.getName().replaceFirst("\\.txt$", "");
                // For "a/b//c/d" split into 2 parts, f becomes "a/d/" and p becomes "c/.d/",
                // giving the entries "a/d/001 d//c/.d/001 d" and "a/d/002 d//c/.d/002 d". Without
                // a slash, "a" becomes "a/" and "d" becomes ".d/".
                String f = book.replaceFirst("//.+", "");
                if (f.contains("/")) {
                    f = f.replaceFirst("/[^/]*?$", "/" + n + "/");
                } else {
                    f += "/";
                }
                String p = book.replaceFirst("^.*//", "");
                if (p.contains("/")) {
                    p = p.replaceFirst("/[^/]*?$", "/." + n + "/");
                } else {
                    p = "." + p + "/";
                }
                // replace the original entry with one entry per written part
                int part = 1;
                for (int k = i; k < j + i; k++) {
                    if (k == i) {
                        books.set(k, f + getFenduan(part) + n + "//" + p + getFenduan(part) + n);
                    } else {
                        books.add(k, f + getFenduan(part) + n + "//" + p + getFenduan(part) + n);
                    }
                    part++;
                }
                // Skips the j - 1 inserted entries, so after the i++ below, i points at the entry
                // that followed the original one.
                i += j - 1;
            }
            i++;
        }
        return new Echo(books, "");
    }

    /**
     * Builds a part prefix padded to three digits plus a space: 7 gives "007 ", 42 gives "042 ",
     * and 123 gives "123 ".
     */
    private static String getFenduan(int g) {
        String n;
        if (g < 10) {
            n = "00" + g + " ";
        } else if (g < 100) {
            n = "0" + g + " ";
        } else {
            n = g + " ";
        }
        return n;
    }

    /**
     * Unlike big, this chunks every file whatever its size. The returned list holds three strings
     * per input entry: the text before the first //, the chunk directory path, and the chunk
     * count.
     */
    public static Echo small(String pth, List<String> books) {
        List<String> lists = new ArrayList<>();
        for (String book : books) {
            String f = book.replaceFirst("//.+", "");
            book = book.replaceFirst("^.*//", "");
            File file = new File(pth + "/" + book + ".txt");
            if (!file.exists()) {
                return new Echo(null, "未找到要传输的 “" + book + ".txt”，请重试");
            }
            File dir;
            InputStreamReader fr = null;
            FileWriter fw = null;
            try {
                dir = new File(file.getPath().replaceFirst("/[^/]*?$", "/." + file.getName().replaceFirst("\\.txt$", "")));
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdir();
                new File(dir.getPath() + "/0").mkdir();
                fr = new InputStreamReader(new FileInputStream(file), EncodingDetect.getJavaEncode(file.getPath()));
                // Chunk k goes to k.txt inside subdirectory k / 10000, so chunks 1 to 9999 sit in
                // 0 and chunks 10000 to 19999 sit in 1.
                fw = new FileWriter(dir.getPath() + "/0/1.txt");
                int k = 1;
                char[] buffer = new char[1200];
                int r;
                while ((r = fr.read(buffer)) != -1) {
                    char[] tmp;
                    if (r != buffer.length) {
                        tmp = new char[r];
                        System.arraycopy(buffer, 0, tmp, 0, r);
                    } else {
                        tmp = buffer;
                    }
                    fw.write(tmp);
                    fw.close();
                    // After each chunk, the next file is opened in advance, and its subdirectory
                    // is created first when k reaches a multiple of 10000. The file opened after
                    // the final chunk stays empty, which is why k - 1 is recorded as the count.
                    k++;
                    String m = k / 10000 + "";
                    if (k % 10000 == 0) {
                        new File(dir.getPath() + "/" + m).mkdir();
                    }
                    fw = new FileWriter(dir.getPath() + "/" + m + "/" + k + ".txt");
                }
                fr.close();
                fw.close();
                lists.add(f);
                lists.add(dir.getPath());
                lists.add((k - 1) + "");
            } catch (Exception e) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
                try {
                    fw.close();
                } catch (Exception ex) {
                }
                return new Echo(null, "分段失败，请重试");
            }
        }
        return new Echo(lists, "");
    }

    /**
     * An empty msg marks success; otherwise msg holds the user-facing error text, and books may be
     * null.
     */
    public static class Echo {
        public List<String> books;
        public String msg;

        public Echo(List<String> books, String msg) {
            this.books = books;
            this.msg = msg;
        }
    }
}
