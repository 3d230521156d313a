/*
 * Base FragmentActivity whose showToast reuses a single Toast, so a new message replaces the text
 * already shown.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 行情界面的父类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Created on the first showToast call and reused after that.
	 */
	private Toast mToast;

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
