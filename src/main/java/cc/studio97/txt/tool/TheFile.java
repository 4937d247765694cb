package cc.studio97.txt.tool;

import android.content.Context;

import cc.studio97.txt.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The notes on disk. Everything lives under mHome; a folder is named by the list of folder names
 * from home (paths), and names given here are the shown names, files without ".txt" (except in
 * copy, which takes the name on disk).
 */
public class TheFile {

    /** The home folder: the app's external files folder "txt". */
    public String mHome;

    /**
     * This context is used only for toasts. copy and rename toast through the context they are
     * given.
     */
    private final Context mContext;

    public TheFile(Context context) {
        mContext = context;
        // The notes live in app-owned external storage and go away when the app is removed.
        File home = context.getExternalFilesDir("txt");
        if (!home.exists()) {
            home.mkdirs();
        }
        // Every other path is built by appending "/name" to this string.
        mHome = home.getPath();
    }

    /** The folder home/a/b for paths [a, b]. */
    private File getDir(List<String> paths) {
        // Empty paths give the home folder itself.
        StringBuilder sb = new StringBuilder(mHome);
        for (String path : paths) {
            sb.append("/").append(path);
        }
        return new File(sb.toString());
    }

    /** Sorts by name (Chinese names in pinyin order); null gives an empty array. */
    static File[] sortByName(File[] files) {
        if (files == null) return new File[0];
        Collator collator = Collator.getInstance(Locale.CHINA);
        // Sorts the given array in place and returns it.
        Arrays.sort(files, (a, b) -> {
            int c = collator.compare(a.getName(), b.getName());
            // Names the collator ranks equal still get a fixed order from plain string comparison.
            return c != 0 ? c : a.getName().compareTo(b.getName());
        });
        return files;
    }

    /**
     * The rows of the folder home/paths: its folders first, then its .txt files shown without
     * ".txt", each group by name. Hidden names (starting with ".") and other files are left out.
     */
    public List<HomeActivity.MyItem> getRvItems(List<String> paths) {
        List<HomeActivity.MyItem> folders = new ArrayList<>();
        List<HomeActivity.MyItem> files = new ArrayList<>();
        for (File f : sortByName(getDir(paths).listFiles())) {
            String name = f.getName();
            // Hidden entries are dropped before the type check, folders and files alike.
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                folders.add(new HomeActivity.MyItem(name, true));
            } else if (f.isFile() && name.endsWith(".txt")) {
                files.add(new HomeActivity.MyItem(name.substring(0, name.length() - 4), false));
            }
        }
        // The folder list is reused as the result, with the files after it.
        folders.addAll(files);
        return folders;
    }

    /* 新建 */

    public boolean mkFolder(List<String> paths, String name) {
        File folder = new File(getDir(paths), name);
        // A file of the same name also counts as taken.
        if (folder.exists()) {
            MyTools.putToastOf5(mContext, "已存在同名文件夹");
            return false;
        }
        // mkdirs also creates any missing parent folders.
        if (!folder.mkdirs()) {
            MyTools.putToastOf5(mContext, "新建文件夹失败");
            return false;
        }
        return true;
    }

    /** Creates the empty file name.txt. */
    public boolean mkFile(List<String> paths, String name) {
        File file = new File(getDir(paths), name + ".txt");
        if (file.exists()) {
            MyTools.putToastOf5(mContext, "已存在同名文件");
            return false;
        }
        try {
            File dir = file.getParentFile();
            // Missing parent folders are created first.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // createNewFile gives false when the file appeared meanwhile, which ends in the
            // failure toast.
            if (file.createNewFile()) return true;
        } catch (IOException ignored) {
        }
        MyTools.putToastOf5(mContext, "新建文件失败");
        return false;
    }

    /* 删除 */

    /** Deletes the folder with all its content. */
    public boolean delFolder(List<String> paths, String name) {
        // A missing folder gives false. A child that cannot be deleted leaves the folder
        // non-empty, so its own delete, and the result, fail.
        return delAll(new File(getDir(paths), name));
    }

    /** Deletes name.txt. */
    public boolean delFile(List<String> paths, String name) {
        // Unlike creating, there is no toast here; the caller sees only the result.
        return new File(getDir(paths), name + ".txt").delete();
    }

    private static boolean delAll(File file) {
        if (!file.exists()) return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delAll(child);
                }
            }
        }
        return file.delete();
    }

    /* 重命名 */

    public boolean renameFolder(Context context, List<String> paths, String oldName, String newName) {
        File dir = getDir(paths);
        return rename(context, new File(dir, oldName), new File(dir, newName), "已存在同名文件夹");
    }

    public boolean renameFile(Context context, List<String> paths, String oldName, String newName) {
        File dir = getDir(paths);
        return rename(context, new File(dir, oldName + ".txt"), new File(dir, newName + ".txt"), "已存在同名文件");
    }

    private static boolean rename(Context context, File from, File to, String takenText) {
        // A taken name is caught first, with its own message, before the rename is tried.
        if (to.exists()) {
            MyTools.putToastOf5(context, takenText);
            return false;
        }
        if (!from.exists() || !from.renameTo(to)) {
            MyTools.putToastOf5(context, "重命名失败");
            return false;
        }
        return true;
    }

    /* 复制 */

    /**
     * Copies the file or folder fromPaths/name (the name on disk: files with ".txt") into toPaths,
     * at once. A copy that would land on a taken name, as always in the same folder, takes the
     * first free one: "a(1).txt", "a(2).txt", ... or "b(1)", ... for folders. After the last item
     * HomeActivity.moveOk() refreshes the list. Returns false when the copy failed.
     */
    public boolean copy(HomeActivity activity, List<String> fromPaths, String name, List<String> toPaths,
                        boolean sameFolder, boolean last) {
        boolean ok = true;
        File from = new File(getDir(fromPaths), name);
        File toDir = getDir(toPaths);
        try {
            File to = new File(toDir, name);
            // sameFolder always forces a new name; otherwise only a taken name does.
            if (sameFolder || to.exists()) {
                // from.isFile() decides the ".txt" split, so a folder named "x.txt" becomes
                // "x.txt(1)".
                to = freeName(toDir, name, from.isFile());
            }
            copyAll(from, to);
        } catch (IOException e) {
            MyTools.putToastOf5(activity, "“" + name + "” 复制失败");
            ok = false;
        }
        // moveOk runs after the last item whether or not its copy worked.
        if (last) {
            activity.moveOk();
        }
        return ok;
    }

    /** The first free "name(n)" in dir, keeping ".txt" at the end for files. */
    private static File freeName(File dir, String name, boolean isFile) {
        String base = name, ext = "";
        if (isFile && name.endsWith(".txt")) {
            base = name.substring(0, name.length() - 4);
            ext = ".txt";
        }
        File file;
        int i = 1;
        do {
            // Example: with a.txt and a(1).txt present, "a.txt" becomes a(2).txt.
            file = new File(dir, base + "(" + i + ")" + ext);
            i++;
        } while (file.exists());
        return file;
    }

    private static void copyAll(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // The target is always new here, so a failing mkdirs means the copy cannot go on.
            if (!to.mkdirs()) throw new IOException("mkdirs " + to);
            File[] children = from.listFiles();
            if (children == null) throw new IOException("list " + from);
            for (File child : children) {
                copyAll(child, new File(to, child.getName()));
            }
        } else {
            // FileOutputStream truncates an existing target; the free-name step keeps the
            // top-level target new.
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int r;
                while ((r = in.read(buffer)) != -1) {
                    out.write(buffer, 0, r);
                }
            }
        }
    }
}
