/*
 * Tests the news and notice stores through their singleton managers. Each test writes records and
 * a bare id marker, destroys the manager, and gets a new one from the same context. It then checks
 * that boards, news, notices and markers read back by id, page and keyword, and that clearTable
 * empties them. The helpers build value objects whose fields follow from the id, so expected
 * titles and URLs can be predicted.
 */
package gnnt.MEBS.newsprodamation.zhyh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gnnt.MEBS.newsprodamation.zhyh.VO.response.NewsModeResponseVO.NewsMode;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NewsResponseVO.News;
import gnnt.MEBS.newsprodamation.zhyh.VO.response.NoticeResponseVO.NoticeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDBManagerTest {

	@After
	public void tearDown() {
		// Both managers are destroyed after every test, so the next getInstance starts from a new
		// instance.
		NewsDBManager.destroy();
		ProdamationDBManager.destroy();
	}

	@Test
	public void newsStoreKeepsBoardsNewsAndMarkersAcrossReopen() {
		Context c = RuntimeEnvironment.getApplication();
		NewsDBManager db = NewsDBManager.getInstance(c);
		db.addAllNewsMode(Arrays.asList(mode(2, "期货", 2), mode(1, "要闻", 1)));
		List<News> list = new ArrayList<News>();
		for (int i = 101; i <= 105; i++)
			list.add(news(i, "大豆行情" + i));
		db.addAllNews(3, list);
		db.addNews(3, news(105, "重复")); // same board and id: kept once
		// The same id on another board is a separate entry; the search for "其它" later finds it.
		db.addNews(4, news(105, "其它板块"));
		// A marker holds only an id, with no title, yet it still counts toward the board's highest
		// id.
		db.addInvalidNews(3, 106);
		NewsDBManager.destroy();

		db = NewsDBManager.getInstance(c);
		List<NewsMode> modes = db.queryAllNewsMode();
		assertEquals(2, modes.size());
		// Mode 1 was added second but comes back first.
		assertEquals("1", modes.get(0).getID());
		assertEquals("要闻", modes.get(0).getName());
		assertEquals(2, modes.get(1).getServerOrderId());
		// The marker's 106 beats the highest stored news id, 105.
		assertEquals(106, db.getMaxNewsId(3));

		List<News> latest = db.queryLatestNews(3, 3);
		assertEquals(Arrays.asList("106", "105", "104"), ids(latest));
		assertNull(latest.get(0).getTitle());
		// The first 105 keeps its title; the duplicate insert did not replace it.
		assertEquals("大豆行情105", latest.get(1).getTitle());
		assertEquals("http://d/105", latest.get(1).getDetailUrl());
		// Only ids below 104 come back, newest first; the limit of 10 is not reached because just
		// three exist.
		assertEquals(Arrays.asList("103", "102", "101"), ids(db.queryNewsByID(3, 104, 10)));
		// Board 5 has no rows, and the result is null rather than an empty list.
		assertNull(db.queryLatestNews(5, 10));

		assertEquals(5, db.searchNewsFromKey("大豆").size());
		assertEquals(Arrays.asList("105"), ids(db.searchNewsFromKey("其它")));

		db.clearTable();
		assertTrue(db.queryAllNewsMode().isEmpty());
		assertEquals(0, db.getMaxNewsId(3));
	}

	@Test
	public void noticeStoreKeepsNoticesAndMarkersAcrossReopen() {
		Context c = RuntimeEnvironment.getApplication();
		ProdamationDBManager db = ProdamationDBManager.getInstance(c);
		List<NoticeInfo> list = new ArrayList<NoticeInfo>();
		for (int i = 1; i <= 5; i++)
			list.add(notice(1, i, "交割通知" + i));
		db.addAllNotice(list);
		db.addNotice(notice(1, 5, "重复")); // same market and number: kept once
		db.addNotice(notice(2, 9, "另一市场"));
		db.addInvalidNotice(1, 6);
		ProdamationDBManager.destroy();

		db = ProdamationDBManager.getInstance(c);
		// Each market keeps its own maximum: market 1 reaches 6 through the marker, and market 2
		// stays at 9.
		assertEquals(6, db.queryMaxNoticeId(1));
		assertEquals(9, db.queryMaxNoticeId(2));
		List<NoticeInfo> page = db.queryProdamation(1, 7, 3);
		assertEquals(3, page.size());
		assertEquals(6, page.get(0).getNumber());
		assertNull(page.get(0).getTitle());
		NoticeInfo n = page.get(1);
		assertEquals(5, n.getNumber());
		assertEquals("交割通知5", n.getTitle());
		assertEquals("市场1", n.getMarketName());
		assertEquals(2, n.getType());
		assertEquals("http://n/5", n.getUrl());
		// notice() sets noticeID to 100 + number, so number 5 gives 105.
		assertEquals(105, n.getNoticeID());
		// From number 2, a count of -20 still returns one notice.
		assertEquals(1, db.queryProdamation(1, 2, -20).size());
		assertNull(db.queryProdamation(1, 0, 3));

		db.clearTable();
		assertEquals(0, db.queryMaxNoticeId(1));
	}

	private static NewsMode mode(int id, String name, int order) {
		NewsMode m = new NewsMode();
		m.setID(String.valueOf(id));
		m.setName(name);
		m.setServerOrderId(order);
		m.setUserOrderId(order);
		return m;
	}

	private static News news(long id, String title) {
		News n = new News();
		n.setNewsID(String.valueOf(id));
		n.setTitle(title);
		n.setIntro("简介");
		n.setDetailUrl("http://d/" + id);
		// The seconds are id % 60 and are not zero-padded, so id 105 ends in ":45".
		n.setCreateTime("2016-01-01 09:00:" + id % 60);
		return n;
	}

	private static NoticeInfo notice(int market, long number, String title) {
		NoticeInfo n = new NoticeInfo();
		n.setMarketID(market);
		n.setNumber(number);
		n.setMarketName("市场" + market);
		n.setType(2);
		n.setUrl("http://n/" + number);
		n.setTime("2016-01-01");
		n.setTitle(title);
		n.setNoticeID((int) (100 + number));
		return n;
	}

	private static List<String> ids(List<News> list) {
		List<String> ids = new ArrayList<String>();
		for (News n : list)
			ids.add(n.getNewsID());
		return ids;
	}
}
