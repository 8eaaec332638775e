/*
 * A modal dialog that collects a save name plus brand and model text. It reports the user's choice
 * to a Callback3 as a button number together with the name and model strings. The constructor
 * inflates the layout and wires both buttons, so the chainable setters can run right after
 * construction. The static helpers strip a fixed set of punctuation from text and test text for
 * characters outside common ranges; the dialog itself never calls them.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SaveCodeDialog extends Dialog {

    Callback3 callback;   //确认确定或者取消的回调接口
    private TextView sureBtn;   //确定按钮
    private TextView cancleBtn;  //取消按钮
    private TextView content;
    int mMaxLenth = 4;


    private EditText et_name;
    private EditText et_brand;
    private EditText et_model;

    public SaveCodeDialog(Context context, Callback3 callback) {
        super(context, R.style.CustomDialog);

        this.callback = callback;
        setCustomDialog();
    }

    /**
     * Inflates the layout with a null parent, so root layout params from the XML are not applied.
     * It then caches the views and attaches the click handlers, and only afterwards sets the view
     * as content.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_code, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        et_name = (EditText) mView.findViewById(R.id.et_name);
        et_brand = (EditText) mView.findViewById(R.id.et_brand);
        et_model = (EditText) mView.findViewById(R.id.et_model);


        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number 1 means confirm. The callback runs on every tap, before the name check
                // below, so the caller also hears about blank names while the dialog stays open.
                // Name and model text are passed untrimmed, and the brand field is not passed.
                callback.callback(1, et_name.getText().toString(), et_model.getText().toString());
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    SaveCodeDialog.this.cancel();   //点击确定后判断存码名称不为空才关闭弹窗
                }

            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number 0 means cancel and carries whatever text is in the fields. The dialog
                // always closes afterwards.
                callback.callback(0, et_name.getText().toString(), et_model.getText().toString());
                SaveCodeDialog.this.cancel();
            }
        });
        super.setContentView(mView);
    }

    /**
     * Prefills the name field and returns this so setters chain, e.g. new SaveCodeDialog(ctx,
     * cb).setOldName(n).setContent(t).show().
     */
    public SaveCodeDialog setOldName(String content) {
        et_name.setText(content);
        return this;
    }

    public SaveCodeDialog setHintName(String content) {
        et_name.setHint(content);
        return this;
    }

    public SaveCodeDialog setContent(String content) {
        this.content.setText(content);
        return this;
    }


    public SaveCodeDialog setSureBtn(String content) {
        this.sureBtn.setText(content);
        return this;
    }


    public SaveCodeDialog setCancleBtn(String content) {
        this.cancleBtn.setText(content);
        return this;
    }


    public SaveCodeDialog setContent(int resId) {
        this.content.setText(resId);
        return this;
    }


    public SaveCodeDialog setSureBtn(int resId) {
        this.sureBtn.setText(resId);
        return this;
    }


    public SaveCodeDialog setCancleBtn(int resId) {
        this.cancleBtn.setText(resId);
        return this;
    }

    /**
     * 过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes / : * ? < > | " ( ), newline and tab. The doubled backslash only escapes the
        // colon, so a backslash itself is kept. Example: "a/b:(c)" becomes "abc". The pattern is
        // compiled again on every call.
        String regEx = "[/\\:*?<>|\"()\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    //检测是否有emoji表情
    public static boolean containsEmoji(String source) {
        int len = source.length();
        // Scans UTF-16 units one at a time and returns true at the first unit that
        // isEmojiCharacter rejects. An empty string returns false.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    //判断是否是普通字符(非Emoji)
    public static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20-0xD7FF and 0xE000-0xFFFD. Surrogate
        // halves 0xD800-0xDFFF are rejected, so U+1F600, stored as 0xD83D 0xDE00, makes
        // containsEmoji true, and so does a control unit such as 0x1.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

}
