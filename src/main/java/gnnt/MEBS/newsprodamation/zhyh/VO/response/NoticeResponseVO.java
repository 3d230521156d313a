/*
 * A plain bean for one announcement, nested in NoticeResponseVO, with getters and setters and no
 * checks. Its eight fields have the names and order of the first eight columns of
 * ProdamationDBHelper's table, whose ninth column, invalid, has no field here. The pair of
 * marketID and number is that table's unique key.
 */
package gnnt.MEBS.newsprodamation.zhyh.VO.response;

/**
 * 公告应答
 */
public class NoticeResponseVO {

	/**
	 * 一条公告
	 */
	public static class NoticeInfo {
		private int marketID; // 市场ID
		private long number; // 公告编号
		private String marketName; // 市场名称
		private int type; // 公告类型
		private String url; // 详情地址
		private String time; // 发布时间
		private String title; // 标题
		private int noticeID; // 公告ID

		public int getMarketID() {
			return marketID;
		}

		public void setMarketID(int marketID) {
			this.marketID = marketID;
		}

		public long getNumber() {
			return number;
		}

		public void setNumber(long number) {
			this.number = number;
		}

		public String getMarketName() {
			return marketName;
		}

		public void setMarketName(String marketName) {
			this.marketName = marketName;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getNoticeID() {
			return noticeID;
		}

		public void setNoticeID(int noticeID) {
			this.noticeID = noticeID;
		}
	}
}
