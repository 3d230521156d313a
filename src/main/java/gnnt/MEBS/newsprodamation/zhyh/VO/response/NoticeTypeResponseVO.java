/*
 * A notice type that holds only a name, kept in the field NAME and read through getName, with no
 * setter.
 */
package gnnt.MEBS.newsprodamation.zhyh.VO.response;

/**
 * 公告类型应答
 */
public class NoticeTypeResponseVO {

	/**
	 * 公告类型
	 */
	public static class NoticeTypeInfo {
		private String NAME; // 类型名称

		public String getName() {
			return NAME;
		}
	}
}
