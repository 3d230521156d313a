/*
 * Request for the submit_online_distribution protocol, holding a user, a bill ID, personal fields
 * (name, sex, ID card, phone, address, the P_C element exposed as PostCard, and the C_E element
 * exposed as SHUnit) and a session. Every value except the session is a plain string passed
 * through unchanged. The session is stored as decimal text and parsed back with
 * StrConvertTool.strToLong.
 */
package gnnt.MEBS.Sale.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.vo.responsevo.SubmitOnlineDistributionRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class SubmitOnlineDistributionReqVO extends ReqVO {
	// field names are the protocol's element names
	private String S_I;
	private String U;
	private String B_I;
	private String D_N;
	private String SEX;
	private String ID;
	private String P;
	private String A_D;
	private String P_C;
	private String C_E;

	@Override
	public void setProtocolName() {
		protocolName = ProtocolName.submit_online_distribution;
	}

	@Override
	public RepVO getRepVO() {
		return new SubmitOnlineDistributionRepVO();
	}

	public String getUserID() {
		return U;
	}

	public void setUserID(String userID) {
		this.U = userID;
	}

	public String getBillID() {
		return B_I;
	}

	public void setBillID(String billID) {
		this.B_I = billID;
	}

	public String getDeliveryName() {
		return D_N;
	}

	public void setDeliveryName(String deliveryName) {
		this.D_N = deliveryName;
	}

	public String getSex() {
		return SEX;
	}

	public void setSex(String sex) {
		this.SEX = sex;
	}

	public String getIDCard() {
		return ID;
	}

	public void setIDCard(String idCard) {
		this.ID = idCard;
	}

	public String getPhone() {
		return P;
	}

	public void setPhone(String phone) {
		this.P = phone;
	}

	public String getAddress() {
		return A_D;
	}

	public void setAddress(String address) {
		this.A_D = address;
	}

	public String getPostCard() {
		return P_C;
	}

	public void setPostCard(String postCard) {
		this.P_C = postCard;
	}

	/**
	 * The accessor names say SHUnit while the element is C_E, so the field cannot be found by
	 * searching for the accessor name.
	 */
	public String getSHUnit() {
		return C_E;
	}

	public void setSHUnit(String shUnit) {
		this.C_E = shUnit;
	}

	public long getSessionID() {
		return StrConvertTool.strToLong(S_I);
	}

	public void setSessionID(long sessionID) {
		this.S_I = String.valueOf(sessionID);
	}

	@Override
	public String toString() {
		return "SubmitOnlineDistributionReqVO [U=" + U + ", B_I=" + B_I
				+ ", D_N=" + D_N + ", SEX=" + SEX + ", ID=" + ID
				+ ", P=" + P + ", A_D=" + A_D + ", P_C=" + P_C
				+ ", C_E=" + C_E + ", S_I=" + S_I + "]";
	}
}
