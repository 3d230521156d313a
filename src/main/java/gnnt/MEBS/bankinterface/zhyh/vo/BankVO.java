/*
 * Holds the banks for one operation in two forms that callers fill: an ordered name list for the
 * dropdown and a name-keyed map of full records. Both getters return the live collections.
 */
package gnnt.MEBS.bankinterface.zhyh.vo;

import gnnt.MEBS.bankinterface.zhyh.vo.response.FirmBanksQueryRepVO.FirmBanksQueryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 一类操作（入金、出金、查询余额）可选的银行：名称列表供下拉框显示，名称到银行信息的映射供选择后取用。
 */
public class BankVO {

	private ArrayList<String> listBanksName = new ArrayList<String>();

	/**
	 * Keyed by bank name, so two banks with the same name keep only the last one in the map while
	 * the list holds both.
	 */
	private Map<String, FirmBanksQueryInfo> listBanksMap = new HashMap<String, FirmBanksQueryInfo>();

	public ArrayList<String> getListBanksName() {
		return listBanksName;
	}

	public Map<String, FirmBanksQueryInfo> getListBanksMap() {
		return listBanksMap;
	}
}
