/*
 * Builds one borderless radio button per trade type and tags each button with its type. Each
 * button is labelled with its type name, or with the given title when there is only one type. The
 * group's change listener reads the tag of the checked button and passes it to the type listener,
 * so user taps and checkRadioByType both report the type.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * 交易类型切换：每种交易类型一个单选按钮；只有一种类型时按钮显示标题。
 * 选中按钮时立即回调所选的交易类型
 */
public class MarketTypeRadioGroup extends RadioGroup {
	private int[] mTypes = new int[0];
	private OnTypeCheckedChangeListener mOnTypeCheckedChangedListener;

	public MarketTypeRadioGroup(Context context) {
		this(context, null);
	}

	public MarketTypeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton) findViewById(checkedId);
				// checkedId is -1 when the check is cleared, so findViewById returns null. The
				// isChecked test limits the callback to the button that became checked.
				if (button != null && button.isChecked() && mOnTypeCheckedChangedListener != null) {
					mOnTypeCheckedChangedListener.onTypeCheckedChange((Integer) button.getTag());
				}
			}
		});
	}

	public void setMarketTypes(int[] types, int titleResId) {
		setMarketTypes(types, getContext().getString(titleResId));
	}

	public void setMarketTypes(int[] types, String title) {
		// The array is kept as given, and checkRadioByType indexes it in step with the child
		// views. A null array becomes an empty one and leaves no buttons.
		mTypes = types == null ? new int[0] : types;
		// Each call replaces all buttons built before.
		removeAllViews();
		for (int i = 0; i < mTypes.length; i++) {
			RadioButton button = new RadioButton(getContext());
			button.setId(generateViewId());
			button.setTag(mTypes[i]);
			button.setButtonDrawable(android.R.color.transparent);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			button.setTextColor(getResources().getColorStateList(R.color.hq_radio_text));
			int padding = DisplayUtil.dip2px(getContext(), 10);
			button.setPadding(padding, padding, padding, padding);
			button.setText(mTypes.length == 1 ? title : getTypeName(mTypes[i]));
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** 选中某种交易类型，没有这种类型(如-1)时选中第一种 */
	public void checkRadioByType(int type) {
		if (getChildCount() == 0) {
			return;
		}
		RadioButton target = (RadioButton) getChildAt(0);
		// There is no break, so if a type appears twice, the later button wins.
		for (int i = 0; i < getChildCount(); i++) {
			if (mTypes[i] == type) {
				target = (RadioButton) getChildAt(i);
			}
		}
		// setChecked on a button that is already checked changes nothing, so the listener is not
		// called again for the same type.
		target.setChecked(true);
	}

	private String getTypeName(int type) {
		switch (type) {
		case 1:
			return getContext().getString(R.string.hq_trade_type_issue);
		case 3:
			return getContext().getString(R.string.hq_trade_type_quote);
		case 4:
			return getContext().getString(R.string.hq_trade_type_order);
		default:
			// Types without a name resource show as their number; for example, 2 shows "2".
			return String.valueOf(type);
		}
	}

	public void setmOnTypeCheckedChangedListener(OnTypeCheckedChangeListener listener) {
		mOnTypeCheckedChangedListener = listener;
	}

	public interface OnTypeCheckedChangeListener {
		void onTypeCheckedChange(int marketType);
	}
}
