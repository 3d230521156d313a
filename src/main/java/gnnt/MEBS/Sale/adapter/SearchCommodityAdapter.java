/*
 * Backs the commodity search list, which shows either search matches or one caller's saved
 * history. History lives in a private SharedPreferences file under the caller tag as commodity IDs
 * joined with ';', newest first; getHistory, saveHistory and the row delete button each read or
 * rewrite that string. Rows can also toggle a commodity in the self-selection list held by
 * MemoryData. setWhetherIsHistory and setWhetherCanSelfSelect only store flags and do not notify,
 * so they take effect on the next bind.
 */
package gnnt.MEBS.Sale.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品搜索列表：显示搜索结果或搜索历史。历史按调用界面（callerTag）分别保存，最近选择的在前
 */
public class SearchCommodityAdapter extends CommonAdapter<CommodityBasicInfo>
{
	private static final String FILE_NAME = "gnnt_sale_search_history";
	/** 每个界面最多保存的历史条数 */
	private static final int MAX_HISTORY = 10;

	private SharedPreferences mPreferences;
	private String mCallerTag;
	private boolean mCanSelfSelect;
	private volatile boolean mIsHistory;
	private OnItemClickListener mOnItemClickListener;
	private OnItemDeletedListener mOnItemDeletedListener;

	public interface OnItemClickListener
	{
		void onClick(View view, int position);
	}

	public interface OnItemDeletedListener
	{
		/**
		 * @param position 删除后剩余的历史条数，0 表示历史已空
		 */
		void onDeleted(int position);
	}

	public SearchCommodityAdapter(Context context, int layoutId, String callerTag)
	{
		super(context, layoutId);
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// String.valueOf turns a null tag into the text "null", so such callers share that one key
		// instead of failing.
		mCallerTag = String.valueOf(callerTag);
	}

