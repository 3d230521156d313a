/*
 * Declares no members; returned by getNewsNoticeInterfaceDao on I_FrameworkInterface.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

public interface I_News_NoticeInterface {
}
