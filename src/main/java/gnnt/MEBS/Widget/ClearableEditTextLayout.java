/*
 * Wraps an EditText child in a frame and overlays a clear button at its right, centered
 * vertically. The constructor reads attributes for the EditText's id, the button size and its
 * image. After inflation the EditText is found by that id and the button is added. Listeners on
 * the EditText show the button only while the field has text, has focus and is enabled. Clicking
 * the button empties the text; the text watcher sees that and hides the button again.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import gnnt.MEBS.gnntview.R;

public class ClearableEditTextLayout extends FrameLayout {

	/**
	 * Resource id of the EditText to wrap; -1 when the attribute is absent.
	 */
	private int mEditID;

	private int mButtonWidth;

	private int mButtonHeight;

	private int mClearDrawable;

	private EditText mEditText;

	private ImageButton mClearButton;

	public ClearableEditTextLayout(Context context) {
		this(context, null);
	}

	public ClearableEditTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClearableEditTextLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(context, attrs);
	}

	private void parseAttr(Context context, AttributeSet attrs) {
		// Without attributes every field keeps its zero default, so the button is added with a 0
		// by 0 size and no image.
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ClearableEditTextLayout);
		mEditID = typedArray.getResourceId(
				R.styleable.ClearableEditTextLayout_editId, -1);
		// Both sizes fall back to 30 dp, converted to pixels by WidgetUtils.dip2px.
		mButtonWidth = typedArray
				.getDimensionPixelSize(
						R.styleable.ClearableEditTextLayout_buttonWidth,
						WidgetUtils.dip2px(context, 30.0F));
		mButtonHeight = typedArray
				.getDimensionPixelOffset(
						R.styleable.ClearableEditTextLayout_buttonHeight,
						WidgetUtils.dip2px(context, 30.0F));
		mClearDrawable = typedArray.getResourceId(
				R.styleable.ClearableEditTextLayout_clearButton,
				R.drawable.ic_clear_edit);
		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs here because findViewById can only find the EditText once inflation has added the
		// children.
		initView();
	}

	private void initView() {
		mEditText = (EditText) findViewById(mEditID);
		mClearButton = new ImageButton(getContext());
		// FrameLayout params with right and vertical-center gravity place the button over the end
		// of the field rather than beside it.
		LayoutParams params = new LayoutParams(mButtonWidth, mButtonHeight);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mClearButton.setImageResource(mClearDrawable);
		mClearButton.setBackgroundColor(Color.TRANSPARENT);
		addView(mClearButton, params);
		mClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mEditText != null)
					mEditText.setText("");
			}
		});
		if (mEditText != null) {
			mEditText.addTextChangedListener(onTextChangedListener);
			// A view holds only one focus listener, so this replaces any set on the EditText
			// earlier.
			mEditText.setOnFocusChangeListener(onFocusChangeListener);
			// Initial visibility uses the same three conditions as the listeners, since text or
			// focus may already be present at inflation.
			if (!TextUtils.isEmpty(mEditText.getText())
					&& mEditText.isFocused() && mEditText.isEnabled()) {
				mClearButton.setVisibility(View.VISIBLE);
			} else {
				mClearButton.setVisibility(View.INVISIBLE);
			}
		} else
			mClearButton.setVisibility(View.INVISIBLE);
	}

	OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus, or being disabled, hides the button even when text remains.
			if (hasFocus && !TextUtils.isEmpty(mEditText.getText())
					&& mEditText.isEnabled())
				mClearButton.setVisibility(View.VISIBLE);
			else
				mClearButton.setVisibility(View.INVISIBLE);
		}
	};

	TextWatcher onTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, including the empty text set by the clear button, which hides
			// the button.
			if (!TextUtils.isEmpty(s) && mEditText.isFocused()
					&& mEditText.isEnabled()) {
				mClearButton.setVisibility(View.VISIBLE);
			} else {
				mClearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

}
