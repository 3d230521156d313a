package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 接收通讯任务回应的界面（Activity 或 Fragment）
 */
public interface IPostRepVOToUI
{
	/** 工作线程调用：把回应交给界面 */
	void postRepVOToUI( RepVO repVO );

	/** 界面所在的 Activity，已不在时为 null */
	Activity getActivity();
}
