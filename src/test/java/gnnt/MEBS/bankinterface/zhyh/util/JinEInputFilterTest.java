/*
 * Checks JinEInputFilter two ways: filter() as an EditText calls it while typing, and the static
 * isMatches() on finished text.
 */
package gnnt.MEBS.bankinterface.zhyh.util;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JinEInputFilterTest {

	/** What the filter lets through when text is typed at the end of what the field holds. */
	private static CharSequence typed(String held, String text) {
		// Follows the InputFilter contract: source is the typed text, dest is what the field holds
		// and dstart equals dend at its end; a null result keeps the input, an empty string drops
		// it.
		return new JinEInputFilter().filter(text, 0, text.length(), new SpannableStringBuilder(held), held.length(),
				held.length());
	}

	@Test
	public void typingKeepsANonNegativeAmountWithTwoDecimals() {
		// Accepted: digits, one point, up to two decimals, and a point after a leading 0.
		assertNull(typed("", "1"));
		assertNull(typed("12", "."));
		assertNull(typed("12.3", "4"));
		assertNull(typed("0", ".5"));
		// Dropped: a third decimal, a second point, a minus sign, a letter and a second leading
		// zero.
		assertEquals("", typed("12.34", "5"));
		assertEquals("", typed("12.3", "."));
		assertEquals("", typed("", "-"));
		assertEquals("", typed("1", "a"));
		assertEquals("", typed("0", "0"));
	}

	@Test
	public void aCompleteAmountIsRequired() {
		// Whole and decimal amounts match; a trailing point, a leading point, a leading zero
		// before digits, three decimals and empty text do not.
		assertTrue(JinEInputFilter.isMatches("100"));
		assertTrue(JinEInputFilter.isMatches("0.05"));
		assertTrue(JinEInputFilter.isMatches("12.5"));
		assertFalse(JinEInputFilter.isMatches("12."));
		assertFalse(JinEInputFilter.isMatches(".5"));
		assertFalse(JinEInputFilter.isMatches("012"));
		assertFalse(JinEInputFilter.isMatches("1.234"));
		assertFalse(JinEInputFilter.isMatches(""));
	}
}
