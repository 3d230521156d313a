/*
 * Checks the quotation socket's byte formats in both directions. Replies are built with
 * DataOutputStream, handed to ResponseVO.getResponseVO with their protocol byte, and the resulting
 * object's fields are compared with what was written. Requests are sent over a loopback socket
 * pair, and the bytes that arrive are compared with an expected array. parse adds a trailing
 * sentinel byte, so every reply test also checks that the reader consumed exactly its own body.
 * record and assertRecord share one quote-record layout that the watchlist, sorted-page and
 * market-page replies all use.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MinDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.SortNewRequestVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The byte layouts of the quotation socket, per protocol (gaps/quotation_lists.md section 5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseVOTest {
	/**
	 * Each test writes its reply body inline as a lambda, so the wire layout reads in the same
	 * order the parser consumes it.
	 */
	interface Body {
		void write(DataOutputStream dos) throws IOException;
	}

	/** Parses a body as the receive thread does: the protocol byte was read before. */
	static ResponseVO parse(int protocol, Body body) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bos));
		bos.write(99); // the next packet's byte must be left unread
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
		// The protocol is passed separately and only as a byte, because the receive thread has
		// already taken it off the stream before the body is parsed.
		ResponseVO vo = ResponseVO.getResponseVO((byte) protocol, dis);
		// Reading the sentinel back proves the parser stopped at the body's end: a parser that
		// read too few or too many bytes would return some other value here.
		assertEquals(99, dis.read());
		return vo;
	}

	/**
	 * Writes one quote record in wire order: market and code as writeUTF strings (a two-byte
	 * length, then the bytes), then the prices, volumes and order-book fields that assertRecord
	 * checks.
	 */
	static void record(DataOutputStream dos, String code, float price) throws IOException {
		dos.writeUTF("03");
		dos.writeUTF(code);
		dos.writeFloat(100f); // yesterBalancePrice
		dos.writeFloat(101f); // open
		dos.writeFloat(110f); // high
		dos.writeFloat(99f); // low
		dos.writeFloat(price);
		// 5000000000 is larger than Integer.MAX_VALUE, so the equality check in assertRecord only
		// passes if this field is read as a full long.
		dos.writeLong(5000000000L); // totalAmount
		dos.writeDouble(1.5e11); // totalMoney
		dos.writeInt(7); // curAmount
		dos.writeFloat(-12f); // consignRate
		dos.writeFloat(-3.5f); // amountRate
		dos.writeFloat(104.5f); // balancePrice
		dos.writeInt(8000); // reserveCount
		dos.writeFloat(105f); // buyPrice
		dos.writeInt(11); // buyAmount
		dos.writeFloat(105.5f); // sellPrice
		dos.writeInt(12); // sellAmount
	}

	static void assertRecord(SortNewResponseVO.Sort s, String code, float price) {
		assertEquals("03", s.marketID);
		assertEquals(code, s.commodityID);
		// An exact comparison (delta 0) is valid because writeFloat and readFloat round-trip a
		// float bit for bit.
		assertArrayEquals(new float[] { 100f, 101f, 110f, 99f, price, -12f, -3.5f, 104.5f, 105f, 105.5f },
				new float[] { s.yesterBalancePrice, s.openPrice, s.highPrice, s.lowPrice, s.curPrice, s.consignRate,
						s.amountRate, s.balancePrice, s.buyPrice, s.sellPrice }, 0f);
		assertEquals(5000000000L, s.totalAmount);
		assertEquals(1.5e11, s.totalMoney, 0);
		assertArrayEquals(new int[] { 7, 8000, 11, 12 }, new int[] { s.curAmount, s.reserveCount, s.buyAmount, s.sellAmount });
	}

	@Test
	public void quoteRecordsOfTheWatchlistSortedPagesAndOldMarketPages() throws IOException {
		// Protocol 19 is an int record count followed by that many records, read back in the order
		// they were sent.
		MyCommodityResponseVO my = (MyCommodityResponseVO) parse(19, dos -> {
			dos.writeInt(2);
			record(dos, "AU", 106f);
			record(dos, "AG", 95f);
		});
		assertEquals(2, my.myCommodityList.size());
		assertRecord(my.myCommodityList.get(0), "AU", 106f);
		assertRecord(my.myCommodityList.get(1), "AG", 95f);

		// Protocols 26 and 5 share one body: market, a sort-type byte, a descend byte, the total
		// count, the start index and the record count, then the records. getProtocolName reports
		// whichever byte was given.
		for (int protocol : new int[] { 26, 5 }) {
			SortNewResponseVO sort = (SortNewResponseVO) parse(protocol, dos -> {
				dos.writeUTF("03");
				dos.writeByte(3);
				dos.writeByte(1);
				dos.writeInt(40);
				dos.writeInt(20);
				dos.writeInt(1);
				record(dos, "CU", 102f);
			});
			assertEquals(protocol, sort.getProtocolName());
			assertEquals("03", sort.marketID);
			assertEquals(3, sort.sortType);
			assertEquals(1, sort.isDescend);
			assertEquals(40, sort.totalCount);
			assertEquals(20, sort.startIndex);
			assertRecord(sort.sortList.get(0), "CU", 102f);
		}

		// Protocol 10 has no sort header: just the market, the count and the records.
		MarketSortResponseVO page = (MarketSortResponseVO) parse(10, dos -> {
			dos.writeUTF("03");
			dos.writeInt(1);
			record(dos, "AL", 98f);
		});
		assertRecord(page.sortList.get(0), "AL", 98f);
	}

	@Test
	public void chartReplies() throws IOException {
		// Minute data: market, commodity, a count, then per minute the date, time, price, average
		// price, a long total amount and a reserve count.
		MinDataResponseVO min = (MinDataResponseVO) parse(6, dos -> {
			dos.writeUTF("01");
			dos.writeUTF("600001");
			dos.writeInt(1);
			dos.writeInt(20240105);
			dos.writeInt(93100);
			dos.writeFloat(12.5f);
			dos.writeFloat(12.25f);
			dos.writeLong(3000L);
			dos.writeInt(777);
		});
		MinDataResponseVO.MinData m = min.minDataList.get(0);
		assertEquals("600001", min.commodityID);
		assertArrayEquals(new int[] { 20240105, 93100, 777 }, new int[] { m.tradeDate, m.tradeTime, m.reserveCount });
		assertEquals(12.5f, m.curPrice, 0);
		assertEquals(12.25f, m.averPrice, 0);
		assertEquals(3000L, m.totalAmount);

		// Bill replies put a boolean flag before the count. Each bill carries a sequence number, a
		// price, a long amount and a double money value, then balance, buy and sell prices and the
		// open and close amounts.
		BillDataResponseVO bills = (BillDataResponseVO) parse(7, dos -> {
			dos.writeUTF("01");
			dos.writeUTF("600001");
			dos.writeBoolean(true);
			dos.writeInt(1);
			dos.writeInt(42);
			dos.writeInt(20240105);
			dos.writeInt(93015);
			dos.writeFloat(12.5f);
			dos.writeLong(3000L);
			dos.writeDouble(37500.0);
			dos.writeInt(777);
			dos.writeFloat(12.3f);
			dos.writeFloat(12.49f);
			dos.writeFloat(12.5f);
			dos.writeInt(4);
			dos.writeInt(6);
		});
		BillDataResponseVO.BillData b = bills.billDataList.get(0);
		assertTrue(bills.isJoinCalculate);
		assertArrayEquals(new int[] { 42, 20240105, 93015, 777, 4, 6 },
				new int[] { b.num, b.tradeDate, b.tradeTime, b.reserveCount, b.openAmount, b.closeAmount });
		assertArrayEquals(new float[] { 12.5f, 12.3f, 12.49f, 12.5f }, new float[] { b.curPrice, b.balancePrice, b.buyPrice, b.sellPrice }, 0);
		assertEquals(37500.0, b.totalMoney, 0);

		// Each section is five ints: order id, begin date, begin time, end date and end time. The
		// first section starts on one date and ends on the next.
		TradeSectionResponseVO sections = (TradeSectionResponseVO) parse(8, dos -> {
			dos.writeUTF("01");
			dos.writeInt(2);
			for (int[] s : new int[][] { { 1, 20240104, 2100, 20240105, 230 }, { 2, 20240105, 900, 20240105, 1130 } })
				for (int v : s)
					dos.writeInt(v);
		});
		TradeSectionResponseVO.TradeSection night = sections.tradeSetionList.get(0);
		assertEquals("01", sections.marketID);
		assertArrayEquals(new int[] { 1, 20240104, 2100, 20240105, 230 },
				new int[] { night.orderID, night.beginDate, night.beginTime, night.endDate, night.endTime });
		assertEquals(2, sections.tradeSetionList.get(1).orderID);

		DateTimeResponseVO time = (DateTimeResponseVO) parse(9, dos -> {
			dos.writeUTF("01");
			dos.writeInt(20240105);
			dos.writeInt(101530);
		});
		assertEquals("01", time.marketID);
		assertEquals(101530, time.time);

		// K-line header: market, commodity, a type byte and a short file number. Each bar is a
		// long date, five floats (the fifth is the balance price), a long, a double and a final
		// long reserve count.
		KLineResponseVO kLine = (KLineResponseVO) parse(21, dos -> {
			dos.writeUTF("01");
			dos.writeUTF("600001");
			dos.writeByte(5);
			dos.writeShort(3);
			dos.writeInt(1);
			dos.writeLong(202401050935L);
			for (float f : new float[] { 12f, 13f, 11f, 12.5f, 12.2f })
				dos.writeFloat(f);
			dos.writeLong(900L);
			dos.writeDouble(10980.0);
			dos.writeLong(5000L);
		});
		assertEquals(new CommodityInfo("01", "600001"), kLine.commodityInfo);
		assertEquals(5, kLine.kLineType);
		assertEquals(3, kLine.preFileNO);
		assertEquals(202401050935L, kLine.kLineDataList.get(0).date);
		assertEquals(12.2f, kLine.kLineDataList.get(0).balancePrice, 0);
		assertEquals(5000L, kLine.kLineDataList.get(0).reserveCount);
	}

	@Test
	public void serviceRepliesAndAnUnknownProtocol() throws IOException {
		// Protocol 0 with an empty body still produces a response object, and the sentinel check
		// shows it reads nothing.
		assertEquals(0, parse(0, dos -> {
		}).getProtocolName());

		MarketInfoResponseVO markets = (MarketInfoResponseVO) parse(1, dos -> {
			dos.writeInt(1);
			dos.writeUTF("03");
			dos.writeUTF("现货报价");
			dos.writeInt(3);
			dos.writeInt(4);
		});
		MarketInfoResponseVO.MarketInfo info = markets.marketInfoList.get(0);
		assertEquals("现货报价", info.marketName);
		assertArrayEquals(new int[] { 3, 4 }, new int[] { info.marketType, info.commodityNum });

		assertEquals("04", ((ClearResponseVO) parse(14, dos -> dos.writeUTF("04"))).marketID);
		// Protocol 12 carries the market and one int interval.
		assertEquals(60, ((MinLineIntervalResponseVO) parse(12, dos -> {
			dos.writeUTF("04");
			dos.writeInt(60);
		})).interval);
		// Protocols 15 and 16 have the same dictionary layout: a count followed by key and name
		// string pairs.
		for (int protocol : new int[] { 15, 16 })
			assertEquals("茶叶", ((IndustryDictResponseVO) parse(protocol, dos -> {
				dos.writeInt(1);
				dos.writeUTF("T");
				dos.writeUTF("茶叶");
			})).dictMap.get("T"));
		assertEquals("行情一", ((GetServiceNameResponse) parse(22, dos -> dos.writeUTF("行情一"))).serviceName);

		// Two rank groups are sent: the first (type 0) holds one entry, and the second (type 8)
		// holds zero entries. The empty group must still be kept in the list.
		MarketRankResponseVO rank = (MarketRankResponseVO) parse(27, dos -> {
			dos.writeInt(2);
			dos.writeByte(0);
			dos.writeInt(1);
			dos.writeUTF("01");
			dos.writeUTF("600001");
			dos.writeUTF("普洱茶饼");
			dos.writeFloat(130f);
			dos.writeByte(0);
			dos.writeFloat(2.5f);
			dos.writeByte(8);
			dos.writeInt(0);
		});
		assertEquals(2, rank.rankGroupList.size());
		MarketRankResponseVO.MarketRank first = rank.rankGroupList.get(0).rankList.get(0);
		assertEquals("普洱茶饼", first.commodityName);
		assertEquals(2.5f, first.value, 0);
		assertEquals(8, rank.rankGroupList.get(1).rankType);

		// An unknown protocol gives null; the stream is empty, so any read at all would hit end of
		// stream.
		assertNull(ResponseVO.getResponseVO((byte) 99, new DataInputStream(new ByteArrayInputStream(new byte[0]))));
	}

	@Test
	public void aBodyCutShortGivesNoResponse() throws IOException {
		// The count promises two markets but the bytes run out after the first, and getResponseVO
		// returns null rather than a partial object.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(2); // two markets announced, one sent
		dos.writeUTF("03");
		dos.writeUTF("现货报价");
		dos.writeInt(3);
		dos.writeInt(4);
		assertNull(ResponseVO.getResponseVO((byte) 1, new DataInputStream(new ByteArrayInputStream(bos.toByteArray()))));
	}

	/** What a request puts on the wire: its protocol byte and body, nulls written as "". */
	static byte[] sent(RequestVO request) throws IOException {
		// Binds port 0 on loopback, so the system picks a free port; a backlog of 1 is enough
		// because the single client connects before accept is called.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			request.sendRequest(client);
			// Shutting down the client's output sends end-of-stream, which ends the read loop
			// below once all the request bytes have arrived.
			client.shutdownOutput();
			InputStream in = peer.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int c; (c = in.read()) >= 0;)
				bos.write(c);
			return bos.toByteArray();
		}
	}

	@Test
	public void requestsWriteTheirLayouts() throws IOException {
		CommodityPropertyRequestVO property = new CommodityPropertyRequestVO();
		property.marketID = "01";
		// The expected bytes are the protocol byte, then "01" behind its two-byte length. The zero
		// bytes that follow are the unset fields, written the way the sent comment describes.
		assertArrayEquals(new byte[] { 3, 0, 2, '0', '1', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, sent(property));

		SortNewRequestVO sort = new SortNewRequestVO();
		sort.marketID = "03";
		sort.sortType = 9;
		sort.isDescend = 1;
		sort.startIndex = 20;
		sort.endIndex = 39;
		assertArrayEquals(new byte[] { 26, 0, 2, '0', '3', 9, 1, 0, 0, 0, 20, 0, 0, 0, 39 }, sent(sort));

		MinDataRequestVO minData = new MinDataRequestVO();
		// One commodity, with the time written last as a big-endian int, as DataOutputStream
		// writes it.
		minData.oneOrManyType = 1;
		minData.commodityInfoList.add(new CommodityInfo("01", "A"));
		minData.time = 93100;
		assertArrayEquals(new byte[] { 6, 1, 0, 0, 0, 1, 0, 2, '0', '1', 0, 1, 'A', 0, 0, 0, 0, 0, 1, 0x6B, (byte) 0xAC }, sent(minData));
	}
}
