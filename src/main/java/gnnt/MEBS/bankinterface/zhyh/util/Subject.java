/*
 * A single process-wide instance keeps the registered bank-selection screens. It relays a choice
 * made on one screen to every screen with a different operType. destroy empties the list and drops
 * the instance, so the next getInstance starts fresh.
 */
package gnnt.MEBS.bankinterface.zhyh.util;

import gnnt.MEBS.bankinterface.zhyh.interfaces.IRefreshBanksData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行的被观察者：把一个界面选中的银行通知给其它类型的界面。
 */
public class Subject {

	private static Subject instance;

	/**
	 * A List allows duplicates: an observer added twice is notified twice, and remove takes out
	 * one occurrence.
	 */
	private List<IRefreshBanksData> observers = new ArrayList<IRefreshBanksData>();

	private Subject() {
	}

	public static synchronized Subject getInstance() {
		if (instance == null) {
			instance = new Subject();
		}
		return instance;
	}

	public void add(IRefreshBanksData observer) {
		observers.add(observer);
	}

	public void remove(IRefreshBanksData observer) {
		observers.remove(observer);
	}

	/**
	 * 通知操作类型不是 type 的界面选中 bankName
	 */
	public void update(String bankName, String type) {
		// Loops over a copy, so an observer that adds or removes itself during the callback does
		// not break the iteration.
		for (IRefreshBanksData observer : new ArrayList<IRefreshBanksData>(observers)) {
			// Example: a deposit screen sends type "0", so only screens whose operType is not "0"
			// (such as withdrawal "1") update. A null type notifies everyone.
			if (!observer.operType().equals(type)) {
				observer.updateSelectBank(bankName);
			}
		}
	}

	public void destroy() {
		observers.clear();
		// Observers registered before this call are not moved to the next instance.
		instance = null;
	}
}
