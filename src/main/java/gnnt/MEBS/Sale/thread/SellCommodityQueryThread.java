/*
 * Polls the server for changes to the sell-commodity list on a background thread and sleeps
 * Config.QUOTATIONQUERY_TIMESPACE between passes. Each pass sends the counter held in MemoryData.
 * On a non-negative return code it stores the reply's counter and merges the returned commodities
 * into the shared map keyed by commodity ID. When the reply asks for a reload, it also starts a
 * separate thread to reload all commodity data. Any reply with a result is then handed to the
 * listener on the UI thread of the activity held in MemoryData. pause and restore skip passes
 * without ending the loop, and pleaseStop ends it.
 */
package gnnt.MEBS.Sale.thread;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.Config;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.vo.ERefreshDataType;
import gnnt.MEBS.Sale.vo.requestvo.SellCommodityQueryReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.HashMap;
import java.util.List;

public class SellCommodityQueryThread extends Thread
{
	private String mTag = getClass().getName();
	/**
	 * Both flags are volatile, so writes from other threads reach the loop without locking.
	 */
	private volatile boolean mIsStop = false;
	private volatile boolean mIsPause = false;

	private HTTPCommunicate mHttpCommunicate = null;
	private OnReceiveRepVOListener mOnReceiveRepVOListener = null;

	public SellCommodityQueryThread()
	{
		// The HTTP client is fetched once here, so this thread keeps using it even if MemoryData
		// later holds a different one.
		mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
	}

	public void pause()
	{
		this.mIsPause = true;
	}

	public void restore()
	{
		this.mIsPause = false;
	}

	public void pleaseStop()
	{
		GnntLog.d(mTag, "stop SellCommodityQueryThread");
		mIsStop = true;
		try
		{
			// The interrupt cuts short the sleep in the finally block, so the loop sees mIsStop
			// without waiting out the full interval.
			this.interrupt();
		} catch (Exception e)
		{
		}
	}

	@Override
	public void run()
	{
		// This call has no effect, because no Runnable was passed to the Thread constructor.
		super.run();
		while (!mIsStop)
		{
			try
			{
				// continue still runs the finally block, so a paused thread sleeps one interval
				// per check instead of spinning.
				if (mIsPause) continue;
				SellCommodityQueryReqVO reqVO = new SellCommodityQueryReqVO();
				// The counter stored from the previous successful reply goes into each request.
				reqVO.setCounter(MemoryData.getInstance().getCounter());

				final SellCommodityQueryRepVO commodityQueryRepVO = (SellCommodityQueryRepVO) mHttpCommunicate
						.getResponseVO(reqVO);

							// A reply with no result skips both the map update and the listener
							// for this pass.
							if (commodityQueryRepVO.getResult() == null) continue;
							// Any return code of zero or above counts as success; a negative code
							// skips the map update but still reaches the listener.
							if (commodityQueryRepVO.getResult().getRetcode() >= 0L)
							{
								MemoryData.getInstance().setCounter(commodityQueryRepVO.getResult().getCounter());
								if (commodityQueryRepVO.getResult().getReload() != null)
								{
									// The full reload runs on its own thread so polling is not
									// held up, and REFRESH is signalled only when
									// initCommodityData returns true.
									new Thread(new Runnable()
									{
										public void run()
										{
											try
											{
												if (MemoryData.getInstance().initCommodityData(true))
												{
													MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
												}
											} catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}).start();
								}
								SellCommodityQueryRepVO.SellCommodityQueryResultList resultList = commodityQueryRepVO
										.getResultList();
								if (resultList != null)
								{
									if (resultList.getSellCommodityInfoList() != null
											&& resultList.getSellCommodityInfoList().size() > 0)
									{
										List<SellCommodityQueryRepVO.SellCommodityInfo> infoList = resultList
												.getSellCommodityInfoList();
										for (int i = 0; i < infoList.size(); i++)
										{
											// The shared map is updated in place: an ID already
											// present has its entry replaced, a new ID is added,
											// and nothing is removed.
											HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> currMap = MemoryData
													.getInstance().getSellCommodityMap();
											SellCommodityQueryRepVO.SellCommodityInfo currCommodity = infoList.get(i);
											currMap.put(currCommodity.getCommodityID(), currCommodity);
										}
									}
								}
							}
				Activity mActivity = MemoryData.getInstance().getActivity();
				// Without an activity this pass skips the listener and polling goes on after the pause below
				if (mActivity == null) continue;
				// mOnReceiveRepVOListener is read when the posted runnable runs, so a listener set
				// in the meantime is the one called.
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (mOnReceiveRepVOListener != null)
						{
							mOnReceiveRepVOListener.onReceiveRepVO(commodityQueryRepVO);
						}
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
				// A failed request, a null reply or a cast error lands here; it is logged and
				// polling goes on after the usual sleep.
				if (e.getMessage() != null)
				{
					GnntLog.e(mTag, e.getMessage());
				}
			} finally
			{
				try
				{
					Thread.sleep(Config.QUOTATIONQUERY_TIMESPACE);
				} catch (InterruptedException e)
				{
				}
			}
		}
	}

	public void setOnReceiveRepVOListener(OnReceiveRepVOListener onReceiveRepVOListener)
	{
		// Passing null stops delivery, because the UI runnable checks for null before calling.
		this.mOnReceiveRepVOListener = onReceiveRepVOListener;
	}
}
