package cc.studio97.txt.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.txt.CSActivity;
import cc.studio97.txt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static helpers for the screens: status bar, toasts, dialogs, press animations, note paths and
 * the intents that leave a screen.
 */
public class MyTools {

    /** A piece of work handed to a dialog button, an animation or a click. */
    public interface GO {
        void go();
    }

    /* 界面 */

    /**
     * Colours the status bar of the activity; a light colour gets dark status bar icons.
     */
    public static void setHeadColor(Context context, int colorRes) {
        // Without an activity there is no window to colour, so nothing happens.
        if (!(context instanceof Activity)) return;
        Window window = ((Activity) context).getWindow();
        int color = context.getResources().getColor(colorRes, null);
        // The status bar colour only shows with a drawn system bar background and no translucent
        // status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // This is a weighted brightness on 0..255. Example: yellow (255, 255, 0) gives about 226,
        // which is above 160, so the icons are dark. Pure blue gives about 29, so the icons are
        // light.
        double light = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        View decor = window.getDecorView();
        // Only the light status bar flag changes; the other visibility flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (light > 160) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether the package is installed on this phone. */
    public static boolean checkApplication(Context context, String packageName) {
        // Null or empty names get false without asking the package manager.
        if (packageName == null || packageName.equals("")) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void putToastOf5(Context context, String text) {
        putToastOf5(context, text, false);
    }

    /**
     * A toast at the bottom, raised by a fifth of the screen height (THE.TOAST_NUM). Safe to call
     * from any thread: off the main thread it is posted to the main looper.
     */
    public static void putToastOf5(Context context, String text, boolean isLong) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call is repeated on the main thread with the same arguments, and this one
            // returns at once.
            new Handler(Looper.getMainLooper()).post(() -> putToastOf5(context, text, isLong));
            return;
        }
        Toast toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Example: with TOAST_NUM 2400 the toast sits 480 px above the bottom. While TOAST_NUM is
        // still 0, the offset is 0.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, THE.TOAST_NUM / 5);
        toast.show();
    }

