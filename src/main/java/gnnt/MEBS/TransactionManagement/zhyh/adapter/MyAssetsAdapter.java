/*
 * Feeds a list view with two kinds of row built from MyAssetsFragment.MyAssetsAdapterVO items:
 * type 0 rows show a member name, and type 1 rows show one market's equity, profit figures, logo
 * and an add/exit toggle. getView reuses recycled rows through view holders stored in each row's
 * tag. Tapping add or exit on a market row edits the fragment's list of selected AssetVO entries,
 * asks the fragment to recompute the combined totals, and then flips the item's added flag and the
 * two buttons. setMyAssetsFragment must be called before any such tap, because both click handlers
 * call the fragment directly.
 */
package gnnt.MEBS.TransactionManagement.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.AssetVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.MyAssetsFragment;
import gnnt.MEBS.TransactionManagement.zhyh.util.ImageLoaderUtil;

import java.util.Iterator;
import java.util.List;

public class MyAssetsAdapter extends BaseAdapter {
	private final String tag = MyAssetsAdapter.class.getName();

	/**
	 * Row order matters: each type 0 item heads the market rows that follow it, and getType must
	 * return 0 or 1 to match getViewTypeCount and the switches in getView.
	 */
	private List<MyAssetsFragment.MyAssetsAdapterVO> mList;

	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Null until setMyAssetsFragment is called; the add and exit click handlers use it without a
	 * check.
	 */
	private MyAssetsFragment mMyAssetsFragment;

