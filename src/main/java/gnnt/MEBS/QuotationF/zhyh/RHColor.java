/*
 * Builds one color palette per instance from an integer style. Colors shared by both themes are
 * set first, then a single branch fills the theme-dependent rest. All fields are public and
 * mutable, so any holder can read or change them after construction.
 */
package gnnt.MEBS.QuotationF.zhyh;

/**
 * 行情颜色方案，style为SharedPreferenceUtils.getColorStyle()的值：0为黑底，1为白底。涨红跌绿
 */
public class RHColor {
	public int style;

	public int clBackGround;
	public int clNormal;
	public int clIncrease;
	public int clDecrease;
	public int clEqual;
	public int clVolume_list;
	public int clNumber;
	public int clReserve_list;
	public int clProductName;
	public int clCode;
	public int clDivider_list;
	public int clMarketBackground;
	public int clMarketName;

	public int clTitle;
	public int clItem;
	public int clPageNumber;
	public int clDivider;
	public int clGrid;
	public int clHighlight;
	public int clCursor;
	public int clMinLine;
	public int clAverage;
	public int clReserve;
	public int clVolume;
	public int clSlidingAreaBackGround;
	public int clKLineUp;
	public int clKLineDown;
	public int clKLineEqual;
	public int clUSALine;
	public int clPolyLine;
	/** 指标线的颜色 */
	public int[] clIndicator;

	public RHColor(int style) {
		this.style = style;
		// Rise, fall, K-line up and down, volume, reserve, average and highlight colors do not
		// depend on style.
		clIncrease = 0xFFFF3232;
		clDecrease = 0xFF00B050;
		clKLineUp = 0xFFFF3232;
		clKLineDown = 0xFF00A8A8;
		clVolume_list = 0xFFE0B000;
		clVolume = 0xFFE0B000;
		clReserve_list = 0xFFD070FF;
		clReserve = 0xFFD070FF;
		clAverage = 0xFFE0B000;
		clHighlight = 0xFF3C78D8;
		// Only style 1 takes this branch; 0 and any other value, such as 2, fall to the else
		// branch.
		if (style == 1) {
			clBackGround = 0xFFFFFFFF;
			clNormal = 0xFF333333;
			clEqual = 0xFF333333;
			clNumber = 0xFF1E64C8;
			clProductName = 0xFF222222;
			clCode = 0xFF888888;
			clDivider_list = 0xFFE0E0E0;
			clMarketBackground = 0xFFEFEFF4;
			clMarketName = 0xFF666666;
			clTitle = 0xFF222222;
			clItem = 0xFF666666;
			clPageNumber = 0xFF888888;
			clDivider = 0xFFCCCCCC;
			clGrid = 0xFFDDDDDD;
			clCursor = 0xFF444444;
			clMinLine = 0xFF1E64C8;
			clSlidingAreaBackGround = 0xFFF2F2F2;
			clKLineEqual = 0xFF333333;
			clUSALine = 0xFF1E64C8;
			clPolyLine = 0xFF1E64C8;
			// Both branches assign every remaining field, and each gives clIndicator six entries,
			// so indicator indexes 0 to 5 are valid in either theme.
			clIndicator = new int[] { 0xFF333333, 0xFFE0B000, 0xFFD070FF, 0xFF00A0E0, 0xFFFF7F00, 0xFF808080 };
		} else {
			clBackGround = 0xFF101014;
			clNormal = 0xFFDDDDDD;
			clEqual = 0xFFDDDDDD;
			clNumber = 0xFF5AB4FF;
			clProductName = 0xFFEEEEEE;
			clCode = 0xFF9A9A9A;
			clDivider_list = 0xFF2A2A30;
			clMarketBackground = 0xFF26262C;
			clMarketName = 0xFFB0B0B0;
			clTitle = 0xFFEEEEEE;
			clItem = 0xFFAAAAAA;
			clPageNumber = 0xFF9A9A9A;
			clDivider = 0xFF3A3A40;
			clGrid = 0xFF35353C;
			clCursor = 0xFFCCCCCC;
			clMinLine = 0xFFFFFFFF;
			clSlidingAreaBackGround = 0xFF1C1C22;
			clKLineEqual = 0xFFDDDDDD;
			clUSALine = 0xFFFFFFFF;
			clPolyLine = 0xFFFFFFFF;
			clIndicator = new int[] { 0xFFFFFFFF, 0xFFE0B000, 0xFFD070FF, 0xFF00C8FF, 0xFFFF7F00, 0xFF9A9A9A };
		}
	}
}
