/*
 * Shows an about screen whose background, status bar and labels take their colors from GetColor,
 * with the version label filled in from the package manager. onCreate creates TheWind, TheSky and
 * ThePlay first, because setHeadColor reads TheSky. It then binds the views and runs TheWind's
 * animations on them. A tap on the image passes a random number to ThePlay.play.
 */
package cc.studio97.txt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cc.studio97.txt.go.GetColor;
import cc.studio97.txt.tool.ThePlay;
import cc.studio97.txt.tool.TheSky;
import cc.studio97.txt.tool.TheWind;

import java.util.Random;

public class AboutActivity extends AppCompatActivity {

    private Context context;
    private int[] colors;
    private TheSky theSky;
    private TheWind theWind;
    private ThePlay thePlay;
    private FrameLayout root;
    private ImageView img;
    private TextView versionText;
    private TextView footerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;
        theWind = new TheWind(context);
        theSky = new TheSky(context);
        thePlay = ThePlay.getInstance(context);
        // theSky is assigned just above, and setHeadColor calls theSky.getColor(), so moving this
        // call above that assignment would throw a NullPointerException.
        setHeadColor(context);
        colors = GetColor.get(context);
        root = findViewById(R.id.about_root);
        img = findViewById(R.id.about_img);
        versionText = findViewById(R.id.about_1);
        footerText = findViewById(R.id.about_3);
        // colors[0] is the background and also the status bar color; colors[2] is the text color
        // for both labels.
        root.setBackgroundColor(colors[0]);
        versionText.setText("版本：" + getAppVersionName(context));
        versionText.setTextColor(colors[2]);
        footerText.setTextColor(colors[2]);
        theWind.windShow2(img);
        theWind.windShow3(versionText, footerText);
        img.setOnClickListener(v -> {
            Random random = new Random();
            // nextInt(4) returns 0 to 3, so play receives 3, 4, 5 or 6.
            thePlay.play(random.nextInt(4) + 3);
        });
    }

    private void setHeadColor(Context context) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(GetColor.get(context)[0]);
        // Color values 1 and 4 clear the light-status-bar flag, which gives light icons; any other
        // value asks for dark icons on the bar.
        if(theSky.getColor() == 1 || theSky.getColor() == 4) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void finish() {
        super.finish();
        //关闭无切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * Reads versionName of this app's own package; any exception is swallowed and null is
     * returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {}
        return versionName;
    }
}
