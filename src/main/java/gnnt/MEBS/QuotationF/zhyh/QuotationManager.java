/*
 * Singleton entry point that the host framework uses to reach the quotation module. init stores
 * the framework callback and start info, and rewrites each market's trade type into the module's
 * own codes while keeping the framework's code beside it. The view factories return real fragments
 * only when that start info holds a non-empty market list. Navigation resolves a quotation market
 * id, then starts the detail activity. Settings are read and written through a new
 * SharedPreferenceUtils on each call. init must run before gotoCommodityQuote, checkParams and the
 * two market lookups, because they dereference the start info without a null check.
 */
package gnnt.MEBS.QuotationF.zhyh;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.fragment.EmptyFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MarketRankFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MultiQuoteFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MyCommodityFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 行情对外提供的Key管理类
 */
public class QuotationManager implements I_QuotationInterface {

  /**
   * volatile so that the double-checked locking in getInstance never hands out a reference to a
   * partly built instance.
   */
  private static volatile QuotationManager sInstance;
  private QuotationStartInfoVO quotationStartInfoVO;
  private I_FrameworkInterface frameworkInterface;
  /**
   * Static and kept apart from the instance, so setQuotationSettingVO can ask the quote page to
   * refresh; destory sets it back to null.
   */
  private static MultiQuoteFragment mMultiQuoteFragment;
  /**
   * K线或者分时详情的位置，清除跳转数据后为-100
   */
  private int mJumpToDetailPage;
  /**
   * Pending jump target set through the setters and reset to null by clearJumpData; no method
   * shown here reads these to navigate.
   */
  private String mJumpMarketId;
  private String mJumpCommodityId;

  private QuotationManager() {
  }

  /**
   * Double-checked locking: the unsynchronized first check avoids taking the lock once the
   * instance exists, and the second check inside the lock stops two threads each creating one.
   */
  public static QuotationManager getInstance() {
    if (sInstance == null) {
      synchronized (QuotationManager.class) {
        if (sInstance == null) {
          sInstance = new QuotationManager();
        }
      }
    }
    return sInstance;
  }

  @Override
  public void init(I_FrameworkInterface frameworkInterface, QuotationStartInfoVO quotationStartInfoVO) {
    this.frameworkInterface = frameworkInterface;
    this.quotationStartInfoVO = quotationStartInfoVO;
    if (this.quotationStartInfoVO != null && this.quotationStartInfoVO.getMarketList() != null) {
      for (QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : this.quotationStartInfoVO.getMarketList()) {
        // The framework's original code is kept before remapping because getHqMarketIdByMarketId
        // matches on frameworkTradeType, not tradeType. For example, a market arriving with
        // tradeType 9 leaves with tradeType 4 and frameworkTradeType 9; codes other than 8 to 12
        // stay unchanged.
        frameMarketInfo.frameworkTradeType = frameMarketInfo.tradeType;
        if (frameMarketInfo.tradeType == 8) {
          frameMarketInfo.tradeType = 1;
        } else if (frameMarketInfo.tradeType == 9) {
          frameMarketInfo.tradeType = 4;
        } else if (frameMarketInfo.tradeType == 10) {
          frameMarketInfo.tradeType = 1;
        } else if (frameMarketInfo.tradeType == 11) {
          frameMarketInfo.tradeType = 3;
        } else if (frameMarketInfo.tradeType == 12) {
          frameMarketInfo.tradeType = 4;
        }
      }
    }
  }

  @Override
  public Fragment getQuoteView() {
    // Without init, or with an empty market list, a placeholder titled for the quote tab is
    // returned instead.
    if (quotationStartInfoVO != null && quotationStartInfoVO.getMarketList() != null && !quotationStartInfoVO.getMarketList().isEmpty()) {
      // Each call replaces the static reference, so only the most recently created quote fragment
      // receives refresh requests.
      mMultiQuoteFragment = new MultiQuoteFragment();
      return mMultiQuoteFragment;
    }
    return EmptyFragment.newInstance("行情");
  }

  @Override
  public Fragment getMyCommodityView() {
    if (quotationStartInfoVO != null && quotationStartInfoVO.getMarketList() != null && !quotationStartInfoVO.getMarketList().isEmpty()) {
      return new MyCommodityFragment();
    }
    return EmptyFragment.newInstance("自选");
  }

  /**
   * 获取涨跌榜页面，没有市场时返回空页面
   *
   * @return MarketRankFragment 或 EmptyFragment
   */
  @Override
  public Fragment getMarketSortView() {
    if (quotationStartInfoVO != null && quotationStartInfoVO.getMarketList() != null && !quotationStartInfoVO.getMarketList().isEmpty()) {
      return new MarketRankFragment();
    }
    return EmptyFragment.newInstance("涨跌榜");
  }

