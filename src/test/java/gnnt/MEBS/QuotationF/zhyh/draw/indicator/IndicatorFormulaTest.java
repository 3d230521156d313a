/*
 * Checks one value of each technical indicator against a formula worked out independently.
 * parameters() builds rows of name, constructor reference, bars, line, bar index and expected
 * value, and the runner makes one test instance per row. The helpers recompute every window from
 * the bar fields directly. lineFollowsTheFormula builds the indicator through its Make and lets
 * makePaintData fill mData and the paint bounds. It then reads mData[line][index], or
 * mPaintMinValue or mPaintMaxValue when line is AXIS_MIN or AXIS_MAX.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.IntToDoubleFunction;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

/**
 * Each indicator's lines against its formula, computed plainly (whole windows, no running sums)
 * from known bars: a seeded random walk of 150 bars, a steady rise for SAR, and the two bars of
 * ASI's own worked example.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorFormulaTest {
	/**
	 * A common factory shape, so constructor references such as MACD::new can sit in one row
	 * format.
	 */
	interface Make {
		IndicatorBase make(Context c, IndicatorParams p, int precision, RHColor color);
	}

	/**
	 * Built once and shared by the helpers, which read only WALK. Rows on other bars therefore
	 * carry literal expected values or values computed separately.
	 */
	static final KLineData[] WALK = walk();
	static final KLineData[] RISE = rise();
	/**
	 * The bar checked by most rows. It lies far enough in for the deepest window: the 40-bar mean
	 * of 26-bar CR sums at bar 140 reaches back to bar 76, and that bar's midpoint uses bar 75.
	 */
	static final int I = 140;
	/** Rows with these lines check the axis bounds instead of a line's value. */
	static final int AXIS_MIN = -1, AXIS_MAX = -2;

	private final String name;
	private final Make make;
	private final KLineData[] bars;
	private final int line, index;
	private final double expected;

	public IndicatorFormulaTest(String name, Make make, KLineData[] bars, int line, int index, double expected) {
		this.name = name;
		this.make = make;
		this.bars = bars;
		this.line = line;
		this.index = index;
		this.expected = expected;
	}

	static KLineData[] walk() {
		// A fixed seed makes the walk the same on every run, so the expected values can be
		// reproduced.
		Random r = new Random(11);
		KLineData[] k = new KLineData[150];
		double c = 100;
		for (int i = 0; i < k.length; i++) {
			KLineData d = k[i] = new KLineData();
			// The open lands within ±1 of the previous close and the close moves up to ±2. High
			// and low sit at least 0.1 beyond the body, so high − low is at least 0.2 and never 0.
			d.openPrice = (float) (c + (r.nextDouble() - 0.5) * 2);
			c += (r.nextDouble() - 0.5) * 4;
			d.closePrice = (float) c;
			d.highPrice = (float) (Math.max(d.openPrice, d.closePrice) + 0.1 + r.nextDouble() * 1.5);
			d.lowPrice = (float) (Math.min(d.openPrice, d.closePrice) - 0.1 - r.nextDouble() * 1.5);
			// Volumes are whole thousands from 1000 to 50000, so dividing by 1000 is exact.
			d.totalAmount = 1000L * (1 + r.nextInt(50));
			d.reserveCount = 5000 + r.nextInt(3000);
		}
		return k;
	}

	static KLineData[] rise() {
		KLineData[] k = new KLineData[20];
		for (int i = 0; i < k.length; i++) {
			k[i] = new KLineData();
			// The close climbs by 1 per bar with the high 1 above and the low 1 below, so bar 0's
			// low of 99 is the lowest of the first five bars.
			k[i].closePrice = 100 + i;
			k[i].openPrice = 99.5f + i;
			k[i].highPrice = 101 + i;
			k[i].lowPrice = 99 + i;
			k[i].totalAmount = 1000;
		}
		return k;
	}

	/** Bars that never move. */
	static KLineData[] flat() {
		KLineData[] k = new KLineData[30];
		for (int i = 0; i < k.length; i++) {
			k[i] = new KLineData();
			// High equals low on every bar, so any range-based value has a zero span. This is the
			// case that needs the axis widened.
			k[i].openPrice = k[i].highPrice = k[i].lowPrice = k[i].closePrice = 10;
			k[i].totalAmount = 1000;
		}
		return k;
	}

	/** The walk lifted above 99999. */
	static KLineData[] dear() {
		// Calls walk() again, so the same seeded bars are shifted by 150000 without touching WALK.
		KLineData[] k = walk();
		for (KLineData d : k) {
			d.openPrice += 150000;
			d.highPrice += 150000;
			d.lowPrice += 150000;
			d.closePrice += 150000;
		}
		return k;
	}

	static double o(int i) { return WALK[i].openPrice; }
	static double h(int i) { return WALK[i].highPrice; }
	static double l(int i) { return WALK[i].lowPrice; }
	static double c(int i) { return WALK[i].closePrice; }
	static double v(int i) { return WALK[i].totalAmount; }

	static double sum(int from, int to, IntToDoubleFunction f) {
		double s = 0;
		// Both ends are inclusive, so sum(1, 3, f) adds f(1), f(2) and f(3).
		for (int i = from; i <= to; i++)
			s += f.applyAsDouble(i);
		return s;
	}

	/** Mean of the n values ending at i. */
	static double ma(IntToDoubleFunction f, int n, int i) {
		// The window runs from i − n + 1 to i, for example bars 136 to 140 for n = 5 and i = 140.
		// Callers keep i − n + 1 at 0 or above.
		return sum(i - n + 1, i, f) / n;
	}

	static double hhv(int n, int i) {
		// Starting at -Double.MAX_VALUE lets any high replace it on the first step.
		double m = -Double.MAX_VALUE;
		for (int k = i - n + 1; k <= i; k++)
			m = Math.max(m, h(k));
		return m;
	}

	static double llv(int n, int i) {
		double m = Double.MAX_VALUE;
		for (int k = i - n + 1; k <= i; k++)
			m = Math.min(m, l(k));
		return m;
	}

	/** EMA seeded with the first close. */
	static double[] ema(int n) {
		double[] e = new double[WALK.length];
		e[0] = c(0);
		for (int i = 1; i < e.length; i++)
			e[i] = e[i - 1] + (c(i) - e[i - 1]) * 2 / (n + 1);
		return e;
	}

	/** EMA seeded with the simple mean of its first n values. */
	static double[] emaFromMean(int n) {
		double[] e = new double[WALK.length];
		// Entries before n − 1 stay 0 and are never read: MACD only starts reading at bar 25, the
		// seed of the 26-bar series.
		e[n - 1] = ma(IndicatorFormulaTest::c, n, n - 1);
		for (int i = n; i < e.length; i++)
			e[i] = e[i - 1] + (c(i) - e[i - 1]) * 2 / (n + 1);
		return e;
	}

	static double boll(int i, int sign) {
		// The population deviation divides by 10, and each squared term measures c(k) against the
		// 10-bar mean ending at k. The band width is 1.805 times that deviation.
		double sq = sum(i - 9, i, k -> Math.pow(c(k) - ma(IndicatorFormulaTest::c, 10, k), 2));
		return ma(IndicatorFormulaTest::c, 10, i) + sign * 1.805 * Math.sqrt(sq / 10);
	}

	static double cr(int i) {
		// The middle price is taken from the previous bar's high and low.
		IntToDoubleFunction mid = k -> (h(k - 1) + l(k - 1)) / 2;
		return sum(i - 25, i, k -> Math.max(0, h(k) - mid.applyAsDouble(k)))
				/ sum(i - 25, i, k -> Math.max(0, mid.applyAsDouble(k) - l(k))) * 100;
	}

	static double tr(int k) {
		// The true range: the largest of the bar's own range and the gaps from its high and its
		// low to the previous close.
		return Math.max(h(k) - l(k), Math.max(Math.abs(h(k) - c(k - 1)), Math.abs(l(k) - c(k - 1))));
	}

	static double pdm(int k) {
		double hd = Math.max(0, h(k) - h(k - 1)), ld = Math.max(0, l(k - 1) - l(k));
		// Only the larger of the up move and the down move counts. A tie gives 0 to both.
		return hd > ld ? hd : 0;
	}

	static double mdm(int k) {
		double hd = Math.max(0, h(k) - h(k - 1)), ld = Math.max(0, l(k - 1) - l(k));
		return ld > hd ? ld : 0;
	}

	static double di(int k, boolean plus) {
		// Both sums cover seven bars, k − 6 to k.
		return sum(k - 6, k, plus ? IndicatorFormulaTest::pdm : IndicatorFormulaTest::mdm) / sum(k - 6, k, IndicatorFormulaTest::tr) * 100;
	}

	static double adx(int i) {
		// The DX value of each bar is averaged over the six bars ending at i.
		return ma(k -> Math.abs(di(k, true) - di(k, false)) / (di(k, true) + di(k, false)) * 100, 6, i);
	}

	static double[][] kdj() {
		double[][] r = new double[3][WALK.length];
		for (int i = 8; i < WALK.length; i++) {
			// RSV measures the close within the 9-bar high–low range, and the series starts at bar
			// 8, the first full window. K and D are both seeded with that first RSV and then keep
			// 2/3 of their previous value each step.
			double rsv = (c(i) - llv(9, i)) / (hhv(9, i) - llv(9, i)) * 100;
			r[0][i] = i == 8 ? rsv : r[0][i - 1] * 2 / 3 + rsv / 3;
			r[1][i] = i == 8 ? rsv : r[1][i - 1] * 2 / 3 + r[0][i] / 3;
			r[2][i] = 3 * r[0][i] - 2 * r[1][i];
		}
		return r;
	}

	static double[][] macd() {
		// DIF starts at bar 25, where the 26-bar EMA is first seeded. DEA is seeded at bar 33 with
		// the mean of the nine DIF values from 25 to 33 and then smooths with factor 0.2. The
		// third line is DIF − DEA.
		double[] e12 = emaFromMean(12), e26 = emaFromMean(26);
		double[][] r = new double[3][WALK.length];
		for (int i = 25; i < WALK.length; i++)
			r[0][i] = e12[i] - e26[i];
		for (int i = 33; i < WALK.length; i++) {
			r[1][i] = i == 33 ? sum(25, 33, k -> e12[k] - e26[k]) / 9 : r[1][i - 1] + (r[0][i] - r[1][i - 1]) * 0.2;
			r[2][i] = r[0][i] - r[1][i];
		}
		return r;
	}

	static double obv(int i) {
		// Runs from bar 1 and adds or subtracts the volume in thousands by the sign of the close
		// change. An unchanged close adds 0.
		return sum(1, i, k -> Math.signum(c(k) - c(k - 1)) * (WALK[k].totalAmount / 1000L));
	}

	static double up(int k) {
		return Math.max(0, c(k) - c(k - 1));
	}

	static double rsi(int n, int i) {
		// The up moves over n changes divided by all absolute moves over the same changes, times
		// 100.
		return sum(i - n + 1, i, IndicatorFormulaTest::up) / sum(i - n + 1, i, k -> Math.abs(c(k) - c(k - 1))) * 100;
	}

	/** The EMA smoothed twice more by 12-bar means. */
	static double trix(int i) {
		double[] e = ema(12);
		return ma(j -> ma(k -> e[k], 12, j), 12, i);
	}

	static double vr(int i) {
		double a = sum(i - 24, i, k -> c(k) > c(k - 1) ? v(k) : 0), b = sum(i - 24, i, k -> c(k) < c(k - 1) ? v(k) : 0),
				s = sum(i - 24, i, k -> c(k) == c(k - 1) ? v(k) : 0);
		// Volume on unchanged closes is split half to each side of the ratio.
		return (a + s / 2) / (b + s / 2) * 100;
	}

	static double wr(int n, int i) {
		// Gives 0 when the close is at the n-bar high and −100 when it is at the n-bar low.
		return -(hhv(n, i) - c(i)) / (hhv(n, i) - llv(n, i)) * 100;
	}

	/** SAR on a steady rise: from the lowest low of the first 5 bars towards the previous high, the factor growing by 0.02. */
	static double sarOnRise(int i) {
		double sar = 99;
		double af = 0.02;
		// For i = 12 the loop runs eight steps, from bar 5 to bar 12. Each step moves toward the
		// previous bar's high, and the factor rises from 0.02 to 0.16 on the last step.
		for (int k = 5; k <= i; k++) {
			sar += (RISE[k - 1].highPrice - sar) * af;
			af += 0.02;
		}
		return sar;
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> parameters() {
		List<Object[]> rows = new ArrayList<Object[]>();
		int[] ma = { 5, 10, 20, 30, 60 };
		for (int j = 0; j < ma.length; j++)
			rows.add(row("MA" + ma[j], FIRST_MA::new, j, ma(IndicatorFormulaTest::c, ma[j], I)));
		int[] expma = { 5, 20, 50 };
		for (int j = 0; j < expma.length; j++)
			rows.add(row("EXPMA" + expma[j], EXPMA::new, j, ema(expma[j])[I]));
		rows.add(row("BOLL mid", BOLL::new, 0, boll(I, 0)));
		rows.add(row("BOLL upper", BOLL::new, 1, boll(I, 1)));
		rows.add(row("BOLL lower", BOLL::new, 2, boll(I, -1)));
		rows.add(row("BIAS6", BIAS::new, 0, (c(I) / ma(IndicatorFormulaTest::c, 6, I) - 1) * 100));
		rows.add(row("BIAS12", BIAS::new, 1, (c(I) / ma(IndicatorFormulaTest::c, 12, I) - 1) * 100));
		rows.add(row("AR", BRAR::new, 0, sum(I - 25, I, k -> h(k) - o(k)) / sum(I - 25, I, k -> o(k) - l(k)) * 100));
		rows.add(row("BR", BRAR::new, 1, sum(I - 25, I, k -> Math.max(0, h(k) - c(k - 1)))
				/ sum(I - 25, I, k -> Math.max(0, c(k - 1) - l(k))) * 100));
		IntToDoubleFunction tp = k -> (h(k) + l(k) + c(k)) / 3;
		double tpMa = ma(tp, 21, I);
		// The mean deviation is taken around the one typical-price mean at bar I, over the same 21
		// bars, with 0.015 as the scale constant.
		rows.add(row("CCI", CCI::new, 0, (tp.applyAsDouble(I) - tpMa) / (sum(I - 20, I, k -> Math.abs(tp.applyAsDouble(k) - tpMa)) * 0.015 / 21)));
		rows.add(row("CR", CR::new, 0, cr(I)));
		rows.add(row("CR a", CR::new, 1, ma(IndicatorFormulaTest::cr, 10, I)));
		rows.add(row("CR c", CR::new, 3, ma(IndicatorFormulaTest::cr, 40, I)));
		IntToDoubleFunction dma = k -> ma(IndicatorFormulaTest::c, 10, k) - ma(IndicatorFormulaTest::c, 50, k);
		rows.add(row("DMA", DMA::new, 0, dma.applyAsDouble(I)));
		rows.add(row("AMA", DMA::new, 1, ma(dma, 10, I)));
		double dmaTop = -Double.MAX_VALUE;
		// DMA exists from bar 49, the first full 50-bar mean, and AMA from bar 58, nine bars
		// later. The top is the largest value among the drawn points of both lines.
		for (int i = 49; i < WALK.length; i++)
			dmaTop = Math.max(dmaTop, i < 58 ? dma.applyAsDouble(i) : Math.max(dma.applyAsDouble(i), ma(dma, 10, i)));
		rows.add(row("DMA axis top: drawn values only", DMA::new, AXIS_MAX, dmaTop));
		rows.add(row("+DI", DMI::new, 0, di(I, true)));
		rows.add(row("-DI", DMI::new, 1, di(I, false)));
		rows.add(row("ADX", DMI::new, 2, adx(I)));
		rows.add(row("ADXR", DMI::new, 3, (adx(I) + adx(I - 5)) / 2));
		IntToDoubleFunction em = k -> (h(k) + l(k) - h(k - 14) - l(k - 14)) / 2 * (h(k) - l(k));
		rows.add(row("EMV", EMV::new, 0, em.applyAsDouble(I)));
		rows.add(row("EMVMA", EMV::new, 1, ma(em, 9, I)));
		for (int j = 0; j < 3; j++)
			rows.add(row("KDJ " + "KDJ".charAt(j), KDJ::new, j, kdj()[j][I]));
		for (int j = 0; j < 3; j++)
			rows.add(row("MACD " + new String[] { "DIF", "DEA", "MACD" }[j], MACD::new, j, macd()[j][I]));
		// Checks that DIF is already filled at bar 25, its first bar.
		rows.add(new Object[] { "MACD DIF at its first bar", (Make) MACD::new, WALK, 0, 25, macd()[0][25] });
		rows.add(row("OBV", OBV::new, 0, obv(I)));
		rows.add(row("OBV MA", OBV::new, 1, ma(IndicatorFormulaTest::obv, 12, I)));
		rows.add(row("ORDER M5", ORDER_MA::new, 0, ma(k -> WALK[k].reserveCount, 5, I)));
		rows.add(row("VOL M10", VOL_MA::new, 1, ma(IndicatorFormulaTest::v, 10, I)));
		rows.add(row("PSY12", PSY::new, 0, sum(I - 11, I, k -> c(k) > c(k - 1) ? 1 : 0) / 12 * 100));
		rows.add(row("PSY24", PSY::new, 1, sum(I - 23, I, k -> c(k) > c(k - 1) ? 1 : 0) / 24 * 100));
		IntToDoubleFunction roc = k -> (c(k) / c(k - 12) - 1) * 100;
		rows.add(row("ROC", ROC::new, 0, roc.applyAsDouble(I)));
		rows.add(row("ROCMA", ROC::new, 1, ma(roc, 6, I)));
		int[] rsi = { 6, 12, 24 };
		for (int j = 0; j < rsi.length; j++)
			rows.add(row("RSI" + rsi[j], RSI::new, j, rsi(rsi[j], I)));
		rows.add(row("TRIX", TRIX::new, 0, trix(I)));
		rows.add(row("TRMA", TRIX::new, 1, ma(IndicatorFormulaTest::trix, 9, I)));
		rows.add(row("VR", VR::new, 0, vr(I)));
		rows.add(row("MAVR", VR::new, 1, ma(IndicatorFormulaTest::vr, 5, I)));
		// The body divided by the range, weighted by the volume in thousands, summed over the six
		// bars up to I.
		rows.add(row("WVAD", WVAD::new, 0, sum(I - 5, I, k -> (c(k) - o(k)) / (h(k) - l(k)) * v(k) / 1000)));
		rows.add(row("WR1", W_R::new, 0, wr(14, I)));
		rows.add(row("WR2", W_R::new, 1, wr(6, I)));
		// SAR is checked at bar 12 of RISE against sarOnRise.
		rows.add(new Object[] { "SAR on a rise", (Make) SAR::new, RISE, 0, 12, sarOnRise(12) });
		// Axis bounds: a flat range is widened by half its size each way, and no value on screen gives 0..2.
		rows.add(new Object[] { "W%R axis bottom on flat bars", (Make) W_R::new, flat(), AXIS_MIN, 0, -75.0 });
		rows.add(new Object[] { "KDJ axis bottom on a rise", (Make) KDJ::new, RISE, AXIS_MIN, 0, 45.0 });
		rows.add(new Object[] { "BRAR axis top on too few bars", (Make) BRAR::new, RISE, AXIS_MAX, 0, 2.0 });
		double lowest = Double.MAX_VALUE;
		// The expected K-line bottom is the lowest low of the shifted bars.
		for (KLineData d : dear())
			lowest = Math.min(lowest, d.lowPrice);
		rows.add(new Object[] { "K axis bottom above 99999", (Make) KLine::new, dear(), AXIS_MIN, 0, lowest });
		// ASI's worked example: SI = X * 50 / M * R / 3 with X 2.5, M 4.25, R 2
		KLineData[] asi = { new KLineData(), new KLineData() };
		asi[0].openPrice = 9;
		asi[0].highPrice = 10.5f;
		asi[0].lowPrice = 8;
		asi[0].closePrice = 10;
		asi[1].openPrice = 10;
		asi[1].highPrice = 12;
		asi[1].lowPrice = 9;
		asi[1].closePrice = 11;
		rows.add(new Object[] { "ASI example", (Make) ASI::new, asi, 0, 1, 2.5 * 50 / 4.25 * 2 / 3 });
		return rows;
	}

	static Object[] row(String name, Make make, int line, double expected) {
		// Most rows use WALK at bar I.
		return new Object[] { name, make, WALK, line, I, expected };
	}

	@Test
	public void lineFollowsTheFormula() {
		Context context = RuntimeEnvironment.getApplication();
		// The screen width of 600 matches the 600-pixel-wide Rect passed to makePaintData, and
		// begin 0 to the last bar makes every bar computed.
		IndicatorParams params = new IndicatorParams(600);
		params.calculateCurScreenCount();
		params.begin = 0;
		params.end = bars.length - 1;
		IndicatorBase indicator = make.make(context, params, 2, new RHColor(0));
		if (indicator instanceof KLine)
			((KLine) indicator).setCurrentLineType(KLine.LINE_TYPE_K);
		indicator.makePaintData(bars, new Rect(60, 0, 660, 300));
		double actual = line == AXIS_MIN ? indicator.mPaintMinValue
				: line == AXIS_MAX ? indicator.mPaintMaxValue : indicator.mData[line][index];
		// The tolerance is 1e-4 of the expected value plus 1e-3, so an expected value of 100
		// allows 0.011 either way.
		assertEquals(name, expected, actual, Math.abs(expected) * 1e-4 + 1e-3);
	}
}
