/*
 * Holds one news section as a plain bean: a string id, a display name, and two integer sort keys,
 * one from the server and one set by the user. The outer class only serves as a namespace for the
 * nested NewsMode type.
 */
package gnnt.MEBS.newsprodamation.zhyh.VO.response;

/**
 * 资讯板块应答
 */
public class NewsModeResponseVO {

	/**
	 * 资讯板块
	 */
	public static class NewsMode {
		private String ID; // 板块ID
		private String name; // 板块名称
		private int serverOrderId; // 服务器排序
		private int userOrderId; // 用户排序

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getServerOrderId() {
			return serverOrderId;
		}

		public void setServerOrderId(int serverOrderId) {
			this.serverOrderId = serverOrderId;
		}

		public int getUserOrderId() {
			return userOrderId;
		}

		public void setUserOrderId(int userOrderId) {
			this.userOrderId = userOrderId;
		}
	}
}
