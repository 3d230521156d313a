/*
 * Tracks open activities in one static stack so that they can be found by class name and all
 * finished at once. Callers add and remove activities. exit finishes every activity, newest first,
 * and stops MainService using the most recently added activity as the context.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.app.Activity;
import android.content.Intent;

import gnnt.MEBS.FrameWork.zhyh.service.MainService;

import java.util.Stack;

/**
 * 管理框架的所有Activity，便于查找和一键退出
 */
public class ActivitysManager {
	private static ActivitysManager instance;

	/** 打开中的Activity，按打开顺序 */
	private static Stack<Activity> activityStack = new Stack<Activity>();

	private ActivitysManager() {
	}

	public static synchronized ActivitysManager getInstance() {
		if (instance == null) {
			instance = new ActivitysManager();
		}
		return instance;
	}

	/**
	 * 按类名查找打开中的Activity，没有时返回 null
	 */
	public static Activity getActivity(String className) {
		// Iterates from the bottom of the stack, so when two instances of one class are open, the
		// one added first is returned.
		for (Activity activity : activityStack) {
			if (activity.getClass().getName().equals(className)) {
				return activity;
			}
		}
		return null;
	}

	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 退出程序：关闭所有Activity并停止后台服务
	 *
	 * @param killProcess 是否同时结束进程
	 */
	public void exit(boolean killProcess) {
		// Captured before the loop because the stack is empty afterwards and stopService still
		// needs a context.
		Activity last = activityStack.isEmpty() ? null : activityStack.lastElement();
		while (!activityStack.isEmpty()) {
			// Pops from the top, so activities are finished in reverse order of adding.
			activityStack.pop().finish();
		}
		if (last != null) {
			last.stopService(new Intent(last, MainService.class));
		}
		if (killProcess) {
			// Ends the whole process right after the finish and stop requests are issued.
			System.exit(0);
		}
	}
}
