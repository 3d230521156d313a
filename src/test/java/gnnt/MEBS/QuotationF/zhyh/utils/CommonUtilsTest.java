package gnnt.MEBS.QuotationF.zhyh.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;

/**
 * The time rules the charts rest on: a commodity's sessions, minute indexes and the end time of
 * the 5-minute bar a trade falls in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {
	static final int D = 20240102, NIGHT = 20240101;

	static TradeSection section(int id, int beginDate, int begin, int endDate, int end) {
		TradeSection s = new TradeSection();
		s.orderID = id;
		s.beginDate = beginDate;
		s.beginTime = begin;
		s.endDate = endDate;
		s.endTime = end;
		return s;
	}

	/** A market's sessions; the commodity trades the night session and the two morning ones. */
	static List<TradeSection> commoditySections() {
		List<TradeSection> market = Arrays.asList(section(1, D, 900, D, 1015), section(2, D, 1030, D, 1130),
				section(3, D, 1330, D, 1500), section(4, NIGHT, 2100, NIGHT, 2300));
		return CommonUtils.GetTimeRange(market, Arrays.asList(4, 1, 2));
	}

	@Test
	public void sessionsGiveTheMinuteIndexesBothWays() {
		List<TradeSection> sections = commoditySections();
		assertEquals(3, sections.size());
		assertEquals(4, sections.get(0).orderID);
		assertEquals(120 + 75 + 60, CommonUtils.GetTotalMinute(sections));
		// index 0 is the night's first minute; a minute is labelled by its end
		assertEquals(2101, CommonUtils.GetTimeFromIndex(0, sections));
		assertEquals(2300, CommonUtils.GetTimeFromIndex(119, sections));
		assertEquals(901, CommonUtils.GetTimeFromIndex(120, sections));
		assertEquals(1031, CommonUtils.GetTimeFromIndex(195, sections));
		assertEquals(195, CommonUtils.GetIndexFromTime(D, 1031, sections));
		// a time between sessions belongs to the last minute before the gap
		assertEquals(194, CommonUtils.GetIndexFromTime(D, 1020, sections));
		assertEquals(0, CommonUtils.GetTimeRange(Arrays.asList(section(1, D, 900, D, 1015)), Arrays.asList(7)).size());
	}

	@Test
	public void aTradeBelongsToTheFiveMinuteBarThatEndsAfterIt() {
		List<TradeSection> sections = commoditySections();
		assertEquals(2105, CommonUtils.GetCurrent5MinTime(NIGHT, 210000, sections));
		assertEquals(905, CommonUtils.GetCurrent5MinTime(D, 90030, sections));
		assertEquals(1015, CommonUtils.GetCurrent5MinTime(D, 101459, sections));
		// the morning's gap: to the nearer edge, a bar at either side
		assertEquals(1015, CommonUtils.GetCurrent5MinTime(D, 102000, sections));
		assertEquals(1035, CommonUtils.GetCurrent5MinTime(D, 102700, sections));
		// after the night session closes, before the morning opens: the night's last bar
		assertEquals(2300, CommonUtils.GetCurrent5MinTime(NIGHT, 233000, sections));
		assertEquals(1130, CommonUtils.GetCurrent5MinTime(D, 120000, sections));
	}

	@Test
	public void mergedBarsKeepTheNewerCopyOfADate() {
		KLineData[] held = { bar(1, 10), bar(2, 20), bar(3, 30) };
		KLineData[] merged = CommonUtils.CopyKLineData(new ArrayList<KLineData>(Arrays.asList(bar(3, 31), bar(4, 40))), held);
		assertEquals(4, merged.length);
		assertEquals(31, merged[2].closePrice, 0);
		assertEquals(40, merged[3].closePrice, 0);
		merged = CommonUtils.CopyKLineData(new ArrayList<KLineData>(Arrays.asList(bar(0, 5), bar(2, 21))), merged);
		assertEquals(5, merged.length);
		assertEquals(5, merged[0].closePrice, 0);
		assertEquals(21, merged[2].closePrice, 0);
	}

	static KLineData bar(long date, float close) {
		KLineData k = new KLineData();
		k.date = date;
		k.closePrice = close;
		return k;
	}
}
