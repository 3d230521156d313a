/*
 * Turns code tables from string-array resources into lookups, and builds commodity views from the
 * commodity map in MemoryData. init must run before getValueByID can return text; until then every
 * lookup returns an empty string. The public table constants are indexes into both TABLE_RESOURCES
 * and the parsed list, so the constants and the array must stay in the same order.
 */
package gnnt.MEBS.Sale.util;

import android.content.Context;
import android.util.SparseArray;

import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.R;
import gnnt.MEBS.Sale.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.vo.responsevo.CommodityQueryRepVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商品信息工具：商品列表、商品名称，以及各类状态码对应的显示文字
 */
public class CommodityInfoUtil
{
	/** 手续费类型 */
	public static final int COMM_TYPE = 0;
	/** 商品状态 */
	public static final int COMMODITY_STATUE = 1;
	/** 提货单状态 */
	public static final int BILLLOADING_STATUE = 2;
	/** 提货单费用状态 */
	public static final int BILLLOADING_COST_STATUE = 3;
	/** 配送状态 */
	public static final int DELIVERY_STATUE = 4;
	/** 申购委托状态 */
	public static final int ISSUEORDER_STATE = 5;
	/** 申购成交类别 */
	public static final int ISSUE_CATEGORY = 6;
	/** 再融资类别 */
	public static final int REISSUE_CATEGORY = 7;

	/** 与上面的表号一一对应的资源，每项为 "代码:文字" */
	private static final int[] TABLE_RESOURCES = { R.array.s_comm_type, R.array.s_commodity_statue,
			R.array.s_billloading_statue, R.array.s_billloading_cost_statue, R.array.s_delivery_statue,
			R.array.s_issueorder_state, R.array.s_issue_category, R.array.s_reissue_category };

	/**
	 * Starts empty and is only ever replaced as a whole by init, so readers never see a partly
	 * filled list.
	 */
	private static List<SparseArray<String>> sTables = new ArrayList<SparseArray<String>>();

	/**
	 * 读入各状态码表，基础数据取得后调用
	 */
	public static void init(Context context)
	{
		// Built aside and swapped in at the end, so if parsing throws, the previous tables stay in
		// use.
		List<SparseArray<String>> tables = new ArrayList<SparseArray<String>>();
		for (int resource : TABLE_RESOURCES)
		{
			SparseArray<String> table = new SparseArray<String>();
			for (String item : context.getResources().getStringArray(resource))
			{
				// Splits at the first colon only: "3:a:b" gives key 3 and text "a:b". An item with
				// no colon or with a non-numeric code throws out of init, and a repeated code
				// keeps the later text.
				int index = item.indexOf(':');
				table.put(Integer.parseInt(item.substring(0, index)), item.substring(index + 1));
			}
			tables.add(table);
		}
		sTables = tables;
	}

	/**
	 * 状态码对应的文字，未知时为空串
	 */
	public static String getValueByID(int table, int id)
	{
		// Guards against unknown table numbers, including every call made before init while the
		// list is still empty.
		if (table < 0 || table >= sTables.size())
		{
			return "";
		}
		return sTables.get(table).get(id, "");
	}

	/**
	 * 商品名称，商品不存在时为空串
	 */
	public static String getCommodityNameByID(String commodityID)
	{
		CommodityQueryRepVO.M_CommodityInfo info = MemoryData.getInstance().getCommodityMap().get(commodityID);
		return info == null ? "" : info.getCommodityName();
	}

	/**
	 * 按代码排序的全部商品
	 */
	public static List<CommodityBasicInfo> getCommodityList()
	{
		List<CommodityBasicInfo> list = new ArrayList<CommodityBasicInfo>();
		for (CommodityQueryRepVO.M_CommodityInfo info : MemoryData.getInstance().getCommodityMap().values())
		{
			list.add(new CommodityBasicInfo(info.getCommodityID(), info.getCommodityName()));
		}
		// Compares IDs as strings, so "10" sorts before "9".
		Collections.sort(list, new Comparator<CommodityBasicInfo>()
		{
			@Override
			public int compare(CommodityBasicInfo lhs, CommodityBasicInfo rhs)
			{
				return lhs.getId().compareTo(rhs.getId());
			}
		});
		return list;
	}
}
