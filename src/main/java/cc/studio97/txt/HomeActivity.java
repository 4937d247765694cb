/*
 * Shows the app's home folder as a scrolling list and lets the user browse subfolders, open text
 * files, create, rename, delete, copy, move and import files, and send files or folders to a
 * watch. The current location is the segment list mPaths below mTheFile.mHome; rvF5 rebuilds the
 * list from it, and the adapter records each bound MyHolder in mHolders so mode changes can
 * restyle rows that already exist. setShowMod runs a small state machine of bottom panels for
 * browse, multi-select and move/copy target, animating the old panel out and the new one in, and
 * blocking clicks through mClickDoor until the animations settle. Selected rows are kept in mOpts,
 * and results from InputActivity and the system file picker come back through onActivityResult.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.studio97.txt.tool.Box;
import cc.studio97.txt.tool.EncodingDetect;
import cc.studio97.txt.tool.MyTools;
import cc.studio97.txt.tool.THE;
import cc.studio97.txt.tool.TheFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity extends MyActivity {
    private Context mContext;
    /**
     * Performs the file operations; its mHome field is the root that every path in this screen is
     * built from.
     */
    private TheFile mTheFile;
    /**
     * Settings store used for the user flag, the watch-button flag, auto-open, panel visibility
     * and per-file text temps.
     */
    private Box mBox;

    private ImageView mImgMake, mImgSettings;
    private TextView mTvAWatch, mTvBDel, mTvBRename, mTvBMove, mTvBCopy, mTvBAll, mTvCN, mTvCY,
            mTvXCN, mTvXCY, mTvGTN, mTvGTY, mTvTitle;
    private RecyclerView mRV;
    private LinearLayout mPanA, mPanB, mPanC, mPanWatch, mPanXC, mPanGT;
    private FrameLayout mPanNone;

    private Animation mAnimAShow, mAnimAHide, mAnimBShow, mAnimBHide, mAnimCShow, mAnimCHide,
            mAnimWatchShow, mAnimWatchHide, mAnimRenameShow, mAnimRenameHide;

    //0->初始    1->浏览    2->多选    3->移动/复制
    private int mShowMod = 0;
    private boolean mClickDoor = true; //为了做动画虚设的点击门
    /**
     * Mirrors whether the rename button is currently shown, so renameF5 starts an animation only
     * when the wanted state differs from this one.
     */
    private boolean mRenameShow = true;
    private boolean mIsCopy = true; //true->复制    false->移动
    /**
     * Cached copy of mBox.getWatchBut(); onResume compares the two to notice a change made on
     * another screen.
     */
    private boolean mIsShowWIco = true;
    /**
     * Source folder captured when a move or copy starts, while mPaths keeps changing as the user
     * browses to the target folder.
     */
    private List<String> mPathTemps = new ArrayList<>();
    /**
     * Current folder as path segments below mHome; an empty list means the home folder itself.
     */
    private List<String> mPaths = new ArrayList<>();
    /**
     * Holders bound since the last rvF5; it is reset there because a new adapter creates new
     * holders, and a recycled holder is added only once.
     */
    private List<MyHolder> mHolders = new ArrayList<>();
    /**
     * Items shown by the current adapter, in display order; holders read its size to find the last
     * row.
     */
    private List<MyItem> mItems = new ArrayList<>();
    /**
     * Selected items. MyItem does not override equals, so contains and remove match by object
     * identity, and a rebuilt list never matches an older selection.
     */
    private List<MyItem> mOpts = new ArrayList<>();

    private String mInputFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mTheFile = new TheFile(mContext);
        mBox = Box.getSelf(mContext);
        mIsShowWIco = mBox.getWatchBut();
        bindView();
        bindAnim();
        bindButton();
        setShowMod(1);
        rvF5();

        // A true "goGT" extra opens GTActivity on top right after the home list is set up.
        if (getIntent().getBooleanExtra("goGT", false)) {
            startActivity(new Intent(mContext, GTActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mBox.getUser()) {
            finish();
        }

        // Compares the fresh listing with the shown one position by position on name and folder
        // flag; for example old [a, b] against new [a, c] differs at index 1 and triggers a
        // rebuild. When nothing differs, the existing adapter, selection and rows stay in place.
        List<MyItem> newItems = getRvItems();
        boolean isRefresh = mItems.size() != newItems.size();
        if (!isRefresh) {
            for (int i = 0; i < newItems.size(); i++) {
                MyItem oldItem = mItems.get(i);
                MyItem newItem = newItems.get(i);
                if (!oldItem.name.equals(newItem.name) || oldItem.isFolder != newItem.isFolder) {
                    isRefresh = true;
                    break;
                }
            }
        }
        if (isRefresh) {
            setShowMod(1);
            rvF5(newItems);
        }
        // The watch-button setting changed elsewhere: flip the cache and rebuild so every row
        // binds with the new icon visibility.
        if (mIsShowWIco != mBox.getWatchBut()) {
            mIsShowWIco = !mIsShowWIco;
            setShowMod(1);
            rvF5();
        }

        // Both optional panels are re-synced from settings on every resume, since another screen
        // may have changed them.
        xcPanF5();
        gtPanF5();

        // When the mBox.getZz() flag is on, checks two companion packages by name and warns when
        // the first is missing; the warning text depends on whether the second one is installed.
        if (mBox.getZz()) {
            if (!MyTools.checkApplication(mContext, "com.huawei.hwid")) {
                if (!MyTools.checkApplication(mContext, "com.huawei.health")) {
                    MyTools.putToastOf5(mContext, "没有安装HMS Core与华为运动健康，可能无法与手表交互。", true);
                } else {
                    MyTools.putToastOf5(mContext, "没有安装HMS Core，可能无法与手表交互。", true);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; shows the panel when
     * mBox.getXC() is true and removes it otherwise.
     */
    public void xcPanF5() {
        runOnUiThread(() -> {
            if (mBox.getXC()) {
                mPanXC.setVisibility(View.VISIBLE);
            } else {
                mPanXC.setVisibility(View.GONE);
            }
        });
    }

    public void gtPanF5() {
        runOnUiThread(() -> {
            // -1 is the hidden value, written by the hide confirmation in bindButton; any other
            // value shows the panel.
            if (mBox.getShowGT() == -1) {
                mPanGT.setVisibility(View.GONE);
            } else {
                mPanGT.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks up all views and starts every panel as GONE; the show animations later make a panel
     * visible when they start.
     */
    private void bindView() {
        mTvTitle = findViewById(R.id.home_title);

        mImgMake = findViewById(R.id.home_make);
        mImgSettings = findViewById(R.id.home_settings);

        mRV = findViewById(R.id.home_rv);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));

        mPanNone = findViewById(R.id.home_none);
        mPanWatch = findViewById(R.id.home_watch);

        mPanA = findViewById(R.id.home_a);
        mPanB = findViewById(R.id.home_b);
        mPanC = findViewById(R.id.home_c);
        mPanXC = findViewById(R.id.home_xc);
        mPanGT = findViewById(R.id.home_gt);

        mTvAWatch = findViewById(R.id.home_a_watch);

        mTvBDel = findViewById(R.id.home_b_del);
        mTvBRename = findViewById(R.id.home_b_rename);
        mTvBMove = findViewById(R.id.home_b_move);
        mTvBCopy = findViewById(R.id.home_b_copy);
        mTvBAll = findViewById(R.id.home_b_all);

        mTvCN = findViewById(R.id.home_c_n);
        mTvCY = findViewById(R.id.home_c_y);

        mTvXCN = findViewById(R.id.home_xc_n);
        mTvXCY = findViewById(R.id.home_xc_y);

        mTvGTN = findViewById(R.id.home_gt_n);
        mTvGTY = findViewById(R.id.home_gt_y);

        mPanA.setVisibility(View.GONE);
        mPanB.setVisibility(View.GONE);
        mPanC.setVisibility(View.GONE);
        mPanXC.setVisibility(View.GONE);
        mPanGT.setVisibility(View.GONE);
        mPanWatch.setVisibility(View.GONE);
    }

    /**
     * Show animations last 150 ms and hide animations 100 ms, so a hide finishes before setShowMod
     * starts the next show after its 120 ms delay. Show listeners set VISIBLE at animation start
     * so a panel never appears before it animates; hide listeners are attached in setShowMod and
     * renameF5 each time.
     */
    private void bindAnim() {
        mAnimAShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show);
        mAnimAHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide);
        mAnimBShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show);
        mAnimBHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide);
        mAnimCShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show);
        mAnimCHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide);
        mAnimWatchShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show_watch);
        mAnimWatchHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_watch);
        mAnimRenameShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show_size);
        mAnimRenameHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_size);
        mAnimAShow.setDuration(150);
        mAnimAHide.setDuration(100);
        mAnimBShow.setDuration(150);
        mAnimBHide.setDuration(100);
        mAnimCShow.setDuration(150);
        mAnimCHide.setDuration(100);
        mAnimWatchShow.setDuration(150);
        mAnimWatchHide.setDuration(100);
        mAnimRenameShow.setDuration(150);
        mAnimRenameHide.setDuration(150);
        mAnimAShow.setAnimationListener(MyTools.getAnimStart(() -> mPanA.setVisibility(View.VISIBLE)));
        mAnimBShow.setAnimationListener(MyTools.getAnimStart(() -> mPanB.setVisibility(View.VISIBLE)));
        mAnimCShow.setAnimationListener(MyTools.getAnimStart(() -> mPanC.setVisibility(View.VISIBLE)));
        mAnimWatchShow.setAnimationListener(MyTools.getAnimStart(() -> mPanWatch.setVisibility(View.VISIBLE)));
        // The rename button's show animation also sets mRenameShow through renameInit, keeping the
        // flag in step with what renameF5 started.
        mAnimRenameShow.setAnimationListener(MyTools.getAnimStart(this::renameInit));
    }

    private void bindButton() {
        mImgMake.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            setShowMod(1);
            // Offers three actions: import through the system picker (result CODE_ADD_INPUT), or a
            // new folder or new file through InputActivity. Both of the latter use CODE_INPUT_MK,
            // and the isFolder extra is read back from the result to decide what to create.
            MyTools.askMake(mContext, () -> MyTools.findSysFile(mContext, THE.CODE_ADD_INPUT),
                    () -> {
                        Intent intent = new Intent(mContext, InputActivity.class);
                        intent.putExtra("title", "新建文件夹");
                        intent.putExtra("show", "输入新建文件夹名：");
                        intent.putExtra("isFolder", true);
                        startActivityForResult(intent, THE.CODE_INPUT_MK);
                    }, () -> {
                        Intent intent = new Intent(mContext, InputActivity.class);
                        intent.putExtra("title", "新建文件");
                        intent.putExtra("show", "输入新建文件名：");
                        intent.putExtra("isFolder", false);
                        startActivityForResult(intent, THE.CODE_INPUT_MK);
                    });
        }));

        mImgSettings.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            setShowMod(1);
            startActivity(new Intent(mContext, SettingsActivity.class));
        }));

        mTvAWatch.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            setShowMod(1);
            // Same picker as the import action, but the request code makes onActivityResult send
            // the imported file to the watch after it is saved.
            MyTools.findSysFile(mContext, THE.CODE_ADD_INPUT_AND_WATCH);
        }));

        // This panel is shown only in multi-select mode and sends every selected item. A folder is
        // expanded from its real path, e.g. mPaths ["a","b"] and item "c" give mHome + "/a/b/c"; a
        // file becomes one entry from getBookByFile. Either answer returns to browse mode.
        mPanWatch.setOnClickListener(view -> MyTools.clickSide(mContext, view, () -> {
            if (!mClickDoor) return;
            MyTools.ask(mContext, "提示", "确定要将选中的内容传输到手表吗？", "确定", "取消", true,
                    () -> {
                        ArrayList<String> books = new ArrayList<>();
                        if (mOpts.size() != 0) {
                            for (MyItem item : mOpts) {
                                if (item.isFolder) {
                                    String truePath = mTheFile.mHome;
                                    if (mPaths.size() != 0) {
                                        for (String path : mPaths) {
                                            truePath = truePath + "/" + path;
                                        }
                                    }
                                    truePath = truePath + "/" + item.name;

                                    List<String> bs = MyTools.getBooksByFolder(mTheFile.mHome, mPaths, new File(truePath));
                                    if (bs.size() != 0) {
                                        books.addAll(bs);
                                    }
                                } else {
                                    books.add(MyTools.getBookByFile(mPaths, item.name));
                                }
                            }
                        }
                        MyTools.startWatch(mContext, books, false);
                        setShowMod(1);
                    }, () -> setShowMod(1));
        }));
        mTvBDel.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            // Each item is deleted on its own, and an exception only skips that item, so the rest
            // of the selection is still processed.
            MyTools.askDel(mContext, "提示", "确定要删除所选的文件吗？", () -> {
                for (MyItem item : mOpts) {
                    try {
                        if (item.isFolder) {
                            mTheFile.delFolder(mPaths, item.name);
                        } else {
                            mTheFile.delFile(mPaths, item.name);
                            // Builds the relative key "a/b/name" without an extension, the same
                            // form openTxt passes as "book", so the stored text temp for the
                            // deleted file is removed too.
                            StringBuilder path = new StringBuilder();
                            if (mPaths.size() != 0) {
                                for (String s : mPaths) {
                                    path.append(s).append("/");
                                }
                            }
                            path.append(item.name);
                            mBox.delTextTemp(path.toString());
                        }
                    } catch (Exception e) {
                    }
                }
                setShowMod(1);
                rvF5();
            });
        }));
        mTvBRename.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            // Renaming uses the first selected item. renameF5 shows the button only for exactly
            // one selection, and this check covers an empty selection.
            if (mOpts.size() == 0) {
                MyTools.putToastOf5(mContext, "无选中项");
                return;
            }
            boolean isFolder = mOpts.get(0).isFolder;
            String old = mOpts.get(0).name;
            Intent intent = new Intent(mContext, InputActivity.class);
            if (isFolder) {
                intent.putExtra("title", "文件夹重命名");
                intent.putExtra("show", "输入新文件夹名：");
            } else {
                intent.putExtra("title", "文件重命名");
                intent.putExtra("show", "输入新文件名：");
            }
            intent.putExtra("isFolder", isFolder);
            // The old name travels as "o", and onActivityResult reads it back from the result
            // intent, so the rename does not depend on mOpts.
            intent.putExtra("o", old);
            startActivityForResult(intent, THE.CODE_INPUT_RE);
            // Returning to browse mode clears mOpts after the 120 ms delay; this is harmless
            // because the rename now relies only on the intent extras.
            setShowMod(1);
        }));
        mTvBMove.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            if (mOpts.size() == 0) {
                MyTools.putToastOf5(mContext, "没有选中项");
                return;
            }
            mIsCopy = false;
            mPathTemps = new ArrayList<>();
            // A copy of the list rather than the same object, because mPaths is changed in place
            // while the user browses to the target; sharing it would make source and target always
            // equal.
            mPathTemps.addAll(mPaths);
            setShowMod(3);
        }));
        mTvBCopy.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            if (mOpts.size() == 0) {
                MyTools.putToastOf5(mContext, "没有选中项");
                return;
            }
            mIsCopy = true;
            mPathTemps = new ArrayList<>();
            mPathTemps.addAll(mPaths);
            setShowMod(3);
        }));
        mTvBAll.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            boolean isOpt;
            // Only the sizes are compared: with 5 items and 2 selected, all 5 become selected;
            // with all 5 selected, the selection is cleared. Only registered holders are restyled,
            // and rows bound later read mOpts in bind.
            if (mItems.size() != mOpts.size()) {
                mOpts = new ArrayList<>();
                mOpts.addAll(mItems);
                isOpt = true;
            } else {
                mOpts = new ArrayList<>();
                isOpt = false;
            }
            for (MyHolder h : mHolders) {
                h.isOpt = isOpt;
                h.optShowF5();
            }
            renameF5();
        }));
        mTvCY.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            // The target counts as the source folder only when both path lists hold the same
            // segments in the same order. Copying into the source folder passes true to copy,
            // and moving into it is refused.
            if (mPathTemps.equals(mPaths)) {
                if (mIsCopy) {
                    for (int i = 0; i < mOpts.size(); i++) {
                        MyItem item = mOpts.get(i);
                        String name = item.name;
                        // Items hold file names without ".txt", so the extension is added back for
                        // the copy. The last argument is true only for the final item; with 3
                        // items, indices 0, 1, 2 pass false, false, true.
                        if (!item.isFolder) name = name + ".txt";
                        mTheFile.copy(this, mPathTemps, name, mPaths, true,
                                i == mOpts.size() - 1);
                    }
                } else {
                    MyTools.putToastOf5(mContext, "不能移动到原处");
                }
            } else {
                List<MyItem> copied = new ArrayList<>();
                for (int i = 0; i < mOpts.size(); i++) {
                    MyItem item = mOpts.get(i);
                    String name = item.name;
                    if (!item.isFolder) name = name + ".txt";
                    if (mTheFile.copy(this, mPathTemps, name, mPaths, false,
                            i == mOpts.size() - 1)) copied.add(item);
                }
                // A move is done as a copy followed by deleting the originals from the source
                // path. The deletes start right after the copy calls return, and only for the
                // items whose copy succeeded.
                if (!mIsCopy) {
                    // The delete calls take the bare item name, without ".txt", as the delete
                    // button does.
                    for (MyItem item : copied) {
                        String name = item.name;
                        if (item.isFolder) {
                            mTheFile.delFolder(mPathTemps, name);
                        } else {
                            mTheFile.delFile(mPathTemps, name);
                        }
                    }
                }
            }
        }));
        // Cancels choosing a target; returning to browse mode also clears the selection.
        mTvCN.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            if (!mClickDoor) return;
            setShowMod(1);
        }));

        mTvXCN.setOnClickListener(view -> MyTools.click(mContext, view, () -> {
            // Persists the flag as off so onResume and xcPanF5 keep this panel hidden.
            mBox.setXC(false);
            mPanXC.setVisibility(View.GONE);
        }));
        // Calls startWatch with an empty list and true, unlike the item sends, which pass a list
        // of entries and false.
        mTvXCY.setOnClickListener(view -> MyTools.click(mContext, view, () ->
                MyTools.startWatch(mContext, new ArrayList<>(), true)));

        mTvGTN.setOnClickListener(view -> MyTools.click(mContext, view, () ->
                MyTools.ask(mContext, "隐藏按钮", "是否要隐藏激活运动手表按钮？\n" +
                        "（后续也可以点击右上角齿轮按钮，在设置页面中激活）", "确定",
                        "取消", true, () -> {
                            // Writes -1, the value gtPanF5 treats as hidden, and then refreshes
                            // the panel.
                            mBox.setShowGT(-1);
                            gtPanF5();
                        }, () -> {
                        })));
        mTvGTY.setOnClickListener(view -> MyTools.click(mContext, view, () ->
                startActivity(new Intent(mContext, GTActivity.class))));
    }

    /**
     * Asking for the current mode does nothing, so the many setShowMod(1) calls are cheap.
     * Otherwise it closes the click door, hides the current panel (mode 0 has none), and switches
     * mShowMod at once so bind and click handlers see the new mode before any animation ends.
     */
    private void setShowMod(int mod) {
        if (mod == mShowMod) return;

        mClickDoor = false;
        if (mShowMod == 1) {
            mAnimAHide.setAnimationListener(MyTools.getAnimEnd(mPanA, () -> mPanA.setVisibility(View.GONE)));
            mPanA.startAnimation(mAnimAHide);
        } else if (mShowMod == 2) {
            mAnimBHide.setAnimationListener(MyTools.getAnimEnd(mPanB, () -> mPanB.setVisibility(View.GONE)));
            mAnimWatchHide.setAnimationListener(MyTools.getAnimEnd(mPanWatch, () -> mPanWatch.setVisibility(View.GONE)));
            mPanB.startAnimation(mAnimBHide);
            mPanWatch.startAnimation(mAnimWatchHide);
        } else if (mShowMod == 3) {
            mAnimCHide.setAnimationListener(MyTools.getAnimEnd(mPanC, () -> mPanC.setVisibility(View.GONE)));
            mPanC.startAnimation(mAnimCHide);
        }
        mShowMod = mod;
        // After 120 ms the new mode's panel is shown. Entering browse mode clears the selection
        // and un-highlights rows, and watch icons animate back in when enabled. Entering
        // multi-select resets the rename button to visible, because it starts from a single
        // long-pressed item, and animates watch icons away.
        new Handler().postDelayed(() -> {
            if (mShowMod == 1) {
                mPanA.startAnimation(mAnimAShow);
                mOpts = new ArrayList<>();
                for (MyHolder h : mHolders) {
                    if (mIsShowWIco) {
                        // Each holder gets its own Animation because the listener references that
                        // holder's icon; one shared instance would hold only the last listener.
                        Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_show_size);
                        animShow.setDuration(150);
                        animShow.setAnimationListener(MyTools.getAnimStart(() -> h.holderWatch.setVisibility(View.VISIBLE)));
                        h.holderWatch.startAnimation(animShow);
                    }
                    h.isOpt = false;
                    h.optShowF5();
                }
            } else if (mShowMod == 2) {
                renameInit();
                mPanB.startAnimation(mAnimBShow);
                mPanWatch.startAnimation(mAnimWatchShow);
                for (MyHolder h : mHolders) {
                    if (mIsShowWIco) {
                        Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_size);
                        animHide.setDuration(100);
                        animHide.setAnimationListener(MyTools.getAnimEnd(h.holderWatch, () -> {
                            h.holderWatch.clearAnimation();
                            h.holderWatch.setVisibility(View.GONE);
                        }));
                        h.holderWatch.startAnimation(animHide);
                    }
                }
            } else if (mShowMod == 3) {
                mPanC.startAnimation(mAnimCShow);
            }
        }, 120);
        // 300 ms covers the 120 ms delay plus the 150 ms show animation (270 ms), so clicks reopen
        // only after the new panel has settled.
        new Handler().postDelayed(() -> mClickDoor = true, 300);
    }

    private void rvF5() {
        rvF5(getRvItems());
    }

    private void rvF5(List<MyItem> items) {
        // Title is the root label followed by each segment, e.g. mPaths ["a","b"] gives the label
        // plus "/a/b".
        StringBuilder title = new StringBuilder("主目录");
        if (mPaths.size() != 0) {
            for (String path : mPaths) {
                title.append("/").append(path);
            }
        }
        mTvTitle.setText(title);

        mHolders = new ArrayList<>();
        mItems = items;
        // A new adapter replaces the old one instead of notifying changes, which is why mHolders
        // is emptied just before.
        mRV.setAdapter(new MyAdapter(mItems));

        // The empty placeholder is shown only when the folder has no entries.
        mPanNone.setVisibility(mItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private List<MyItem> getRvItems() {
        return mTheFile.getRvItems(mPaths);
    }

    private void renameF5() {
        // Rename applies only to a single selection: going from 1 to 2 selected hides the button,
        // and going back to 1 shows it. The flag checks stop the same animation from replaying.
        // The show side sets the flag at animation start through renameInit, and the hide side
        // clears it only at animation end.
        if (mOpts.size() == 1 && !mRenameShow) {
            mTvBRename.startAnimation(mAnimRenameShow);
        } else if (mOpts.size() != 1 && mRenameShow) {
            mAnimRenameHide.setAnimationListener(MyTools.getAnimEnd(mTvBRename, () -> {
                mTvBRename.setVisibility(View.GONE);
                mRenameShow = false;
            }));
            mTvBRename.startAnimation(mAnimRenameHide);
        }
    }

    private void renameInit() {
        mTvBRename.setVisibility(View.VISIBLE);
        mRenameShow = true;
    }

    /**
     * Builds two paths: the relative "a/b/name" passed as "book", and the real file path from
     * getTruePath passed as "path".
     */
    private void openTxt(String name) {
        StringBuilder path = new StringBuilder();
        if (mPaths.size() != 0) {
            for (String s : mPaths) {
                path.append(s).append("/");
            }
        }
        path.append(name);

        String truePath = MyTools.getTruePath(mTheFile.mHome, mPaths, name);
        Intent intent;
        // 1024 * 100 = 102400 bytes. A larger file opens in the read-only ReadActivity with a
        // notice, while a file at or under that size opens in the editable TxtActivity.
        if (new File(truePath).length() > 1024 * 100) {
            intent = new Intent(mContext, ReadActivity.class);
            MyTools.putToastOf5(mContext, "文档大于100KB，内容不可编辑。");
        } else {
            intent = new Intent(mContext, TxtActivity.class);
        }
        intent.putExtra("path", truePath);
        intent.putExtra("name", name);
        intent.putExtra("book", path.toString());
        startActivity(intent);
    }

    /**
     * One list row; name is mutable so a successful rename can update the row in place without a
     * rebuild.
     */
    public static class MyItem {
        public String name;
        public boolean isFolder;

        public MyItem(String name, boolean isFolder) {
            this.name = name;
            this.isFolder = isFolder;
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        private List<MyItem> items;

        MyAdapter(List<MyItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            return new MyHolder(layoutInflater.inflate(R.layout.holder_item, p, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder h, int pos) {
            // Recycled holders are bound many times, but the contains check keeps each one in
            // mHolders once.
            h.bind(items.get(pos), pos);
            if (!mHolders.contains(h)) {
                mHolders.add(h);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onBackPressed() {
        // In multi-select, back ends selection. While choosing a target at home, back cancels;
        // below home it goes up one folder, so mode 3 with ["a"] becomes [] and stays in mode 3.
        // In browse mode it goes up, or leaves the screen at home.
        if (mShowMod == 2 || (mPaths.size() == 0 && mShowMod == 3)) {
            setShowMod(1);
        } else {
            if (mPaths.size() != 0) {
                mPaths.remove(mPaths.size() - 1);
                rvF5();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the copy or move message according to mIsCopy, then returns to browse mode and
     * rebuilds the list from the current folder.
     */
    public void moveOk() {
        if (mIsCopy) {
            MyTools.putToastOf5(mContext, "复制成功");
        } else {
            MyTools.putToastOf5(mContext, "移动成功");
        }
        setShowMod(1);
        rvF5();
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private MyItem item;
        private int pos;
        private LinearLayout holderRoot;
        /**
         * Whether this holder currently carries the large bottom margin, so layout params change
         * only when a recycled holder moves into or out of the last position. The last row gets
         * 100 dp below it, and other rows get 5 dp.
         */
        private boolean isEnd = false;
        public boolean isOpt = false;
        public ImageView holderFolder, holderWatch;
        public TextView holderName;

        public MyHolder(@NonNull View v) {
            super(v);
            holderRoot = v.findViewById(R.id.item_root);
            holderFolder = v.findViewById(R.id.item_folder);
            holderWatch = v.findViewById(R.id.item_watch);
            holderName = v.findViewById(R.id.item_name);
        }

        public void bind(MyItem item, int pos) {
            this.item = item;
            this.pos = pos;

            if (pos == mItems.size() - 1 && !isEnd) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holderRoot.getLayoutParams();
                lp.bottomMargin = (int) MyTools.dp2px(100);
                isEnd = true;
            } else if (pos != mItems.size() - 1 && isEnd) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holderRoot.getLayoutParams();
                lp.bottomMargin = (int) MyTools.dp2px(5);
                isEnd = false;
            }

            holderName.setText(item.name);
            holderFolder.setVisibility(item.isFolder ? View.VISIBLE : View.GONE);
            // The per-row watch icon shows only in browse mode with the setting on.
            holderWatch.setVisibility((mShowMod == 1 && mIsShowWIco) ? View.VISIBLE : View.GONE);

            // Restores highlight from mOpts by identity, so a recycled holder shows the right
            // state for its new item.
            isOpt = mOpts.contains(item);
            optShowF5();

            // Sends just this row, building the folder path the same way as the multi-select send;
            // a folder's list from getBooksByFolder replaces the empty one.
            holderWatch.setOnClickListener(view -> MyTools.click(mContext, view, () ->
                    MyTools.ask(mContext, "提示", "确定要将 “" + item.name + "” 传输到手表吗？",
                            "确定", "取消", true, () -> {
                                ArrayList<String> books = new ArrayList<>();
                                if (item.isFolder) {
                                    String truePath = mTheFile.mHome;
                                    if (mPaths.size() != 0) {
                                        for (String path : mPaths) {
                                            truePath = truePath + "/" + path;
                                        }
                                    }
                                    truePath = truePath + "/" + item.name;
                                    books = MyTools.getBooksByFolder(mTheFile.mHome, mPaths, new File(truePath));
                                } else {
                                    books.add(MyTools.getBookByFile(mPaths, item.name));
                                }
                                MyTools.startWatch(mContext, books, false);
                            }, () -> {
                            })));
            holderRoot.setOnLongClickListener(view -> {
                // While the click door is closed, the long press is consumed and ignored.
                if (!mClickDoor) return true;
                // In browse mode a long press starts a selection holding only this item and
                // switches to multi-select.
                if (mShowMod == 1) {
                    mOpts = new ArrayList<>();
                    isOpt = true;
                    mOpts.add(item);
                    optShowF5();
                    setShowMod(2);
                    return true;
                } else { //此处设置为false是为了不拦截onClick方法
                    return false;
                }
            });
            // In browse mode a tap enters a folder or opens a file; in multi-select it toggles
            // selection; in move/copy it can only navigate.
            holderRoot.setOnClickListener(view -> {
                if (!mClickDoor) return;
                if (mShowMod == 1) {
                    if (item.isFolder) {
                        mPaths.add(item.name);
                        rvF5();
                    } else {
                        openTxt(item.name);
                    }
                } else if (mShowMod == 2) {
                    isOpt = !isOpt;
                    if (isOpt) {
                        // The contains check keeps mOpts free of duplicates if a row's state and
                        // the list ever disagree.
                        if (!mOpts.contains(item)) {
                            mOpts.add(item);
                        }
                    } else {
                        mOpts.remove(item);
                    }
                    optShowF5();
                    // Every toggle re-evaluates the rename button, since it depends on the count
                    // being exactly one.
                    renameF5();
                } else if (mShowMod == 3) {
                    // In move/copy mode, only folders can be entered, and a selected folder cannot
                    // be entered, so a folder cannot become a target inside itself.
                    // Rows are rebuilt on each refresh, so the selection is matched by name in
                    // the source folder.
                    if (item.isFolder && !(mPaths.equals(mPathTemps) && mOpts.stream()
                            .anyMatch(o -> o.isFolder && o.name.equals(item.name)))) {
                        mPaths.add(item.name);
                        rvF5();
                    }
                }
            });
        }

        /**
         * Sets the row background from isOpt; callers update isOpt first.
         */
        private void optShowF5() {
            if (isOpt) {
                holderRoot.setBackground(mContext.getDrawable(R.drawable.pan_item_opt));
            } else {
                holderRoot.setBackground(mContext.getDrawable(R.drawable.pan_item_def));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a missing data intent means nothing is done for that request.
        if (requestCode == THE.CODE_INPUT_MK && data != null) {
            String name = data.getStringExtra("name");
            boolean isFolder = data.getBooleanExtra("isFolder", false);
            // A null or empty name is ignored. The list is rebuilt only when creation succeeds.
            if (name != null && !name.equals("")) {
                if (isFolder) {
                    if (mTheFile.mkFolder(mPaths, name)) {
                        rvF5();
                    }
                } else {
                    if (mTheFile.mkFile(mPaths, name)) {
                        rvF5();
                    }
                    // With auto-open on, the new file is opened 500 ms later, after the rebuild.
                    if (mBox.getAutoOpen()) {
                        new Handler().postDelayed(() -> openTxt(name), 500);
                    }
                }
            }
        } else if (requestCode == THE.CODE_INPUT_RE && data != null) {
            String old = data.getStringExtra("o");
            String name = data.getStringExtra("name");
            boolean isFolder = data.getBooleanExtra("isFolder", false);
            if (name != null && !name.equals("")) {
                boolean isDone;
                if (isFolder) {
                    isDone = mTheFile.renameFolder(mContext, mPaths, old, name);
                } else {
                    isDone = mTheFile.renameFile(mContext, mPaths, old, name);
                }
                if (isDone) {
                    MyTools.putToastOf5(mContext, "重命名成功");

                    // Updates the first matching holder and the first matching item by old name
                    // and type instead of rebuilding, so the current selection and rows are kept.
                    for (MyHolder h : mHolders) {
                        if (h.item.isFolder == isFolder && h.item.name.equals(old)) {
                            h.item.name = name;
                            h.holderName.setText(name);
                            break;
                        }
                    }
                    for (MyItem i : mItems) {
                        if (i.isFolder == isFolder && i.name.equals(old)) {
                            i.name = name;
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == THE.CODE_ADD_INPUT && data != null) {
            try {
                // Any exception while reading the picked document is reported as a read failure
                // instead of closing the screen.
                inputFile(data.getData(), false);
            } catch (Exception e) {
                MyTools.putToastOf5(mContext, "外部文档读取失败");
            }
        } else if (requestCode == THE.CODE_ADD_INPUT_AND_WATCH && data != null) {
            try {
                inputFile(data.getData(), true);
            } catch (Exception e) {
                MyTools.putToastOf5(mContext, "外部文档读取失败");
            }
        }
    }

    private void inputFile(Uri uri, boolean isWatch) {
        // Dots become underscores, e.g. "my.notes" becomes "my_notes". An empty name falls back to
        // a fixed name, and isOk turns false, which changes the final message and stops the watch
        // send.
        mInputFileName = getFileRealNameByUri(uri);

        boolean isOk = true;
        mInputFileName = mInputFileName.replace(".", "_");
        if (mInputFileName.equals("")) {
            mInputFileName = "外部文件";
            isOk = false;
        }

        boolean finalIsOk = isOk;
        MyTools.ingShow(mContext, "正在导入 " + mInputFileName);
        // The copy runs 150 ms after the progress dialog is shown, on the main thread.
        new Handler().postDelayed(() -> {
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                // Input is decoded with the encoding that EncodingDetect reports for this URI; the
                // writer uses the platform default charset.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, EncodingDetect.getUriJavaEncode(mContext, uri));
                BufferedReader bufReader = new BufferedReader(inputStreamReader);

                File file = new File(MyTools.getTruePath(mTheFile.mHome, mPaths, mInputFileName));
                // A file with the same name is replaced: it is deleted and recreated empty, so
                // append mode starts from nothing.
                if (file.exists()) file.delete();
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                BufferedWriter bufWriter = new BufferedWriter(osw);
                int temp;
                // Copies one character at a time through the buffered reader and writer until end
                // of stream.
                while ((temp = bufReader.read()) != -1) {
                    bufWriter.append((char) temp);
                }
                bufWriter.flush();
                bufReader.close();
                bufWriter.close();
                osw.close();
                fos.close();

                // Rebuilds the list so the imported file appears before any message is shown.
                rvF5();

                if (isWatch) {
                    // The watch send happens only when the real name was found, since the entry is
                    // built from mInputFileName.
                    if (finalIsOk) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(MyTools.getBookByFile(mPaths, mInputFileName));
                        MyTools.putToastOf5(mContext, "选中了 " + mInputFileName + " ...");
                        MyTools.startWatch(mContext, list, false);
                        MyTools.ingClose();
                    } else {
                        MyTools.ingClose(mContext, "因系统兼容问题，文件名读取失败，暂存为 “外部文件”。" +
                                "您可以长按该项，重命名后再进行传输。\n\n" +
                                "log:" + uri.getPath());
                    }
                } else {
                    if (finalIsOk) {
                        MyTools.ingClose(mContext, "导入成功");
                    } else {
                        MyTools.ingClose(mContext, "因系统兼容问题，文件名读取失败，暂存为 “外部文件”。" +
                                "您可以长按该项，进行重命名。\n\n" +
                                "log:" + uri.getPath());
                    }
                }
            } catch (Exception e) {
                MyTools.ingClose(mContext, "外部文档导入失败");
            }
        }, 150);
    }

    /**
     * First tries the document's display name: it must end in ".txt"; the extension is cut, the
     * rest trimmed, and one leading dot dropped, e.g. "report.txt" gives "report". ".txt" alone
     * leaves "" and falls through, as does any exception.
     */
    private String getFileRealNameByUri(Uri uri) {
        try {
            String filename = DocumentFile.fromSingleUri(mContext, uri).getName();
            if (filename.endsWith(".txt")) {
                filename = filename.substring(0, filename.length() - 4).trim();
                if (filename.startsWith(".")) {
                    filename = filename.substring(1);
                }
                if (!filename.equals("")) {
                    return filename;
                }
            }
        } catch (Exception e) {
        }

        // Falls back to the URI path. The regex takes the first run of characters other than '(',
        // '/', '|', ':' and ')' that ends in ".txt", e.g. "/document/primary:Books/a.txt" gives
        // "a.txt" and then "a".
        try {
            String filename = uri.getPath();
            if (filename.contains(".txt")) {
                Pattern pattern = Pattern.compile("[^(/|:)]+\\.txt");
                Matcher matcher = pattern.matcher(filename);
                if (matcher.find()) {
                    filename = matcher.group(0);
                }

                filename = filename.substring(0, filename.length() - 4).trim();
                if (filename.startsWith(".")) {
                    filename = filename.substring(1);
                }
                if (!filename.equals("")) {
                    return filename;
                }
            }
        } catch (Exception e) {
        }
        // An empty result makes inputFile use its fallback name.
        return "";
    }
}
