/*
 * Shows and edits the reader settings kept in the shared Box store: the text size, four on/off
 * switches, a cache wipe, the privacy prompt, and links to other pages. onCreate looks up the
 * views, fills them from Box once, then wires the clicks. Each click writes its new value straight
 * back to Box rather than waiting for the page to close. onResume runs after that and on every
 * return, and shows the sign-out row only while Box holds a user name. Signing out uses the Huawei
 * account service, which is created on the first sign-out click and kept for later ones.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.MyTools;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;

public class SettingsActivity extends MyActivity {

    /**
     * Working copy of the text size. bindData replaces the default with the stored value, and the
     * arrow clicks keep it in step with Box.
     */
    private int mSize = 18;

    private Context mContext;
    private LinearLayout mPanGT;
    private TextView mTvSizeL, mTvSize, mTvSizeR;
    private TextView mTvShowL, mTvShow, mTvShowR;
    private TextView mTvWatchL, mTvWatch, mTvWatchR;
    private TextView mTvOpenL, mTvOpen, mTvOpenR;
    private TextView mTvZzL, mTvZz, mTvZzR;
    private TextView mTvVersion;
    private LinearLayout mPanHelp;
    private LinearLayout mPanHelp2;
    private LinearLayout mPanDel;
    private LinearLayout mPanYsq;
    private TextView mTvExit;
    private LinearLayout mPanExit;
    /**
     * Stays null until the first sign-out click creates it; later clicks reuse the same instance.
     */
    private AccountAuthService mAuthService;

    private Box mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);

        mBox = Box.getSelf(mContext);

        // Order matters: bindData and bindButton both use the views that bindView looks up.
        bindView();
        bindData();
        bindButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so the row follows whatever name Box holds each time the page
        // becomes visible. An empty name hides the row.
        String name = mBox.getUserName();
        if (name.equals("")) {
            mPanExit.setVisibility(View.GONE);
        } else {
            mPanExit.setVisibility(View.VISIBLE);
            mTvExit.setText("注销当前账号 (" + name + ")");
        }
    }

    private void bindView() {
        mTvSizeL = findViewById(R.id.set_size_left);
        mTvSize = findViewById(R.id.set_size);
        mTvSizeR = findViewById(R.id.set_size_right);

        mTvShowL = findViewById(R.id.set_show_left);
        mTvShow = findViewById(R.id.set_show);
        mTvShowR = findViewById(R.id.set_show_right);

        mTvWatchL = findViewById(R.id.set_watch_left);
        mTvWatch = findViewById(R.id.set_watch);
        mTvWatchR = findViewById(R.id.set_watch_right);

        mTvOpenL = findViewById(R.id.set_open_left);
        mTvOpen = findViewById(R.id.set_open);
        mTvOpenR = findViewById(R.id.set_open_right);

        mTvZzL = findViewById(R.id.set_zz_left);
        mTvZz = findViewById(R.id.set_zz);
        mTvZzR = findViewById(R.id.set_zz_right);

        mTvVersion = findViewById(R.id.set_version);
        mPanGT = findViewById(R.id.set_pan_gt);
        mPanHelp = findViewById(R.id.set_pan_help);
        mPanHelp2 = findViewById(R.id.set_pan_help2);
        mPanDel = findViewById(R.id.set_pan_del);
        mPanYsq = findViewById(R.id.set_pan_ysq);
        mTvExit = findViewById(R.id.set_exit);
        mPanExit = findViewById(R.id.set_pan_exit);
    }

    private void bindData() {
        // Read only once, in onCreate; onResume does not refresh these labels.
        mSize = mBox.getTxtSize();
        mTvSize.setText(mSize + "");

        mTvShow.setText(mBox.getTxtNumShow() ? "开" : "关");

        mTvWatch.setText(mBox.getWatchBut() ? "开" : "关");

        mTvOpen.setText(mBox.getAutoOpen() ? "开" : "关");

        mTvZz.setText(mBox.getZz() ? "开" : "关");

        mTvVersion.setText("Version: " + AboutActivity.getAppVersionName(mContext));
    }

    private void bindButton() {
        // Steps down by one per press. From 14, a press gives 13, which is reset to 14 without
        // saving or redrawing, so the size stops at 14.
        mTvSizeL.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            mSize--;
            if (mSize < 14) {
                mSize = 14;
            } else {
                mBox.setTxtSize(mSize);
                mTvSize.setText(mSize + "");
            }
        }));

        // Steps up by one per press. From 24, a press gives 25, which is reset to 24 with nothing
        // stored, so the size stops at 24.
        mTvSizeR.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            mSize++;
            if (mSize > 24) {
                mSize = 24;
            } else {
                mBox.setTxtSize(mSize);
                mTvSize.setText(mSize + "");
            }
        }));

        // Both arrows of each on/off row call the same toggle, since a two-state switch has only
        // one other value to move to.
        mTvShowL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeShow));
        mTvShowR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeShow));

        mTvWatchL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeWatch));
        mTvWatchR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeWatch));

        mTvOpenL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeOpen));
        mTvOpenR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeOpen));

        mTvZzL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeZz));
        mTvZzR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeZz));

        // The stored reading-progress records are cleared only after the user confirms the dialog.
        mPanDel.setOnClickListener(view -> MyTools.click(mContext, view, () -> MyTools.askDel(mContext, "提示",
                "确定要删除全部阅读页数进度的缓存记录吗？", () -> mBox.delAllTextTemp())));

        mPanGT.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            Intent goGT = new Intent(mContext, GTActivity.class);
            startActivity(goGT);
        }));

        mPanHelp.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            Intent goHelp = new Intent(mContext, HelpActivity.class);
            startActivity(goHelp);
        }));

        mPanHelp2.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            Intent goHelp2 = new Intent(mContext, Help2Activity.class);
            startActivity(goHelp2);
        }));

        // Accepting changes nothing. Declining clears the user flag in Box, shows a toast and
        // closes this page.
        mPanYsq.setOnClickListener(view -> MyTools.click(mContext, view, () -> MyTools.askYsq(mContext, () -> {
            // 同意隐私权时
            // do nothing
        }, () -> {
            // 不同意隐私政策时，退出当前页面
            mBox.setUser(false);
            MyTools.putToastOf5(mContext, "不同意隐私政策，将无法使用手记APP");
            finish();
        })));

        mPanExit.setOnClickListener(v -> {
            if (mAuthService == null) {
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();
                mAuthService = AccountAuthManager.getService(mContext, authParams);
            }
            // Signs out of the account service, then clears the stored name and hides the row at
            // once. The page then matches onResume's empty-name case without waiting for a resume.
            mAuthService.signOut();

            mBox.setUserName("");
            mPanExit.setVisibility(View.GONE);
            MyTools.putToastOf5(mContext, "注销成功");
        });
    }

    /* 辅助方法 */

    private void changeShow() {
        // Reads the stored flag rather than the label, flips it, saves it, then shows 开 for true
        // and 关 for false. The other three toggles below follow the same pattern.
        boolean b = !mBox.getTxtNumShow();
        mBox.setTxtNumShow(b);
        mTvShow.setText(b ? "开" : "关");
    }

    private void changeWatch() {
        boolean b = !mBox.getWatchBut();
        mBox.setWatchBut(b);
        mTvWatch.setText(b ? "开" : "关");
    }

    private void changeOpen() {
        boolean b = !mBox.getAutoOpen();
        mBox.setAutoOpen(b);
        mTvOpen.setText(b ? "开" : "关");
    }

    private void changeZz() {
        boolean b = !mBox.getZz();
        mBox.setZz(b);
        mTvZz.setText(b ? "开" : "关");
    }
}
