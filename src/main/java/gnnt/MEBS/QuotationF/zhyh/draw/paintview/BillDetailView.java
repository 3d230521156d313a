/*
 * Draws a paged, multi-column table of tick-by-tick trades for one commodity. invalidateView
 * stores the data and, on first use, lays out the title and table rectangles and the rows and
 * columns per page. initPageInfo then maps the current page to a range of trade numbers, and
 * drawCache paints the title, grid and rows into the cache bitmap that onDraw copies to the
 * screen. Pages are numbered by each trade's num field, not by list index, and when a page starts
 * before the first loaded trade the fragment's askBill is called for the earlier range. Vertical
 * flings move one page and redraw.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐笔成交View，包括绘制和交互
 *
 */
public class BillDetailView extends BaseView {
	/** 标签 */
	private final String TAG = "BillDetailView";

	/**
	 * 构造方法
	 *
	 * @param context
	 */
	public BillDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BillDetailView(Context context, Fragment fragment) {
		super(context, fragment);

		mVGap = DisplayUtil.dip2px(context, 1);

		// 生成标题字段信息
		mFieldInfoList.add(new BillFieldInfo(context
				.getString(R.string.hq_Time), true, DisplayUtil.dip2px(context,
				60)));
		// Entries run left to right in list order, and widths are in pixels; only time, price and
		// volume are visible, so open and close amounts take no space in calculateColsOfPage or in
		// the drawing loops.
		mFieldInfoList.add(new BillFieldInfo(context
				.getString(R.string.hq_Price), true, DisplayUtil.dip2px(context,
				50)));
		mFieldInfoList.add(new BillFieldInfo(context
				.getString(R.string.hq_CurAmount), true, DisplayUtil.dip2px(
				context, 45)));
		mFieldInfoList.add(new BillFieldInfo(context
				.getString(R.string.hq_OpenAmount), false, DisplayUtil.dip2px(
				context, 40)));
		mFieldInfoList.add(new BillFieldInfo(context
				.getString(R.string.hq_CloseAmount), false, DisplayUtil
				.dip2px(context, 40)));

		// 初始化标题画笔
		mTitlePaint = new Paint();
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setStrokeWidth(DisplayUtil.dip2px(context, 0.8f));
		mTitlePaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		mTitlePaint.setTextSize(DisplayUtil.sp2px(context, 15));
		mTitleFontMetrics = mTitlePaint.getFontMetrics();
		// Height runs from the font's lowest descent to its highest ascent, and sets the height of
		// both the title band and the header row.
		mTitleFontHeight = (int) (mTitleFontMetrics.bottom
				- mTitleFontMetrics.top);

		// 初始化数据画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
		mFontMetrics = mPaint.getFontMetrics();
		// Each data row takes mFontHeight plus mVGap vertically.
		mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
	}

	/** 行间距 */
	private int mVGap;
	/** 标题画笔 */
	private Paint mTitlePaint;
	/** 标题画笔字体度量 */
	private Paint.FontMetrics mTitleFontMetrics;
	/** 标题画笔字体高度 */
	private int mTitleFontHeight;
	/** 数据画笔 */
	private Paint mPaint;
	/** 数据画笔字体度量 */
	private Paint.FontMetrics mFontMetrics;
	/** 数据画笔字体高度 */
	private int mFontHeight;
	/** 主矩形 */
	private Rect mMainRect;
	/** 标题矩形 */
	private Rect mTitleRect;
	/** 逐笔成交矩形 */
	private Rect mBillRect;
	/** 当前所有数据 */
	private BillDetailCommodityData mCommodityData;
	/** 标题字段信息表 */
	private List<BillFieldInfo> mFieldInfoList = new ArrayList<BillFieldInfo>();

	/** 当前页开始编号 */
	private int mStartNum = 0;
	/** 当前页结束编号 */
	private int mEndNum = 0;
	/** 总页数 */
	private int mTotalPages = 0;
	/** 当前页数 */
	private int mCurPageNo = 0;
	/** 每页的行数 */
	private int mPageRows = 0;
	/** 每页的列数 */
	private int mPageColumns = 0;
	/** 缩放比率 */
	private float mZoomRate = -1;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The rectangles are built on the first invalidateView, so until data arrives nothing is
		// copied from the cache bitmap.
		if (mTitleRect == null || mBillRect == null) {
			return;
		}

		canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
	}

	private void getEveryRect() {
		// mTitleRect is a band one title font height tall, inset 1 dp on each side; mBillRect
		// fills the rest below it and also holds the column header row.
		mMainRect = new Rect(0, 0, getWidth(), getHeight());
		mTitleRect = new Rect(
				mMainRect.left + DisplayUtil.dip2px(mContext, 1), mMainRect.top,
				mMainRect.right - DisplayUtil.dip2px(mContext, 1), mMainRect.top
						+ mTitleFontHeight);
		mBillRect = new Rect(
				mMainRect.left + DisplayUtil.dip2px(mContext, 1),
				mTitleRect.bottom,
				mMainRect.right - DisplayUtil.dip2px(mContext, 1),
				mMainRect.bottom);
	}

	private void calculateColsOfPage() {
		// 以标题字段中隐藏那些不显示的字段
		int totalWidth = 0;
		// Example: visible widths of 120, 100 and 90 px sum to 310, so a 700 px table fits 700 /
		// 310 = 2 columns, and the zoom of 700 / 620 ≈ 1.13 stretches them to fill the width. If
		// the table is narrower than one set, columns come out 0, and initPageInfo, paintBillData
		// and onFling then do nothing.
		for (int i = 0; i < mFieldInfoList.size(); i++) {
			if (mFieldInfoList.get(i).isVisible()) {
				totalWidth += mFieldInfoList.get(i).getWidth();
			}
		}

		// 确认在屏幕中，每页的显示列数
		mPageColumns = mBillRect.width() / totalWidth;
		// 以屏幕宽度划分后，会有剩余，找出放大比率
		mZoomRate = (float) mBillRect.width() / (mPageColumns * totalWidth);
	}

	private void calculateRowsOfPage() {
		// The header row inside mBillRect is subtracted first; e.g. 800 px height, 40 px header,
		// 30 px font and 2 px gap give (800 - 40) / 32 = 23 rows.
		mPageRows = (mBillRect.height() - mTitleFontHeight)
				/ (mFontHeight + mVGap);
	}

	/**
	 * 初始化页面信息，有新数据和翻页，就要重新初始化以下信息 <br>
	 * 总页数、当前页数 <br>
	 * 当前页开始控制条件Num，结束控制条件Num<br>
	 * 返回false，说明需要多一次请求数据
	 *
	 * @return
	 */
	private boolean initPageInfo() {
		// Without data, or with no room for a row or a column, paging resets to zero pages and
		// nothing is requested.
		if (mCommodityData == null
				|| mCommodityData.detailPageBillDataList == null
				|| mPageRows == 0 || mPageColumns == 0) {
			mCurPageNo = 0;
			mTotalPages = 0;
			return false;
		}

		int size = mCommodityData.detailPageBillDataList.size();
		if (size <= 0) {
			mCurPageNo = 0;
			mTotalPages = 0;
			return false;
		}

		// The code relies on the list being ordered by num, so the last entry holds the highest
		// trade number and the first entry the lowest loaded one.
		long maxNum = mCommodityData.detailPageBillDataList.get(size - 1).num;
		// 先算新的总页数，和旧的总页数对比
		int totalPages = (int) maxNum / (mPageRows * mPageColumns);
		if (maxNum % (mPageRows * mPageColumns) != 0) {
			totalPages += 1;
		}

		// mStartNum and mEndNum are both 0 only before the first full paging pass, so the first
		// data always opens on the last page.
		if ((mStartNum == 0 && mEndNum == 0)
				|| (totalPages != mTotalPages && mCurPageNo == mTotalPages)
				|| (totalPages < mTotalPages && mCurPageNo >= totalPages)) {
			// 1.第一次调用；
			// 2.旧总页数不等于新总页数，并且之前是在看最后一页；
			// 3.旧总页数大于新总页数，并且当前页大于等于新的总页数；
			// 以上三种情况，都直接看数据的最后一页
			mEndNum = (int) (maxNum);
			mTotalPages = totalPages;
			mCurPageNo = mTotalPages;
			// In the example, page 5 starts at (5 - 1) * 20 + 1 = 81 and ends at the newest trade,
			// 95, so the last page may hold less than a full page.
			mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
			if (mStartNum < 0) {
				mStartNum = 0;
			}
			// Adding 1 makes the range 1-based and inclusive; the clamp above only matters when
			// the page number is 0.
			mStartNum += 1;

			// A page that starts at or after the first loaded trade is drawn from memory;
			// otherwise askBill gets the page start and the first loaded num, and false is
			// returned.
			if (mStartNum >= mCommodityData.detailPageBillDataList.get(0).num) {
				return true;
			} else {
				((BillDetailFragment) mFragment).askBill(mStartNum,
						mCommodityData.detailPageBillDataList.get(0).num);
				return false;
			}
		} else if (totalPages < mTotalPages && mCurPageNo < totalPages) {
			// 旧总页数大于新总页数，并且当前页小于新的总页数，
			// 当前页保持不变
			mEndNum = (int) (maxNum);
			// The smaller page count still covers the current page, so the page number is kept,
			// while mEndNum becomes maxNum rather than the page end.
			mTotalPages = totalPages;
			mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
			if (mStartNum < 0) {
				mStartNum = 0;
			}
			mStartNum += 1;

			if (mStartNum >= mCommodityData.detailPageBillDataList.get(0).num) {
				return true;
			} else {
				((BillDetailFragment) mFragment).askBill(mStartNum,
						mCommodityData.detailPageBillDataList.get(0).num);
				return false;
			}
		} else {
			// 其他情况，当前页仍有效，就看当前页
			mTotalPages = totalPages;
			mStartNum = (mCurPageNo - 1) * mPageRows * mPageColumns;
			// A page ends at page number times page size, capped at maxNum; page 2 of the example
			// covers 21 to 40.
			mEndNum = mCurPageNo * mPageRows * mPageColumns;
			if (mEndNum > maxNum) {
				mEndNum = (int) maxNum;
			}
			mStartNum += 1;
			if (mStartNum >= mCommodityData.detailPageBillDataList.get(0).num) {
				return true;
			} else {
				((BillDetailFragment) mFragment).askBill(mStartNum,
						mCommodityData.detailPageBillDataList.get(0).num);
				return false;
			}
		}
	}

	private void paintTitle(Canvas canvas) {
		CommodityPropertyResponseVO.CommodityProperty commodityPro = mCommodityData.commodityProperty;
		if (commodityPro == null)
			return;

		// 商品名称，代码
		String formatStr = "%s %s";
		String titleStr = String.format(formatStr, commodityPro.commodityName,
				commodityPro.commodityID);
		float textSize = mTitlePaint.getTextSize();
		// Shrinks the title text by 1 px at a time until the name and code leave at least four '中'
		// widths free in the band.
		while (mTitlePaint.measureText(titleStr) > mTitleRect.width()
				- mTitlePaint.measureText("中") * 4) {
			textSize -= 1;
			mTitlePaint.setTextSize(textSize);
		}
		// Metrics are refreshed for the smaller size, and the new mTitleFontHeight also moves the
		// header line below and the first data row in paintBillData.
		mTitleFontMetrics = mTitlePaint.getFontMetrics();
		mTitleFontHeight = (int) (mTitleFontMetrics.bottom - mTitleFontMetrics.top);
		// The baseline centers the text in the title band, measured from y = 0, which is the
		// band's top: font height plus half the spare height, minus the descent.
		float base = mTitleFontHeight
				+ (mTitleRect.height() - mTitleFontHeight) / 2
				- mTitleFontMetrics.bottom;
		mTitlePaint.setColor(mColor.clTitle);
		canvas.drawText(titleStr, mBillRect.left, base, mTitlePaint);

		// 当前页数，总页数
		String pageStr = mContext
				.getString(R.string.hq_PagePrefix);
		pageStr += mCurPageNo;
		pageStr += "/";
		pageStr += mTotalPages;
		pageStr += mContext
				.getString(R.string.hq_TotalPageSuffix);
		mTitlePaint.setColor(mColor.clPageNumber);
		// Right-aligned at the table's right edge by subtracting the measured width.
		canvas.drawText(pageStr, mBillRect.right
				- mTitlePaint.measureText(pageStr), base, mTitlePaint);

		// 外框，和以平均份数，分割出来的分割线
		mTitlePaint.setColor(mColor.clDivider);
		mTitlePaint.setStyle(Paint.Style.STROKE);
		mTitlePaint.setAntiAlias(false);
		canvas.drawRect(mBillRect, mTitlePaint);
		// Dividers use the integer column width, so with 700 px and 3 columns they sit 233 and 466
		// px from the left.
		for (int i = 1; i < mPageColumns; i++) {
			canvas.drawLine(
					mBillRect.left + (mBillRect.width() / mPageColumns) * i,
					mBillRect.top,
					mBillRect.left + (mBillRect.width() / mPageColumns) * i,
					mBillRect.bottom, mTitlePaint);
		}

		// Line under the header row, one title font height below the table top.
		canvas.drawLine(mBillRect.left, mBillRect.top + mTitleFontHeight,
				mBillRect.right, mBillRect.top + mTitleFontHeight, mTitlePaint);
		mTitlePaint.setStyle(Paint.Style.FILL);
		mTitlePaint.setAntiAlias(true);

		mTitlePaint.setColor(mColor.clItem);
		// Header labels are drawn at 15 sp again, and the next paintTitle call starts its shrink
		// loop from this size.
		mTitlePaint.setTextSize(DisplayUtil.sp2px(mContext, 15));
		for (int j = 0; j < mPageColumns; j++) {
			int x = mBillRect.left + (mBillRect.width() / mPageColumns) * j;
			for (int i = 0; i < mFieldInfoList.size(); i++) {
				if (mFieldInfoList.get(i).isVisible()) {
					// Each label is right-aligned at the running total of scaled widths of the
					// visible fields in its column, the same positions paintBillData uses for
					// values.
					x = (int) (x + mFieldInfoList.get(i).getWidth()
							* mZoomRate);
					String str = mFieldInfoList.get(i).getName();
					int temp = (int) mTitlePaint.measureText(str);
					canvas.drawText(str, x - temp, mBillRect.top
							- mTitleFontMetrics.top, mTitlePaint);
				}
			}
		}
	}

	private void paintBillData(Canvas canvas) {
		// Besides the data and its quote, at least one row and one column are needed, because both
		// are divisors below.
		if (mCommodityData == null || mCommodityData.quote == null
				|| mCommodityData.detailPageBillDataList == null
				|| mCommodityData.detailPageBillDataList.size() == 0
				|| mPageRows <= 0 || mPageColumns <= 0) {
			return;
		}

		int precise = 0;
		int status = -1;
		CommodityPropertyResponseVO.CommodityProperty commodityPro = mCommodityData.commodityProperty;
		if (commodityPro != null) {
			// Without a property record, prices get 0 decimal places and status stays -1, which
			// keeps the buy/sell mark.
			precise = commodityPro.getPrecision();
			status = commodityPro.status;
		}

		// 第一行数居的y坐标
		int y = mBillRect.top + mTitleFontHeight + mVGap + 2 + mFontHeight;

		// startPointToStartNum表示第一行和数据的起始num的距离
		// 需要用以计算需要画多少行，每行是哪个位置的元素
		int startPointToStartNum = mStartNum
				- mCommodityData.detailPageBillDataList.get(0).num;
		// Index of the page's first trade within the loaded list: in the example 81 - 60 = 21. A
		// negative value, when earlier trades are not loaded, becomes 0, so drawing starts at the
		// first loaded trade.
		startPointToStartNum = startPointToStartNum < 0 ? 0
				: startPointToStartNum;

		// The end index is mEndNum's distance from the first loaded num, capped at the last
		// element. With mEndNum 95 it comes to 95 - 60 = 35.
		int endPointToStartNum = mEndNum
				- mCommodityData.detailPageBillDataList.get(0).num;
		endPointToStartNum = (endPointToStartNum < mCommodityData.detailPageBillDataList
				.size()) ? endPointToStartNum
				: (mCommodityData.detailPageBillDataList.size() - 1);

		for (int i = startPointToStartNum; i <= endPointToStartNum; i++) {
			// Rows fill a column from top to bottom before moving right: with 10 rows, offset 13
			// lands in column 13 / 10 = 1 and, through the reset below, in row 13 % 10 = 3.
			int x = mBillRect.left + (mBillRect.width() / mPageColumns)
					* ((i - startPointToStartNum) / mPageRows);

			if ((i - startPointToStartNum) % mPageRows == 0) {
				y = mBillRect.top + mTitleFontHeight + mVGap + 2 + mFontHeight;
			}

			// 取得前一个和当前逐笔成交数据
			BillDataResponseVO.BillData bData = null;
			// The previous trade is list element i - 1, even when it belongs to the previous page;
			// only the first loaded trade has none.
			if (i > 0)
				bData = mCommodityData.detailPageBillDataList.elementAt(i - 1);
			BillDataResponseVO.BillData billData = mCommodityData.detailPageBillDataList
					.elementAt(i);
			for (int j = 0; j < mFieldInfoList.size(); j++) {
				BillFieldInfo info = mFieldInfoList.get(j);
				if (info.isVisible()) {
					if (info.getName().equals(
							mContext.getString(R.string.hq_Time))) {
						// 时间
						String timeStr = String.valueOf(billData.tradeTime);
						while (timeStr.length() < 6) {
							timeStr = "0" + timeStr;
						}

						String formatStr = "%s:%s:%s";
						timeStr = String.format(formatStr,
								timeStr.substring(0, 2),
								timeStr.substring(2, 4), timeStr.substring(4, 6));

						mPaint.setColor(mColor.clNumber);

						// Moving x by the scaled field width and subtracting the text width
						// right-aligns each value at the field's right edge.
						x = (int) (x + info.getWidth() * mZoomRate);
						canvas.drawText(timeStr, x - mPaint.measureText(timeStr),
								y - mFontMetrics.bottom, mPaint);
					} else if (info.getName().equals(
							mContext.getString(R.string.hq_Price))) {
						String priceStr = CommonUtils.FloatToString(
								billData.curPrice, precise);
						// The price color compares the trade price with quote.yesterBalancePrice:
						// above, below or equal.
						if (billData.curPrice > mCommodityData.quote.yesterBalancePrice) {
							mPaint.setColor(mColor.clIncrease);
						} else if (billData.curPrice < mCommodityData.quote.yesterBalancePrice) {
							mPaint.setColor(mColor.clDecrease);
						} else {
							mPaint.setColor(mColor.clEqual);
						}

						x = (int) (x + info.getWidth() * mZoomRate);
						canvas.drawText(priceStr, x - mPaint.measureText(priceStr), y
								- mFontMetrics.bottom, mPaint);
					} else if (info.getName().equals(
							mContext.getString(R.string.hq_CurAmount))) {
						// 总成交量量差，和买卖盘标识显示
						String amountStr = null;
						// The trade's volume is the rise in cumulative totalAmount since the
						// previous element, so 1520 after 1500 shows 20; the first loaded trade
						// shows its own total.
						if (bData == null) {
							amountStr = String.valueOf(billData.totalAmount);
						} else {
							amountStr = String.valueOf((int) (billData.totalAmount - bData.totalAmount));
						}

						mPaint.setColor(mColor.clVolume);
						// Room for an arrow plus a gap is kept at the right of the field; the
						// amount is right-aligned before it and the mark is drawn from x.
						x = (int) (x + (info.getWidth() * mZoomRate - mPaint.measureText("↑")
								- mVGap));
						canvas.drawText(amountStr, x
								- mPaint.measureText(amountStr), y
								- mFontMetrics.bottom, mPaint);

						// continue only moves on to the next field, so any later visible fields
						// are still drawn.
						if (status == 2 || status == 3) {
							// 状态为2或3时，买卖标示不显示
							continue;
						}

						// 买卖标识
						// 0：买盘,1：卖盘 2：平盘
						// 0：上涨 1 下跌 2平盘
						int flag = 2;
						String signStr = "";
						if (bData != null) {
							// Rules in order: a previous bid of about zero counts as a sell, a
							// price at or above the previous ask as a buy, and a price at or below
							// the previous bid as a sell; otherwise the nearer side wins.
							if (bData.buyPrice <= 0.001f) {
								flag = 1;
							} else if (billData.curPrice >= bData.sellPrice) {
								flag = 0;
							} else if (billData.curPrice <= bData.buyPrice) {
								flag = 1;
							} else {
								// The gaps are scaled by 1000 and truncated: previous bid 100, ask
								// 102 and price 101.5 give runUp 500 and runDown 1500, so the
								// nearer ask marks a buy (↑).
								int runUp = (int) ((bData.sellPrice - billData.curPrice) * 1000);
								int runDown = (int) ((billData.curPrice - bData.buyPrice) * 1000);
								if (runUp < runDown) {
									flag = 0;
								} else if (runUp > runDown) {
									flag = 1;
								} else {
									flag = 2;
								}
							}
						}

						if (flag == 0) {
							signStr = "↑";
							mPaint.setColor(mColor.clIncrease);
						} else if (flag == 1) {
							signStr = "↓";
							mPaint.setColor(mColor.clDecrease);
						} else {
							signStr = "-";
							mPaint.setColor(mColor.clEqual);
						}
						canvas.drawText(signStr, x, y - mFontMetrics.bottom,
								mPaint);
					} else if (info.getName().equals(
							mContext.getString(R.string.hq_OpenAmount))) {
						// 开仓量
						String amountStr = String.valueOf(billData.openAmount);
						x = (int) (x + info.getWidth() * mZoomRate);
						mPaint.setColor(mColor.clNumber);
						canvas.drawText(amountStr, x
								- mPaint.measureText(amountStr), y
								- mFontMetrics.bottom, mPaint);
					} else if (info.getName().equals(
							mContext.getString(R.string.hq_CloseAmount))) {
						String amountStr = String.valueOf(billData.closeAmount);
						x = (int) (x + info.getWidth() * mZoomRate);
						mPaint.setColor(mColor.clNumber);
						canvas.drawText(amountStr, x
								- mPaint.measureText(amountStr), y
								- mFontMetrics.bottom, mPaint);
					}
				}
			}

			// Advances one row; the reset above returns y to the top when a new column starts.
			y += mFontHeight + mVGap;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// There is no paging without a laid-out grid, for mostly horizontal flings, or with one
		// page or fewer.
		if (mPageRows == 0 || mPageColumns == 0) {
			return false;
		}

		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			return false;
		}

		if (mTotalPages <= 1) {
			return false;
		}

		if (velocityY < 0 && mCurPageNo == mTotalPages) {
			// 最后一页，不允许上翻
			return false;
		}

		if (velocityY > 0 && mCurPageNo == 1) {
			// 第一页，不允许下翻
			return false;
		}

		// An upward fling (negative velocityY) goes to the next, newer page, and a downward fling
		// goes to the previous page.
		if (velocityY < 0) {
			// 上翻
			mCurPageNo += 1;
		} else {
			// 下翻
			mCurPageNo -= 1;
		}

		// The page range is recomputed for the new page number and redrawn only when its trades
		// are loaded; otherwise initPageInfo has already called askBill.
		boolean hasData = initPageInfo();
		if (hasData) {
			invalidateView(mCommodityData);
		}

		// BaseView returns false here, so the fling is not reported as consumed.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * 更新界面数据，绘制数据
	 *
	 * @param data
	 */
	public void invalidateView(BillDetailCommodityData data) {
		// Drawing needs the cache canvas from the first layout; data arriving before that is
		// dropped, not stored.
		if (mCacheCanvas == null)
			return;

		mCommodityData = data;

		// 先算出主界面的各个矩形区域，标题区域矩形，底部数据区域矩形
		// 区域矩形是预留部分空白，四边一定边距
		if (mTitleRect == null || mBillRect == null) {
			// The geometry is computed only once, so size changes after the first data do not
			// re-lay out the grid.
			getEveryRect();
		}

		// 确认当前页的列数
		if (mPageColumns == 0 || mZoomRate == -1) {
			calculateColsOfPage();
		}

		// 确认当前页的行数
		if (mPageRows == 0) {
			calculateRowsOfPage();
		}

		// 初始化当前页信息
		// 有新数据和翻页，就要重新初始化以下信息
		// 总页数、当前页数
		// 当前页开始控制条件Num，结束控制条件Num
		// 返回false，说明需要多一次请求数据
		initPageInfo();

		// The cache is drawn even when initPageInfo asked for more trades, and it shows whatever
		// part of the page is loaded.
		drawCache();

		// postInvalidate schedules onDraw to copy the cache, and it can be called from a non-UI
		// thread.
		postInvalidate();
	}

	/**
	 * 绘制缓存画布，再显示
	 */
	private void drawCache() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor.clBackGround);
		// Fills the whole cache with the background color so the previous page does not show
		// through.
		mCacheCanvas.drawRect(mMainRect, mPaint);

		paintTitle(mCacheCanvas);
		paintBillData(mCacheCanvas);
	}

	/**
	 * 明细逐笔成交字段信息
	 *
	 */
	public class BillFieldInfo {
		/** 字段名称 */
		private String name;
		/** 是否显示 */
		private boolean visible;
		/** 字段显示宽度 */
		private int width;

		/**
		 * 构造函数
		 *
		 * @param name
		 * @param visible
		 * @param width
		 */
		public BillFieldInfo(String name, boolean visible, int width) {
			// The name also serves as the key that paintBillData matches against string resources
			// to pick how each column is drawn.
			this.name = name;
			this.visible = visible;
			this.width = width;
		}

		/**
		 * 返回字段名称
		 *
		 * @return
		 */
		public String getName() {
			return name;
		}

		/**
		 * 字段是否可见
		 *
		 * @return
		 */
		public boolean isVisible() {
			return visible;
		}

		/**
		 * 返回字段显示宽度
		 *
		 * @return
		 */
		public int getWidth() {
			return width;
		}
	}
}
