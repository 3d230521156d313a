package gnnt.MEBS.TransactionManagement.zhyh.interfaces;

/**
 * 通讯返回监听（在 UI 线程收到回应），即通讯层的 OnReceiveRepVOListener
 */
public interface OnReceiveRepVOListener extends gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener {
}
