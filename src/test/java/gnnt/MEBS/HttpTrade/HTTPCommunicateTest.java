/*
 * Runs HTTPCommunicate against a TradeServer built from Exchange.load and listening on a free
 * port. The registered handler computes each reply from the request. This lets the test check what
 * was sent (the user ID is echoed as the message, and REW reports whether S_I was present) and how
 * the reply XML fills TradeQueryRepVO. Once the server stops, the same request must return a
 * failure reply VO rather than throw.
 */
package gnnt.MEBS.HttpTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import gnnt.MEBS.Sale.vo.requestvo.ProtocolName;
import gnnt.MEBS.Sale.vo.requestvo.TradeQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;
import standin.Exchange;
import standin.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class HTTPCommunicateTest {

	/** A trade query goes out as XML and its reply (RESULT, several REC) fills the reply VO; no server gives a failure reply. */
	@Test
	public void roundTripThenFailureWhenNothingListens() throws Exception {
		TradeServer server = new TradeServer(Exchange.load());
		// the reply is computed from the request: RECCNT trades numbered after LAST_TRADE_ID
		server.register(ProtocolName.query_trade, req -> {
			long n = req.getLong("RECCNT");
			// Echoing U back as the message and reporting S_I in REW let the reply prove what the
			// request carried.
			TradeServer.Rep rep = TradeServer.Rep.code(0, req.get("U")).put("TTLREC", String.valueOf(n))
					.put("REW", req.fields.containsKey("S_I") ? "1" : "0").list();
			for (long i = 1; i <= n; i++) {
				Map<String, Object> rec = rep.rec();
				rec.put("TR_N", String.valueOf(req.getLong("LAST_TRADE_ID") + i));
				rec.put("PR", "12.5");
				// An extra tag with no matching field checks that the parser skips unknown tags.
				rec.put("UNKNOWN", "ignored");
			}
			return rep;
		});
		// Port 0 lets the system pick a free port; server.url then gives the address actually
		// bound.
		server.listen(0);

		HTTPCommunicate http = new HTTPCommunicate(server.url("/sale"));
		// With null tags left out, the unset session ID is not sent, so the handler answers REW 0,
		// which becomes query flag 0.
		http.setIncludeNullTag(false);
		TradeQueryReqVO req = new TradeQueryReqVO();
		// The user ID holds XML special characters, so the round trip checks escaping in both
		// directions.
		req.setUserID("张三&<1>");
		req.setLastTradeID("10");
		req.setRecordCount(3);
		// LAST_TRADE_ID 10 and RECCNT 3 give trades 11, 12 and 13, each priced 12.5.
		TradeQueryRepVO rep = (TradeQueryRepVO) http.getResponseVO(req);

		assertEquals(0, rep.getResult().getRetcode());
		assertEquals("张三&<1>", rep.getResult().getRetMessage());
		assertEquals(3, rep.getResult().getTotalRecords());
		assertEquals("null session id left out", 0, rep.getResult().getQueryFlag());
		ArrayList<TradeQueryRepVO.M_TradeInfo> list = rep.getResultList().getTradeInfoList();
		assertEquals(3, list.size());
		assertEquals("11", list.get(0).getTradeNO());
		assertEquals("13", list.get(2).getTradeNO());
		assertEquals(12.5, list.get(1).getTradePrice(), 0);

		// an empty RESULTLIST gives an empty list, not null
		req.setRecordCount(0);
		assertTrue(((TradeQueryRepVO) http.getResponseVO(req)).getResultList().getTradeInfoList().isEmpty());

		server.stop();
		// With nothing listening, the call still returns a reply VO: a negative code other than
		// -101, -103 and -1008, a non-empty message and no result list.
		TradeQueryRepVO failed = (TradeQueryRepVO) http.getResponseVO(req);
		long code = failed.getResult().getRetcode();
		assertTrue(code < 0 && code != -101 && code != -103 && code != -1008);
		assertFalse(failed.getResult().getRetMessage().isEmpty());
		assertEquals(null, failed.getResultList());
	}
}
