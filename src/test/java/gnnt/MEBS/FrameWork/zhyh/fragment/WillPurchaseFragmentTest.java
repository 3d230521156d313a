/*
 * Checks the subscription tab of MainActivity after a start that reaches the main window. Clicking
 * rdBtnWillPurchase shows lv_will_purchase, whose data loads asynchronously, so the test waits
 * until the adapter has rows. It then checks the view type of every row and the visible texts of
 * two commodity rows.
 */
package gnnt.MEBS.FrameWork.zhyh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class WillPurchaseFragmentTest {

	@After
	public void tearDown() {
		FwTest.closeQuotes();
	}

	/** The subscription tab lists the platform's upcoming subscriptions by day and market. */
	@Test
	public void listsUpcomingSubscriptions() throws Exception {
		FwTest.device();
		MainActivity main = FwTest.startToMain("P20000001");
		main.findViewById(R.id.rdBtnWillPurchase).performClick();
		// Both the view and a non-empty adapter are waited for, since the list may exist before
		// its data arrives.
		assertTrue(Robo.waitUntil(() -> main.findViewById(R.id.lv_will_purchase) != null
				&& ((ListView) main.findViewById(R.id.lv_will_purchase)).getAdapter().getCount() > 0));
		ListView list = (ListView) main.findViewById(R.id.lv_will_purchase);
		// day, market, two commodities; day, market, one commodity
		int[] types = { 0, 1, 2, 2, 0, 1, 2 };
		assertEquals(types.length, list.getAdapter().getCount());
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], list.getAdapter().getItemViewType(i));
		// Each expected string lists one commodity row's texts in display order, separated by
		// newlines.
		String texts = Robo.visibleTexts(list);
		assertTrue(texts, texts.contains("现货发售\n古树普洱\n600006\n98.00元\n20000\n15000\n"));
		assertTrue(texts, texts.contains("青花瓷瓶\n600007\n268.00元\n5000\n5000\n--\n"));
	}
}
