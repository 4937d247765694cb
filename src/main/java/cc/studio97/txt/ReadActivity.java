/*
 * Displays a text file split into pages of 5000 characters. read() splits the file on a background
 * thread and posts messages to MyHandler. On the main thread, MyHandler restores the saved page
 * once it exists, updates the page counter and, when loading ends, computes the character count
 * for the header. Page buttons, the page-number input and onPause all go through toPage and
 * savePage, which keep mNow within 1 to the page count and store it under the book key. A vertical
 * seek bar mirrors the scroll position of the current page and fades out after touches end.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.studio97.txt.roll.VerticalSeekBar;
import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadActivity extends MyActivity {

    private Context mContext;
    private Handler mHandler;
    private TextView mTvHead;
    private TextView mTvWatch, mTvLeft, mTvPage, mTvRight;
    private ScrollView mSV;
    private VerticalSeekBar mSeekBar;
    private TextView mTvTxt;
    private boolean mIsUserSeeking = false;
    private boolean mIsSeekShow = false;
    private Animation mA1, mA2;


    /**
     * The loading thread adds pages while the main thread reads the size, which is why read()
     * replaces this with a synchronized list.
     */
    private List<String> mPages = new ArrayList<>();
    /**
     * Current page, counted from 1; 0 means nothing is shown yet, which makes MyHandler open page
     * 1.
     */
    private int mNow = 0;
    private String mPath, mBook = "";
    private File mTxt;


    private Box mBox;
    /**
     * Saved page from Box that is still waiting to be applied; reset to 0 once used.
     */
    private int mBoxPage = 0;
    private Integer mWord; // the character count, once loading has finished

    private TheFile mTheFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        //===已初始化则跳过
        if (mContext != null) return;

        mContext = this;

        MyTools.setHeadColor(this, R.color.back_head);

        mBox = Box.getSelf(mContext);
        mTheFile = new TheFile(mContext);

        //===记录位置
        mBook = getIntent().getStringExtra("book");
        // Read before loading starts, so MyHandler can jump there as soon as that many pages
        // exist.
        mBoxPage = mBox.getTextTemp(mBook);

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

        mHandler = new ReadActivity.MyHandler();
        bindView();
        bindButton();
        bindEdit();

        setAnim();

        //===读取
        read();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setViewSize();

        //===更新头部
        if (mWord == null) headF5(); else headF5(mWord);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here stores the position however the screen is left.
        savePage();
    }

    private void bindView() {
        mTvHead = findViewById(R.id.read_head_text);
        mSV = findViewById(R.id.read_sv);
        mSeekBar = findViewById(R.id.read_sb);
        mTvTxt = findViewById(R.id.read_text);
        mTvWatch = findViewById(R.id.read_watch);
        mTvLeft = findViewById(R.id.read_left);
        mTvPage = findViewById(R.id.read_page);
        mTvRight = findViewById(R.id.read_right);

        mSeekBar.setVisibility(View.GONE);

    }

    private void bindButton() {

        mTvWatch.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            doToWatch();
        }));
        mTvLeft.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            // toPage clamps the target, so left on page 1 stays on page 1; the page is saved
            // immediately.
            toPage(mNow - 1);
            savePage();
        }));
        mTvPage.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            Intent intent = new Intent(mContext, InputActivity.class);
            intent.putExtra("isNum", true);
            intent.putExtra("title", "页数跳转");
            intent.putExtra("show", "请输入要跳转的页数(当前" + mNow + "/" + mPages.size() + ")：");
            // The answer comes back through onActivityResult as the "name" extra.
            startActivityForResult(intent, THE.CODE_INPUT_PAGE);
        }));
        mTvRight.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            toPage(mNow + 1);
            savePage();
        }));


    }

    private void bindEdit() {

        mSV.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!mIsUserSeeking) {
                int inHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                if (inHeight != 0) {
                    // Maps the scroll offset to 0..100 of the scrollable range. For example,
                    // scrollY 600 with a 3000 px child in a 1000 px view gives 600*100/2000 = 30.
                    // This is skipped while the bar is dragged, so the two listeners do not feed
                    // each other.
                    mSeekBar.setProgress(scrollY * 100 / inHeight);
                } else {//===没有内容
                    mSeekBar.setProgress(0);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags scroll the text; progress set by the scroll listener arrives while
                // mIsUserSeeking is false and is ignored.
                if (mIsUserSeeking) {
                    int inHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                    //===快速方式
                    mSV.scrollTo(0, progress * inHeight / 100);
                    //===平滑方式
                    mSV.smoothScrollTo(0, progress * inHeight / 100);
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

        //===抬起自动消失
        mSV.setOnTouchListener((v, event) -> {
            // Moving on the text shows the bar and lifting starts the delayed fade; returning
            // false leaves the touch to the ScrollView.
            int action = event.getAction();
            if (!mIsUserSeeking) {
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN) {
                    seekShow();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    seekHide();
                }
            }
            return false;
        });
        mSeekBar.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            // The bar gets the same show and hide handling, but only while it is being dragged.
            if (mIsUserSeeking) {
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN) {
                    seekShow();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    seekHide();
                }
            }
            return false;
        });
    }

    private void setViewSize() {
        //===字号
        int textSize = mBox.getTxtSize();
        mTvHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mTvTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * mA1 keeps the bar fully opaque for 1900 ms as a delay, then mA2 fades it over 600 ms and
     * hides it. Each end listener checks mIsSeekShow, so a new touch during the delay or fade
     * cancels the hide.
     */
    private void setAnim() {
        mA2 = new AlphaAnimation(1.0f, 0.0f);
        mA2.setDuration(600);
        mA2.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.setAlpha(0f);
                mSeekBar.setVisibility(View.GONE);
            }
        }));

        mA1 = new AlphaAnimation(1.0f, 1.0f);
        mA1.setDuration(1900);
        mA1.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.setAnimation(mA2);
                mA2.start();
            }
        }));
    }

    private void headF5() {
        String head = "<big>" + getIntent().getStringExtra("name") + " </big>";
        mTvHead.setText(Html.fromHtml(head, Html.FROM_HTML_MODE_LEGACY));
    }

    private void headF5(int word) {
        mWord = word;
        String head = "<big>" + getIntent().getStringExtra("name") + " </big>";
        // -1 is the value passed when counting threw; the count is shown only when the Box setting
        // allows it.
        if (word == -1)//===超级庞大的文件
        {
            if (mBox.getTxtNumShow())
                head += "<small>(>" + Integer.MAX_VALUE + ")</small>";
        } else {
            if (mBox.getTxtNumShow())
                head += "<small>(" + word + ")</small>";
        }

        mTvHead.setText(Html.fromHtml(head, Html.FROM_HTML_MODE_LEGACY));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == THE.CODE_INPUT_PAGE && data != null) {
            //=== 页数跳转
            try {
                int p = Integer.parseInt(data.getStringExtra("name"));
                // Values above the page count are cut to it, and toPage raises values below 1. A
                // missing value, or digits too large for an int such as 99999999999, throws and
                // shows the toast.
                toPage((p > mPages.size()) ? mPages.size() : p);
                savePage();
            } catch (Exception e) {
                MyTools.putToastOf5(mContext, "输入的不是页数");
            }
        }
    }


    /******************************************************************/

    private void read() {
        mPages = Collections.synchronizedList(new ArrayList<>());
        new Thread(() -> {
            try (InputStreamReader isr = new InputStreamReader(new FileInputStream(mTxt), EncodingDetect.getJavaEncode(mTxt.getPath()));
                 FileInputStream bom = new FileInputStream(mTxt.getPath())) {
                bom.read(new byte[3]);
                BufferedReader br = new BufferedReader(isr);
                int read;
                StringBuilder result = new StringBuilder();
                int temp = 0;
                // Characters are decoded in the charset chosen by EncodingDetect and read one at a
                // time; every 5000 of them become a page. Since temp starts at 0, message 0 is
                // sent after pages 1, 51, 101 and so on.
                while ((read = br.read()) != -1) {
                    result.append((char) read);
                    if (result.length() >= 5000) {
                        mPages.add(result.toString());
                        result = new StringBuilder();

                        if (temp % 50 == 0) {//===每50页通知一次
                            mHandler.sendEmptyMessage(0);
                        }
                        temp++;
                    }
                }

                if (result.length() != 0) {//===最后不足5000字符
                    mPages.add(result.toString());
                }

                // Message 1 marks the end of loading and triggers the character count in
                // MyHandler.
                mHandler.sendEmptyMessage(1);
                br.close();
            } catch (Exception e) {
                MyTools.putToastOf5(mContext, "文档读取失败");
                finish();
            }
        }).start();
    }


    //=== 页数显示,跳转后的文本读取显示
    private void toPage(int toPage) {
        // Clamps to 1..page count. With no pages, mNow ends at 0 and get(-1) throws; the catch
        // swallows it, the text stays unchanged and the counter reads 0/0.
        mNow = toPage;
        int pageCount = mPages.size();
        if (mNow < 1) {
            mNow = 1;
        } else if (mNow > pageCount) {
            mNow = pageCount;
        }

        //===跳转过去
        try {
            mTvTxt.setText(mPages.get(mNow - 1));
            mSV.smoothScrollTo(0, 0);
        } catch (Exception ignored) {
        }

        mTvPage.setText(mNow + "/" + mPages.size());
    }

    //==保存页数
    private void savePage() {
        // Nothing is stored without a key from the "book" extra.
        if (mBook != null && !mBook.equals("")) {
            mBox.setTextTemp(mBook, mNow);
        }
    }

    //==显示seekBar
    private void seekShow() {
        if (!mIsSeekShow) {
            mIsSeekShow = true;

            // Stops a running delay or fade so the bar reappears at full opacity at once.
            mSeekBar.clearAnimation();
            mSeekBar.setAlpha(1f);
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }

    //==隐藏seekBar
    private void seekHide() {
        if (mIsSeekShow) {
            mSeekBar.clearAnimation();
            mIsSeekShow = false;
            mSeekBar.setAnimation(mA1);
            mA1.start();
        }
    }

    //==输出到手表
    private void doToWatch() {
        MyTools.ask(mContext, "提示", "是否要将此文档传输到手表？", "确定", "取消", true, () -> {

            // Builds one entry of the form name//relative path: the file name minus its last four
            // characters, then the path with the mTheFile.mHome prefix and a trailing .txt
            // removed. For example, /home/a/b.txt with mHome /home gives b//a/b.
            List<String> books = new ArrayList<>();
            String book = "";
            //==名称//===URI
            String txtName = mTxt.getName();
            book += txtName.substring(0, txtName.length() - 4) + "//";
            //===URI
            book += mPath.replace(mTheFile.mHome + "/", "").replaceFirst("\\.txt$", "");

            books.add(book);
            MyTools.startWatch(mContext, books, false);

        }, () -> {
        });
    }


    //===汇总
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //=== 判断是否跳转

            // The saved page is applied once; then mBoxPage is 0 and later reports keep the user's page.
            if (mBoxPage > 0 && !(mNow == mBoxPage) && mBoxPage <= mPages.size()) {//==出错保护
                toPage(mBoxPage);
                mBoxPage = 0;
            } else if (mNow == 0) {
                toPage(1);
            }
            mTvPage.setText(mNow + "/" + mPages.size());
            //===计算字数
            if (msg.what == 1) {
                int lastIndex = mPages.size() - 1;
                try {
                    String lastPage = lastIndex < 0 ? "" : mPages.get(lastIndex); // an empty file has no page
                    // Every page but the last holds exactly 5000 characters, so the total is 5000
                    // per full page plus the last page's length. For example, 3 pages with 1200 in
                    // the last give 5000*2+1200 = 11200; an empty file gives 0.
                    int word = 5000 * Math.max(lastIndex, 0) + (lastPage.length());
                    headF5(word);
                } catch (Exception e) {
                    headF5(-1);
                }
            }
        }
    }

}
