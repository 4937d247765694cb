/*
 * Launches MainActivity with the launcher's intent, prints the visible text of the screen and of
 * any dialog on it, and saves both as target/start.png. Native graphics mode makes drawing into a
 * Bitmap produce real pixels. print walks each view tree depth first, and a view that isn't
 * visible hides its whole subtree.
 */
package cc.studio97.txt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: launches the app as Android's launcher does (`mvn -q test -Dtest=Start`), prints the
 * text the screen shows and writes the screen to target/start.png. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cc.studio97.txt", "cc.studio97.txt.MainActivity");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the work posted at start, such as showing the consent dialog, before anything is
        // read.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // top is null when no dialog was made or it is no longer showing; then only the screen is
        // printed and drawn.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        print(screen);
        if (top != null) print(top);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            // The dialog's window sits centred over the screen, behind a dimmed layer.
            canvas.drawARGB(0x99, 0, 0, 0);
            // The offsets centre the dialog: a 320-pixel-wide screen and a 280-pixel-wide dialog
            // give a shift of 20.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    private static void print(View view) {
        // Both INVISIBLE and GONE stop the walk, so text inside hidden groups is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
