/*
 * Turns a list of watched-commodity quote rows into a table for display, where rows flagged as
 * market lines become market header views and every other row is drawn by TableBaseAdapter. It
 * supplies TableBaseAdapter's overridden callbacks for the row name, id, colors and per-column
 * text. Each call looks up the row's property record by market and commodity id in the table from
 * setCommodityTable, and takes its name and price precision from there. Column tags choose which
 * quote field a cell shows, and how it is formatted and colored. The list, tag array and property
 * table are set from outside; only setCommodityTable refreshes the view by itself.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.TableListView.TableBaseAdapter;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MyCommodityAdapter extends TableBaseAdapter {


    protected List<MyCommodityResponseVO.MyCommodityQuote> mMyCommodityList;
    protected int[] mColumnTagArray;
    /**
     * Keyed by market and commodity id. setCommodityTable must have been called before rows are
     * drawn, since getNameText and setColumnText read this table without a null check.
     */
    protected Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityMap;
    protected RHColor mRhColor;
    /**
     * Supplied by the caller and written to by getNameText, so names persist across property-table
     * replacements as long as the caller keeps the same map.
     */
    private Map<String, String> mNameCache;
    private final String mNameDefault = "加载中......";
    public static final int TYPE_MARKET = 0;
    public static final int TYPE_COMMODITY = 1;

    public MyCommodityAdapter(Context context, @NonNull Map<String, String> cache) {
        super(context);
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        // The stored color style picks the RHColor palette; setRhColor can replace it later.
        int color = sharedPreferenceUtils.getColorStyle();
        mRhColor = new RHColor(color);
        mNameCache = cache;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of TYPE_ constants, because Android requires each
        // getItemViewType result to lie in the range from 0 to this count minus 1.
        return 2;
    }

    @Override
    public int getCount() {
        return mMyCommodityList == null ? 0 : mMyCommodityList.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnTagArray == null ? 0 : mColumnTagArray.length;
    }

    public String getMarketName(int rowPosition) {
        if (null == mMyCommodityList) {
            return null;
        }

        int index = rowPosition;
        if (index < mMyCommodityList.size() && index >= 0) {
            return mMyCommodityList.get(index).marketName;
        } else
            return null;
    }

    /**
     * The property table is checked first and its name is copied into the cache under
     * "marketID-commodityID". The cache is used only when the table has no entry or no name for
     * that key.
     */
    @Override
    public String getNameText(int rowPosition) {
        if (null == mMyCommodityList) {
            return mNameDefault;
        }

        int index = rowPosition;
        if (index < mMyCommodityList.size() && index >= 0) {
            String cmdtyName;
            String cmdtyID = mMyCommodityList.get(index).commodityID;
            String marketID = mMyCommodityList.get(index).marketID;
            CommodityInfo key = new CommodityInfo(marketID, cmdtyID);
            // With marketID "01" and commodityID "A", a non-empty table name is stored in the
            // cache under "01-A".
            if (mCommodityMap.get(key) != null && !TextUtils.isEmpty(mCommodityMap.get(key).commodityName)) {
                cmdtyName = mCommodityMap.get(key).commodityName;
                mNameCache.put(marketID + "-" + cmdtyID, cmdtyName);
            } else {
                cmdtyName = mNameCache.get(marketID + "-" + cmdtyID);
            }

            // A missing or empty name from both sources, a null list and an out-of-range row all
            // yield mNameDefault rather than null.
            if (TextUtils.isEmpty(cmdtyName)) {
                return mNameDefault;
            }
            return cmdtyName;
        } else
            return mNameDefault;
    }

    @Override
    public String getIdText(int rowPosition) {
        if (null == mMyCommodityList) {
            return null;
        }

        int index = rowPosition;
        if (index < mMyCommodityList.size() && index >= 0) {
            return mMyCommodityList.get(index).commodityID;
        } else
            return null;
    }

    @Override
    public void setColumnText(TextView tvItem, int rowPosition, int columnPosition) {
        // Written first so that every early return, including a row with no property entry, leaves
        // "--" on the view instead of stale text from a recycled view.
        tvItem.setText("--");
        if (null == mMyCommodityList) {
            return;
        }

        int index = rowPosition;
        if (index < mMyCommodityList.size() && index >= 0) {
            // columnPosition must be below getColumnCount(), or this index throws.
            int columnTag = mColumnTagArray[columnPosition];
            MyCommodityResponseVO.MyCommodityQuote myCommodity = mMyCommodityList.get(index);
            CommodityInfo key = new CommodityInfo(myCommodity.marketID, myCommodity.commodityID);
            CommodityPropertyResponseVO.CommodityProperty commity = mCommodityMap.get(key);
            if (commity != null) {
                // Precision comes from the property record only when it has a name, otherwise it
                // stays 0; volume-type tags below force 0 and ratio tags force 2.
                int precision = 0;
                if (null != commity.commodityName) {
                    precision = commity.getPrecision();
                }
                double content = 0.0;
                // The suffix is appended after the number and is cleared again when the cell falls
                // back to "--".
                String string_end = "";//后缀
                float yesPrice = myCommodity.yesterBalancePrice;
                StringBuffer contentText = new StringBuffer();
                switch (columnTag) {
                    case 103:
                        content = myCommodity.curPrice;
                        break;
                    case 104:
                        content = myCommodity.curAmount;
                        precision = 0;
                        break;
                    case 105:
                        content = myCommodity.sellPrice;
                        break;
                    case 106:
                        content = myCommodity.sellAmount;
                        precision = 0;
                        break;
                    case 107:
                        content = myCommodity.buyPrice;
                        break;
                    case 108:
                        content = myCommodity.buyAmount;
                        precision = 0;
                        break;
                    case 109:
                        content = myCommodity.totalAmount;
                        precision = 0;
                        break;
                    case 110:
                        // Difference from yesterBalancePrice, shown with a leading "+" when
                        // positive: curPrice 11 and yesPrice 10 give "+" and 1.0. Either price
                        // being zero forces 0.
                        if (yesPrice != 0 && myCommodity.curPrice != 0)
                            content = myCommodity.curPrice - yesPrice;
                        else
                            content = 0.0;
                        if (content > 0) {
                            contentText.append("+");
                        }
                        break;
                    case 111:
                        // Percent change: curPrice 11 and yesPrice 10 give (11-10)/10*100 = 10.0,
                        // shown with precision 2 and a "%". If either price is not positive,
                        // content stays 0.
                        if (yesPrice > 0 && myCommodity.curPrice > 0)
                            content = (myCommodity.curPrice - yesPrice) / yesPrice * 100.0F;
                        precision = 2;
                        break;
                    case 112:
                        content = myCommodity.reserveCount;
                        break;
                    case 113:
                        content = myCommodity.balancePrice;
                        break;
                    case 114:
                        content = myCommodity.openPrice;
                        break;
                    case 115:
                        content = myCommodity.highPrice;
                        break;
                    case 116:
                        content = myCommodity.lowPrice;
                        break;
                    case 117:
                        content = myCommodity.yesterBalancePrice;
                        break;
                    case 118:
                        content = myCommodity.totalMoney;
                        break;
                    case 119:
                        content = (double) myCommodity.amountRate;
                        precision = 2;
                        break;
                    case 120:
                        content = (double) myCommodity.consignRate;
                        precision = 2;
                        string_end = "%";
                        break;
                    case 121:
                        if (myCommodity.reserveCount > 0) {
                            // Ratio of totalAmount to reserveCount as a percentage: 500 and 2000
                            // give 25.0 and "%". When reserveCount is 0, content stays 0 and no
                            // suffix is set.
                            content = (double) myCommodity.totalAmount / (double) myCommodity.reserveCount * 100.0;
                            string_end = "%";
                            precision = 2;
                        }
                        break;
                    default:
                        break;
                }

                if (columnTag == 111) {//涨幅
                    // Shows "--" when the result is exactly -100, or when both the result and
                    // curPrice are zero.
                    if (content == -100 || ((content == 0) && (myCommodity.curPrice == 0))) {
                        contentText.append("--");
                    } else {
                        contentText.append(CommonUtils.FloatToString(content, precision));
                        contentText.append("%");
                    }
                } else {
                    // A zero value normally shows "--". The exceptions are tag 110 with a positive
                    // price ("0"), tag 120 ("0.00" plus "%"), and tag 121 when amountRate and
                    // reserveCount are positive ("0.00%").
                    if (content == 0) {
                        if ((columnTag == 110) && myCommodity.curPrice > 0) {
                            contentText.append("0");
                        } else if (columnTag == 120) {
                            contentText.append("0.00");
                        } else if (columnTag == 121 && myCommodity.amountRate > 0 && myCommodity.reserveCount > 0) {
                            contentText.append("0.00");
                        } else {
                            contentText.append("--");
                            string_end = "";
                        }
                    } else if (columnTag == 109 || columnTag == 118 || columnTag == 112) {
                        String contentStr = StrConvertTool.formatBigNumber(content);
                        contentText.append(contentStr);
                    } else {
                        String contentStr = CommonUtils.FloatToString(content, precision);
                        contentText.append(contentStr);
                    }
                }
                contentText.append(string_end);
                tvItem.setText(contentText.toString());
                // Color is chosen from the numeric content, not from the text, so a cell showing
                // "--" is still colored from its zero value.
                setColor(tvItem, content, yesPrice, columnTag);
            }
        }
    }

    /**
     * Fixed colors apply to volume, reserve, previous-price and ratio tags. Tags 110 and 111
     * compare against zero. Every other tag, price columns included, compares against
     * yesterBalancePrice: 9.5 against 10 gives clDecrease.
     */
    protected void setColor(TextView tvItem, double content, float yesPrice, int columnTag) {
        switch (columnTag) {
            case 104:
            case 106:
            case 108:
            case 109:
            case 119:
                tvItem.setTextColor(mRhColor.clVolume_list);
                break;
            case 110:
            case 111:
                qu_compare_all(tvItem, content, 0);
                break;
            case 112:
                tvItem.setTextColor(mRhColor.clReserve_list);
                break;
            case 117:
                tvItem.setTextColor(mRhColor.clEqual);
                break;
            case 118:
            case 120:
            case 121:
                tvItem.setTextColor(mRhColor.clNumber);
                break;
            default:
                qu_compare_all(tvItem, content, yesPrice);
                break;
        }
    }

    private void qu_compare_all(TextView tvItem, double price, float closingPrice) {
        // The greater-than test runs first, so a positive value always gets clIncrease. Otherwise
        // a value of zero or one equal to the reference gets clEqual.
        if (price > closingPrice)
            tvItem.setTextColor(mRhColor.clIncrease);
        else if (price == closingPrice || price == 0)
            tvItem.setTextColor(mRhColor.clEqual);
        else
            tvItem.setTextColor(mRhColor.clDecrease);
    }


    @Override
    public int getNameColor() {
        return mRhColor.clProductName;
    }

    @Override
    public int getIdColor() {
        return mRhColor.clCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Market lines get a MarketView header, and all other rows go to TableBaseAdapter's own
        // getView through getChildView.
        int type = getItemViewType(position);
        View itemView;
        if (type == TYPE_MARKET) {
            itemView = getGroupView(position, convertView, parent);
        } else {
            itemView = getChildView(position, convertView, parent);
        }
        return itemView;
    }

    public View getGroupView(int position, View convertView, ViewGroup parent) {
        MarketView marketView;
        if (convertView == null) {
            marketView = new MarketView(mContext);
        } else {
            // The cast relies on Android recycling views by view type, so a convertView for
            // TYPE_MARKET was built here as a MarketView.
            marketView = (MarketView) convertView;
        }

        String marketName = getMarketName(position);
        if (TextUtils.isEmpty(marketName)) marketName = "--";

        marketView.setText(marketName);
        marketView.setBackgroundColor(mRhColor.clMarketBackground);
        marketView.setTextColor(mRhColor.clMarketName);
        return marketView;
    }

    public View getChildView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an index out of range or a null entry all count as commodity rows; only an
        // entry whose isMarketLine is true becomes a header.
        if (mMyCommodityList == null)
            return TYPE_COMMODITY;

        if (position < mMyCommodityList.size() && position >= 0) {
            MyCommodityResponseVO.MyCommodityQuote commodity = mMyCommodityList.get(position);
            if (commodity != null && commodity.isMarketLine)
                return TYPE_MARKET;
            else
                return TYPE_COMMODITY;
        } else
            return TYPE_COMMODITY;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view after replacing the
     * list or the column tags.
     */
    public void setMyCommodityList(List<MyCommodityResponseVO.MyCommodityQuote> list) {
        this.mMyCommodityList = list;
    }

    public void setColumnTagArrays(int[] tagArray) {
        mColumnTagArray = tagArray;
    }

    public void setCommodityTable(Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> table) {
        this.mCommodityMap = table;
        // Refreshes at once, since names, precision and cell text all depend on this table.
        notifyDataSetChanged();
    }

    public void setRhColor(RHColor mRhColor) {
        this.mRhColor = mRhColor;
    }
}
