/*
 * Contract of the quotation module. init receives the framework interface and the start info, and
 * the getters return embeddable Fragments. Overloads of gotoCommodityQuote open a commodity's
 * quote from a Context, and settings are read and written per Context through QuotationSettingVO.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

/**
 * 行情模块对外接口
 */
public interface I_QuotationInterface {

	void init(I_FrameworkInterface frameworkInterface, QuotationStartInfoVO quotationStartInfoVO);

	Fragment getQuoteView();

	Fragment getMyCommodityView();

	Fragment getMarketSortView();

	/**
	 * Each later overload adds arguments: first the starting E_KLineOrMin view, then ChangeInfo
	 * and an isCtoColor flag. gotoCommodityQuoteSpecial mirrors the first two forms.
	 */
	void gotoCommodityQuote(Context context, CommodityVO commodityVO);

	void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin);

	QuotationSettingVO getQuotationSettings(Context context);

	void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO);

	void destory();

	boolean clearCache(Context context);

	Fragment getTimeLineViewByCommodityVO(CommodityVO commodityVO);

	void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin,
			QuotationStartInfoVO.ChangeInfo changeInfo, boolean isCtoColor);

	void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO);

	void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin);
}