	@Override
	public void convert(ViewHolder holder, final CommodityBasicInfo item, final int position)
	{
		holder.setText(R.id.tv_commodity_id, item.getId()).setText(R.id.tv_commodity_name, item.getName());
		// Listeners are set again on every bind because the row view is recycled, and each one
		// captures this bind's item and position.
		holder.getConvertView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOnItemClickListener != null)
				{
					mOnItemClickListener.onClick(v, position);
				}
			}
		});
		// 历史记录可逐条删除
		View delete = holder.getView(R.id.imgBtn_delete);
		delete.setVisibility(mIsHistory ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This works on the stored history rather than mDataList, so the entry leaves
				// preferences even when the shown list differs; every entry with the same ID is
				// removed.
				List<CommodityBasicInfo> history = getHistory();
				for (int i = history.size() - 1; i >= 0; i--)
				{
					if (history.get(i).getId().equals(item.getId()))
					{
						history.remove(i);
					}
				}
				storeHistory(history);
				mDataList.remove(item);
				notifyDataSetChanged();
				if (mOnItemDeletedListener != null)
				{
					mOnItemDeletedListener.onDeleted(history.size());
				}
			}
		});
		// 加入或移出自选商品
		final CheckBox cbSelfSelect = holder.getView(R.id.cb_self_select);
		cbSelfSelect.setVisibility(mCanSelfSelect ? View.VISIBLE : View.GONE);
		if (mCanSelfSelect)
		{
			// The checked state is recomputed from the shared list on each bind, so a recycled
			// checkbox does not keep another row's state.
			cbSelfSelect.setChecked(MemoryData.getInstance().getSelfSelectionList().contains(item.getId()));
			cbSelfSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					List<String> selfSelectionList = MemoryData.getInstance().getSelfSelectionList();
					// Removing first and adding only when checked never adds a second copy; a
					// re-checked ID ends up at the tail of the list.
					selfSelectionList.remove(item.getId());
					if (cbSelfSelect.isChecked())
					{
						selfSelectionList.add(item.getId());
					}
					MemoryData.getInstance().saveSelfSelection();
				}
			});
		}
	}

	public void setWhetherCanSelfSelect(boolean canSelfSelect)
	{
		mCanSelfSelect = canSelfSelect;
	}

	/**
	 * 显示的是否为历史记录（历史记录可删除）
	 */
	public void setWhetherIsHistory(boolean isHistory)
	{
		mIsHistory = isHistory;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener)
	{
		mOnItemDeletedListener = onItemDeletedListener;
	}

	public void clearData()
	{
		clearDataList();
	}

	/**
	 * 本界面的搜索历史（新列表），名称取当前商品信息
	 */
	public List<CommodityBasicInfo> getHistory()
	{
		List<CommodityBasicInfo> history = new ArrayList<CommodityBasicInfo>();
		// The stored form is "A;B;". Splitting it gives A and B, and the empty piece from a
		// missing key is skipped. Names are looked up afresh, so they follow the current commodity
		// data.
		String ids = mPreferences.getString(mCallerTag, "");
		for (String id : ids.split(";"))
		{
			if (!TextUtils.isEmpty(id))
			{
				history.add(new CommodityBasicInfo(id, CommodityInfoUtil.getCommodityNameByID(id)));
			}
		}
		return history;
	}

	/**
	 * 选中的商品放到历史最前面
	 */
	public void saveHistory(CommodityBasicInfo info)
	{
		List<CommodityBasicInfo> history = getHistory();
		// Any earlier copy of the ID is dropped, then the ID goes first and the list is trimmed to
		// MAX_HISTORY. With A..J stored, saving K gives K,A..I; saving C gives C,A,B,D..J.
		for (int i = history.size() - 1; i >= 0; i--)
		{
			if (history.get(i).getId().equals(info.getId()))
			{
				history.remove(i);
			}
		}
		history.add(0, info);
		while (history.size() > MAX_HISTORY)
		{
			history.remove(history.size() - 1);
		}
		storeHistory(history);
	}

	public void clearHistory()
	{
		// commit writes synchronously and removes only this caller's key.
		mPreferences.edit().remove(mCallerTag).commit();
	}

	private void storeHistory(List<CommodityBasicInfo> history)
	{
		StringBuilder ids = new StringBuilder();
		for (CommodityBasicInfo info : history)
		{
			ids.append(info.getId()).append(';');
		}
		mPreferences.edit().putString(mCallerTag, ids.toString()).commit();
	}

	/**
	 * 商品是否符合输入：代码、名称的拼音或拼音首字母包含输入（不分大小写）。
	 * spelling 是输入转成的拼音，汉字输入因此按拼音匹配名称
	 */
	public boolean contains(CommodityBasicInfo info, String spelling)
	{
		// Empty input matches nothing, so an empty box lists no commodity.
		if (TextUtils.isEmpty(spelling))
		{
			return false;
		}
		String input = spelling.toLowerCase(Locale.US);
		// The ID is compared as typed text first; the name is spelled out only when that match
		// fails.
		if (String.valueOf(info.getId()).toLowerCase(Locale.US).contains(input))
		{
			return true;
		}
		String name = String.valueOf(info.getName());
		ChineseSpelling chineseSpelling = ChineseSpelling.getInstance();
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (int i = 0; i < name.length(); i++)
		{
			// ChineseSpelling is a shared instance fed one character at a time, so this loop sets
			// it and then reads it for each character in turn.
			chineseSpelling.setResource(name.substring(i, i + 1));
			String pinyin = chineseSpelling.getSpelling().toLowerCase(Locale.US);
			full.append(pinyin);
			// Each character adds its whole spelling to full and its first letter to initials:
			// spellings "ab" and "cd" give "abcd" and "ac". An empty spelling adds nothing to
			// either.
			if (pinyin.length() > 0)
			{
				initials.append(pinyin.charAt(0));
			}
		}
		return full.toString().contains(input) || initials.toString().contains(input);
	}
}
