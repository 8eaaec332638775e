/*
 * Converts Chinese text to pinyin through pinyin4j. getPingYin spells out each Han character in
 * full, in lowercase and without tones, while converterToFirstSpell keeps only the uppercase first
 * letter of each one. Both take the first listed reading of a character and copy other characters
 * unchanged.
 */
package com.mivoria.z1.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		Pattern pat = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$"); // 判断首字符是否为大小写字母或中文
		// Only the first character is tested, and before trimming. An empty string throws
		// StringIndexOutOfBoundsException here, and input that starts with a digit or a space
		// yields "", so "1abc" returns "".
		Matcher matcher = pat.matcher(inputString.substring(0, 1));
		boolean flg = matcher.find();
		String output = "";

		if(flg){
			char[] input = inputString.trim().toCharArray();

			try {
				for (int i = 0; i < input.length; i++) {
					if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
						String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
						output += temp[0];
					} else
						output += java.lang.Character.toString(input[i]);
				}
			}catch (BadHanyuPinyinOutputFormatCombination e){
				// If the format is rejected, the loop stops and whatever was built so far is
				// returned.
				e.printStackTrace();
			}
		}

		return output;
	}


	/**
	 * 非首字母非字母汉字的也返回
	 */
	public static String converterToFirstSpell(String word) {
		char[] cnChars = word.toCharArray();

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String pinyinStr = "";
		for (int i = 0; i < cnChars.length; i++) {
			// Any char above 128 is looked up; pinyin4j returns null for non-Han characters, and
			// those are kept as they are.
			if (cnChars[i] > 128) {
				try {
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(cnChars[i], format);
					if (pinyin != null) {
						pinyinStr += pinyin[0].charAt(0);
					} else {
						pinyinStr += cnChars[i];
					}
				}catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinStr += cnChars[i];
			}
		}
		return pinyinStr;
	}

}
