/*
 * Holds the logged-on user's data, filled through setters; only the activation code and the
 * session number can be read back.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

/**
 * 平台登录用户信息（激活码校验成功后保存）
 */
public class LogonUserInfo {
	private String pinsCode;
	private String userID;
	private String name;
	private String phone;
	private String mail;
	/** 激活码校验返回的会话号 */
	private long sessionID;

	public String getPinsCode() {
		return pinsCode;
	}

	public void setPinsCode(String pinsCode) {
		this.pinsCode = pinsCode;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}
}
