/*
 * Checks I_FrameworkInterfaceDao, through which the modules reach the framework, once
 * FwTest.startToMain has reached MainActivity. Each test first waits until MemoryData holds the
 * market information. The first test exercises member registration: AddUserActivity for the
 * current market, or ListSelectMemberActivity when the market ID is 0. It also checks that the
 * getters return the module singletons and the StandIns quote server's HTTP address. The second
 * test follows a pick in the member list to the page it opens, then fetches that page's HTML from
 * the StandIns trade server.
 */
package gnnt.MEBS.FrameWork.zhyh.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.FwTest;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.activity.AddUserActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.ListSelectMemberActivity;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.newsprodamation.zhyh.NewsNoticeManager;
import standin.StandIns;
import testsupport.Robo;

@RunWith(RobolectricTestRunner.class)
public class I_FrameworkInterfaceDaoTest {

	@After
	public void tearDown() {
		FwTest.closeQuotes();
	}

	/** What the modules ask the framework for, once the start has reached the main window. */
	@Test
	public void servesTheModules() throws Exception {
		FwTest.device();
		MainActivity main = FwTest.startToMain("P20000001");
		I_FrameworkInterfaceDao dao = I_FrameworkInterfaceDao.getInstance();
		// The member page's title and address depend on market information that loads
		// asynchronously, so the test waits until MemoryData holds it.
		assertTrue(Robo.waitUntil(() -> MemoryData.getInstance().getAllMarketInfo(main) != null));

		// member registration: the current market's page, or the member list without one
		MemoryData.getInstance().setMarketID(2);
		// With market 2 current, getMemberView returns true and starts AddUserActivity with ADDURL
		// and title extras for that market.
		assertTrue(dao.getMemberView(main));
		Intent intent = FwTest.nextStarted();
		assertEquals(AddUserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(StandIns.trade.url("/platform/member/2"), intent.getStringExtra("ADDURL"));
		assertEquals("挂牌交易", intent.getStringExtra("title"));
		// Market ID 0 stands for no current market, so the member list opens instead of a page.
		MemoryData.getInstance().setMarketID(0);
		assertTrue(dao.getMemberView(main));
		assertEquals(ListSelectMemberActivity.class.getName(), FwTest.nextStarted().getComponent().getClassName());

		// setTradeTrue checks the main window's trade tab, which the next line reads back.
		dao.setTradeTrue();
		assertTrue(main.rdBtnTrade.isChecked());
		assertEquals(StandIns.quote.httpUrl(), dao.getF10Url());
		assertSame(QuotationManager.getInstance(), dao.getQuotationInterfaceDao());
		assertSame(TradeManagementInterface.getInstance(), dao.getTradeManagementInterfaceDao());
		assertSame(NewsNoticeManager.getInstance(), dao.getNewsNoticeInterfaceDao());
	}

	/** A market picked in the member list opens the stand-in's member page of that market. */
	@Test
	public void memberListOpensTheMarketMemberPage() throws Exception {
		FwTest.device();
		MainActivity main = FwTest.startToMain("P20000001");
		assertTrue(Robo.waitUntil(() -> MemoryData.getInstance().getAllMarketInfo(main) != null));
		ListSelectMemberActivity list = Robolectric.buildActivity(ListSelectMemberActivity.class).setup().get();
		ListView members = (ListView) list.findViewById(R.id.lv_member);
		// Position 1 picks the second row of the list; the page is built from the intent the list
		// activity started.
		members.performItemClick(null, 1, 1);
		AddUserActivity page = Robolectric.buildActivity(AddUserActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Robo.fetch downloads the address the WebView loaded, so the check covers the page
		// content the trade server returns for market 2.
		String html = Robo.fetch(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(html, html.contains("挂牌交易 会员开户") && html.contains("市场编号：2"));
	}
}
