/*
 * Renders fund records as list rows of eight text fields, reusing rows through a ViewHolder kept
 * in each view's tag. Numeric status and category codes become string resources, and codes without
 * a resource are shown as plain numbers. The bank ID becomes a bank name by scanning a merged map
 * of the bank lists that MemoryData keeps under keys "0" and "1". That map is built on the first
 * lookup and then kept for the adapter's lifetime.
 */
package gnnt.MEBS.bankinterface.zhyh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.bankinterface.zhyh.MemoryData;
import gnnt.MEBS.bankinterface.zhyh.vo.BankVO;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO.FirmBanksQueryInfo;
import gnnt.MEBS.bankinterface.zhyh.vo.response.FundsRecordsRepVO.FundsRecordsInfo;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.zhyh.bankinterface.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryWaterAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<FundsRecordsInfo> mSwitchs;
	private Context mContext;
	/**
	 * Stays null until the first getBanksMapById call and is never rebuilt, so banks added to
	 * MemoryData afterwards are not seen here.
	 */
	private Map<String, FirmBanksQueryInfo> mAllBanksMap;
	
	
	public QueryWaterAdapter(Context context, List<FundsRecordsInfo> switchs) {
		mInflater = LayoutInflater.from(context);
		this.mSwitchs = switchs;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mSwitchs.size();
	}

	@Override
	public Object getItem(int position) {
		mSwitchs.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its eight lookups are cached in the tag; recycled rows only
		// reach the setText calls below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.b_fund_query_water_item, null);
			holder = new ViewHolder();
			holder.rnu = (TextView) convertView.findViewById(R.id.b_tv_fund_r_nu);
			holder.mnu = (TextView) convertView.findViewById(R.id.b_tv_fund_m_nu);
			holder.tb =  (TextView) convertView.findViewById(R.id.b_tv_fund_t_b);
			holder.ct = (TextView) convertView.findViewById(R.id.b_tv_fund_c_t);
			holder.mo = (TextView) convertView.findViewById(R.id.b_tv_fund_mo);
			holder.st = (TextView) convertView.findViewById(R.id.b_tv_fund_st);
			holder.note = (TextView) convertView.findViewById(R.id.b_tv_fund_note);
			holder.da = (TextView) convertView.findViewById(R.id.b_tv_fund_da);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rnu.setText(mSwitchs.get(position).getRecordsNumber());
		holder.mnu.setText(mSwitchs.get(position).getMarketNumber());
		// The name is null when no bank in the merged map has this ID.
		String bankName = getBanksMapById(mSwitchs.get(position).getTBank());
		holder.tb.setText(bankName);
		short code = mSwitchs.get(position).getTCategory();
		holder.ct.setText(ctCode2Nm(code));
		holder.mo.setText(StrConvertTool.fmtDouble2(mSwitchs.get(position).getMoney()));
		int statue = mSwitchs.get(position).getStatue();
		String value = stCode2Nm(statue);
		holder.st.setText(value);
		holder.note.setText(mSwitchs.get(position).getNote());
		holder.da.setText(mSwitchs.get(position).getDate());
		return convertView;
	}

	/**
	 * Codes 0 to 6 and 13 map to the statueN strings; any other code is shown as its decimal text,
	 * e.g. 7 gives "7".
	 */
	private String stCode2Nm(int code) {
		String value = null;
		if (code == 0) {
			value = mContext.getString(R.string.statue0);
		}else if (code == 1) {
			value = mContext.getString(R.string.statue1);
		}else if (code == 2) {
			value = mContext.getString(R.string.statue2);
		}else if (code == 3) {
			value = mContext.getString(R.string.statue3);
		}else if (code == 4) {
			value = mContext.getString(R.string.statue4);
		}else if (code == 5) {
			value = mContext.getString(R.string.statue5);
		}else if (code == 6) {
			value = mContext.getString(R.string.statue6);
		}else if (code == 13) {
			value = mContext.getString(R.string.statue13);
		}else{
			value = Integer.toString(code);
		}
		return value;
	}

	/**
	 * Codes 0 to 5 map to the tcategoryN strings; anything else is shown as its number, e.g. -1
	 * gives "-1".
	 */
	private String ctCode2Nm(short code) {
		String value = null;
		if (code == 0) {
			value = mContext.getString(R.string.tcategory0);
		}else if (code == 1) {
			value = mContext.getString(R.string.tcategory1);
		}else if (code == 2) {
			value = mContext.getString(R.string.tcategory2);
		}else if (code == 3) {
			value = mContext.getString(R.string.tcategory3);
		}else if (code == 4) {
			value = mContext.getString(R.string.tcategory4);
		}else if (code == 5) {
			value = mContext.getString(R.string.tcategory5);
		}else{
			value = Short.toString(code);
		}
		return value;
	}

	private class ViewHolder {
		public TextView rnu;
		public TextView mnu;
		public TextView tb;
		public TextView ct;
		public TextView mo;
		public TextView st;
		public TextView note;
		public TextView da;
	}

	
	
	/**
	 * Requires MemoryData's bank map to exist; either key may be missing. A key present in both
	 * lists keeps the "1" entry, because the second putAll overwrites it.
	 */
	private Map<String, FirmBanksQueryInfo> getMemoryAllLists()
	{
		Map<String, BankVO> mBank = null;
		mBank = MemoryData.getInstance().getBanksMap();
		BankVO mBankZero = mBank.get("0");
		Map<String, FirmBanksQueryInfo> mListsBank = new HashMap<String, FirmBanksQueryInfo>();
		if(null != mBankZero)
			mListsBank.putAll(mBankZero.getListBanksMap());
		BankVO mBankOne = mBank.get("1");
		if(null != mBankOne)
		mListsBank.putAll(mBankOne.getListBanksMap());
		return mListsBank;
	}
	
	/**
	 * This is a linear scan over all entries comparing getBankID with bankId, and it returns the
	 * first match's name. With duplicate IDs, which one wins depends on HashMap order.
	 */
	private String getBanksMapById(String bankId){
		
		if(null == mAllBanksMap)
			mAllBanksMap = getMemoryAllLists();
		Set<String> keySet = mAllBanksMap.keySet();
		for(String key : keySet){
			if(mAllBanksMap.get(key).getBankID().equals(bankId)){
				return mAllBanksMap.get(key).getBankName();
			}
		}
		return null;
	}
}