	public MyAssetsAdapter(Context context, List<MyAssetsFragment.MyAssetsAdapterVO> list) {
		this.mList = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The list view needs this value to fall in 0 to getViewTypeCount()-1, and it hands a
		// recycled row only to a position of the same type, which makes the tag casts below hold.
		return mList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type 0: member header row, type 1: market asset row
		int rowType = getItemViewType(position);
		// Only the holder that matches rowType is filled in; the other one stays null and is never
		// touched for this row.
		ViewHolderContent holderContent = null;
		ViewHolderTop holderTop = null;
		if (convertView == null) {
			switch (rowType) {
			case 0:
				convertView = mInflater.inflate(R.layout.t_myassets_listview_item_top, parent, false);
				holderTop = new ViewHolderTop();
				holderTop.myAssets_item_top = (TextView) convertView.findViewById(R.id.t_myasset_member_nm);
				convertView.setTag(holderTop);
				break;

			case 1:
				convertView = mInflater.inflate(R.layout.t_myassets_listview_item_layout, null);
				holderContent = new ViewHolderContent();
				holderContent.myAssets_item_marketName = (TextView) convertView.findViewById(R.id.t_market_nm);
				holderContent.myAssets_item_trade = (TextView) convertView.findViewById(R.id.tm_tv_trade_code);
				holderContent.myAssets_item_dqqy = (TextView) convertView.findViewById(R.id.t_dqqy_text);
				holderContent.myAssets_item_zyk = (TextView) convertView.findViewById(R.id.t_zyk_text);
				holderContent.myAssets_item_ykbl = (TextView) convertView.findViewById(R.id.tm_tv_ykbl);
				holderContent.myAssets_item_hk = (TextView) convertView.findViewById(R.id.t_hk);
				holderContent.add_asset = (TextView) convertView.findViewById(R.id.t_add_asset);
				holderContent.exit_asset = (TextView) convertView.findViewById(R.id.t_exit_asset);
				holderContent.marketLogo = (ImageView) convertView.findViewById(R.id.tm_iv_market);
				holderContent.myasset_item_bottom_space=convertView.findViewById(R.id.t_myasset_item_bottom_space);
				convertView.setTag(holderContent);
				break;

			}

		} else {

			switch (rowType) {
			case 0:
				holderTop = (ViewHolderTop) convertView.getTag();
				break;

			case 1:
				holderContent = (ViewHolderContent) convertView.getTag();
				break;

			}
		}

		// Final copies let the anonymous listeners capture this position and holder. New listeners
		// are set on every bind, so a recycled row never keeps a listener for its old position.
		final int position1 = position;
		final ViewHolderContent viewHolderContent = holderContent;

		switch (rowType) {
		case 0:
			holderTop.myAssets_item_top.setText(mList.get(position).getMemberName());
			break;

		case 1:
			holderContent.myAssets_item_marketName.setText(mList.get(position).getMarketName());
			holderContent.myAssets_item_trade.setText(mList.get(position).getTrader());
			// If the asset data failed to load, all four figures show the placeholder string
			// instead of values.
			if (mList.get(position).isAssetSuccess()) {
				holderContent.myAssets_item_dqqy.setText(mList.get(position).getDqqy());
				holderContent.myAssets_item_zyk.setText(mList.get(position).getZyk());
				holderContent.myAssets_item_ykbl.setText(mList.get(position).getYkbl() + "%");
				holderContent.myAssets_item_hk.setText(mList.get(position).getHk());
			} else {
				holderContent.myAssets_item_dqqy.setText(mContext.getString(R.string.t_myasset_no_value));
				holderContent.myAssets_item_zyk.setText(mContext.getString(R.string.t_myasset_no_value));
				holderContent.myAssets_item_ykbl.setText(mContext.getString(R.string.t_myasset_no_value));
				holderContent.myAssets_item_hk.setText(mContext.getString(R.string.t_myasset_no_value));
			}
			ImageLoaderUtil.displayImage(mContext, holderContent.marketLogo, mList.get(position).getMarketLogo());
			// The colour follows the sign of the profit string parsed as a double: "12.5" gives
			// red, "-3" gives green and "0" gives black. This runs even when isAssetSuccess is
			// false, so getZyk must hold a numeric string in both cases.
			if (Double.valueOf(mList.get(position).getZyk()) > 0) {
				holderContent.myAssets_item_zyk
						.setTextColor(mContext.getResources().getColor(R.color.t_price_red));
				holderContent.myAssets_item_ykbl
						.setTextColor(mContext.getResources().getColor(R.color.t_price_red));
			} else if (Double.valueOf(mList.get(position).getZyk()) < 0) {
				holderContent.myAssets_item_zyk
						.setTextColor(mContext.getResources().getColor(R.color.t_price_green));
				holderContent.myAssets_item_ykbl.setTextColor(mContext.getResources().getColor(R.color.t_price_green));
			} else {
				holderContent.myAssets_item_zyk
						.setTextColor(mContext.getResources().getColor(R.color.t_price_black));
				holderContent.myAssets_item_ykbl.setTextColor(mContext.getResources().getColor(R.color.t_price_black));
			}
			// The item's added flag decides which button shows, so exactly one of add or exit is
			// visible after each bind.
			if (mList.get(position).isAddAsset()) {
				holderContent.add_asset.setVisibility(View.GONE);
				holderContent.exit_asset.setVisibility(View.VISIBLE);
			} else {
				holderContent.add_asset.setVisibility(View.VISIBLE);
				holderContent.exit_asset.setVisibility(View.GONE);
			}
			holderContent.add_asset.setOnClickListener(new OnclickListenerAsset(viewHolderContent) {
				@Override
				public void onClick(View v) {

					// Builds an AssetVO from the item's numeric strings and its trade tag, then
					// appends it to the fragment's selection before the totals are recomputed.
					AssetVO vo = new AssetVO();
					vo.setDqqy(Double.parseDouble(mList.get(position1).getDqqy()));
					vo.setCyyk(Double.parseDouble(mList.get(position1).getCyyk()));
					vo.setHk(Double.parseDouble(mList.get(position1).getHk()));
					vo.setAssetSuccess(mList.get(position1).isAssetSuccess());
					vo.setTradeTag(mList.get(position1).getTradeTag());
					mMyAssetsFragment.addMulityMarketAssets(vo);
					mMyAssetsFragment.calculateMulityAsset(mMyAssetsFragment.getMulityMarketAssets());
					// The flag is stored on the item as well as applied to the buttons, so a later
					// rebind or a recycled view still shows exit.
					mList.get(position1).setAddAsset(true);
					viewHolderContent.add_asset.setVisibility(View.GONE);
					viewHolderContent.exit_asset.setVisibility(View.VISIBLE);
				}
			});

			holderContent.exit_asset.setOnClickListener(new OnclickListenerAsset(viewHolderContent) {
				@Override
				public void onClick(View v) {
					// Finds the first selected entry whose trade tag equals this item's tag.
					// Totals, the flag and the buttons change only when that entry exists and
					// remove reports success; otherwise the tap has no effect.
					List<AssetVO> list = mMyAssetsFragment.getMulityMarketAssets();
					AssetVO tempVo = null;
					Iterator<AssetVO> iterator = list.iterator();
					while (iterator.hasNext()) {
						AssetVO vo = iterator.next();
						if (vo.getTradeTag().equals(mList.get(position1).getTradeTag())) {
							tempVo = vo;
							break;
						}
					}
					if (tempVo != null) {
						boolean result = list.remove(tempVo);
						if (result) {
							mMyAssetsFragment.calculateMulityAsset(mMyAssetsFragment.getMulityMarketAssets());
							mList.get(position1).setAddAsset(false);
							viewHolderContent.add_asset.setVisibility(View.VISIBLE);
							viewHolderContent.exit_asset.setVisibility(View.GONE);
						}

					}

				}
			});
			// hide the bottom spacing when the next row starts a new member group
			if(position<mList.size()-1&&mList.get(position+1).getType()==0){
				holderContent.myasset_item_bottom_space.setVisibility(View.GONE);
			}else{
				// The visible case must be set explicitly, because a recycled row may have been
				// hidden before. The final row always lands here, since the bounds check skips
				// reading past the end.
				holderContent.myasset_item_bottom_space.setVisibility(View.VISIBLE);
			}
			break;
		}

		return convertView;
	}

	/**
	 * Holds the views of a market row, looked up once at inflation so that rebinding avoids
	 * repeated findViewById calls.
	 */
	private class ViewHolderContent {
		public TextView myAssets_item_marketName;
		public TextView myAssets_item_trade;
		public TextView myAssets_item_dqqy;
		public TextView myAssets_item_zyk;
		public TextView myAssets_item_ykbl;
		public TextView myAssets_item_hk;
		public TextView add_asset;
		public TextView exit_asset;
		public ImageView marketLogo;
		public View myasset_item_bottom_space;

	}

	private class ViewHolderTop {
		public TextView myAssets_item_top;
	}

	/**
	 * A base listener whose onClick does nothing; the add and exit handlers override it. They use
	 * the captured final holder rather than the stored field.
	 */
	class OnclickListenerAsset implements View.OnClickListener {
		ViewHolderContent viewHolderContent;

		public OnclickListenerAsset() {

		}

		public OnclickListenerAsset(ViewHolderContent holderContent) {
			viewHolderContent = holderContent;
		}

		@Override
		public void onClick(View v) {

		}
	}

	public MyAssetsFragment getMyAssetsFragment() {
		return mMyAssetsFragment;
	}

	/**
	 * Must be called before the user can tap add or exit on any market row.
	 */
	public void setMyAssetsFragment(MyAssetsFragment mMyAssetsFragment) {
		this.mMyAssetsFragment = mMyAssetsFragment;
	}
}