    /** dp to px by the system density. */
    public static float dp2px(float dp) {
        // This uses the system display density, not a context's. Example: density 3 turns 10 dp
        // into 30 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /* 对话框 */

    /**
     * Two-button dialog. A cancelable dialog closed by Back or a touch outside runs neither GO.
     */
    public static void ask(Context context, String title, String message, String yes, String no,
                           boolean cancelable, GO goYes, GO goNo) {
        new AlertDialog.Builder(context, R.style.MyAlert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(yes, (dialog, which) -> {
                    // A null GO is allowed; its button then just closes the dialog.
                    if (goYes != null) goYes.go();
                })
                .setNegativeButton(no, (dialog, which) -> {
                    if (goNo != null) goNo.go();
                })
                .show();
    }

    /** Confirm dialog (确定 / 取消) that runs goYes only on 确定. */
    public static void askDel(Context context, String title, String message, GO goYes) {
        // The dialog is cancelable, so Back or an outside touch closes it without running any GO.
        ask(context, title, message, "确定", "取消", true, goYes, null);
    }

    /** The privacy consent; it can only be closed by answering. */
    public static void askYsq(Context context, GO goAgree, GO goDisagree) {
        // The dialog is not cancelable, so only 同意 or 不同意 closes it, each running its GO.
        ask(context, "隐私政策",
                "手记只把您的 .txt 文档保存在本应用于手机上的专属文件夹中，" +
                        "仅在您选择时发送到您自己的智能手表，不会上传到其他地方。\n\n" +
                        "您是否同意？",
                "同意", "不同意", false, goAgree, goDisagree);
    }

    /**
     * The "+" menu: import an outside document, new folder, new file. Choosing closes the dialog
     * first, then runs the chosen GO.
     */
    public static void askMake(Context context, GO goInput, GO goFolder, GO goFile) {
        // The view is inflated without a parent; the dialog gives it its place.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_make, null);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlert)
                .setView(view)
                .setCancelable(true)
                .create();
        view.findViewById(R.id.dialog_make_input).setOnClickListener(v -> {
            // The menu is dismissed before GO runs, so it is closed whatever GO opens and even
            // when GO throws. None of the three GOs may be null.
            dialog.dismiss();
            goInput.go();
        });
        view.findViewById(R.id.dialog_make_folder).setOnClickListener(v -> {
            dialog.dismiss();
            goFolder.go();
        });
        view.findViewById(R.id.dialog_make_file).setOnClickListener(v -> {
            dialog.dismiss();
            goFile.go();
        });
        view.findViewById(R.id.dialog_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** The one progress dialog open at a time (ingShow / ingClose). */
    private static AlertDialog sIngDialog;

    /** Shows a progress dialog with the text; it cannot be cancelled, only closed by ingClose. */
    public static void ingShow(Context context, String text) {
        // Any dialog still open is closed first. Otherwise it would lose its only reference and
        // stay up.
        ingClose();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ing, null);
        ((TextView) view.findViewById(R.id.dialog_text)).setText(text);
        sIngDialog = new AlertDialog.Builder(context, R.style.MyAlert)
                .setView(view)
                .setCancelable(false)
                .create();
        sIngDialog.setCanceledOnTouchOutside(false);
        sIngDialog.show();
    }

    /** Closes the progress dialog, if one is open. */
    public static void ingClose() {
        // The field is cleared before dismiss, so a second call finds nothing to close.
        AlertDialog dialog = sIngDialog;
        sIngDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // its window is already gone
            }
        }
    }

    /** Closes the progress dialog and toasts the text (a long toast for long texts). */
    public static void ingClose(Context context, String text) {
        ingClose();
        // text must not be null. A text over 20 characters gets a long toast.
        putToastOf5(context, text, text.length() > 20);
    }

    /* 动画 */

    /**
     * Press feedback: the view shrinks and springs back (anim_click_down, then anim_click_up).
     * GO runs at once, on the click itself, so it never depends on the animation being drawn.
     */
    public static void click(Context context, View view, GO go) {
        // The animation only decorates the click; GO runs right after it starts.
        press(context, view, R.anim.anim_click_down, R.anim.anim_click_up);
        go.go();
    }

    /** Same as click, with the side panel's pair anim_click_down_side / anim_click_up_side. */
    public static void clickSide(Context context, View view, GO go) {
        press(context, view, R.anim.anim_click_down_side, R.anim.anim_click_up_side);
        go.go();
    }

    private static void press(Context context, View view, int downRes, int upRes) {
        try {
            Animation down = AnimationUtils.loadAnimation(context, downRes);
            Animation up = AnimationUtils.loadAnimation(context, upRes);
            // up starts when down ends. Both are loaded fresh on each press.
            down.setAnimationListener(getAnimEnd(() -> view.startAnimation(up)));
            view.startAnimation(down);
        } catch (Exception ignored) {
            // no animation, the click still counts
        }
    }

    /** A listener that runs GO when the animation starts. */
    public static Animation.AnimationListener getAnimStart(GO go) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                go.go();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /** A listener that runs GO when the animation ends. */
    public static Animation.AnimationListener getAnimEnd(GO go) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                go.go();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * A listener that, when the animation ends, takes the finished animation off the view and then
     * runs GO. A view hidden by GO then disappears at once instead of staying drawn in the
     * animation's last (fillAfter) frame.
     */
    public static Animation.AnimationListener getAnimEnd(View view, GO go) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A newer animation started on the view meanwhile is left alone; only this one is
                // cleared.
                if (view.getAnimation() == animation) {
                    view.clearAnimation();
                }
                go.go();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /* 文件路径 */

    /** The disk path of a shown file name: home/a/b/name.txt for paths [a, b]. */
    public static String getTruePath(String home, List<String> paths, String name) {
        // Example: home "/h", paths [a, b] and name "x" give "/h/a/b/x.txt". Empty paths give
        // "/h/x.txt".
        StringBuilder sb = new StringBuilder(home);
        for (String path : paths) {
            sb.append("/").append(path);
        }
        return sb.append("/").append(name).append(".txt").toString();
    }

    /**
     * One book for the watch: "name//a/b/name", i.e. the name shown on the watch, "//", then the
     * file's path from the home folder without ".txt".
     */
    public static String getBookByFile(List<String> paths, String name) {
        // Example: paths [a] and name "x" give "x//a/x". Empty paths give "x//x".
        StringBuilder sb = new StringBuilder(name).append("//");
        for (String path : paths) {
            sb.append(path).append("/");
        }
        return sb.append(name).toString();
    }

    /**
     * Every .txt below the folder (home/paths/folder), at any depth, as books
     * "folder/sub/name//a/b/folder/sub/name": before "//" the tree from the chosen folder, after it
     * the path from home without ".txt". Hidden (".") folders and files are skipped. Within each
     * folder, sub-folders come first, then files, each by name.
     */
    public static ArrayList<String> getBooksByFolder(String home, List<String> paths, File folder) {
        ArrayList<String> books = new ArrayList<>();
        StringBuilder fromHome = new StringBuilder();
        for (String path : paths) {
            fromHome.append(path).append("/");
        }
        // fromHome ends with the folder itself: paths [a] and folder f give "a/f".
        addBooks(books, folder, folder.getName(), fromHome.append(folder.getName()).toString());
        return books;
    }

    private static void addBooks(List<String> books, File dir, String tree, String fromHome) {
        // An unreadable folder lists as empty, so the walk just passes it by.
        File[] files = TheFile.sortByName(dir.listFiles());
        for (File f : files) {
            // This first pass adds all sub-folder books, so they come before this folder's own
            // files.
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                addBooks(books, f, tree + "/" + f.getName(), fromHome + "/" + f.getName());
            }
        }
        for (File f : files) {
            String n = f.getName();
            if (f.isFile() && !n.startsWith(".") && n.endsWith(".txt")) {
                n = n.substring(0, n.length() - 4);
                // Example: "x.txt" in f/sub with paths [a] gives "f/sub/x//a/f/sub/x".
                books.add(tree + "/" + n + "//" + fromHome + "/" + n);
            }
        }
    }

