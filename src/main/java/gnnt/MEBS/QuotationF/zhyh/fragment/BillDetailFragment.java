/*
 * Shows the day's trade-by-trade records for one commodity, named by market and commodity ID. On
 * first resume it takes cached data for that commodity from QuotationConnectionService. If quote
 * or property is missing, it asks for the quote, then the commodity property when the service's
 * table lacks it, and only then for bill records; later requests fetch only records after the last
 * held number. onReceive ignores most responses while the fragment is not current, merges bill
 * records by number and redraws the BillDetailView. The request mode drives a Handler: one delayed
 * request in push mode, a self-reposting runnable in timed mode.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.draw.paintview.BillDetailView;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.List;
import java.util.Vector;

/**
 * 当日成交，查看当日分笔成交数据
 */
public class BillDetailFragment extends BaseGraphFragment
{
    public final static String TAG = "BillDetailFragment";
    /**
     * Size of the window asked for when no records are held yet: askPaintData and askDataTimer
     * send startNum -1 with this as endNum.
     */
    private final int FIRST_REQUEST_BILL_NUM = 80; // 第一次请求分笔数据要请求多条
    private BillDetailView mPaintView;
    private BillDetailCommodityData mCommodityData;
    /**
     * Guards the property response branch of onReceive so a property reply triggers drawing only
     * after receiveQuote found the property missing and asked for it.
     */
    private boolean mIsReqCommodityProperty = false;  //为true表示已请求商品属性，收到商品属性时才处理
    /**
     * Starts at 0, so the first clear for this market is always handled; later clears within 60000
     * ms of the last handled one are dropped.
     */
    private long mLastReceiveClearTime;

