/*
 * Builds the My Assets list: one member row per logged-in trader, followed by a market row with
 * that trader's fund figures when the trader has a sale mode, plus totals above the list.
 * queryAssets fetches funds on a background ThreadTry, then on the UI thread refills mList,
 * rebuilds mMulityMarketAssets from successful market rows and recomputes the totals. mList is the
 * adapter's own list, so it is refilled in place and followed by notifyDataSetChanged.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.Sale.SaleManager;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.FundVO;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.AssetVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.adapter.MyAssetsAdapter;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.ThreadTry;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资产：每个登录的交易员（会员）下各市场的权益、盈亏和盈亏比例，以及计入合计的市场的合计
 */
public class MyAssetsFragment extends Fragment {
	/** 列表的一行：会员（type 0）或市场（type 1） */
	public static class MyAssetsAdapterVO {
		/**
		 * 0 for a member row, which sets only memberName; 1 for a market row, which sets the other
		 * fields.
		 */
		private int type;
		private String memberName;
		private String marketName;
		private String trader;
		/**
		 * False when the fund query failed; the figure strings then keep their "0" defaults.
		 */
		private boolean assetSuccess;
		/** 当前权益 */
		private String dqqy = "0";
		/** 总盈亏 */
		private String zyk = "0";
		/** 盈亏比例 */
		private String ykbl = "0";
		/** 货款 */
		private String hk = "0";
		/** 持有盈亏 */
		private String cyyk = "0";
		private String marketLogo;
		private boolean addAsset;
		/**
		 * Trader code and trade mode id joined by an underscore, e.g. trader T01 in mode 10 gives
		 * "T01_10".
		 */
		private String tradeTag;

		public int getType() {
			return type;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMarketName() {
			return marketName;
		}

		public String getTrader() {
			return trader;
		}

		public boolean isAssetSuccess() {
			return assetSuccess;
		}

		public String getDqqy() {
			return dqqy;
		}

		public String getZyk() {
			return zyk;
		}

		public String getYkbl() {
			return ykbl;
		}

		public String getHk() {
			return hk;
		}

		public String getCyyk() {
			return cyyk;
		}

		public String getMarketLogo() {
			return marketLogo;
		}

		public boolean isAddAsset() {
			return addAsset;
		}

		public void setAddAsset(boolean addAsset) {
			this.addAsset = addAsset;
		}

		public String getTradeTag() {
			return tradeTag;
		}
	}

