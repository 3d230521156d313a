package gnnt.MEBS.Sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import gnnt.MEBS.Sale.fragment.BaseFragment;
import gnnt.MEBS.Sale.fragment.IssueOrderFragment;
import gnnt.MEBS.Sale.fragment.ManagerFragment;
import gnnt.MEBS.Sale.vo.responsevo.IssueCommodityDetailRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import standin.StandIns;
import testsupport.Robo;

/** Issue subscription, additional placement and their queries against the issue desk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaleIssueTest extends SaleTestSupport {
	private ManagerFragment manager;

	/** Opens a Sale view as the trade menu does and waits for the Sale data. */
	private void open(Fragment fragment) {
		manager = (ManagerFragment) fragment;
		controller = SaleTestSupport.host(fragment);
		SaleTestSupport.waitInit();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A page of the Sale main view by its tag. */
	private Fragment page(String tag) {
		return manager.getChildFragmentManager().findFragmentByTag("MainFragment").getChildFragmentManager()
				.findFragmentByTag(tag);
	}

	/** The row of the shown list for a commodity (a new row view from the list's adapter). */
	private View row(String commodity) {
		ListView list = ((PullToRefreshListView) activity().findViewById(R.id.lv_commodity)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView id = (TextView) row.findViewById(R.id.tv_commodity_id);
			if (id != null && id.getText().toString().equals(commodity))
				return row;
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The query tab's menu, then one of its pages. */
	private void queryPage(int button) {
		((RadioButton) activity().findViewById(R.id.rdBtn_query)).setChecked(true);
		assertTrue(Robo.waitUntil(() -> activity().findViewById(button) != null));
		activity().findViewById(button).performClick();
		Robo.waitUntil(() -> activity().findViewById(R.id.btn_query) != null);
	}

	/**
	 * The subscribe view for a commodity and quantity lists the open issues and opens that
	 * commodity's popup filled in; the popup takes the limits from the detail, the
	 * subscription pays 100 × 260 and 0.5% fee, and then shows in the issue-order and issue-trade
	 * queries, which open over ManagerFragment's own pages (back returns to the menu).
	 */
	@Test
	public void subscriptionShowsInOrderAndTradeQueries() throws Exception {
		SaleManager sale = SaleTestSupport.init("4001", null);
		IssueSubscribeVO subscribe = new IssueSubscribeVO();
		for (Object[] f : new Object[][] { { "commodityId", "10003" }, { "quantity", 100 } }) {
			Field field = IssueSubscribeVO.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(subscribe, f[1]);
		}
		open(sale.gotoIssueSubscribeViewByTradeVO(subscribe));
		assertTrue(screen(), Robo.waitUntil(() -> row("10003") != null && row("10002") != null));
		assertEquals(null, row("10001")); // its window has closed

		View popup = ((PopupWindow) field(page("IssueCommodityFragment"), "mPopupWindow")).getContentView();
		assertTrue(Robo.waitUntil(() -> text(popup, R.id.tv_max_able_qty).equals("1000")));
		assertEquals("10003 100", text(popup, R.id.tv_commodity_id) + " " + text(popup, R.id.edt_issue_sum));
		// a detail reply without a result is ignored
		((BaseFragment) page("IssueCommodityFragment")).postRepVOToUI(new IssueCommodityDetailRepVO());
		ShadowLooper.idleMainLooper();
		assertEquals("1000", text(popup, R.id.tv_max_able_qty));
		double before = StandIns.trade.exchange.account("4001").balance;
		popup.findViewById(R.id.btn_submit).performClick();
		assertTrue(Robo.waitUntil(() -> SaleTradeTest.message().equals(activity().getString(R.string.s_issue_confirm))));
		SaleTradeTest.confirmAndWaitFor(activity().getString(R.string.s_issue_success));
		assertEquals(26130, before - StandIns.trade.exchange.account("4001").balance, 1e-6);

		queryPage(R.id.btn_issue_order);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("普洱茶饼\n10003\n100\n260.00\n已中签")));
		Fragment page = manager.getChildFragmentManager().findFragmentById(R.id.sub_container);
		assertTrue(page instanceof IssueOrderFragment && page.getParentFragment() == manager);
		page.getView().findViewById(R.id.imgBtn_back).performClick();
		assertTrue(Robo.waitUntil(() -> activity().findViewById(R.id.btn_query) == null));
		activity().findViewById(R.id.btn_issue_trade).performClick();
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("普洱茶饼") && screen().contains("260.00")));
	}

	/**
	 * The placement popup's money is n × contract size × price and its fee a percent of that (fee
	 * type 1) or n × fee (type 2); more than the quota is refused; a placement pays both, turns the
	 * row to placed and shows in today's history with its fee.
	 */
	@Test
	public void placementPaysMoneyAndFeeAndShowsInHistory() throws Exception {
		SaleManager sale = SaleTestSupport.init("4002", null);
		open(sale.gotoIssueSubscribeViewByIssueFunctionKey(E_SaleFunctionKey.Business_SPO));
		assertTrue(screen(), Robo.waitUntil(() -> row("10001") != null && row("10002") != null));

		row("10002").findViewById(R.id.tv_placement).performClick();
		Object adapter = field(page("CurrentAdditionalPlacementFragment"), "mAdapter");
		View popup = ((PopupWindow) field(adapter, "popupWindow")).getContentView();
		((EditText) popup.findViewById(R.id.edt_placement_sum)).setText("30");
		assertEquals("22800.00", text(popup, R.id.tv_placement_money)); // 30 × 10 × 76
		assertEquals("30.00", text(popup, R.id.tv_placement_fees)); // 30 × 1
		popup.findViewById(R.id.btn_cancel).performClick();

		row("10001").findViewById(R.id.tv_placement).performClick();
		popup = ((PopupWindow) field(adapter, "popupWindow")).getContentView();
		assertEquals("500", text(popup, R.id.edt_placement_sum));
		assertEquals("23000.00", text(popup, R.id.tv_placement_money)); // 500 × 1 × 46
		assertEquals("115.00", text(popup, R.id.tv_placement_fees)); // 0.5%
		((EditText) popup.findViewById(R.id.edt_placement_sum)).setText("501");
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals(activity().getString(R.string.s_placement_sum_too_small), ShadowToast.getTextOfLatestToast());

		double before = StandIns.trade.exchange.account("4002").balance;
		((EditText) popup.findViewById(R.id.edt_placement_sum)).setText("200");
		popup.findViewById(R.id.btn_ok).performClick();
		SaleTradeTest.confirmAndWaitFor(activity().getString(R.string.s_placement_success));
		assertEquals(9246, before - StandIns.trade.exchange.account("4002").balance, 1e-6);
		assertTrue(Robo.waitUntil(() -> text(row("10001"), R.id.tv_reissue_type).equals("再融资")));
		row("10001").findViewById(R.id.tv_placement).performClick();
		assertEquals(activity().getString(R.string.s_already_placement), ShadowToast.getTextOfLatestToast());

		queryPage(R.id.btn_history_add_placement);
		assertTrue(screen(), Robo.waitUntil(() -> screen().contains("东北大米") && !screen().contains("五常香米")));
	}

	/**
	 * The query pages refuse a start after the end and an end after today without asking; an
	 * answered query with no rows shows the empty view.
	 */
	@Test
	public void queryDatesAreCheckedAndEmptyResultShown() throws Exception {
		SaleManager sale = SaleTestSupport.init("4002", null);
		open(sale.gotoIssueSubscribeViewByIssueFunctionKey(E_SaleFunctionKey.Business_Query));
		queryPage(R.id.btn_issue_order);
		assertTrue(Robo.waitUntil(() -> activity().findViewById(R.id.ll_empty).isShown()));

		TextView start = (TextView) activity().findViewById(R.id.tv_start_date);
		TextView end = (TextView) activity().findViewById(R.id.tv_end_date);
		String today = end.getText().toString();
		start.setText("2099-01-02");
		end.setText("2099-01-01");
		activity().findViewById(R.id.btn_query).performClick();
		assertEquals(activity().getString(R.string.s_start_greater_than_end), ShadowToast.getTextOfLatestToast());
		start.setText(today);
		end.setText("2099-01-01");
		activity().findViewById(R.id.btn_query).performClick();
		assertEquals(activity().getString(R.string.s_end_less_than_current), ShadowToast.getTextOfLatestToast());
	}
}