    /* 跳转 */

    /**
     * Lets the user pick a .txt with the system file picker; the result (its Uri in getData())
     * comes back to the calling activity's onActivityResult under requestCode.
     */
    public static void findSysFile(Context context, int requestCode) {
        // The context must be an Activity; anything else throws ClassCastException here.
        Activity activity = (Activity) context;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            putToastOf5(context, "未找到文件管理器");
        }
    }

    /**
     * Opens the transfer screen for the books ("name//path" entries); xc true resumes the last
     * unfinished transfer instead.
     */
    public static void startWatch(Context context, List<String> books, boolean xc) {
        Intent intent = new Intent(context, CSActivity.class);
        // The list is copied into an ArrayList, which this extra requires. A null list becomes an
        // empty one.
        intent.putStringArrayListExtra("books", books == null ? new ArrayList<>() : new ArrayList<>(books));
        intent.putExtra("xc", xc);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * One generator is shared by every id.
     */
    private static final Random RANDOM = new Random();

    /**
     * A fresh id for one transfer: 12 characters of [0-9a-z] (the time in base 36, then three
     * random digits), so never a '#' or a '/'.
     */
    public static String getSendId() {
        // The time is padded to 9 base-36 digits so every id is 12 long. Since 0-9 sort before
        // a-z, the time parts then compare as strings in time order.
        StringBuilder sb = new StringBuilder(Long.toString(System.currentTimeMillis(), 36));
        while (sb.length() < 9) {
            sb.insert(0, "0");
        }
        for (int i = 0; i < 3; i++) {
            // forDigit gives 0-9 and lowercase a-z.
            sb.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return sb.toString();
    }
}