	/**
	 * Handed to MyAssetsAdapter as its data, so it is cleared and refilled rather than replaced.
	 */
	private List<MyAssetsAdapterVO> mList = new ArrayList<MyAssetsAdapterVO>();
	/** 计入合计的市场 */
	private List<AssetVO> mMulityMarketAssets = new ArrayList<AssetVO>();
	private MyAssetsAdapter mAdapter;
	private TextView mTvTotalDqqy;
	private TextView mTvTotalCyyk;
	private TextView mTvTotalHk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tm_fragment_my_assets, container, false);
		mTvTotalDqqy = (TextView) view.findViewById(R.id.tm_tv_total_dqqy);
		mTvTotalCyyk = (TextView) view.findViewById(R.id.tm_tv_total_cyyk);
		mTvTotalHk = (TextView) view.findViewById(R.id.tm_tv_total_hk);
		mAdapter = new MyAssetsAdapter(getActivity(), mList);
		mAdapter.setMyAssetsFragment(this);
		((ListView) view.findViewById(R.id.tm_lv_my_assets)).setAdapter(mAdapter);
		queryAssets();
		return view;
	}

	/**
	 * 查询各交易员在各市场的资金，全部计入合计
	 */
	private void queryAssets() {
		// The map values are copied on the calling thread so the background loop does not iterate
		// the shared map.
		final List<TradeMangerExtVO> trades = new ArrayList<TradeMangerExtVO>(
				MemoryData.getInstance().getLoginTradesMap().values());
		new ThreadTry() {
			@Override
			public void runTry() {
				final List<MyAssetsAdapterVO> rows = new ArrayList<MyAssetsAdapterVO>();
				for (TradeMangerExtVO trade : trades) {
					MyAssetsAdapterVO member = new MyAssetsAdapterVO();
					member.memberName = trade.getLoginModeVO().getServerName();
					rows.add(member);
					TradeModeVO modeVO = trade.getModeVO(TradeManagementInterface.MODE_SALE);
					if (modeVO != null) {
						// getFund runs here on the background thread, once per trader with a sale
						// mode; traders without one get only a member row.
						rows.add(marketRow(trade, modeVO,
								new SaleManager().getFund(trade.getTraderVO(modeVO), modeVO.getUrl())));
					}
				}
				// The fragment may have been detached while funds were fetched; the rows are then
				// dropped.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new ThreadTry() {
					@Override
					public void runTry() {
						mList.clear();
						mList.addAll(rows);
						mMulityMarketAssets.clear();
						for (MyAssetsAdapterVO row : rows) {
							if (row.type == 1 && row.assetSuccess) {
								AssetVO vo = new AssetVO();
								// The totals are rebuilt from the formatted strings, so each row
								// counts with the value it displays.
								vo.setDqqy(Double.parseDouble(row.dqqy));
								vo.setCyyk(Double.parseDouble(row.cyyk));
								vo.setHk(Double.parseDouble(row.hk));
								vo.setAssetSuccess(true);
								vo.setTradeTag(row.tradeTag);
								addMulityMarketAssets(vo);
								row.addAsset = true;
							}
						}
						// Only successful market rows were added above, so the totals cover
						// exactly those rows.
						calculateMulityAsset(mMulityMarketAssets);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/**
	 * The return ratio is floating profit over cost, with cost being capital minus floating
	 * profit: capital 1100 and profit 100 give cost 1000 and ratio 10. A zero cost gives 0 instead
	 * of dividing by zero.
	 */
	private static MyAssetsAdapterVO marketRow(TradeMangerExtVO trade, TradeModeVO modeVO, FundVO fundVO) {
		MyAssetsAdapterVO row = new MyAssetsAdapterVO();
		row.type = 1;
		row.marketName = modeVO.getName();
		row.trader = trade.getTradeVO().getTrade();
		row.marketLogo = modeVO.getIcoUrl();
		row.tradeTag = trade.getTradeVO().getTrade() + "_" + modeVO.getTradeModeId();
		row.assetSuccess = fundVO.isSuccess();
		if (row.assetSuccess) {
			double cost = fundVO.getCapital() - fundVO.getFloatPL();
			row.dqqy = StrConvertTool.fmtDouble2(fundVO.getCapital());
			row.zyk = StrConvertTool.fmtDouble2(fundVO.getFloatPL());
			// Holding profit and total profit show the same floating profit.
			row.cyyk = row.zyk;
			row.ykbl = StrConvertTool.fmtDouble2(cost == 0 ? 0 : fundVO.getFloatPL() / cost * 100);
			row.hk = StrConvertTool.fmtDouble2(fundVO.getMarketValue());
		}
		return row;
	}

	public void addMulityMarketAssets(AssetVO assetVO) {
		mMulityMarketAssets.add(assetVO);
	}

	public List<AssetVO> getMulityMarketAssets() {
		return mMulityMarketAssets;
	}

	/**
	 * 合计计入的市场的权益、持有盈亏和货款
	 */
	public void calculateMulityAsset(List<AssetVO> assets) {
		// Entries with assetSuccess false are skipped; e.g. equities 100.5 and 200 total 300.5,
		// and an empty list sets all three totals to zero.
		double dqqy = 0;
		double cyyk = 0;
		double hk = 0;
		for (AssetVO vo : assets) {
			if (vo.isAssetSuccess()) {
				dqqy += vo.getDqqy();
				cyyk += vo.getCyyk();
				hk += vo.getHk();
			}
		}
		mTvTotalDqqy.setText(StrConvertTool.fmtDouble2(dqqy));
		mTvTotalCyyk.setText(StrConvertTool.fmtDouble2(cyyk));
		mTvTotalHk.setText(StrConvertTool.fmtDouble2(hk));
	}
}
