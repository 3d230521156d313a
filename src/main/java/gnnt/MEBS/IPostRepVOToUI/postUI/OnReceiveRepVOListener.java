/*
 * Callback that PostRepVOToUIHandler invokes on the main thread with each delivered response.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 在 UI 线程收到回应
 */
public interface OnReceiveRepVOListener
{
	void onReceiveRepVO( RepVO repVO );
}
