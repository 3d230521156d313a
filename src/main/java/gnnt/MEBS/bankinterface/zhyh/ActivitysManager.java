/*
 * Keeps a process-wide stack of the module's BaseActivity instances so the whole module can be
 * closed at once. BaseActivity pushes itself on create and asks for removal on destroy. When the
 * last one leaves, or the user confirms the exit dialog, exitApplication finishes every activity
 * from the top down and then clears the shared MemoryData session. The stack is static and is
 * created on the first add, so lookups made before any activity exists see null and return early.
 */
package gnnt.MEBS.bankinterface.zhyh;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import gnnt.MEBS.bankinterface.zhyh.activity.BaseActivity;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.Stack;

/**
 * 管理所有Activity,便于一键退出
 *
 */
public class ActivitysManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile ActivitysManager      instance;

    /**
     * 维护一个Activity容器
     */
    private static Stack<BaseActivity> activityStack;

    /**
     * Shared by both buttons of the exit dialog: the positive button closes every activity, and
     * the negative button only dismisses the dialog.
     */
    private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                exitApplication();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    };

    private ActivitysManager() {
    }

    /**
     * 单例模式
     *
     * @return instance ActivitysManager
     */
    public static ActivitysManager getInstance() {
        if (instance == null) {
            synchronized (ActivitysManager.class) {
                if (instance == null) {
                    instance = new ActivitysManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first stacked activity whose fully qualified class name equals className, or
     * null when none matches or nothing was ever added.
     */
    public static Activity getActivity(String className) {
        if (activityStack == null)
            return null;
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(className))
                return activity;
        }
        return null;
    }


    /**
     * 把BaseActivity按顺序添加进容器
     *
     * @param activity BaseActivity is the subclass
     */
    public void addActivity(BaseActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        Log.i("bank","removeActivity"+activity.toString());
        Log.i("bank","ActivitysManagerSize"+getActivityStack().size());
        // A single remaining entry means the destroyed activity is the last one, so the whole
        // module is torn down instead of just removing that entry.
        if (getActivityStack().size() == 1) {
            exitApplication();
        } else {
            activityStack.remove(activity);
        }
    }

    public void exitApplicationDialog(
            final Activity activity,
            String msg,
            String posBtn,
            String negBtn) {

        Dialog dialog = DialogTool.createConfirmDialog(
                activity,
                "提示",
                msg,
                posBtn,
                negBtn,
                dialogOnClickListener,
                dialogOnClickListener, -1);

        dialog.show();
    }

    /**
     * 遍历容器,关闭每一个Activity
     */
    public void exitApplication() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        BaseActivity endActivity = activityStack.lastElement();
        if (endActivity == null) return;
        // Pops from the top so the most recently opened activity finishes first; the stack is
        // empty afterwards.
        while (!activityStack.isEmpty()) {
            BaseActivity activity = activityStack.pop();
            activity.finish();
        }

        // 清除缓存数据
        MemoryData.getInstance().destroy();
    }

    public static Stack<BaseActivity> getActivityStack() {
        return activityStack;
    }

}
