/*
 * Turns emoji codes of the form [fN] inside chat text into drawn Unicode emoji. getSmiledText
 * scans the text with the shared KEY pattern and checks each hit with containsKey against the 1 to
 * COUNT range. It then covers the hit with an EmojiSpan holding the character from getEmoji. The
 * span measures and paints that character in place of the code, so the underlying text keeps the
 * [fN] form.
 */
package com.mivoria.z1.chat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：表情文件名 fN（N 为 1 到 40）对应同名字段，值为写进文字里的 "[fN]"；显示时 "[fN]" 画成
 * Unicode 表情 U+1F600 起的第 N 个。聊天界面用反射按文件名取字段，字段名不能改。
 */
public class SmileUtils {

    /**
     * Highest valid N. KEY reads at most two digits, so a value above 99 could never match.
     */
    private static final int COUNT = 40;

    public static final String f1 = "[f1]";
    public static final String f2 = "[f2]";
    public static final String f3 = "[f3]";
    public static final String f4 = "[f4]";
    public static final String f5 = "[f5]";
    public static final String f6 = "[f6]";
    public static final String f7 = "[f7]";
    public static final String f8 = "[f8]";
    public static final String f9 = "[f9]";
    public static final String f10 = "[f10]";
    public static final String f11 = "[f11]";
    public static final String f12 = "[f12]";
    public static final String f13 = "[f13]";
    public static final String f14 = "[f14]";
    public static final String f15 = "[f15]";
    public static final String f16 = "[f16]";
    public static final String f17 = "[f17]";
    public static final String f18 = "[f18]";
    public static final String f19 = "[f19]";
    public static final String f20 = "[f20]";
    public static final String f21 = "[f21]";
    public static final String f22 = "[f22]";
    public static final String f23 = "[f23]";
    public static final String f24 = "[f24]";
    public static final String f25 = "[f25]";
    public static final String f26 = "[f26]";
    public static final String f27 = "[f27]";
    public static final String f28 = "[f28]";
    public static final String f29 = "[f29]";
    public static final String f30 = "[f30]";
    public static final String f31 = "[f31]";
    public static final String f32 = "[f32]";
    public static final String f33 = "[f33]";
    public static final String f34 = "[f34]";
    public static final String f35 = "[f35]";
    public static final String f36 = "[f36]";
    public static final String f37 = "[f37]";
    public static final String f38 = "[f38]";
    public static final String f39 = "[f39]";
    public static final String f40 = "[f40]";

    /**
     * One or two digits: [f0] and [f99] match here and are rejected by the range check, [f07]
     * parses to 7 and counts as valid, and [f100] never matches.
     */
    private static final Pattern KEY = Pattern.compile("\\[f(\\d{1,2})\\]");

    /**
     * 把文字里的表情 "[fN]" 显示成表情
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Spans go on this copy; the returned text still holds the [fN] characters, only drawn
        // differently.
        Spannable spannable = new SpannableString(text);
        Matcher matcher = KEY.matcher(text);
        while (matcher.find()) {
            // Re-matches the hit on its own to apply the range, so for example [f41] stays plain
            // text.
            if (containsKey(matcher.group())) {
                int index = Integer.parseInt(matcher.group(1));
                // Exclusive on both ends, so text typed right before or after a code is not pulled
                // into its span.
                spannable.setSpan(new EmojiSpan(getEmoji(index)), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * key 是否是一个表情，例如 "[f3]"
     */
    public static boolean containsKey(String key) {
        Matcher matcher = KEY.matcher(key);
        if (!matcher.matches()) {
            return false;
        }
        int index = Integer.parseInt(matcher.group(1));
        return index >= 1 && index <= COUNT;
    }

    private static String getEmoji(int index) {
        // Maps N onto consecutive code points: 1 gives U+1F600 and 40 gives U+1F627. These lie
        // above U+FFFF, so toChars returns a surrogate pair of two chars.
        return new String(Character.toChars(0x1F600 + index - 1));
    }

    /**
     * 用表情字符代替 "[fN]" 画出来
     */
    private static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Filling fm with the paint's own metrics keeps the line height the same as for
                // plain text.
                paint.getFontMetricsInt(fm);
            }
            // Reports the emoji's width rather than that of the replaced [fN] characters, so the
            // following text starts right after the emoji.
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // Drawn on the baseline y with the text paint, so it takes the size and color of the
            // surrounding text.
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
