/*
 * Holds MarketInfo, whose name and logo have getters but no setters here.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class NewsNoticeVO {

	public static class MarketInfo {
		private String name;
		private String logo;

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}
	}
}
