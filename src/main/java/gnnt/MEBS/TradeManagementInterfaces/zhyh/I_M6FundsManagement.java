/*
 * Declares the M6 funds module, whose init also takes an Android Context. changeFundPwd reports
 * any error as its returned text.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.content.Context;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * M6 资金模块接口
 */
public interface I_M6FundsManagement {

	boolean init(TraderVO traderVO, String url, I_FrameworkInterface frameworkInterface, Context context);

	/** 修改资金密码，返回错误信息，null 或空串表示成功 */
	String changeFundPwd(String oldPassword, String newPassword);
}
