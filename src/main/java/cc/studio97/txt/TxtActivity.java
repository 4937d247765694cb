/*
 * Opens a text file whose path and display name arrive as intent extras, loads it into an editor,
 * and writes it back on request. The file is read with the encoding EncodingDetect reports for it.
 * Typing updates the held text and marks it unsaved, and when enabled it also refreshes the
 * character count in the header. A vertical seek bar mirrors the scroll position on a 0–100 scale;
 * it appears while either control is dragged and fades out after release. Leaving with unsaved
 * changes asks for confirmation, and the watch button saves first and then offers to send the
 * document.
 */
package cc.studio97.txt;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.studio97.txt.roll.VerticalSeekBar;
import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.TheFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TxtActivity extends MyActivity {

    private Context mContext;
    private TextView mTvHead;
    private ScrollView mSV;
    private EditText mET;
    /**
     * Holds the latest text: the loaded file after read(), then whatever the change callback last
     * passed. save() writes it, and headF5 counts its length.
     */
    private CharSequence mTxtStr = "";

    private Box mBox;
    private TheFile mTheFile;

    private VerticalSeekBar mSeekBar;
    /**
     * True only between the start and end of a seek-bar drag. It decides which of the scroll view
     * and the bar drives the other, so neither feeds its change back into the other.
     */
    private boolean mIsUserSeeking = false;
    /**
     * Whether the bar is meant to be visible. The animation end callbacks check it, so a touch
     * during the hold or fade keeps the bar shown.
     */
    private boolean mIsSeekShow = false;
    private boolean mIsNumShow = true;
    private Animation mA1, mA2; // A1 停留, A2 渐隐
    private TextView mTvWatch, mTvExit, mTvSave;

    /**
     * Set by every text change and cleared only after the initial load. When it is true, exit()
     * asks before discarding the edits.
     */
    private boolean mIsNeedSave = false;

    private File mTxt;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt);
        if (mContext != null) {
            return;
        }

        mContext= this;
        MyTools.setHeadColor(this, R.color.back_head);

        mBox = Box.getSelf(mContext);
        mTheFile = new TheFile(mContext);

        mPath = getIntent().getStringExtra("path");

        if (mPath == null || mPath.equals("")) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }
        try {
            mTxt = new File(mPath);
        } catch (Exception e) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }

        bindView();
        bindButton();
        bindEdit();

        // Must run after bindEdit. Setting the editor text fires the change listener, and loadTxt
        // then clears the unsaved flag that the listener set.
        loadTxt();

        setAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on every resume, so values changed on the settings page through the same Box
        // apply on return.
        mIsNumShow = mBox.getTxtNumShow();

        setViewSize();

        headF5();

        mET.requestFocus();
        mET.setSelection(mTxtStr.length()); // 焦点移至文本末尾

        // 唤起键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mET, InputMethodManager.SHOW_IMPLICIT);
    }

    private void bindView() {
        mTvHead = findViewById(R.id.txt_head_text);
        mSV = findViewById(R.id.txt_sv);
        mSeekBar = findViewById(R.id.txt_sb);
        mET = findViewById(R.id.txt_edit);
        mTvWatch = findViewById(R.id.txt_watch);
        mTvExit = findViewById(R.id.txt_exit);
        mTvSave = findViewById(R.id.txt_save);

        mSeekBar.setVisibility(View.GONE);
    }

    private void bindButton() {
        mTvWatch.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            // Empty text is refused. Otherwise the file is saved first, and the watch prompt
            // appears only if the save succeeded.
            if (mTxtStr.length() == 0) {
                MyTools.putToastOf5(mContext, "内容为空");
            } else {
                if (save()) doToWatch();
            }
        }));

        mTvExit.setOnClickListener(v -> MyTools.click(mContext, v, this::exit));

        // The editor closes only after a successful save.
        mTvSave.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if (save()) {
                MyTools.putToastOf5(mContext, "保存成功");
                finish();
            }
        }));
    }

    private void bindEdit() {
        mET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaced on each change, so save() and the header count always use the latest
                // edit.
                mTxtStr = s;

                if (mIsNumShow) {
                    headF5();
                }

                mIsNeedSave = true;
            }

            @Override public void afterTextChanged(Editable s) { }
        });

        // Maps the scroll offset to a share of the scrollable range. Content 3000 px tall in a
        // 1000 px view gives a range of 2000, so scrollY 500 sets progress 25. A range of 0, when
        // the text fits, sets 0 instead of dividing by zero. The mapping is skipped during a drag
        // so it does not overwrite the bar while the user moves it.
        mSV.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!mIsUserSeeking) {
                int ch = mSV.getChildAt(0).getHeight();
                int dh = mSV.getHeight();
                int offset = ch - dh;
                mSeekBar.setProgress(offset != 0 ? scrollY * 100 / offset : 0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the scroll mapping: progress 25 over a range of 2000 scrolls to 500.
                // Only user drags scroll the view, so setProgress from the scroll listener never
                // scrolls back.
                if (mIsUserSeeking) {
                    int ch = mSV.getChildAt(0).getHeight();
                    int dh = mSV.getHeight();
                    int offset = ch - dh;
                    int nowXY = progress * offset / 100;
                    mSV.scrollTo(0, nowXY);
                    mSV.smoothScrollTo(0, nowXY);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = false;
            }
        });

        // Shows the bar on movement or a second finger and starts its hide sequence on release.
        // Returning false leaves the actual scrolling to the ScrollView.
        mSV.setOnTouchListener((view, motionEvent) -> {
            if (!mIsUserSeeking) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    seekShow();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    seekHide();
                }
            }
            return false;
        });

        // Applies the same show and hide rules while a drag is in progress, when the scroll view's
        // listener is idle.
        mSeekBar.setOnTouchListener((view, motionEvent) -> {
            if (mIsUserSeeking) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    seekShow();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    seekHide();
                }
            }
            return false;
        });
    }

    private void setViewSize() {
        int size = mBox.getTxtSize();
        mTvHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mET.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    private void loadTxt() {
        read();
        // This setText fires the change listener, which is why the unsaved flag is reset right
        // after.
        mET.setText(mTxtStr);
        mET.setSelection(mTxtStr.length()); // 焦点移至文本末尾
        mIsNeedSave = false;
    }

    /**
     * Hiding runs in two stages. mA1 holds full opacity for 1.9 s, then mA2 fades to transparent
     * over 0.6 s and removes the bar, about 2.5 s after release. Each stage stops if seekShow has
     * set mIsSeekShow again in the meantime.
     */
    private void setAnim() {
        mA2 = new AlphaAnimation(1, 0);
        mA2.setDuration(600);
        mA2.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.setAlpha(0);
                mSeekBar.setVisibility(View.GONE);
            }
        }));

        mA1 = new AlphaAnimation(1, 1);
        mA1.setDuration(1900);
        mA1.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.setAnimation(mA2);
                mA2.start();
            }
        }));
    }

    private void headF5() {
        // Rebuilt from the intent's name on each call. For example, name "note" with 120
        // characters gives "<big>note </big><small>(120)</small>"; with the count setting off,
        // only the big name is shown.
        String head = getIntent().getStringExtra("name");
        head = "<big>"+ head +" </big>";

        if (mIsNumShow) {
            int length = mTxtStr.length();
            head += "<small>("+ length +")</small>";
        }

        mTvHead.setText(Html.fromHtml(head, Html.FROM_HTML_MODE_LEGACY));
    }

    /* 退出，并考虑保存 */

    // 屏幕返回键
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Closes at once when nothing changed since loading. Otherwise it closes only after the
        // user confirms the dialog.
        if (!mIsNeedSave) {
            finish();
        } else {
            MyTools.askDel(mContext, "提示", "所做的更改尚未保存，确定要退出编辑吗？", () -> finish());
        }
    }

    /* 主要功能方法 */

    private void read() {
        try {
            // Reads the whole file one character at a time into a builder, using the encoding
            // EncodingDetect reports. Any exception shows a toast and closes the page.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(mTxt), EncodingDetect.getJavaEncode(mTxt.getPath()));
            FileInputStream fis = new FileInputStream(mTxt.getPath());
            byte[] bom = new byte[3];
            fis.read(bom);
            fis.close();

            BufferedReader br = new BufferedReader(isr);
            StringBuilder str = new StringBuilder();
            int readOne;
            while ((readOne = br.read()) != -1) {
                str.append((char) readOne);
            }
            mTxtStr = str;
            br.close();
        } catch (Exception e) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }
    }

    /** Returns false, after a toast, when the file could not be written; the edits stay open. */
    private boolean save() {
        try {
            // Detected before the stream is opened, since opening it empties the file.
            String encode = EncodingDetect.getJavaEncode(mTxt.getPath());
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(mTxt), encode);
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(mTxtStr.toString());
            bw.close();
            return true;
        } catch (Exception e) {
            MyTools.putToastOf5(mContext, "保存失败");
            return false;
        }
    }

    private void seekShow() {
        // Clears any running hold or fade so the bar reappears at full opacity immediately.
        if (!mIsSeekShow) {
            mIsSeekShow = true;
            mSeekBar.clearAnimation();
            mSeekBar.setAlpha(1.0f);
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void seekHide() {
        if (mIsSeekShow) {
            // Clearing first restarts the hold delay from the beginning if an earlier hide
            // sequence is still running.
            mSeekBar.clearAnimation();
            mIsSeekShow = false;
            mSeekBar.setAnimation(mA1);
            mA1.start();
        }
    }

    private void doToWatch() {
        MyTools.ask(mContext, "提示", "是否要将此文档传输到手表？", "确定", "取消", true, () -> {
            ArrayList<String> bookPaths = new ArrayList<>();

            // Builds one entry of the form name//path. For home "/h" and path "/h/d/a.txt", the
            // name is "a" and the path "d/a", giving "a//d/a".
            String watchName = mTxt.getName();
            watchName = watchName.substring(0, watchName.length()-4); // 去除 .txt
            String watchPath = mPath.replace(mTheFile.mHome + "/", ""); // 去除主目录前缀
            watchPath = watchPath.replaceFirst("\\.txt$", ""); // 去除 .txt
            bookPaths.add(watchName + "//" + watchPath); // 书名只用文件名，书路径作为附加内容追加在后

            MyTools.startWatch(mContext, bookPaths, false);
        }, () -> { });
    }

}