    /**
     * 推送模式下延迟一次请求绘图数据
     */
    private Runnable askDataDelayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs a single request; it is posted once per startAsk in push mode and removed again
            // by stopAsk.
            askDataTimer();
        }
    };

    /**
     * 循环请求绘图数据
     */
    private Runnable askDataRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Requests, then re-posts itself with the current interval, so the loop runs until
            // stopCircleAskData removes it from the Handler.
            askDataTimer();
            mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        }
    };

    /**
     * The argument keys set here are the ones onResume reads to build the CommodityInfo.
     */
    public static BillDetailFragment getInstance(String marketID, String commodityID)
    {
        Bundle args = new Bundle();
        args.putString("marketId", marketID);
        args.putString("commodityId", commodityID);
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.hq_fragment_bill_detail, null);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.fl_bill_detail);
        // The fragment is passed to the view, and the view fills the FrameLayout it is added to.
        mPaintView = new BillDetailView(getActivity(), this);
        mPaintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(mPaintView);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //首次执行时初始化数据
        if (!mHasResume)
        {
            // The first resume does one-time setup: it registers for responses and loads cached
            // data for this commodity; onDestroy undoes both.
            mQuotationConnectionService = QuotationConnectionService.getInstance();
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            Bundle args = getArguments();
            final CommodityInfo info = new CommodityInfo(args.getString("marketId"), args.getString("commodityId"));
            final ViewTreeObserver viewTreeObserver = mPaintView.getViewTreeObserver();
            // Data cached by the service for this commodity, possibly left by an earlier
            // fragment's onDestroy; if absent, a fresh holder is made for the commodity.
            mCommodityData = mQuotationConnectionService.getBillDetailCommodityData(info);
            if (mCommodityData == null || mCommodityData.commodityInfo == null)
            {
                mCommodityData = new BillDetailCommodityData();
                mCommodityData.commodityInfo = info;
            }
            if (mCommodityData.quote == null || mCommodityData.commodityProperty == null)
            {
                // Incomplete cache: only the property is looked up, and mHasCacheData stays false,
                // so the first startAsk sends askDataOnce to fetch the quote.
                getPropertyFromService();
                // Drawing is deferred to the first global layout so the view has its size; the
                // listener removes itself after one call.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mPaintView.invalidateView(mCommodityData);
                        if (viewTreeObserver.isAlive())
                        {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
            else
            {
                // Both quote and property are cached, so the first startAsk skips askDataOnce and
                // the cached records are drawn after layout.
                mHasCacheData = true;
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mPaintView.invalidateView(mCommodityData);
                        if (viewTreeObserver.isAlive())
                        {
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
            if (mIsCurShowFragment)
            {
                startAsk();
            }
        }
        else
        {
            // Later resumes only restart requests, which onStop stopped, if this fragment is the
            // visible one.
            if (mIsCurShowFragment)
            {
                startAsk();
            }
        }
        mHasResume = true;
    }


    @Override
    public void onStop()
    {
        super.onStop();
        stopAsk();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mQuotationConnectionService != null)
        {
            // Hands the collected data back to the service keyed by commodity, so the next
            // fragment for the same commodity starts from it.
            mQuotationConnectionService.putBillDetailCommodityData(mCommodityData.commodityInfo, mCommodityData);
            mQuotationConnectionService.unregisterQuotationReceiveListener(this);
        }
    }


    @Override
    public void startAsk()
    {
        // A full first request is made only on the first show and only without complete cached
        // data.
        if (mIsFirstLook && !mHasCacheData)
        {
            askDataOnce();
        }
        if (mRequestPaintDataMode == ACTIVE_REQUEST)
        {
            if (!mIsFirstLook)
            {
                // On every show after the first, missing quote, property or records are requested
                // again.
                reAskWhenSlide();
            }
        }
        //定时请求，先关闭循环请求
        else if (mRequestPaintDataMode == TIMED_REQUEST)
        {
            // Removing any pending loop before posting a new one keeps repeated startAsk calls
            // from running two loops at once.
            stopCircleAskData();
            if (!mIsFirstLook)
            {
                reAskWhenSlide();
            }
            startCircleAskData(mAskDataIntervalTime);
        }
        else if (mRequestPaintDataMode == SERVER_PUSH)
        {
            if (!mIsFirstLook)
            {
                reAskWhenSlide();
            }
            // 1s 后请求一次数据
            mHandler.postDelayed(askDataDelayRunnable, 1000);
        }
        mIsFirstLook = false;
    }

    public void startCircleAskData(long time)
    {
        // Zero is accepted and posts the loop to run immediately; only negative delays are
        // rejected.
        if (time < 0)
        {
            Log.e(TAG, "循环请求间隔时间不能小于0");
            return;
        }
        mHandler.postDelayed(askDataRunnable, time);
    }

    public void stopCircleAskData()
    {
        mHandler.removeCallbacks(askDataRunnable);
    }

    @Override
    public void stopAsk()
    {
        // 定时请求是以循环的形式
        if (mRequestPaintDataMode == TIMED_REQUEST)
        {
            stopCircleAskData();
        }
        // 推送数据模式下，停止向服务器请求此界面的数据
        else if (mRequestPaintDataMode == SERVER_PUSH)
        {
            mHandler.removeCallbacks(askDataDelayRunnable);
            // The page value is reset only when it still holds 4, the value set by askPaintData
            // and askDataTimer in push mode, so a different value is left alone.
            if (mQuotationConnectionService.getCurPage() == 4)
            {
                mQuotationConnectionService.setCurPage(-100);
            }
        }
    }

    //请求1次
    @Override
    public void askDataOnce()
    {
        // With complete quote and property it goes straight to bill records; otherwise it shows
        // the dialog and asks for the quote first, and the quote reply continues the chain.
        if (mCommodityData == null)
        {
            return;
        }
        if (mCommodityData.quote != null && mCommodityData.commodityProperty != null)
        {
            askPaintData();
        }
        else
        {
            mProgressDialog.show();
            QuoteRequestVO vo = new QuoteRequestVO();
            vo.commodityInfo = mCommodityData.commodityInfo;
            vo.time="0";
            mQuotationConnectionService.askForData(vo);
        }
    }

    private void askPaintData()
    {
        BillDataRequestVO vo = new BillDataRequestVO();
        vo.commodityInfo = mCommodityData.commodityInfo;
        vo.isJoinCalculate = false;
        // Incremental fetch: if the last held record has num 250, the request is startNum 251,
        // endNum -1; with no records it asks for startNum -1, endNum 80.
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0)
        {
            long index = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1).num;
            vo.startNum = index + 1;
            vo.endNum = -1;
        }
        else
        {
            vo.startNum = -1;
            vo.endNum = FIRST_REQUEST_BILL_NUM;
        }
        mQuotationConnectionService.askForData(vo);
        // In push mode the page is set to 4 after each request; stopAsk resets it.
        if (mRequestPaintDataMode == SERVER_PUSH)
        {
            mQuotationConnectionService.setCurPage(4);
        }
    }

    //定时请求
    @Override
    public void askDataTimer()
    {
        BillDataRequestVO vo = new BillDataRequestVO();
        vo.commodityInfo = mCommodityData.commodityInfo;
        vo.isJoinCalculate = false;
        // In push mode this always asks for the initial 80-record window, even when records are
        // held; other modes fetch only records after the last held number.
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0 && mRequestPaintDataMode != SERVER_PUSH)
        {
            long index = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1).num;
            vo.startNum = index + 1;
            vo.endNum = -1;
        }
        else
        {
            vo.startNum = -1;
            vo.endNum = FIRST_REQUEST_BILL_NUM;
        }
        mQuotationConnectionService.askForData(vo);
        if (mRequestPaintDataMode == SERVER_PUSH)
        {
            mQuotationConnectionService.setCurPage(4);
        }
    }

    /**
     * 请求指定范围的当日成交分笔数据
     *
     * @param startNum 起始序号
     * @param endNum 结束序号
     */
    public void askBill(long startNum, long endNum)
    {
        // Rejects a negative end and a reversed range; nothing is requested and no dialog is
        // shown.
        if (endNum < 0 || endNum < startNum)
        {
            return;
        }
        mProgressDialog.show();
        if (mCommodityData != null && mCommodityData.detailPageBillDataList != null && mCommodityData.detailPageBillDataList.size() > 0)
        {
            BillDataResponseVO.BillData lastBill = mCommodityData.detailPageBillDataList.get(mCommodityData.detailPageBillDataList.size() - 1);
            BillDataResponseVO.BillData firstBill = mCommodityData.detailPageBillDataList.get(0);

            // 当此次请求范围在已有列表范围内，则不再请求
            if ((startNum >= firstBill.num) && (endNum <= lastBill.num + 1))
            {
                mProgressDialog.dismiss();
                return;
            }
            else
            {
                // Worked case with held nums 100..180: a request for 50..120 becomes 50..100, then
                // the decrement below makes it 49..100.
                if (endNum < lastBill.num)
                {
                    endNum = firstBill.num;
                }
                if (startNum > firstBill.num)
                {
                    startNum = lastBill.num;
                }
            }
        }

        // Every start except 1 is moved back by one before sending.
        if (startNum != 1)
        {
            startNum = startNum - 1;
        }
        BillDataRequestVO vo = new BillDataRequestVO();
        vo.commodityInfo = mCommodityData.commodityInfo;
        vo.startNum = startNum;
        vo.endNum = endNum;
        mQuotationConnectionService.askForData(vo);
    }
    @Override
    public void onReceive(ResponseVO responseVO)
    {
        if (responseVO == null)
        {
            return;
        }
        if (responseVO.getProtocolName() == 14)
        {
            // Clears are handled before the visibility check, so hidden fragments also reset their
            // data.
            receiveClear((ClearResponseVO) responseVO); //必须在mIsCurShowFragment为假时，也要处理这个
        }
        if (!mIsCurShowFragment)
        {
            return;
        }

        // Each data branch first checks that the reply is for this market and commodity, because
        // responses for other commodities reach the same listener.
        switch (responseVO.getProtocolName())
        {
            /**
             * 首次显示时请求的商品信息
             */
            case 4:
                QuoteResponseVO quoteResponseVO = (QuoteResponseVO) responseVO;
                if (quoteResponseVO.quote == null)
                {
                    return;
                }
                // A matching quote starts the property and bill record chain in receiveQuote.
                if (quoteResponseVO.quote.marketID.equals(mCommodityData.commodityInfo.marketID) && quoteResponseVO.quote.commodityID.equals(mCommodityData.commodityInfo.commodityID))
                {
                    receiveQuote(quoteResponseVO);
                }
                else
                {
                    return;
                }
                break;

            /**
             * 首次显示时 如果本地无商品属性需要到这儿来生成
             */
            case 3:
                // A property response is used only after receiveQuote has requested one for this
                // fragment, and only when its first entry is this commodity.
                if (mIsReqCommodityProperty)
                {
                    CommodityPropertyResponseVO propertyVO = (CommodityPropertyResponseVO) responseVO;
                    // Only the first entry of the property list is checked and used.
                    if ((propertyVO.commodityPropertyList == null) || (propertyVO.commodityPropertyList.size() == 0))
                    {
                        return;
                    }
                    if (!propertyVO.commodityPropertyList.get(0).commodityID.equals(mCommodityData.commodityInfo.commodityID)
                            || !propertyVO.commodityPropertyList.get(0).marketID.equals(mCommodityData.commodityInfo.marketID))
                    {
                        return;
                    }
                    // The flag is cleared only after a matching property arrives, so unrelated
                    // property replies leave the wait in place.
                    mIsReqCommodityProperty = false;
                    mCommodityData.commodityProperty = propertyVO.commodityPropertyList.get(0);
                    askPaintData();
                    mPaintView.invalidateView(mCommodityData);
                    mProgressDialog.dismiss();
                }
                return;

            //当日成交数据
            case 7:
                BillDataResponseVO billDataResponseVO = (BillDataResponseVO) responseVO;
                if (billDataResponseVO.marketID.equals(mCommodityData.commodityInfo.marketID) && billDataResponseVO.commodityID.equals(mCommodityData.commodityInfo.commodityID))
                {
                    //刷新请求已返回，重置刷新标记
                    if (mIsFreshRequest)
                    {
                        mIsFreshRequest = false;
                        mProgressDialog.dismiss();
                    }
                    receiveBillData(billDataResponseVO);
                }
                else
                {
                    return;
                }
                // The redraw and dismiss happen only for this commodity's records; mismatches
                // return above without redrawing.
                mPaintView.invalidateView(mCommodityData);
                mProgressDialog.dismiss();
                break;
            // 重新请求一次数据
            case 1:
                // This protocol triggers a full restart of the request chain through askDataOnce.
                askDataOnce();
                break;
            //当前可交易天清空
            case 14:
            default:
                break;
        }
    }


    /**
     * 从服务中获取商品属性
     */
    private void getPropertyFromService()
    {
        // The table lookup may yield null; onResume then relies on the quote reply path to request
        // the property.
        mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
    }

    /**
     * 接收到清空
     *
     * @param clearResponseVO 清空信息
     */
    private void receiveClear(ClearResponseVO clearResponseVO)
    {
        // Matching is by market only, so a clear for the market resets every commodity of it;
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(clearResponseVO.marketID, mCommodityData.commodityInfo.marketID))
        {

            long receiveClearTime = System.currentTimeMillis();
            if (receiveClearTime - mLastReceiveClearTime < 60000)
            {
                return;
            }
            mLastReceiveClearTime = receiveClearTime;
            // Quote and records are dropped, the empty state is redrawn, and askDataOnce, finding
            // no quote, shows the dialog and asks for a new quote.
            mCommodityData.quote = null;
            mCommodityData.detailPageBillDataList = null;
            mPaintView.invalidateView(mCommodityData);
            askDataOnce();
        }
    }

    /**
     * 收到行情信息
     */
    private void receiveQuote(QuoteResponseVO quoteResponseVO)
    {
        if (quoteResponseVO == null || quoteResponseVO.quote == null)
        {
            return;
        }
        mCommodityData.quote = quoteResponseVO.quote;
        // The property is refreshed from the service's table on each quote; only when it is
        // missing is a separate property request sent.
        mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
        if (mCommodityData.commodityProperty == null)
        {
            Log.d("表中商品属性为空，请求", "ghxa");
            mIsReqCommodityProperty = true;
            CommodityPropertyRequestVO vo = new CommodityPropertyRequestVO();
            vo.marketID = mCommodityData.commodityInfo.marketID;
            vo.commodityID = mCommodityData.commodityInfo.commodityID;
            mQuotationConnectionService.askForData(vo);
        }
        else
        {
            Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
            askPaintData();
            mPaintView.invalidateView(mCommodityData);
            mProgressDialog.dismiss();
        }
    }

    /**
     * 接收分笔数据
     */
    private void receiveBillData(BillDataResponseVO billDataResponseVO)
    {
        if (billDataResponseVO == null || billDataResponseVO.billDataList == null || billDataResponseVO.billDataList.size() == 0)
        {
            return;
        }
        if (mCommodityData.detailPageBillDataList == null)
        {
            // The list is created here on the first records, so later merges work on the list held
            // by mCommodityData.
            mCommodityData.detailPageBillDataList = new Vector<BillDataResponseVO.BillData>();
        }
        addBillData(mCommodityData.detailPageBillDataList, billDataResponseVO.billDataList);
    }

    /**
     * 把接收到的分笔数据按序号合并到已有的分笔列表中
     *
     * @param set 已有的分笔集合
     * @param list 最新到达的分笔集合
     */
    private void addBillData(Vector<BillDataResponseVO.BillData> set, List<BillDataResponseVO.BillData> list)
    {
        if (list == null || list.size() <= 0)
            return;
        if (set == null)
        {
            set = new Vector<BillDataResponseVO.BillData>();
        }
        int allignIndex = 0;
        BillDataResponseVO.BillData bd = list.get(0);
        // Finds the first held record whose num is at or above the first incoming num; the merge
        // starts there.
        for (int i = 0; i < set.size(); i++)
        {
            if (set.get(i).num >= bd.num)
            {
                break;
            }
            allignIndex++;
        }
        int index = allignIndex;
        for (int i = 0; i < list.size(); i++)
        {
            // An incoming record is inserted when the held list is exhausted or its num is lower
            // than the held one at the index; otherwise it is treated as already present and only
            // the index advances.
            if (!(set.size() > index) || (list.get(i).num < set.get(index).num))
            {
                set.add(index, list.get(i));
                index++;
            }
            else
            {
                index++;
            }
        }
    }

    @Override
    public void refresh()
    {
        // Without a quote the whole chain restarts; with one, only records are fetched, and the
        // flag marks the reply so case 7 dismisses the dialog.
        if (mCommodityData.quote == null)
        {
            askDataOnce();
        }
        else
        {
            mProgressDialog.show();
            mIsFreshRequest = true;
            askDataTimer();
        }

    }

    /**
     * 界面重新显示时，数据不全则重新请求
     */
    private void reAskWhenSlide()
    {
        // Missing quote or property restarts the full chain; with both present, records are
        // fetched only when none are held yet.
        if (mCommodityData.quote == null || mCommodityData.commodityProperty == null)
        {
            askDataOnce();
        }
        else
        {
            //没有分笔数据时请求绘图数据
            if (mCommodityData.detailPageBillDataList == null)
            {
                mProgressDialog.show();
                askPaintData();
            }
        }
    }

    @Override
    public double getBuyFirstPrice()
    {
        // Returns 0 when there is no quote, no first price level, or a non-positive buy price, so
        // callers get 0 for no price.
        if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).buyPrice > 0)
        {
            return mCommodityData.quote.bsList.get(0).buyPrice;
        }
        return 0;
    }

    @Override
    public double getSellFirstPrice()
    {
        // Same rule as the buy side: 0 unless the first level holds a positive sell price.
        if (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).sellPrice > 0)
        {
            return mCommodityData.quote.bsList.get(0).sellPrice;
        }
        return 0;
    }

    @Override
    public double getNewestPrice()
    {
        // 0 unless the quote exists and its current price is positive.
        if (mCommodityData.quote != null && mCommodityData.quote.curPrice > 0)
        {
            return mCommodityData.quote.curPrice;
        }
        return 0;
    }

    @Override
    public QuoteResponseVO.Quote getCurQuote()
    {
        if (mCommodityData == null)
            return null;
        return mCommodityData.quote;
    }

}
