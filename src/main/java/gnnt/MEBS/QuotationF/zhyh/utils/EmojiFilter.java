/*
 * Blocks emoji-like characters from being entered into an Android text field. filter scans only
 * the new characters from start to end. On the first surrogate, other-symbol or U+20E3 keycap
 * character it returns an empty string, so the whole change is dropped; otherwise it returns
 * source unchanged. isEmojiUnicode is a separate range check on whole code points, and filter does
 * not call it.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EmojiFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String originStr = source.toString();

		// Empty input, such as a deletion, is passed straight back.
		if (TextUtils.isEmpty(originStr)) {
			return originStr;
		}

		for (int i = start; i < end; i++) {
			int type = Character.getType(source.charAt(i));
			char sc = source.charAt(i);
			// 代理字符、其他符号或组合用键帽符号
			if (type == 19 || type == 28 || sc == 8419) {
				return "";
			}
		}
		return source;
	}

	/**
	 * Takes an int code point because several ranges lie above 0xFFFF and cannot fit in one char.
	 */
	public static final boolean isEmojiUnicode(int unicode) {
		if ((unicode >= 0x1F601) && (unicode <= 0x1F64F)) {
			return true;
		} else if ((unicode >= 0x2702) && (unicode <= 0x27B0)) {
			return true;
		} else if ((unicode >= 0x1F680) && (unicode <= 0x1F6C0)) {
			return true;
		} else if ((unicode >= 0x1F170) && (unicode <= 0x1F251)) {
			return true;
		} else if ((unicode >= 0x2194) && (unicode <= 0x21AA)) {
			return true;
		} else if ((unicode >= 0x23AA) && (unicode <= 0x23F3)) {
			return true;
		} else if ((unicode >= 0x25AA) && (unicode <= 0x26FD)) {
			return true;
		} else if ((unicode >= 0x2B05) && (unicode <= 0x2B55)) {
			return true;
		} else if ((unicode >= 0x1F600) && (unicode <= 0x1F636)) {
			return true;
		} else if ((unicode >= 0x1F681) && (unicode <= 0x1F6C5)) {
			return true;
		} else if ((unicode >= 0x1F30D) && (unicode <= 0x1F567)) {
			return true;
		} else if (unicode == 0x24C2) {
			return true;
		} else if (unicode == 0x00A9) {
			return true;
		} else if (unicode == 0x203C) {
			return true;
		} else if (unicode == 0x2049) {
			return true;
		} else if (unicode == 0x20E3) {
			return true;
		} else if (unicode == 0x2122) {
			return true;
		} else if (unicode == 0x2139) {
			return true;
		} else if (unicode == 0x2934) {
			return true;
		} else if (unicode == 0x2935) {
			return true;
		}
		return false;

	}
}
