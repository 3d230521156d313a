package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 列表的排序状态
 */
public class SortType {
	/** 排序类型，TitleTagVO.getSortTypeByTag的值，-1为不排序 */
	public byte mSortType = -1;
	/** 排序列的标签 */
	public int mSortTag = -1;
	/** 0-升序，1-降序 */
	public byte mSequenceType = 0;
}
