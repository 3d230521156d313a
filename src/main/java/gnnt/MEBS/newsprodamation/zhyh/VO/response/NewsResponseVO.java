/*
 * A plain bean for one news item, nested in NewsResponseVO, holding the id, title, intro text,
 * image and detail addresses, and creation time. All six are strings kept without parsing or
 * checks. They have counterparts in the news_id, title, intro, image_url, detail_url and
 * create_time columns of NewsDBHelper's news table.
 */
package gnnt.MEBS.newsprodamation.zhyh.VO.response;

/**
 * 资讯应答
 */
public class NewsResponseVO {

	/**
	 * 一条资讯
	 */
	public static class News {
		private String newsID; // 资讯ID
		private String title; // 标题
		private String intro; // 简介
		private String imageUrl; // 图片地址
		private String detailUrl; // 详情地址
		private String createTime; // 创建时间

		public String getNewsID() {
			return newsID;
		}

		public void setNewsID(String newsID) {
			this.newsID = newsID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getDetailUrl() {
			return detailUrl;
		}

		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
