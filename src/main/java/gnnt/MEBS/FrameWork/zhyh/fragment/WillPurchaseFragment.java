/*
 * Tab page listing products that are coming up for subscription. When its view is created it
 * requests the list with the session ID through MainService. It turns the flat response into rows:
 * a date header, a market header and then product rows, which feed WillPurchaseAdapter. An empty
 * result shows the empty view, with the server's message when the request failed.
 */
package gnnt.MEBS.FrameWork.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.R;
import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.adapter.WillPurchaseAdapter;
import gnnt.MEBS.FrameWork.zhyh.service.MainService;
import gnnt.MEBS.FrameWork.zhyh.task.ZYHCommunicateTask;
import gnnt.MEBS.FrameWork.zhyh.vo.requestvo.WillPurchaseRequestVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.WillPurchaseResponseVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;

import java.util.ArrayList;

/**
 * 新品申购预告：按申购日期、市场分组列出即将申购的商品
 */
public class WillPurchaseFragment extends Fragment implements IPostRepVOToUI {
	/**
	 * Created with the fragment, so postRepVOToUI can hand over responses even before onCreateView
	 * has run.
	 */
	private PostRepVOToUIHandler postRepVOToUIHandler = new PostRepVOToUIHandler();
	private WillPurchaseAdapter adapter;
	private TextView tvEmpty;

	/**
	 * 列表的一行：type 0 日期，1 市场（名称和图标），2 商品
	 */
	public static class willPurchaseInfoVO {
		public int type;
		public String date;
		public String name;
		public String logo;
		public WillPurchaseResponseVO.WillPurchaseInfo info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_will_purchase, container, false);
		((TextView) view.findViewById(R.id.title)).setText(R.string.will_purchase_title);
		view.findViewById(R.id.iv_back).setVisibility(View.GONE);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		ListView lvWillPurchase = (ListView) view.findViewById(R.id.lv_will_purchase);
		adapter = new WillPurchaseAdapter(getActivity());
		lvWillPurchase.setAdapter(adapter);
		// The listener is set before the request is queued, and it is set again each time the view
		// is rebuilt.
		postRepVOToUIHandler.setOnReceiveRepVOListener(onReceiveRepVOListener);

		WillPurchaseRequestVO requestVO = new WillPurchaseRequestVO();
		// Needs the LogonUserInfo that WelcomeActivity sets during startup.
		requestVO.setSessionID(MemoryData.getInstance().getLogonUserInfo().getSessionID());
		// The fragment itself is passed as the IPostRepVOToUI, so the response arrives through
		// postRepVOToUI and the handler.
		MainService.addTask(new ZYHCommunicateTask(this, requestVO));
		return view;
	}

	@Override
	public void onDestroyView() {
		// The listener writes to tvEmpty and adapter, so it is dropped before the views are torn
		// down.
		postRepVOToUIHandler.setOnReceiveRepVOListener(null);
		super.onDestroyView();
	}

	@Override
	public void postRepVOToUI(RepVO repVO) {
		postRepVOToUIHandler.postRepVOToUI(repVO);
	}

	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO t) {
			// Ignores responses of other types.
			if (!(t instanceof WillPurchaseResponseVO)) {
				return;
			}
			WillPurchaseResponseVO responseVO = (WillPurchaseResponseVO) t;
			ArrayList<willPurchaseInfoVO> list = new ArrayList<willPurchaseInfoVO>();
			if (responseVO.getResult() != null && responseVO.getResult().getRetCode() >= 0 && responseVO.getResultList() != null
					&& responseVO.getResultList().getWillPurchaseList() != null) {
				// 回应按申购日期、市场排列，日期或市场变化时插入标题行
				String lastDate = null, lastMarket = null;
				for (WillPurchaseResponseVO.WillPurchaseInfo info : responseVO.getResultList().getWillPurchaseList()) {
					// Example: items (D1, A, x), (D1, A, y), (D1, B, z), (D2, A, w) give the rows
					// D1, A, x, y, B, z, D2, A, w.
					if (!info.getSGRQ().equals(lastDate)) {
						willPurchaseInfoVO dateVO = new willPurchaseInfoVO();
						dateVO.type = 0;
						dateVO.date = info.getSGRQ();
						list.add(dateVO);
						lastDate = info.getSGRQ();
						// Resetting the market makes a market that also appears under the next
						// date get its header again.
						lastMarket = null;
					}
					if (!info.getMarketName().equals(lastMarket)) {
						willPurchaseInfoVO marketVO = new willPurchaseInfoVO();
						marketVO.type = 1;
						marketVO.name = info.getMarketName();
						marketVO.logo = info.getLogo();
						list.add(marketVO);
						lastMarket = info.getMarketName();
					}
					willPurchaseInfoVO commodityVO = new willPurchaseInfoVO();
					commodityVO.type = 2;
					commodityVO.info = info;
					list.add(commodityVO);
				}
			} else if (responseVO.getResult() != null) {
				// On failure the server's message goes into the empty view. The list stays empty,
				// so the next step shows that view.
				tvEmpty.setText(responseVO.getResult().getRetMessage());
			}
			// The empty view is shown whenever no rows were built, after a failure or after a
			// successful but empty answer.
			tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			// Always replaces the adapter's data, so a failed refresh clears rows shown earlier.
			adapter.setData(list);
		}
	};
}