  @Override
  public void gotoCommodityQuote(Context context, CommodityVO commodityVO) {
    gotoCommodityQuote(context, commodityVO, E_KLineOrMin.MINLINE);
  }

  @Override
  public void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin) {
    // A non-empty hqMarketId on the commodity wins. Otherwise the market is looked up by its
    // framework market id and trade mode; a miss returns "", which isEmpty catches and reports
    // with a toast.
    String marketId = commodityVO.getHqMarketId();
    if (TextUtils.isEmpty(marketId)) {
      marketId = getHqMarketIdByMarketId(commodityVO.getMarketId(), commodityVO.getTradeMode());
      if (TextUtils.isEmpty(marketId)) {
        Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    Intent intent = new Intent(context, CommodityDetailActivity.class);
    // The first argument, -100, is the same value clearJumpData stores as the jump page.
    intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, marketId, commodityVO.getCommodityId(), klineOrMin));
    context.startActivity(intent);
  }

  @Override
  public QuotationSettingVO getQuotationSettings(Context context) {
    // Builds a fresh snapshot from stored preferences on every call; changes made later are not
    // reflected in the returned object.
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
    QuotationSettingVO quotationSettingVO = new QuotationSettingVO();
    quotationSettingVO.setStyle(sharedPreferenceUtils.getColorStyle());
    quotationSettingVO.setAskDataForTimeSpace(sharedPreferenceUtils.getAskDataForTimeSpace());
    String myCommodityStr = sharedPreferenceUtils.getMyCommodityString();
    quotationSettingVO.setMyCommodity(myCommodityStr);
    String marketSortStr = sharedPreferenceUtils.getMarketSortString();
    quotationSettingVO.setMarketSort(marketSortStr);
    return quotationSettingVO;
  }

  @Override
  public void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO) {
    // A null argument is ignored entirely, so nothing is written and no refresh is requested.
    if (quotationSettingVO == null) {
      return;
    }
    int style = quotationSettingVO.getStyle();
    int askDataForTimeSpace = quotationSettingVO.getAskDataForTimeSpace();
    String myCommodityStr = quotationSettingVO.getMyCommodity();
    String marketSortStr = quotationSettingVO.getMarketSort();
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
    sharedPreferenceUtils.setColorStyle(style);
    sharedPreferenceUtils.setAskDataForTimeSpace(askDataForTimeSpace);
    sharedPreferenceUtils.setMyCommodityString(myCommodityStr);
    sharedPreferenceUtils.setMarketSortString(marketSortStr);
    // A refresh is requested only if getQuoteView has created the quote fragment since the last
    // destory.
    if (mMultiQuoteFragment != null)
      mMultiQuoteFragment.needRefreshMarket();
  }

  public int getJumpToDetailPage() {
    return mJumpToDetailPage;
  }

  public void setJumpToDetailPage(int jumpToDetailPage) {
    this.mJumpToDetailPage = jumpToDetailPage;
  }

  public String getJumpMarketId() {
    return mJumpMarketId;
  }

  public void setJumpMarketId(String jumpMarketId) {
    this.mJumpMarketId = jumpMarketId;
  }

  public String getJumpCommodityId() {
    return mJumpCommodityId;
  }

  public void setJumpCommodityId(String jumpCommodityId) {
    this.mJumpCommodityId = jumpCommodityId;
  }

  /**
   * Restores the "no pending jump" state: page -100 and both ids null.
   */
  public void clearJumpData() {
    mJumpToDetailPage = -100;
    mJumpMarketId = null;
    mJumpCommodityId = null;
  }

  @Override
  public void destory() {
    // The connection service is shut down first, then both static references are dropped, so the
    // next getInstance builds a new manager that needs init again.
    QuotationConnectionService.destroy();
    mMultiQuoteFragment = null;
    sInstance = null;
  }

  /**
   * 检测参数
   */
  public boolean checkParams() {
    // Requires a non-null start info from init. Any non-negative port passes, so 0 is accepted and
    // -1 rejected. An empty market list or trade type array also fails the check.
    if (TextUtils.isEmpty(quotationStartInfoVO.getIp())) {
      return false;
    }
    if (quotationStartInfoVO.getSocketPort() < 0) {
      return false;
    }
    if (quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty()) {
      return false;
    }
    if (quotationStartInfoVO.getTradeTypes() == null || quotationStartInfoVO.getTradeTypes().length == 0) {
      return false;
    }
    return true;
  }

  /**
   * 通过hqMarketId获取FrameMarketInfo对象
   */
  public QuotationStartInfoVO.FrameMarketInfo getMarketInfoById(String id) {
    // Returns the first market whose hqMarketID equals id. An empty id, a null market list or no
    // match all yield null.
    if (TextUtils.isEmpty(id)) {
      return null;
    }
    QuotationStartInfoVO.FrameMarketInfo myMarketInfo = null;
    if (quotationStartInfoVO.getMarketList() != null) {
      for (QuotationStartInfoVO.FrameMarketInfo tempMarketInfo : quotationStartInfoVO.getMarketList()) {
        if (id.equals(tempMarketInfo.hqMarketID)) {
          myMarketInfo = tempMarketInfo;
          break;
        }
      }
      return myMarketInfo;
    } else {
      return null;
    }
  }

  /**
   * 通过marketId和框架交易类型获取hqMarketId
   */
  public String getHqMarketIdByMarketId(int marketId, int tradeType) {
    // Starts as "" rather than null, so callers test the result with TextUtils.isEmpty. Matching
    // uses frameworkTradeType, the code as the framework supplied it before init remapped it.
    String hqMarketId = "";
    if (quotationStartInfoVO.getMarketList() != null) {
      for (QuotationStartInfoVO.FrameMarketInfo tempMarketInfo : quotationStartInfoVO.getMarketList()) {
        if (marketId == tempMarketInfo.marketID && tradeType == tempMarketInfo.frameworkTradeType) {
          hqMarketId = tempMarketInfo.hqMarketID;
          break;
        }
      }
    }

    return hqMarketId;
  }

  public QuotationStartInfoVO getQuotationStartInfo() {
    return quotationStartInfoVO;
  }

  public I_FrameworkInterface getFrameworkInterface() {
    return frameworkInterface;
  }

  public int getStyle(Context mContext) {
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mContext);
    return sharedPreferenceUtils.getColorStyle();
  }

  public void setStyle(Context mContext, int style) {
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mContext);
    sharedPreferenceUtils.setColorStyle(style);
  }

  public int getAskDataForTimeSpace(Context mContext) {
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mContext);
    return sharedPreferenceUtils.getAskDataForTimeSpace();
  }

  public void setAskDataForTimeSpace(Context mContext, int askDataForTimeSpace) {
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mContext);
    sharedPreferenceUtils.setAskDataForTimeSpace(askDataForTimeSpace);
  }

  @Override
  public boolean clearCache(Context context) {
    // Falls back to the external storage directory when no cache directory is available; false is
    // returned when neither path exists.
    String path = Path.getCacheStorageDirectory(context);
    if (path == null) {
      path = Path.getExternalStorageDirectory(context);
    }
    if (path == null) {
      return false;
    }
    // Only the KLineHistory subfolder is removed. A missing folder reports false, the same as a
    // failed delete.
    path += "/KLineHistory";
    File file = new File(path);
    if (file.exists()) {
      return NetWorkFile.deleteFile(file);
    } else {
      return false;
    }
  }

  /**
   * Returns true as soon as any market of any stored entry lists at least one commodity id; break
   * leaves only the inner loop, but the flag is never reset afterwards.
   */
  public boolean isHasMyCommodity(Context context) {
    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
    List<MyCommodityVO> myCommodityVOList = sharedPreferenceUtils.getMyCommodityVOList();
    if (myCommodityVOList == null || myCommodityVOList.size() == 0) {
      return false;
    }
    boolean isHasMyCommodity = false;
    for (MyCommodityVO myCommodityVO : myCommodityVOList) {
      List<MyCommodityVO.MyCommodityMarket> myCommodityMarketList = myCommodityVO.marketList;
      if (myCommodityMarketList == null || myCommodityMarketList.size() == 0) {
        continue;
      }
      for (MyCommodityVO.MyCommodityMarket myCommodityMarket : myCommodityMarketList) {
        List<String> commodityList = myCommodityMarket.commodityIdList;
        if (commodityList != null && commodityList.size() != 0) {
          isHasMyCommodity = true;
          break;
        }
      }
    }
    return isHasMyCommodity;
  }

  /**
   * 获取某商品的分时view，本实现不提供
   *
   * @return null
   */
  @Override
  public Fragment getTimeLineViewByCommodityVO(CommodityVO commodityVO) {
    // Always returns null, so callers must handle a missing fragment.
    return null;
  }

  /**
   * 带切换信息的跳转，本实现为空
   */
  @Override
  public void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin, @Nullable QuotationStartInfoVO.ChangeInfo changeInfo, boolean isCtoColor) {
  }

  /**
   * 跳转到商品详情的特殊页面，本实现为空
   */
  @Override
  public void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO) {
  }

  /**
   * 跳转到商品详情K线或分时的特殊页面，本实现为空
   */
  @Override
  public void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO, E_KLineOrMin klineOrMin) {
  }
}
