/*
 * Checks money input on every edit by building the text the edit would produce and matching it
 * against a loose typing pattern. A stricter pattern, reached through isMatches, checks a finished
 * amount.
 */
package gnnt.MEBS.bankinterface.zhyh.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只能输入非负数，最多两位小数，整数部分不以多余的 0 开头。
 */
public class JinEInputFilter implements InputFilter {

	/** 输入过程中允许出现的内容，如 "12."、".5" */
	private static final Pattern TYPING = Pattern.compile("^(0|[1-9]\\d*)?(\\.\\d{0,2})?$");

	/** 完整的金额，如 "12"、"12.5"、"0.05" */
	private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Example: dest "12.3" with the cursor at the end; typing "4" gives "12.34", which passes,
		// and typing "5" next gives "12.345", which fails.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// Both parts are optional, so an empty field and a lone "." pass. Deleting the "1" from
		// "105" would leave "05", so that deletion is blocked.
		if (TYPING.matcher(result).matches()) {
			return null;
		}
		// An empty string drops the inserted text; null above keeps the edit unchanged.
		return "";
	}

	/**
	 * 是否为完整的金额
	 */
	public static boolean isMatches(String amount) {
		// Needs digits before the point and one or two after it, so "12." and ".5" fail.
		return amount != null && AMOUNT.matcher(amount).matches();
	}
}
