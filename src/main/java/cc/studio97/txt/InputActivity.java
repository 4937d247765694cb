/*
 * Shows a one-line input screen for a calling activity. The caller passes a title, a prompt, an
 * optional starting text and two flags as Intent extras. On confirm, the trimmed text is checked
 * by see(). Valid text is returned with result code 1, together with the starting text and the
 * folder flag. Invalid text clears the field.
 */
package cc.studio97.txt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.studio97.txt.tool.MyTools;

public class InputActivity extends MyActivity {

    private Context mContext;

    private TextView mTvTitle, mTvShow;
    private TextView mTvN, mTvY;
    private EditText mET;

    /**
     * mIsFolder is only carried through to the result; mIsNum switches the field to digit input.
     */
    private boolean mIsFolder = false;
    private boolean mIsNum = false;
    private String mTitle = "", mShow = "";
    /**
     * The starting text fills the field and is sent back unchanged as "o" next to the new name; a
     * missing extra becomes empty.
     */
    private String mO = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        mContext = this;

        MyTools.setHeadColor(this, R.color.back_head);

        Intent intent = getIntent();
        mIsFolder = intent.getBooleanExtra("isFolder", false);
        mIsNum = intent.getBooleanExtra("isNum", false);
        mTitle = intent.getStringExtra("title");
        mShow = intent.getStringExtra("show");
        mO = intent.getStringExtra("o");
        if (mO == null) mO = "";

        bindView();
        bindData();
        bindButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs 300 ms after every resume. It shows the keyboard and puts the cursor at the end of
        // the field, which bindData() filled with mO, so edits made before a pause are kept.
        new Handler().postDelayed(() -> {
            mET.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mET, InputMethodManager.SHOW_IMPLICIT);
            mET.setSelection(mET.length());
        }, 300);

    }

    private void bindView() {
        mTvTitle = this.findViewById(R.id.input_title);
        mTvShow = this.findViewById(R.id.input_show);
        mTvN = this.findViewById(R.id.input_n);
        mTvY = this.findViewById(R.id.input_y);
        mET = this.findViewById(R.id.input_edit);
    }

    private void bindData() {
        mTvTitle.setText(mTitle);
        mTvShow.setText(mShow);
        mET.setText(mO);
        if (mIsNum) mET.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void bindButton() {
        // Cancel finishes without calling setResult, so the caller gets the default cancelled
        // result with null data.
        mTvN.setOnClickListener((v) -> MyTools.click(mContext, v, this::finish));
        mTvY.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            String input = mET.getText().toString().trim();

            if (see(input)) {
                Intent intent = new Intent();
                intent.putExtra("o", mO);
                intent.putExtra("name", input);
                intent.putExtra("isFolder", mIsFolder);
                // The result code is the literal 1, which is not RESULT_OK (-1).
                setResult(1, intent);
                this.finish();
            } else {
                mET.setText("");
            }

        }));
    }

    /**
     * Checks run in order: empty input first, then a dot, then any of / \ : * ? " < > |. The first
     * failure shows its toast and returns false. Because the input was trimmed, "   " fails as
     * empty. "a.b" fails on the dot before the symbol check, and "ab 12" passes because spaces are
     * allowed.
     */
    private boolean see(String input) {
        if (input.length() == 0) {
            MyTools.putToastOf5(mContext, "输入不得为空");
            return false;
        } else if (input.contains(".")) {
            MyTools.putToastOf5(mContext, "输入不得包含" + "小数点");
            return false;
        } else if (input.contains("/") || input.contains("\\") || input.contains(":")
                || input.contains("*") || input.contains("?") || input.contains("\"")
                || input.contains("<") || input.contains(">") || input.contains("|")) {
            MyTools.putToastOf5(mContext, "输入不得包含特殊符号");
            return false;
        } else {
            return true;
        }
    }


}
