/*
 * Static helpers for checking user input and hashing it: a phone-number check through
 * libphonenumber, a password pattern check, a SHA-256 hex digest and a salted MD5 signature over
 * request parameters. The methods share no state and can be called in any order.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationUtils {

    private static final String REGEX_PHONE_NUMBER = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[35847]\\d{9})$";

    /**
     * Both arguments must be non-null. Everything up to and including the first '+' is cut from
     * the country code, and both parts are parsed as numbers and handed to libphonenumber; for
     * example "+86" becomes 86. Empty input or a part that is not a number gives false.
     */
    public static boolean checkPhoneNumber(String phoneNumber, String countryCode) {
        if (!phoneNumber.isEmpty() && !countryCode.isEmpty()) {
            boolean vaild = false;
            String code = "";
            if (countryCode.contains("+")) {
                int position = countryCode.indexOf("+") + 1;
                code = countryCode.substring(position, countryCode.length());
            } else {
                code = countryCode;
            }
            int zoneCode;
            long phoneNum;
            try {
                zoneCode = Integer.valueOf(code);
                // Parsing as a long drops leading zeros, so "0138…" is checked as "138…".
                phoneNum = Long.valueOf(phoneNumber);
            } catch (NumberFormatException e) {
                return false;
            }
            Phonenumber.PhoneNumber phonenumber = new Phonenumber.PhoneNumber();
            phonenumber.setCountryCode(zoneCode);
            phonenumber.setNationalNumber(phoneNum);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            vaild = phoneUtil.isValidNumber(phonenumber);
            return vaild;
        } else {
            return false;
        }
    }

    /**
     * 校验手机号，非空即视为合法
     *
     * @param phone
     * @return 电话号合法性
     */
    public static boolean isMobile(String phone) {
        if (phone.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * This accepts 6 to 16 ASCII letters or digits. The two lookaheads reject strings made only of
     * digits or only of letters, so "abc123" passes while "abcdef" and "12345678" fail.
     */
    public static final boolean isRightPwd(String value) {
        String regex = "^(?![^a-zA-Z]+$)(?!\\D+$)[0-9a-zA-Z]{6,16}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * The SHA-256 digest of the password's UTF-8 bytes, as lower-case hex. The phone keeps this
     * instead of the password itself, and checks a typed password by comparing its digest.
     */
    public static String passwordDigest(String password) {
        try {
            byte[] b = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xff stops negative bytes from sign-extending. Each of the 32 bytes
                // becomes two characters, giving 64 in all.
                sb.append(String.format("%02x", b[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The string built here is salt, then each key followed by its value in ascending key order,
     * then salt again. It is MD5-hashed as UTF-8 and returned as 32 upper-case hex characters; for
     * example {b=2, a=1} with salt "s" signs "sa1b2s".
     */
    public static String genSign(HashMap<String, String> params, String salt) {
        //把参数按字典序拼接起来
        TreeMap<String, String> treeMap = new TreeMap<>(params);
        Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(salt);
        for (Map.Entry<String, String> param : entrySet) {
            stringBuilder.append(param.getKey()).append(param.getValue());
        }
        stringBuilder.append(salt);

        byte[] b = null;
        // 创建具有指定算法名称的信息摘要
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try {
                b = digest.digest(stringBuilder.toString().getBytes("UTF-8"));
                Log.e("````", "MD5签名后的结果 = " + b.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 创建具有默认大小的可变长度的字符串缓冲区
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xff);
            // toHexString drops the leading zero, so 0x0a gives "a" and is padded to "0a".
            if (s.length() == 1) {
                sb.append("0");
            }
            // 将指定的字符串追加到此字符序列
            sb.append(s);
        }
        Log.e("```", "签名 = " + sb.toString());
        // Only the returned value is upper-cased; the logged signature is lower-case.
        return sb.toString().toUpperCase();
    }
}
