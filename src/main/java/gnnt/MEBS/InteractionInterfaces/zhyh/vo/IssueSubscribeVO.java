/*
 * Has no fields; it is the argument type of gotoIssueViewByIssueVO.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class IssueSubscribeVO {
}
