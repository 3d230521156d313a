/*
 * Provides the shared base for the quotation drawing views. The fragment-aware constructor reads
 * the screen orientation and the saved color style, builds a gesture detector and paints the
 * background color. Subclasses draw into an off-screen RGB_565 bitmap, which is created at the
 * first layout and recycled on detach, and then copy it to the screen. Every touch goes to the
 * gesture detector, which calls back into the OnGestureListener methods here; subclasses override
 * the ones they need.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;

/**
 * 行情绘制View的基类，继承于View，实现OnGestureListener接口，
 * 实现了各个View间共有的一些数据和操作
 */
public abstract class BaseView extends View implements GestureDetector.OnGestureListener {
	/** 当前View所在的Activity的Context */
	public Context mContext;
	/** 当前View所在的Activity */
	public CommodityDetailActivity mActivity;
	/** 当前View所在的Fragment */
	public Fragment mFragment;
	/** 手势事件识别对象 */
	public GestureDetector mGestureDetector;
	/** 系统偏好设置工具对象 */
	public SharedPreferenceUtils mSpUtils;
	/** 定义当前View的各个部分的颜色 */
	public RHColor mColor;
	/** 缓存Bitmap对象 */
	protected Bitmap mCacheBitmap;
	/** 缓存Canvas对象 */
	protected Canvas mCacheCanvas;
	/** 是否是横屏显示 */
	public boolean mIsH;
	/** 当前View所在的Activity的Toast提示对象 */
	public Toast mToast;

	/**
	 * Used for inflation from XML; it sets none of the shared fields, so the detector, colors and
	 * context stay null.
	 */
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context
	 * @param fragment
	 */
	public BaseView(Context context, Fragment fragment) {
		super(context);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsH = true;
		} else {
			mIsH = false;
		}

		mContext = context;
		// The context must be a CommodityDetailActivity, or this cast throws ClassCastException.
		mActivity = (CommodityDetailActivity) context;
		mFragment = fragment;

		mGestureDetector = new GestureDetector(context, this);
		mSpUtils = new SharedPreferenceUtils(context);

		// 读取保存的颜色配置信息并设置
		mCurColorStyle = mSpUtils.getColorStyle();
		mColor = new RHColor(mCurColorStyle);
		setBackgroundColor(mColor.clBackGround);

		// 通过反射缩短系统触发长按事件的间隔
		try {
			Field longPressField = GestureDetector.class.getDeclaredField("LONGPRESS_TIMEOUT");
			longPressField.setAccessible(true);
			// Passing null as the target writes the static field, so the change is not limited to
			// this view's detector; the catches only print, so construction still completes with
			// the default timeout.
			longPressField.set(null, LONGPRESS_TIMEOUT);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/** 标签 */
	private final String TAG = "BaseView";
	/** 系统触发长按事件的间隔 */
	private final int LONGPRESS_TIMEOUT = 50;

	/** 当前的颜色风格 */
	private int mCurColorStyle = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Created once, at the size of the first layout; later layouts with a new size keep the
		// old bitmap.
		if (mCacheBitmap == null) {
			mCacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.RGB_565);
			mCacheCanvas = new Canvas(mCacheBitmap);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 释放缓存位图的内存
		if (mCacheBitmap != null) {
			mCacheBitmap.recycle();
			// Clearing the reference lets the next onLayout allocate a fresh bitmap if the view is
			// attached again.
			mCacheBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, so the view keeps receiving the rest of the
		// gesture and flings can be detected.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 以Toast显示字符串
	 *
	 * @param str
	 */
	public void showToast(String str) {
		// A single Toast is reused, so a new message replaces the text of the one showing instead
		// of queuing another.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
		}

		mToast.show();
	}
}
