/*
 * Defines integer tags for quote table columns and ready-made tag arrays for several views. Two
 * lookups map any tag to values: getResByTag gives a string resource id for the column heading,
 * and getSortTypeByTag gives a sort-type byte, with -1 for tags that have no code.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO.CommodityProperty;

public class TitleTagVO {
	/** 序号 */
	public static final int NO = 100;
	/** 商品名称 */
	public static final int NAME = 101;
	/** 商品代码 */
	public static final int CODE = 102;
	/** 现价 */
	public static final int CUR_PRICE = 103;
	/** 现量 */
	public static final int CUR_AMOUNT = 104;
	/** 卖价 */
	public static final int SELL_PRICE = 105;
	/** 卖量 */
	public static final int SELL_AMOUNT = 106;
	/** 买价 */
	public static final int BUY_PRICE = 107;
	/** 买量 */
	public static final int BUY_AMOUNT = 108;
	/** 总量 */
	public static final int TOTAL_AMOUNT = 109;
	/** 涨跌值 */
	public static final int UP_VALUE = 110;
	/** 涨跌幅 */
	public static final int UP_RATE = 111;
	/** 库存 */
	public static final int REVERSE_COUNT = 112;
	/** 结算 */
	public static final int BALANCE = 113;
	/** 开盘 */
	public static final int OPEN_PRICE = 114;
	/** 最高 */
	public static final int HIGH_PRICE = 115;
	/** 最低 */
	public static final int LOW_PRICE = 116;
	/** 昨结 */
	public static final int YESTERDAY_BALANCE = 117;
	/** 总额 */
	public static final int TOTAL_MONEY = 118;

	/** 挂单量比(委比) */
	public static final int AMOUNT_RATE = 119;
	/** 委差 */
	public static final int CONSIGN_RATE = 120;
	/** 换手率 */
	public static final int TURNOVER_RATE = 121;

	/**
	 * Holds every tag from NO to CONSIGN_RATE, 21 in all; TURNOVER_RATE is the only constant left
	 * out, though both lookups still handle it.
	 */
	public static final int[] TOTAL_MULTI_QUOTE_ITEMS = new int[] { NO, NAME,
			CODE, CUR_PRICE, CUR_AMOUNT, SELL_PRICE, SELL_AMOUNT, BUY_PRICE,
			BUY_AMOUNT, TOTAL_AMOUNT, UP_VALUE, UP_RATE, REVERSE_COUNT,
			BALANCE, OPEN_PRICE, HIGH_PRICE, LOW_PRICE, YESTERDAY_BALANCE,
			TOTAL_MONEY, AMOUNT_RATE, CONSIGN_RATE };

	/**
	 * Fourteen price and volume tags; compared with the full list it drops NO, NAME, CODE,
	 * UP_RATE, TOTAL_MONEY, AMOUNT_RATE and CONSIGN_RATE.
	 */
	public static final int[] DEFAULT_MULTI_QUOTE_ITEMS = { CUR_PRICE,
			CUR_AMOUNT, SELL_PRICE, SELL_AMOUNT, BUY_PRICE, BUY_AMOUNT,
			TOTAL_AMOUNT, UP_VALUE, REVERSE_COUNT, BALANCE,
			OPEN_PRICE, HIGH_PRICE, LOW_PRICE, YESTERDAY_BALANCE
	};
	/**
	 * Also fourteen tags, but with TOTAL_MONEY in place of UP_VALUE, and with buy tags ahead of
	 * sell tags.
	 */
	public static final int[] DEFAULT_ISSUE_ITEMS = { CUR_PRICE, BUY_PRICE,
			BUY_AMOUNT, SELL_PRICE, SELL_AMOUNT, CUR_AMOUNT, OPEN_PRICE,
			HIGH_PRICE, LOW_PRICE, BALANCE, YESTERDAY_BALANCE, TOTAL_MONEY,
			TOTAL_AMOUNT, REVERSE_COUNT };
	/**
	 * Nine tags covering prices and change values only, with no amount columns.
	 */
	public static final int[] DEFAULT_QUOTE_ITEMS = { CUR_PRICE, UP_VALUE,
			UP_RATE, BUY_PRICE, SELL_PRICE, OPEN_PRICE, HIGH_PRICE, LOW_PRICE,
			YESTERDAY_BALANCE };
	/**
	 * Eighteen tags, the widest default: the issue set's fourteen plus UP_VALUE, UP_RATE,
	 * AMOUNT_RATE and CONSIGN_RATE.
	 */
	public static final int[] DEFAULT_ORDER_ITEMS = { CUR_PRICE, UP_VALUE,
			UP_RATE, BUY_PRICE, BUY_AMOUNT, SELL_PRICE, SELL_AMOUNT,
			CUR_AMOUNT, OPEN_PRICE, HIGH_PRICE, LOW_PRICE, BALANCE,
			YESTERDAY_BALANCE, TOTAL_MONEY, TOTAL_AMOUNT, REVERSE_COUNT,
			AMOUNT_RATE, CONSIGN_RATE };

	/**
	 * Passes -1, which equals CommodityProperty.TYPE_INVALID, so REVERSE_COUNT and BALANCE get
	 * their ordinary headings.
	 */
	public static final int getResByTag(int tag) {
		return getResByTag(tag, -1);
	}

	/**
	 * Only REVERSE_COUNT and BALANCE look at commodityType, switching to the _issue strings when
	 * it is TYPE_CANCEL (1); any tag outside 100 to 121 falls through to hq_default_string.
	 */
	public static final int getResByTag(int tag, int commodityType) {
		switch (tag) {
		case NO:
			return R.string.hq_No;
		case NAME:
			return R.string.hq_Name;
		case CODE:
			return R.string.hq_Code;
		case CUR_PRICE:
			return R.string.hq_CurPrice;
		case CUR_AMOUNT:
			return R.string.hq_CurAmount;
		case SELL_PRICE:
			return R.string.hq_SellPrice;
		case SELL_AMOUNT:
			return R.string.hq_SellAmount;
		case BUY_PRICE:
			return R.string.hq_BuyPrice;
		case BUY_AMOUNT:
			return R.string.hq_BuyAmount;
		case TOTAL_AMOUNT:
			return R.string.hq_TotalAmount;
		case UP_VALUE:
			return R.string.hq_UpValue;
		case UP_RATE:
			return R.string.hq_UpRate;
		case REVERSE_COUNT:
			if (commodityType == CommodityProperty.TYPE_CANCEL) {
				return R.string.hq_ReverseCount_issue;
			} else {
				return R.string.hq_ReverseCount;
			}
		case BALANCE:
			if (commodityType == CommodityProperty.TYPE_CANCEL) {
				return R.string.hq_Balance_issue;
			} else {
				return R.string.hq_Balance;
			}
		case OPEN_PRICE:
			return R.string.hq_OpenPrice;
		case HIGH_PRICE:
			return R.string.hq_HighPrice;
		case LOW_PRICE:
			return R.string.hq_LowPrice;
		case YESTERDAY_BALANCE:
			return R.string.hq_YesterBalance;
		case TOTAL_MONEY:
			return R.string.hq_TotalMoney;

		case AMOUNT_RATE:
			return R.string.hq_AmountRate;
		case CONSIGN_RATE:
			return R.string.hq_ConsignRate;
		case TURNOVER_RATE:
			return R.string.hq_TurnoverRate;
		default:
			return R.string.hq_default_string;
		}
	}

	/**
	 * Returns a byte code for nine sortable tags; codes 4, 8 and 10 are never produced, and every
	 * other tag, such as NAME or BUY_PRICE, gives -1.
	 */
	public static byte getSortTypeByTag(int tag) {
		switch (tag) {
		case CODE:
			return 0;
		case CUR_PRICE:
			return 1;
		case UP_VALUE:
			return 2;
		case UP_RATE:
			return 3;
		case AMOUNT_RATE:
			return 5;
		case TOTAL_MONEY:
			return 6;
		case CONSIGN_RATE:
			return 7;
		case TOTAL_AMOUNT:
			return 9;
		case TURNOVER_RATE:
			return 11;
		default:
			return -1;
		}
	}

}
