/*
 * Holds one market's share of the combined assets: current equity, holding profit or loss, money
 * for goods, a success flag and the trade tag it belongs to.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO;

/**
 * 计入合计资产的一个市场
 */
public class AssetVO {
	/** 当前权益 */
	private double dqqy;
	/** 持有盈亏 */
	private double cyyk;
	/** 货款 */
	private double hk;
	/**
	 * Defaults to false, so an AssetVO counts as failed until setAssetSuccess(true) is called.
	 */
	private boolean assetSuccess;
	private String tradeTag;

	public double getDqqy() {
		return dqqy;
	}

	public void setDqqy(double dqqy) {
		this.dqqy = dqqy;
	}

	public double getCyyk() {
		return cyyk;
	}

	public void setCyyk(double cyyk) {
		this.cyyk = cyyk;
	}

	public double getHk() {
		return hk;
	}

	public void setHk(double hk) {
		this.hk = hk;
	}

	public boolean isAssetSuccess() {
		return assetSuccess;
	}

	public void setAssetSuccess(boolean assetSuccess) {
		this.assetSuccess = assetSuccess;
	}

	public String getTradeTag() {
		return tradeTag;
	}

	public void setTradeTag(String tradeTag) {
		this.tradeTag = tradeTag;
	}
}
