/*
 * Converts between wall-clock times and minute positions within a commodity's trading sessions,
 * builds placeholder K-line bars, merges bar arrays, and offers small formatting and drawing
 * helpers. A session list is a TradeSection list taken in market order and filtered by
 * GetTimeRange. The index helpers treat the sessions as one continuous minute axis, where index i
 * stands for the minute ending i+1 minutes after the first session opens. GetIndexFromTime is the
 * inverse of GetTimeFromIndex and GetDateTimeFromIndex, and the min-line and 5-minute helpers
 * build on these. The date-aware methods parse yyyyMMdd and HHmm integers through HHmmToDateTime,
 * which shares the static formatter and the dateTime field.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;

import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class CommonUtils {
    /**
     * Log tag used by the error logs in GetTimeRange and HHmmToDateTime.
     */
    private static String tag = CommonUtils.class.getName();

    /**
     * Parses the padded date plus HHmm string in HHmmToDateTime; being public and static, the one
     * instance can be shared by other code.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    /**
     * Formats a Calendar back to HHmm text, which GetTimeFromIndex turns into an int such as 901.
     */
    private static SimpleDateFormat hhmmDateFormat = new SimpleDateFormat("HHmm");
    /**
     * Parses the padded date plus HHmmss strings in HHmmssToDateTime.
     */
    private static SimpleDateFormat yyyyMMddHHmmssDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");


    /**
     * Holds the date last parsed by HHmmToDateTime; it is written there and read on the next line.
     */
    private static Date dateTime;


    /**
     * Rounds to dotnum decimals using DecimalFormat's default half-even mode, with a pattern of
     * one zero per place; 3.14159 with dotnum 2 uses "0.00" and yields "3.14", while dotnum 0
     * yields a whole number.
     */
    public static String FloatToString(double dfloat, int dotnum) {
        DecimalFormat df = new DecimalFormat("0");
        if (dotnum == 0) {
            return (df.format(dfloat));
        }

        String ds = "0.";
        for (int i = 0; i < dotnum; i++) {
            ds += "0";
        }

        DecimalFormat dfnum = new DecimalFormat(ds);

        return (dfnum.format(dfloat));
    }

    /**
     * Splits the line into count pieces of about 3 pixels each and draws only the odd-numbered
     * ones, so dashes and gaps alternate. For (0,0) to (30,0), count is 10 and it draws 3-6, 9-12
     * and so on up to 27-30; lines shorter than 3 pixels draw nothing.
     */
    public static void DrawDotLine(Canvas canvas, int startX, int startY,
                                   int stopX, int stopY, Paint p) {
        int X = (startX - stopX);
        int Y = (startY - stopY);
        double l = Math.sqrt(X * X + Y * Y);
        int count = (int) l / 3;

        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            if (i % 2 == 1) {
                // Piece ends come from integer division, so rounding error stays under one pixel
                // and the piece for i = count - 1 ends exactly on the stop point.
                canvas.drawLine(startX + (stopX - startX) * i / count, startY
                                + (stopY - startY) * i / count, startX
                                + (stopX - startX) * (i + 1) / count, startY
                                + (stopY - startY) * (i + 1) / count, p);
            }
        }
    }

    /**
     * Maps a minute index to an HHmm time through GetTimeFromIndex; a null session list gives 0.
     */
    public static int GetTimeFromTimeIndex(int index,
                                           List<TradeSection> currCommoSectionList) {
        if (currCommoSectionList == null) {
            return 0;
        }

        return GetTimeFromIndex(index, currCommoSectionList);
    }

    /**
     * HHmm-only variant that maps a time to its minute index and compares plain ints, ignoring
     * dates; a null list gives 0.
     */
    static int GetTimeIndexFromTime(int time,
                                    List<TradeSection> currCommoSectionList) {
        if (currCommoSectionList == null) {
            return 0;
        }

        return GetIndexFromTime(time, currCommoSectionList);
    }

    /**
     * Date-aware variant that passes curDate through, so sessions running past midnight are placed
     * on the right day.
     */
    public static int GetTimeIndexFromTime(int curDate, int time,
                                           List<TradeSection> currCommoSectionList) {
        if (currCommoSectionList == null) {
            return 0;
        }

        return GetIndexFromTime(curDate, time, currCommoSectionList);
    }

    /**
     * Maps a sub-minute line index back to an HHmmss time, where each minute is split into 60 /
     * cycle slots of cycle seconds. The minute comes from index / offset and the slot gives the
     * seconds; a slot that does not end its minute is reported as the previous minute plus its
     * seconds. With cycle 15 and a session opening at 0900, index 5 gives minute 0902 and mm 30,
     * so the result is 090130, while index 7 gives 090200.
     */
    public static int GetTimeFromMinLineIndex(int index,
                                              List<TradeSection> currCommoSectionList, int cycle) {
        if (currCommoSectionList == null) {
            return 0;
        }

        // cycle must divide 60 to give whole slots; a cycle above 60 makes offset 0, and the
        // division below then throws ArithmeticException.
        int offset = 60 / cycle;

        int hhmm = GetTimeFromIndex(index / offset, currCommoSectionList);

        int mm = (index % offset + 1) % offset * cycle;
        if (mm > 0) {
            // GetTimeFromIndex may yield 0 for midnight; treating it as 2400 keeps the one-minute
            // step back from going negative, so 0 with mm 30 becomes 235930.
            if (hhmm == 0) {
                hhmm = 24 * 100;
            }

            int hh = hhmm / 100;
            int min = hh * 60 + hhmm % 100 - 1;

            hhmm = (min / 60) * 100 + (min % 60);
            hhmm = hhmm * 100 + mm;
        } else {
            hhmm = hhmm * 100 + mm;
        }

        return hhmm;
    }

    /**
     * Inverse of GetTimeFromMinLineIndex for HHmmss input, where hh holds HHmm and mm holds the
     * seconds. A time with seconds falls in a slot of the following minute, so the minute is
     * stepped forward first. With cycle 15 and a session opening at 0900, 093015 becomes minute
     * 0931, and the result is 30 times 4 plus (15 - 1) / 15, which is 120.
     */
    static int GetMinLineIndexFromTime(int time,
                                       List<TradeSection> currCommoSectionList, int cycle) {
        if (currCommoSectionList == null) {
            return 0;
        }

        int hh = time / 100;
        int mm = time % 100;
        if (mm > 0) {
            int min = (hh / 100) * 60 + hh % 100 + 1;

            hh = (min / 60) * 100 + min % 60;
        }

        int offset = 60 / cycle;

        int index = GetIndexFromTime(hh, currCommoSectionList) * offset;

        // A whole minute counts as the last slot of that minute, so 0 seconds acts as 60.
        if (mm == 0) {
            mm = 60;
        }
        index = index + (mm - 1) / cycle;

        // The HHmm lookup returns -1 for a time before the first session, so the sum can be
        // negative; it is pinned to 0.
        if (index < 0) {
            index = 0;
        }

        return index;
    }

    /**
     * Same steps as the HHmm variant, but the stepped minute wraps with % 2400, so 235930 moves to
     * 0000 rather than 2400, and the session lookup also uses curDate.
     */
    public static int GetMinLineIndexFromTime(int curDate, int time,
                                              List<TradeSection> currCommoSectionList, int cycle) {
        if (currCommoSectionList == null) {
            return 0;
        }

        int hh = time / 100;
        int mm = time % 100;
        if (mm > 0) {
            int min = (hh / 100) * 60 + hh % 100 + 1;

            hh = (min / 60) * 100 + min % 60;
            hh = hh % 2400;
        }

        int offset = 60 / cycle;

        int index = GetIndexFromTime(curDate, hh, currCommoSectionList)
                * offset;

        if (mm == 0) {
            mm = 60;
        }
        index = index + (mm - 1) / cycle;

        if (index < 0) {
            index = 0;
        }

        return index;
    }

    /**
     * Picks the market sections whose orderID appears in the commodity's number list, in the order
     * of that list. A number matching several sections, or repeated in the list, adds each match
     * again. Null input logs an error and gives an empty list.
     */
    public static List<TradeSection> GetTimeRange(
            List<TradeSection> sectionList, List<Integer> currCommoSectionList) {
        List<TradeSection> list = new ArrayList<TradeSection>();
        if (sectionList == null || currCommoSectionList == null) {
            GnntLog.e(tag, "参数 市场交易节或商品所属交易节 为空null");
            return list;
        }

        for (int i = 0; i < currCommoSectionList.size(); i++) {
            for (int j = 0; j < sectionList.size(); j++) {
                if (currCommoSectionList.get(i).intValue() == sectionList.get(j).orderID) {
                    list.add(sectionList.get(j));
                }
            }
        }

        return list;
    }

    // 去掉秒钟的，当前5分钟的时间
    public static int GetCurrent5MinTime(int time) {
        // Takes an HHmmss time and returns the end of its 5-minute bar, also as HHmmss with zero
        // seconds. Minutes since midnight are floored to a multiple of 5 and moved 5 on: 093712
        // (577 minutes) becomes 580 and is returned as 094000, and an exact 094000 moves to
        // 094500.
        int hhmm = (time / 10000) * 60 + (time / 100) % 100;
        hhmm = (hhmm / 5) * 5 + 5;
        hhmm = (hhmm / 60) * 10000 + (hhmm % 60) * 100;
        return hhmm;
    }

    /**
     * Returns the HHmm end of the 5-minute bar for a yyyyMMdd curDate and an HHmmss curTime,
     * counted along the session minute axis rather than the clock. A minute is picked first.
     * Inside a session it is the next minute; before the first session, that session's first
     * minute; at or after the last, its end. In a gap it is the earlier session's end or the later
     * session's first minute, whichever is nearer, and a tie goes to the earlier one. The list
     * must be non-null and non-empty, since its first and last entries are read.
     */
    public static int GetCurrent5MinTime(int curDate, int curTime,
                                         List<TradeSection> currCommoSectionList) {
        Calendar selCal = CommonUtils.HHmmssToDateTime(curDate, curTime);
        boolean insection = false;
        int hhmm = 0;

        // The loop has no break, so every section is tested and any match sets insection.
        for (int i = 0; i < currCommoSectionList.size(); i++) {
            Calendar startCal = CommonUtils.HHmmToDateTime(
                    currCommoSectionList.get(i).beginDate,
                    currCommoSectionList.get(i).beginTime);
            Calendar endCal = CommonUtils.HHmmToDateTime(
                    currCommoSectionList.get(i).endDate,
                    currCommoSectionList.get(i).endTime);
            if (selCal.getTimeInMillis() >= startCal.getTimeInMillis()
                    && selCal.getTimeInMillis() < endCal.getTimeInMillis()) {
                insection = true;
            }
        }
        if (insection) { // 在商品交易时间段内,向前一分钟取时间
            selCal.add(Calendar.MINUTE, 1);
            hhmm = selCal.get(Calendar.HOUR_OF_DAY) * 100 + selCal.get(Calendar.MINUTE);
        } else { // 不在商品交易时间段内
            Calendar startCal = CommonUtils.HHmmToDateTime(
                    currCommoSectionList.get(0).beginDate,
                    currCommoSectionList.get(0).beginTime);
            Calendar endCal = CommonUtils.HHmmToDateTime(
                    currCommoSectionList.get(currCommoSectionList.size() - 1).endDate,
                    currCommoSectionList.get(currCommoSectionList.size() - 1).endTime);
            if (selCal.getTimeInMillis() < startCal.getTimeInMillis()) { // 小于开始时间
                startCal.add(Calendar.MINUTE, 1);
                hhmm = startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE);
            }
            if (selCal.getTimeInMillis() >= endCal.getTimeInMillis()) { // 大于结束时间
                hhmm = endCal.get(Calendar.HOUR_OF_DAY) * 100 + endCal.get(Calendar.MINUTE);
            }

            // The gap check runs after the bounds checks and overrides them when the time lies
            // between two sections.
            for (int i = 1; i < currCommoSectionList.size(); i++) {
                Calendar lastCal = CommonUtils.HHmmToDateTime(
                        currCommoSectionList.get(i - 1).endDate,
                        currCommoSectionList.get(i - 1).endTime);
                Calendar nextCal = CommonUtils.HHmmToDateTime(
                        currCommoSectionList.get(i).beginDate,
                        currCommoSectionList.get(i).beginTime);
                if (selCal.getTimeInMillis() >= lastCal.getTimeInMillis()
                        && selCal.getTimeInMillis() < nextCal.getTimeInMillis()) { // 空档
                    long ext1 = Math.abs(selCal.getTimeInMillis()
                            - lastCal.getTimeInMillis());
                    long ext2 = Math.abs(nextCal.getTimeInMillis()
                            - selCal.getTimeInMillis());
                    if (ext1 > ext2) {
                        nextCal.add(Calendar.MINUTE, 1);
                        hhmm = nextCal.get(Calendar.HOUR_OF_DAY) * 100
                                + nextCal.get(Calendar.MINUTE);
                    } else {
                        hhmm = lastCal.get(Calendar.HOUR_OF_DAY) * 100
                                + lastCal.get(Calendar.MINUTE);
                    }
                }
            }
        }

        int index = GetIndexFromTime(curDate, hhmm, currCommoSectionList);
        // Index i is the (i+1)-th minute, so a bar is complete when index + 1 is a multiple of 5;
        // for index 2, leftNumber is 3 and index moves to 4, the fifth minute.
        int leftNumber = (index + 1) % 5;
        if (leftNumber == 0) {
            return hhmm;
        } else {
            // 补足成5分钟的倍数
            index = index - leftNumber + 5;
            selCal = GetDateTimeFromIndex(index, currCommoSectionList);
            hhmm = selCal.get(Calendar.HOUR_OF_DAY) * 100
                    + selCal.get(Calendar.MINUTE);
            return hhmm;
        }
    }

    /**
     * 向商品5分钟K线增加数据。
     *
     * @param CommodityKLineData 商品客户端K线缓存
     * @param Min1KLineData      商品1分钟K线缓存
     * @param curDate            当前日期
     * @param curTime            当前时间
     * @param lastPrice          最新价格
     */
    public static List<KLineData> AddMin5KLineToCurTime(
            KLineCommodityData CommodityKLineData, KLineData[] Min1KLineData,
            int curDate, int curTime, float lastPrice, int tradeDayFlag) {
        // Returns flat placeholder 5-minute bars, from the first bar after the last 1-minute bar
        // up to the bar that holds curTime (HHmmss, with curDate as yyyyMMdd). The list is empty
        // if the 1-minute cache is null, curDate is 0 or no section matches the commodity.
        List<KLineData> list = new ArrayList<KLineData>();
        if (Min1KLineData == null || curDate == 0) {
            return list;
        }
        if (CommodityKLineData.commodityMarketData.tradeSectionList == null
                || CommodityKLineData.commodityProperty.tradeSecNoList == null) {
            return list;
        }

        // 取商品所在市场的交易节时间
        List<TradeSection> currCommoSectionList = CommonUtils.GetTimeRange(
                CommodityKLineData.commodityMarketData.tradeSectionList,
                CommodityKLineData.commodityProperty.tradeSecNoList);
        if (currCommoSectionList == null
                || currCommoSectionList != null
                && currCommoSectionList.size() < 1) {
            return list;
        }
        KLineData data1 = null;

        // One minute is added because a time inside minute 0937 belongs to the bar ending 0938,
        // and % 2400 wraps 2359 to 0000; the +1 after the lookup turns the minute index into a
        // count of minutes so far.
        int hhmm = curTime / 100;
        int min = (hhmm / 100) * 60 + hhmm % 100 + 1;
        int index = GetIndexFromTime(curDate, ((min / 60) * 100 + min % 60)
                % (24 * 100), currCommoSectionList) + 1;

        // index5 rounds up to whole 5-minute bars; with a session opening at 0900 and curTime
        // 093712, index is 38 and index5 is 8, so the last bar built ends at 0940.
        int index5 = index / 5;
        if (index % 5 > 0) {
            index5 = index5 + 1;
        }

        int startIndex = 0;
        if (Min1KLineData.length > 0) {
            data1 = Min1KLineData[Min1KLineData.length - 1];
            // 1-minute dates are yyyyMMddHHmm longs, split here into yyyyMMdd and HHmm; a bar
            // dated before the first session's begin date leaves startIndex at 0, so building
            // starts from the first bar.
            if (data1.date / 10000 >= currCommoSectionList.get(0).beginDate) {
                startIndex = GetIndexFromTime((int) (data1.date / 10000),
                        (int) (data1.date % 10000), currCommoSectionList) + 1;
            }
        }
        // Rounding up skips the 5-minute bar that already holds the last 1-minute bar; a last bar
        // at 0921 gives startIndex 21 and preIndex 5, so the bars ending 0930, 0935 and 0940 are
        // built.
        int preIndex = startIndex / 5;
        if (startIndex % 5 > 0) {
            preIndex = preIndex + 1;
        }

        for (int j = preIndex; j < index5; j++) {
            // j * 5 + 4 is the fifth minute of bar j, which gives the bar's closing time; it is
            // stored as a yyyyMMddHHmm long like the 1-minute data.
            Calendar cal = GetDateTimeFromIndex(j * 5 + 4, currCommoSectionList);
            int time = TimeStringToInt(new SimpleDateFormat("HHmm").format(cal
                    .getTime()));
            long tradeTime = (cal.get(Calendar.YEAR) * 10000
                    + (cal.get(Calendar.MONTH) + 1) * 100 + cal
                    .get(Calendar.DAY_OF_MONTH))
                    * 10000L + time;

            KLineData kdata = new KLineData();
            kdata.tradeDayFlag = tradeDayFlag;
            kdata.date = tradeTime;

            // Bar 0 has no earlier close, so it is seeded from lastPrice. Later bars copy the
            // previous close and reserveCount, with zero amount and money. data1 is already set
            // whenever j is above 0, because an empty 1-minute cache makes j start at 0.
            if (j == 0) {
                kdata.balancePrice = lastPrice;
                kdata.closePrice = lastPrice;
                kdata.lowPrice = lastPrice;
                kdata.highPrice = lastPrice;
                kdata.openPrice = lastPrice;
                kdata.reserveCount = 0;
                kdata.totalAmount = 0;
                kdata.totalMoney = 0;
            } else {
                kdata.balancePrice = data1.closePrice;
                kdata.closePrice = data1.closePrice;
                kdata.lowPrice = data1.closePrice;
                kdata.highPrice = data1.closePrice;
                kdata.openPrice = data1.closePrice;
                kdata.reserveCount = data1.reserveCount;
                kdata.totalAmount = 0;
                kdata.totalMoney = 0;
            }

            list.add(kdata);
            // Each new bar becomes the source for the next, carrying the close forward.
            data1 = kdata;
        }

        return list;
    }

    /**
     * 合并指定的数据到时序缓存中
     */
    public static KLineData[] CopyKLineData(List<KLineData> listDate,
                                            KLineData[] sourceData) {
        // Both inputs must be sorted by ascending date. An empty or null list returns sourceData
        // itself; otherwise a new array is returned that holds the same KLineData objects.
        if (listDate == null || listDate.size() == 0) {
            return sourceData;
        }

        // 缓存是空，直接复制
        if (sourceData == null || sourceData.length == 0) {
            KLineData[] destData = new KLineData[listDate.size()];
            for (int j = 0; j < listDate.size(); j++) {
                destData[j] = listDate.get(j);
            }

            return destData;
        }

        // 时间大于缓存末尾时间，直接增加
        if (listDate.get(0).date > sourceData[sourceData.length - 1].date) {
            KLineData[] destData = new KLineData[sourceData.length
                    + listDate.size()];
            for (int j = 0; j < sourceData.length; j++) {
                destData[j] = sourceData[j];
            }

            for (int j = 0; j < listDate.size(); j++) {
                destData[sourceData.length + j] = listDate.get(j);
            }

            return destData;
        }

        // 按照顺序合并
        int count = 0;
        int count2 = 0;
        List<KLineData> destListData = new ArrayList<KLineData>();
        while (count < listDate.size() && count2 < sourceData.length) {
            if (listDate.get(count).date <= sourceData[count2].date) {
                KLineData kdata = listDate.get(count++);
                destListData.add(kdata);
                if (kdata.date == sourceData[count2].date) {
                    count2++;
                }
            } else {
                destListData.add(sourceData[count2++]);
            }
        }

        // Whichever side is left over is already in order and is appended as it is.
        while (count < listDate.size()) {
            destListData.add(listDate.get(count++));
        }

        while (count2 < sourceData.length) {
            destListData.add(sourceData[count2++]);
        }

        KLineData[] destData = new KLineData[destListData.size()];
        for (int j = 0; j < destData.length; j++) {
            destData[j] = destListData.get(j);
        }

        return destData;
    }

    /**
     * 检查指定时间是否在交易时间段内，如果不在则将时间向前回退 min 分钟
     *
     * @param date 待检查的日期时间
     * @param list 交易时间段的list
     * @param min  不在交易时间段内时回退的分钟数
     * @return 检查（及调整）后的日期时间
     */
    @SuppressLint("SimpleDateFormat")
    public static Calendar CheckDateTime(Calendar date,
                                         List<TradeSection> list, int min) {
        // Times are compared as HHmmss ints, with section HHmm values scaled by 100. For two
        // sections on the same date, only a time strictly inside the gap counts as outside; for
        // sections on different dates, any time after the earlier end or before the later begin
        // does. On the last pair, the wrap from the last section back to the first is checked as
        // well. The Calendar passed in is changed and returned, and a list with fewer than two
        // sections leaves it unchanged.
        for (int i = 1; i < list.size(); i++) {
            int nowtime = TIMEStringToInt(new SimpleDateFormat("HH:mm:ss")
                    .format(date.getTime()));
            if (list.get(i - 1).endDate == list.get(i).beginDate) {
                if (nowtime > list.get(i - 1).endTime * 100
                        && nowtime < list.get(i).beginTime * 100) {
                    date.add(Calendar.MINUTE, -min);
                    return date;
                }
            } else {
                if (nowtime > list.get(i - 1).endTime * 100
                        || nowtime < list.get(i).beginTime * 100) {
                    date.add(Calendar.MINUTE, -min);
                    return date;
                }
            }

            if (i == list.size() - 1) {
                if (list.get(list.size() - 1).endDate == list.get(0).beginDate) {
                    if (nowtime > list.get(list.size() - 1).endTime * 100
                            || nowtime < list.get(0).beginTime * 100) {
                        date.add(Calendar.MINUTE, -min);
                        return date;
                    }
                } else {
                    if (nowtime > list.get(list.size() - 1).endTime * 100
                            || nowtime < list.get(0).beginTime * 100) {
                        date.add(Calendar.MINUTE, -min);
                        return date;
                    }
                }
            }
        }
        return date;
    }

    /**
     * Left-pads to six digits and inserts colons, so 93005 becomes 09:30:05.
     */
    public static String HHMMSSIntToString(int hhmmss) {
        String str = "";
        str += hhmmss;
        while (str.length() < 6) {
            str = "0" + str;
        }
        return str.substring(0, 2) + ":" + str.substring(2, 4) + ":"
                + str.substring(4);
    }

    /**
     * Left-pads to four digits, so 905 becomes 09:05.
     */
    public static String HHMMIntToString(int hhmmss) {
        String str = "";
        str += hhmmss;
        while (str.length() < 4) {
            str = "0" + str;
        }
        return str.substring(0, 2) + ":" + str.substring(2);
    }

    /**
     * No padding is added, so 905 becomes 9:5.
     */
    public static String TIMEIntToString(int time) {
        return time / 100 + ":" + time % 100;
    }

    /**
     * Strips colons and dashes and parses the rest, so 09:30:05 gives 93005; any other non-digit
     * makes parseInt throw NumberFormatException.
     */
    public static int TIMEStringToInt(String time) {
        return Integer.parseInt(time.replaceAll(":", "").replaceAll("-", ""));
    }

    /**
     * Builds a Calendar from a yyyyMMdd date and an HHmm time, padding the time to four digits so
     * that 905 parses as 0905. A parse failure logs both parts and returns null.
     */
    @SuppressLint("SimpleDateFormat")
    public static Calendar HHmmToDateTime(int date, int time) {
        String strDate = "";
        strDate += date;
        while (strDate.length() < 6) {
            strDate = "0" + strDate;
        }
        String strTime = "";
        strTime += time;
        while (strTime.length() < 4) {
            strTime = "0" + strTime;
        }

        Calendar cal = Calendar.getInstance();
        try {
            dateTime = dateFormat.parse(strDate + strTime);
            cal.setTime(dateTime);
            return cal;
        } catch (Exception e) {
            GnntLog.e(tag, "date=" + strDate + "time" + strTime);
            return null;
        }
    }

    /**
     * HHmmss counterpart with its own formatter; 93015 is padded to 093015, and a failure returns
     * null without logging.
     */
    @SuppressLint("SimpleDateFormat")
    public static Calendar HHmmssToDateTime(int date, int time) {
        String strDate = "";
        strDate += date;
        while (strDate.length() < 6) {
            strDate = "0" + strDate;
        }
        String strTime = "";
        strTime += time;
        while (strTime.length() < 6) {
            strTime = "0" + strTime;
        }

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(yyyyMMddHHmmssDateFormat.parse(strDate + strTime));
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 交易时间段的合计分钟数量
     */
    public static int GetTotalMinute(List<TradeSection> list) {
        // Uses full dates, so a section running past midnight counts correctly: 2100 on one day to
        // 0230 the next adds 330 minutes.
        int totalMinutes = 0;
        for (int i = 0; i < list.size(); i++) {
            Calendar cal = HHmmToDateTime(list.get(i).beginDate,
                    list.get(i).beginTime);
            Calendar cal2 = HHmmToDateTime(list.get(i).endDate,
                    list.get(i).endTime);
            totalMinutes += (cal2.getTimeInMillis() - cal.getTimeInMillis()) / 60000;
        }

        return totalMinutes;
    }

    /**
     * Walks the sections, taking each section's length from index + 1 until one is long enough,
     * then adds the remainder to that section's start. With 0900-1015 then 1030-1130, index 0
     * gives 901 and index 75 gives 1031. Past the last section it returns that section's endTime.
     */
    @SuppressLint("SimpleDateFormat")
    public static int GetTimeFromIndex(int index, List<TradeSection> list) {
        int leftMinutes = index + 1;
        for (int i = 0; i < list.size(); i++) {
            Calendar cal = HHmmToDateTime(list.get(i).beginDate,
                    list.get(i).beginTime);
            Calendar cal2 = HHmmToDateTime(list.get(i).endDate,
                    list.get(i).endTime);
            int minutes = (int) (cal2.getTimeInMillis() - cal.getTimeInMillis()) / 60000;

            if (minutes >= leftMinutes) {
                cal.add(Calendar.MINUTE, leftMinutes);

                return TIMEStringToInt(hhmmDateFormat.format(cal.getTime()));
            } else {
                leftMinutes -= minutes;
            }
        }

        // 返回最后的时间
        return list.get(list.size() - 1).endTime;
    }

    /**
     * Same walk as GetTimeFromIndex, but returns the Calendar so the date is kept; past the end it
     * returns the last section's end, and an empty list gives the current time.
     */
    public static Calendar GetDateTimeFromIndex(int index,
                                                List<TradeSection> list) {
        Calendar dateTime = Calendar.getInstance();
        int leftMinutes = index + 1;

        for (int i = 0; i < list.size(); i++) {
            Calendar cal = HHmmToDateTime(list.get(i).beginDate,
                    list.get(i).beginTime);
            Calendar cal2 = HHmmToDateTime(list.get(i).endDate,
                    list.get(i).endTime);
            int minutes = (int) (cal2.getTimeInMillis() - cal.getTimeInMillis()) / 60000;

            if (minutes >= leftMinutes) {
                cal.add(Calendar.MINUTE, leftMinutes);

                dateTime = cal;
                break;
            } else {
                leftMinutes -= minutes;
            }

            if (i == list.size() - 1) {
                return cal2;
            }
        }

        return dateTime;
    }

    /**
     * Counts the minutes from the first session's start to curDate and time, minus one, so 0901 in
     * a session opening at 0900 gives 0. For a time in a gap it returns the last index of the
     * earlier session. Before the first session it returns -1, because that early return skips the
     * clamp. The start instant itself gives -1, which is clamped to 0.
     */
    public static int GetIndexFromTime(int curDate, int time,
                                       List<TradeSection> list) {
        Calendar date = HHmmToDateTime(curDate, time);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Calendar startDate = HHmmToDateTime(list.get(i).beginDate,
                    list.get(i).beginTime);
            Calendar endDate = HHmmToDateTime(list.get(i).endDate,
                    list.get(i).endTime);
            if (startDate.getTimeInMillis() - date.getTimeInMillis() > 0) {
                return index;
            }

            if (endDate.getTimeInMillis() - date.getTimeInMillis() >= 0
                    && startDate.getTimeInMillis() - date.getTimeInMillis() <= 0) {
                // 当前交易节内
                index += (int) (date.getTimeInMillis() - startDate
                        .getTimeInMillis()) / 60000;
                break;
            } else {
                index += (int) (endDate.getTimeInMillis() - startDate
                        .getTimeInMillis()) / 60000;
            }
        }

        if (index < 0) {
            index = 0;
        }

        return index;
    }

    /**
     * 根据选定的时间时分，得到相应的时间索引
     *
     * @param time 待查询的时间（时分，如906表示09:06）
     * @param list 交易时间段List参照
     */
    public static int GetIndexFromTime(int time, List<TradeSection> list) {
        // HHmm version of the date-aware lookup that compares plain ints, so sections must ascend
        // within one day. After a match the loop keeps going and stops only at a later section
        // that begins after time.
        int index = -1;

        for (int i = 0; i < list.size(); i++) {
            if (time < list.get(i).beginTime) {
                return index;
            }

            if (list.get(i).endTime >= time && time >= list.get(i).beginTime) {
                // 当前交易节内
                int h = time / 100;
                int m = time % 100;
                int begin_h = (list.get(i).beginTime / 100) * 60;
                int begin_m = list.get(i).beginTime % 100;
                index += h * 60 + m - (begin_h + begin_m);

            } else {
                int end_h = (list.get(i).endTime / 100) * 60;
                int end_m = list.get(i).endTime % 100;
                int begin_h = (list.get(i).beginTime / 100) * 60;
                int begin_m = list.get(i).beginTime % 100;
                index += end_h + end_m - (begin_h + begin_m);
            }
        }

        if (index < 0) {
            index = 0;
        }

        return index;
    }

    /**
     * Parses the same way as TIMEStringToInt.
     */
    public static int TimeStringToInt(String time) {
        return Integer.parseInt(time.replaceAll(":", "").replaceAll("-", ""));
    }

    public static List<TradeSection> FormatTadeSectionList(
            List<TradeSection> list) {
        for (TradeSection sec : list) {
        }
        return null;
    }

    /**
     * Loads the rc/string bundle for the root locale and re-reads entry s2 as GBK, taking the
     * bytes of the chars read as ISO-8859-1. Any failure prints the stack trace and leaves value
     * empty.
     */
    public static void main(String[] args) {

        String value = "";
        ResourceBundle rb = null;
        try {
            rb = ResourceBundle.getBundle("rc/string", new Locale(""));
            String raw = rb.getString("s2");
            if (raw != null) {
                value = new String(raw.getBytes("8859_1"), "GBK");
            } else {
                System.out.println("null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("rb:" + rb);
        System.out.println(value);
    }
}
