/*
 * Draws a combined chart in which each quotation becomes a quantity bar and a point on a price
 * polyline, laid out in equal columns across a central grid, with price labels on the left,
 * quantity labels on the right and dates underneath. setQuotationList scans the list for its price
 * and quantity ranges, derives a start value and a row step for each axis, and stores them with
 * the list in a PaintData before requesting a redraw. onMeasure must run before drawing or touch
 * handling, because it sizes the rectangles that onDraw, drawContent, drawCursor and onTouchEvent
 * all read. Touch events only move cursorIndex inside the current PaintData; onDraw then adds a
 * crosshair and a floating window showing that quotation's date, price and quantity.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.RHVListView.util.StrConvertTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * setQuotationList replaces mPaintData inside blocks synchronized on this view, and onDraw is
 * synchronized on the same monitor, so a draw works with either the old or the new PaintData for
 * its whole pass.
 */
public class QuotationView extends View {

    /**
     * Colors are ARGB ints; the high byte is alpha.
     */
    static final int DEFAULT_AXIS_COLOR = 0xff999999;
    static final int DEFAULT_PRICE_COLOR = 0xff000000;
    /**
     * Alpha 0x80 makes the bars half transparent, so the price line and grid stay visible through
     * them.
     */
    static final int DEFAULT_QUANTITY_COLOR = 0x80FF0000;
    static final int DEFAULT_X_TEXT_COLOR = 0xff666666;
    static final int DEFAULT_Y_TEXT_COLOR = 0xff666666;
    static final int DEFAULT_POINT_COLOR = 0xff00ff00;
    /**
     * -0x00000001 equals -1, i.e. 0xFFFFFFFF, which is opaque white in ARGB.
     */
    static final int DEFAULT_CURSOR_WINDOW_TEXT_COLOR = -0x00000001;
    static final int DEFAULT_CURSOR_WINDOW_COLOR = 0x80000000;

    /**
     * setQuotationList places the start price four price units below the average, so the price
     * axis is only centered on the average when the row count is 4.
     */
    static final int DEFAULT_ROW_COUNT = 4;
    /**
     * Integer.MAX_VALUE sets no limit, so PaintData shows every quotation in the list.
     */
    static final int DEFAULT_COLUMN_COUNT = Integer.MAX_VALUE;
    /**
     * Sizes below are passed through WidgetUtils.dip2px before use; style attributes can replace
     * most of them.
     */
    static final int DEFAULT_ROW_HEIGHT = 40;
    static final int DEFAULT_TOP_HEIGHT = 30;
    static final int DEFAULT_BOTTOM_HEIGHT = 20;
    static final int DEFAULT_LEFT_WIDTH = 40;
    static final int DEFAULT_RIGHT_WIDTH = 40;
    static final int DEFAULT_Y_TEXT_SIZE = 10;
    static final int DEFAULT_X_TEXT_SIZE = 12;
    static final int DEFAULT_CURSOR_WINDOW_TEXT_SIZE = 12;
    static final int DEFAULT_TEXT_PADDING = 3;
    static final int CURSOR_WINDOW_MARGIN = 5;
    static final int CURSOR_WINDOW_PADDING = 10;
    static final int DEFAULT_POINT_RADIUS = 2;
    static final int DEFAULT_CURSOR_WINDOW_RADIUS = 5;

    /**
     * Lengths of the drawn and blank segments of the dashed grid lines.
     */
    static final int DOTTED_SOLID_WIDTH = 5;
    static final int DOTTED_NULL_WIDTH = 3;
    /**
     * Upper bound on a bar's width; drawContent narrows bars further when columns are thinner than
     * this.
     */
    static final int MAX_PILLAR_WIDTH = 30;

    static final int MIN_CENTER_WIDTH = 100;

    /**
     * Lower bounds on the price and quantity steps, so a flat series still gets a nonzero axis
     * range.
     */
    static final double MIN_PRICE_UNIT = 0.01;
    static final double MIN_QUANTITY_UNIT = 1;

    static final String PRICE_LABEL = "价格";
    static final String QUANTITY_LABEL = "数量";
    /**
     * The cursor window shows the price with two decimals and the quantity with none, using the
     * device's default locale.
     */
    static final String PRICE_FORMAT = "价格:%.2f";
    static final String QUANTITY_FORMAT = "数量:%.0f";

    private int mRowCount;
    private int mColumnCount;
    private int mRowHeight;
    private int mTopHeight;
    private int mBottomHeight;
    private int mLeftWidth;
    private int mRightWidth;

    /**
     * Three text lines plus four paddings; computed in onMeasure because it depends on the cursor
     * text size.
     */
    private int mCursorWindowHeight;

    private int mDottedSolidWidth;
    private int mDottedNullWidth;
    private int mTextPadding;
    private int mPointRadius;

    private int mCursorWindowRadius;
    private int mCursorWindowPadding;
    private int mCursorWindowMargin;

    /**
     * Formats for the axis labels; DecimalFormat rounds half-even by default.
     */
    private DecimalFormat mPriceFormat = new DecimalFormat("0.00");
    private DecimalFormat mQuantityFormat = new DecimalFormat("0");

    private Paint mAxisPaint;
    private Paint mXTextPaint;
    private Paint mYTextPaint;
    private Paint mPricePaint;
    private Paint mQuantityPaint;
    private Paint mPointPaint;
    private Paint mCursorPaint;
    private Paint mCursorWindowPaint;
    private Paint mCursorTextPaint;

    /**
     * All rectangles are filled in onMeasure; before the first measure they are empty.
     */
    private RectF mCenterRect;
    private RectF mLeftRect;
    private RectF mRightRect;
    private RectF mBottomRect;
    /**
     * Its top and bottom are fixed in onMeasure, and drawCursor sets its left and right for each
     * cursor position.
     */
    private RectF mCursorWindowRect;

    /**
     * Built empty in the constructor and replaced by setQuotationList, which always assigns a
     * non-null PaintData.
     */
    private PaintData mPaintData;

    private DashPathEffect mPathEffect;

    public QuotationView(Context context) {
        this(context, null);
    }

    public QuotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The axis paint is the template: the other paints are copied from it and then adjusted.
        mAxisPaint = new Paint();
        mAxisPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setStrokeWidth(1);

        // The copies are taken before initAttr gives the axis paint its color, so each copy gets
        // its own color in initAttr.
        mXTextPaint = new Paint(mAxisPaint);
        mYTextPaint = new Paint(mAxisPaint);
        mPricePaint = new Paint(mAxisPaint);
        // Stroke style keeps the price path from being filled as a closed shape.
        mPricePaint.setStyle(Paint.Style.STROKE);
        mQuantityPaint = new Paint(mAxisPaint);

        mPointPaint = new Paint(mAxisPaint);
        mPointPaint.setStyle(Paint.Style.STROKE);
        // With round caps and a stroke width of twice the radius, drawPoints renders each point as
        // a dot of that radius.
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);

        mCursorPaint = new Paint(mAxisPaint);
        // The crosshair paint is not driven by any style attribute.
        mCursorPaint.setStrokeWidth(2);
        mCursorPaint.setColor(Color.BLACK);

        mCursorWindowPaint = new Paint(mAxisPaint);
        mCursorTextPaint = new Paint(mAxisPaint);

        // Must run before the dash effect is built, since it sets the dash lengths.
        initAttr(context, attrs);
        mCenterRect = new RectF();
        mLeftRect = new RectF();
        mRightRect = new RectF();
        mBottomRect = new RectF();
        mCursorWindowRect = new RectF();

        mPaintData = new PaintData();

        mPathEffect = new DashPathEffect(new float[]{mDottedSolidWidth, mDottedNullWidth}, 0);
    }

    /**
     * Fills every size and color with a default, then lets XML attributes override them, and
     * finally pushes sizes and colors into the paints.
     */
    private void initAttr(Context context, AttributeSet attrs) {

        mRowCount = DEFAULT_ROW_COUNT;
        mColumnCount = DEFAULT_COLUMN_COUNT;
        mRowHeight = WidgetUtils.dip2px(context, DEFAULT_ROW_HEIGHT);
        mTopHeight = WidgetUtils.dip2px(context, DEFAULT_TOP_HEIGHT);
        mBottomHeight = WidgetUtils.dip2px(context, DEFAULT_BOTTOM_HEIGHT);
        mLeftWidth = WidgetUtils.dip2px(context, DEFAULT_LEFT_WIDTH);
        mRightWidth = WidgetUtils.dip2px(context, DEFAULT_RIGHT_WIDTH);

        mDottedSolidWidth = WidgetUtils.dip2px(context, DOTTED_SOLID_WIDTH);
        mDottedNullWidth = WidgetUtils.dip2px(context, DOTTED_NULL_WIDTH);
        mTextPadding = WidgetUtils.dip2px(context, DEFAULT_TEXT_PADDING);
        mPointRadius = WidgetUtils.dip2px(context, DEFAULT_POINT_RADIUS);
        mCursorWindowRadius = WidgetUtils.dip2px(context, DEFAULT_CURSOR_WINDOW_RADIUS);
        mCursorWindowPadding = WidgetUtils.dip2px(context, CURSOR_WINDOW_PADDING);
        mCursorWindowMargin = WidgetUtils.dip2px(context, CURSOR_WINDOW_MARGIN);

        int yTextSize = WidgetUtils.dip2px(context, DEFAULT_Y_TEXT_SIZE);
        int xTextSize = WidgetUtils.dip2px(context, DEFAULT_X_TEXT_SIZE);
        int cursorWindowTextSize = WidgetUtils.dip2px(context, DEFAULT_CURSOR_WINDOW_TEXT_SIZE);

        int xTextColor = DEFAULT_X_TEXT_COLOR;
        int yTextColor = DEFAULT_Y_TEXT_COLOR;
        int pricePaint = DEFAULT_PRICE_COLOR;
        int quantityPaint = DEFAULT_QUANTITY_COLOR;
        int axisColor = DEFAULT_AXIS_COLOR;
        int pointColor = DEFAULT_POINT_COLOR;
        int cursorWindowColor = DEFAULT_CURSOR_WINDOW_COLOR;
        int cursorWindowTextColor = DEFAULT_CURSOR_WINDOW_TEXT_COLOR;

        if (attrs != null) {
            TypedArray ty = context.obtainStyledAttributes(attrs, gnnt.MEBS.gnntview.R.styleable.QuotationView);
            // Row and column counts are read as plain integers; the other sizes are read as pixel
            // dimensions.
            mRowCount = ty.getInt(gnnt.MEBS.gnntview.R.styleable.QuotationView_rowCount, DEFAULT_ROW_COUNT);
            mColumnCount = ty.getInt(gnnt.MEBS.gnntview.R.styleable.QuotationView_columnCount, DEFAULT_COLUMN_COUNT);
            mRowHeight = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_rowHeight, mRowHeight);
            mTopHeight = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_topHeight, mTopHeight);
            mBottomHeight = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_bottomHeight, mBottomHeight);
            mLeftWidth = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_leftWidth, mLeftWidth);
            mRightWidth = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_rightWidth, mRightWidth);

            mPointRadius = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_pointRadius, mPointRadius);
            mCursorWindowRadius = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowRadius, mCursorWindowRadius);

            yTextSize = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_yTextSize, yTextSize);
            yTextColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_yTextColor, DEFAULT_Y_TEXT_COLOR);

            xTextSize = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_xTextSize, xTextSize);
            xTextColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_xTextColor, DEFAULT_X_TEXT_COLOR);

            pricePaint = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_priceColor, DEFAULT_PRICE_COLOR);
            quantityPaint = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_quantityColor, DEFAULT_QUANTITY_COLOR);

            axisColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_axisColor, DEFAULT_AXIS_COLOR);
            pointColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_pointColor, DEFAULT_POINT_COLOR);
            cursorWindowColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowColor, DEFAULT_CURSOR_WINDOW_COLOR);
            cursorWindowTextColor = ty.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowTextColor, DEFAULT_CURSOR_WINDOW_TEXT_COLOR);
            cursorWindowTextSize = ty.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowTextSize, cursorWindowTextSize);

            // The TypedArray must be recycled once all attributes are read.
            ty.recycle();
        }

        mAxisPaint.setColor(axisColor);
        mYTextPaint.setTextSize(yTextSize);
        mYTextPaint.setColor(yTextColor);
        mXTextPaint.setTextSize(xTextSize);
        mXTextPaint.setColor(xTextColor);
        mPricePaint.setColor(pricePaint);
        mQuantityPaint.setColor(quantityPaint);
        mPointPaint.setColor(pointColor);
        // Stroke width is the dot diameter; see the round cap set in the constructor.
        mPointPaint.setStrokeWidth(mPointRadius * 2);
        mCursorWindowPaint.setColor(cursorWindowColor);
        mCursorTextPaint.setColor(cursorWindowTextColor);
        mCursorTextPaint.setTextSize(cursorWindowTextSize);
    }

    /**
     * Enforces a minimum size and lays out four areas: the central grid, the left and right label
     * strips, and the date strip below the grid.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int centerHeight = mRowHeight * mRowCount;

        // The grid is kept at least MIN_CENTER_WIDTH (scaled) wide between the two label strips.
        int minWidth = mLeftWidth + mRightWidth + WidgetUtils.dip2px(getContext(), MIN_CENTER_WIDTH);
        int minHeight = mTopHeight + centerHeight + mBottomHeight;

        if (measureWidth < minWidth) {
            measureWidth = minWidth;
        }

        // Height is taken from the spec only in EXACTLY mode and only when it is large enough;
        // otherwise it becomes top + rows × row height + bottom, e.g. 30 + 4×40 + 20 = 210 before
        // scaling.
        if (heightMode != MeasureSpec.EXACTLY || measureHeight < minHeight) {
            measureHeight = minHeight;
        }

        setMeasuredDimension(measureWidth, measureHeight);

        // The grid height always equals row count × row height, so any extra height from an
        // EXACTLY spec goes to the bottom strip.
        mCenterRect.set(mLeftWidth,
                mTopHeight,
                measureWidth - mRightWidth,
                mTopHeight + centerHeight);

        mLeftRect.set(0, mCenterRect.top, mLeftWidth, mCenterRect.bottom);
        mRightRect.set(mCenterRect.right, mCenterRect.top, measureWidth, mCenterRect.bottom);
        // The date strip spans the grid's width from the grid's bottom to the bottom of the view.
        mBottomRect.set(mLeftRect.right, mCenterRect.bottom, mRightRect.left, measureHeight);

        // Three text lines with a padding above each and one below the last, matching the
        // baselines used in drawCursor.
        mCursorWindowHeight = (int) (mCursorWindowPadding * 4 + 3 * mCursorTextPaint.getTextSize());

        // Uses the grid's height only, not its top offset.
        mCursorWindowRect.top = (mCenterRect.height() - mCursorWindowHeight) / 2;
        mCursorWindowRect.bottom = mCursorWindowRect.top + mCursorWindowHeight;
    }

    /**
     * Maps the touch x to a column and stores its list index as cursorIndex; lifting or cancelling
     * the touch clears it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With no data the event goes to the default View handling and no cursor appears.
        if (mPaintData == null || mPaintData.size() == 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A touch left of the grid is clamped to the first column.
                float x = event.getX() - mCenterRect.left;
                if (x < 0) {
                    x = 0;
                }

                // Divides by the column width; e.g. a 300 px grid with showCount 10 has 30 px
                // columns, and a touch 95 px in selects column 3.
                int column = (int) (x / (mCenterRect.width() / mPaintData.showCount));
                int newIndex = mPaintData.startIndex + column;
                // A touch right of the grid would pass the last index, so it is clamped to the
                // last quotation.
                if (newIndex > mPaintData.size() - 1) {
                    newIndex = mPaintData.size() - 1;
                }

                // Redraws only when the cursor moves to another column.
                if (mPaintData.cursorIndex != newIndex) {
                    mPaintData.cursorIndex = newIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 is below any index, so drawContent skips the cursor.
                mPaintData.cursorIndex = -1;
                invalidate();
                break;
        }
        // Returning true after ACTION_DOWN makes Android keep delivering the MOVE and UP events of
        // the gesture to this view.
        return true;
    }

    /**
     * Draws the frame and top labels solid, then the dashed grid with its axis labels, then the
     * bars, price line, dates and cursor.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The previous pass left the dash effect on this paint, so it is cleared before drawing
        // the solid frame.
        mAxisPaint.setPathEffect(null);
        canvas.drawLine(mCenterRect.left - 1, 0, mCenterRect.left - 1, mCenterRect.bottom + 1, mAxisPaint);
        canvas.drawLine(mCenterRect.right + 1, 0, mCenterRect.right + 1, mCenterRect.bottom + 1, mAxisPaint);
        canvas.drawLine(mCenterRect.left, mCenterRect.bottom + 1, mCenterRect.right, mCenterRect.bottom + 1, mAxisPaint);

        drawLabel(canvas, PRICE_LABEL, QUANTITY_LABEL);
        mAxisPaint.setPathEffect(mPathEffect);

        // Row i sits i row heights above the grid bottom; i = 0 is the bottom edge and i = row
        // count is the top edge.
        for (int i = 0; i <= mRowCount; i++) {
            float y = mCenterRect.bottom - mRowHeight * i;
            // The bottom edge was already drawn as a solid line, so only rows above it get a
            // dashed line.
            if (i > 0) {
                canvas.drawLine(mCenterRect.left, y, mCenterRect.right, y, mAxisPaint);
            }

            // Each label is the start value plus i steps; e.g. start 9.32 and step 0.34 give 9.32,
            // 9.66, 10.00, 10.34, 10.68 for four rows.
            if (mPaintData != null) {
                drawYAxisText(canvas, y, mPaintData.startPrice + i * mPaintData.priceInterval, mPaintData.startQuantity + i * mPaintData.quantityInterval);
            }
        }

        if (mPaintData != null) {
            drawContent(canvas, mPaintData.startIndex, mPaintData.showCount);
        }
    }

    /**
     * Both labels sit on the first text line at the top of the view: price right-aligned against
     * the grid's left side, quantity left-aligned after its right side.
     */
    private void drawLabel(Canvas canvas, String priceLabel, String quantityLabel) {

        float labelWidth = mYTextPaint.measureText(priceLabel);
        canvas.drawText(priceLabel,
                mLeftRect.right - mTextPadding - labelWidth,
                mYTextPaint.getTextSize(),
                mYTextPaint);

        canvas.drawText(quantityLabel,
                mRightRect.left + mTextPadding,
                mYTextPaint.getTextSize(),
                mYTextPaint);
    }

    /**
     * The price label is right-aligned in the left strip and the quantity label left-aligned in
     * the right strip, both with their baseline on the row line.
     */
    private void drawYAxisText(Canvas canvas, float y, double priceValue, double quantityValue) {
        String priceText = mPriceFormat.format(priceValue);
        float textWidth = mYTextPaint.measureText(priceText);

        // Shrink the text until the price fits into the left area
        float textSize = mYTextPaint.getTextSize();
        float desSize = textSize;
        // Lowers the size one pixel at a time until text plus padding fits the left strip.
        while (textWidth + mTextPadding > mLeftRect.width()) {
            mYTextPaint.setTextSize(--desSize);
            textWidth = mYTextPaint.measureText(priceText);
        }

        canvas.drawText(priceText, mLeftRect.right - mTextPadding - textWidth, y, mYTextPaint);
        // Restores the configured size so the quantity label and later rows start from it again.
        if (desSize != textSize) {
            mYTextPaint.setTextSize(textSize);
        }

        // The quantity label is never shrunk.
        canvas.drawText(mQuantityFormat.format(quantityValue), mRightRect.left + mTextPadding, y, mYTextPaint);
    }

    /**
     * Draws count columns starting at list index start: a bar per quotation, a polyline through
     * the prices, optional dots, dates under three columns, and the cursor.
     */
    private void drawContent(Canvas canvas, int start, int count) {
        if (mPaintData == null || mPaintData.size() == 0 || count == 0) {
            return;
        }

        // The grid is split into count equal columns, each centered on one quotation.
        float columnWidth = mCenterRect.width() / count;

        float maxWidth = WidgetUtils.dip2px(getContext(), MAX_PILLAR_WIDTH);

        // Bars are at most MAX_PILLAR_WIDTH (scaled) and never wider than a column.
        if (maxWidth > columnWidth) {
            maxWidth = columnWidth;
        }

        float pillarWidth = maxWidth;
        // Above 4 px, 2 px are taken off so neighbouring bars keep a gap; e.g. a 5 px column gives
        // a 3 px bar.
        if (pillarWidth > 4) {
            pillarWidth -= 2;
        }

        // Halved because bars are drawn from center − half to center + half.
        pillarWidth = pillarWidth / 2;
        float pillarStartX = mCenterRect.left + columnWidth / 2;

        // Value range covered by the full grid height, used to scale values to y.
        double priceWidth = mPaintData.priceInterval * mRowCount;
        double quantityWidth = mPaintData.quantityInterval * mRowCount;

        float diameter = mPointRadius * 2;
        // Dots are drawn only when one fits inside a column, so crowded charts show just the line.
        boolean showPoint = diameter < columnWidth;

        Path path = new Path();
        // Holds x,y pairs, as drawPoints expects.
        float[] points = showPoint ? new float[2 * count] : null;

        for (int i = 0; i < count; i++) {
            Quotation quotation = mPaintData.get(start + i);

            // Bar height is measured from the axis start quantity, not from zero.
            double quantityVal = quotation.getQuantity() - mPaintData.startQuantity;
            float pillarX = pillarStartX + i * columnWidth;

            // Each bar runs from its quantity's y down to the grid bottom.
            canvas.drawRect(pillarX - pillarWidth,
                    getQuantityY(quantityVal, quantityWidth, mCenterRect),
                    pillarX + pillarWidth,
                    mCenterRect.bottom,
                    mQuantityPaint);

            double priceVal = quotation.getPrice() - mPaintData.startPrice;
            float pricePointY = getPriceY(priceVal, priceWidth, mCenterRect);

            if (showPoint) {
                int index = i * 2;
                points[index] = pillarX;
                points[index + 1] = pricePointY;
            }

            // The first point starts the path; every later one extends it with a straight segment.
            if (i == 0) {
                path.moveTo(pillarX, pricePointY);
            } else {
                path.lineTo(pillarX, pricePointY);
            }

            // Dates go only under the first, middle and last columns, centered under the bar and
            // one padding below the grid.
            if (mPaintData.startColumn == i ||
                    mPaintData.centerColumn == i ||
                    mPaintData.endColumn == i) {
                float textWidth = mXTextPaint.measureText(quotation.date);
                canvas.drawText(
                        quotation.date,
                        pillarX - textWidth / 2,
                        mBottomRect.top + mTextPadding + mXTextPaint.getTextSize(),
                        mXTextPaint);
            }
        }

        // Stroked after the loop so the line lies over every bar, and the dots then lie over the
        // line.
        canvas.drawPath(path, mPricePaint);
        if (showPoint) {
            canvas.drawPoints(points, mPointPaint);
        }


        // Only reached while a touch has set cursorIndex; -1 fails the first test.
        if (mPaintData.cursorIndex >= start &&
                mPaintData.cursorIndex < count) {
            Quotation quotation = mPaintData.get(mPaintData.cursorIndex);

            // The cursor index is made relative to the first shown column before it is converted
            // to an x position.
            float pointX = pillarStartX + ((mPaintData.cursorIndex - mPaintData.startIndex) * columnWidth);
            float priceY = getPriceY(quotation.getPrice() - mPaintData.startPrice, priceWidth, mCenterRect);

            drawCursor(canvas, pointX, priceY, quotation);
        }

    }

    /**
     * Draws a crosshair through the chosen quotation's price point and a rounded window listing
     * its date, price and quantity.
     */
    private void drawCursor(Canvas canvas, float x, float y, Quotation quotation) {
        canvas.drawLine(x, mCenterRect.top, x, mCenterRect.bottom, mCursorPaint);
        canvas.drawLine(mCenterRect.left, y, mCenterRect.right, y, mCursorPaint);

        String priceFormat = String.format(Locale.getDefault(), PRICE_FORMAT, quotation.getPrice());
        String quantityFormat = String.format(Locale.getDefault(), QUANTITY_FORMAT, quotation.getQuantity());

        // The window is as wide as its widest line plus padding on both sides.
        float cursorWindowWidth = getMaxWidth(mCursorTextPaint, priceFormat, quantityFormat, quotation.getDate())
                + 2 * mCursorWindowPadding;

        float maxWidth = mCenterRect.width() / 2;
        if (cursorWindowWidth > maxWidth) {
            cursorWindowWidth = maxWidth;
        }

        // In the right half of the grid the window opens to the left of the cursor, otherwise to
        // the right, so it stays on the side with more room.
        if (x - mCenterRect.left > maxWidth) {
            mCursorWindowRect.left = x - cursorWindowWidth - mCursorWindowMargin;
        } else {
            mCursorWindowRect.left = x + mCursorWindowMargin;
        }
        mCursorWindowRect.right = mCursorWindowRect.left + cursorWindowWidth;
        float textSize = mCursorTextPaint.getTextSize();

        // Baselines step down by one padding plus one text size per line: date, then price, then
        // quantity.
        canvas.drawRoundRect(mCursorWindowRect, mCursorWindowRadius, mCursorWindowRadius, mCursorWindowPaint);
        canvas.drawText(quotation.date, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + mCursorWindowPadding + textSize, mCursorTextPaint);
        canvas.drawText(priceFormat, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + 2 * mCursorWindowPadding + 2 * textSize, mCursorTextPaint);
        canvas.drawText(quantityFormat, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + 3 * mCursorWindowPadding + 3 * textSize, mCursorTextPaint);
    }

    /**
     * Maps a value measured from the axis start to y: bottom − height × (value / width); e.g.
     * height 160, value 0.5, width 1.0 gives 80 px above the bottom.
     */
    private float getPriceY(double value, double width, RectF rect) {
        return (float) (rect.bottom -
                rect.height() * (value / width));
    }

    /**
     * Same mapping as getPriceY, applied to quantities.
     */
    private float getQuantityY(double value, double width, RectF rect) {
        return (float) (rect.bottom -
                rect.height() * (value / width));
    }

    /**
     * Derives both axis scales from the list and installs a new PaintData; a null or empty list
     * installs an empty one whose default steps still label the axes.
     */
    public void setQuotationList(List<Quotation> list) {

        if (list == null || list.isEmpty()) {
            synchronized (this) {
                mPaintData = new PaintData();
            }
        } else {

            double max, min;
            double maxQuantity, minQuantity;
            max = min = list.get(0).getPrice();
            maxQuantity = minQuantity = list.get(0).getQuantity();

            // The price and quantity ranges start from the first element; because max and min
            // begin equal, a value can exceed max or fall below min but never both, so else-if
            // misses nothing.
            for (int i = 1; i < list.size(); i++) {
                Quotation quotation = list.get(i);

                if (max < quotation.getPrice()) {
                    max = quotation.getPrice();
                } else if (min > quotation.getPrice()) {
                    min = quotation.getPrice();
                }

                if (maxQuantity < quotation.getQuantity()) {
                    maxQuantity = quotation.getQuantity();
                } else if (minQuantity > quotation.getQuantity()) {
                    minQuantity = quotation.getQuantity();
                }
            }

            // When every quantity is the same, the axis starts from zero instead so the bars keep
            // a visible height.
            if (maxQuantity == minQuantity) {
                minQuantity = 0;
            }

            // Midpoint rounded half-up to two decimals; measurePriceUnit derives the same value.
            double average = new BigDecimal((max + min) / 2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // The price axis is centered on the average price
            double priceInterval = measurePriceUnit(max, min, MIN_PRICE_UNIT, mRowCount);
            // The unit is at least a third of the largest distance from the average, so all prices
            // lie within average ± 3 units while the axis reaches ± 4 units; e.g. prices 9.50 to
            // 10.50 give average 10.00, unit 0.17, start 9.32.
            double startPrice = average - 4 * priceInterval;

            if (startPrice < 0) {
                startPrice = 0;
            }
            // Each row spans two units, so four rows cover the eight units from the start price
            // up.
            priceInterval = priceInterval * 2;

            double quantityInterval = measureScaleUnit(maxQuantity, minQuantity, MIN_QUANTITY_UNIT, mRowCount);
            // ROUND_UP with scale 0 rounds any fraction up, giving a whole quantity step q of at
            // least 1.
            int startQuantity = new BigDecimal(quantityInterval).setScale(0, BigDecimal.ROUND_UP).intValue();
            quantityInterval = startQuantity;
            // The quantity axis starts one step below the smallest quantity, truncated to an int
            // and clamped at zero; e.g. quantities 100 to 400 give q = 50 and start 50.
            startQuantity = (int) (minQuantity - startQuantity);
            if (startQuantity < 0) {
                startQuantity = 0;
            }
            // Rows span two steps, so 100 to 400 gets row step 100 and a top of 50 + 4 × 100 =
            // 450.
            quantityInterval = quantityInterval * 2;


            // The interval is already a whole number here, so the int cast loses nothing.
            PaintData paintData = new PaintData(startPrice, priceInterval, startQuantity, (int) quantityInterval, list);
            synchronized (this) {
                mPaintData = paintData;
            }
        }

        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Returns a third of the larger distance from the rounded midpoint to either extreme, rounded
     * up to two decimals and at least minSize; e.g. 9.50 to 10.50 gives 0.5 / 3 rounded up to
     * 0.17.
     */
    private double measurePriceUnit(double max, double min, double minSize, int scaleCount) {
        double s = new BigDecimal((max + min) / 2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double a = max - s;
        double b = s - min;
        // Rounding the midpoint can make the two distances differ, so the larger is kept.
        if (a <= b) {
            a = b;
        }
        // ROUND_UP rounds away from zero, so the unit never drops below the exact third.
        double result = new BigDecimal(a / 3).setScale(2, BigDecimal.ROUND_UP).doubleValue();
        return result < minSize ? minSize : result;
    }

    /**
     * Returns the range divided by twice (scaleCount − 1), at least minSize; if that step would
     * reach below zero from min, it uses max / (2 × scaleCount − 1) instead; e.g. 100 to 400 with
     * four rows gives 300 / 6 = 50.
     */
    private double measureScaleUnit(double max, double min, double minSize, int scaleCount) {
        double result = (max - min) / ((scaleCount - 1.0) * 2.0);
        if (result < minSize) {
            result = minSize;
        }

        // For quantities 5 to 65 with four rows, 60 / 6 = 10 exceeds the minimum 5, so the step
        // becomes 65 / 7 ≈ 9.29.
        if (min - result < 0) {
            result = max / (2 * scaleCount - 1);
        }

        return result < minSize ? minSize : result;
    }

    /**
     * Returns the widest measured text, or 0 when none are given.
     */
    private float getMaxWidth(Paint paint, String... texts) {
        if (texts == null || texts.length == 0) {
            return 0;
        }

        float width = paint.measureText(texts[0]);

        for (int i = 1; i < texts.length; i++) {
            float width2 = paint.measureText(texts[i]);

            if (width2 > width) {
                width = width2;
            }
        }

        return width;
    }

    /**
     * Holds the axis scales, the list they were built from, and the view state derived from it:
     * which indices are shown, which columns get dates, and which one the cursor is on.
     */
    public class PaintData {
        final double startPrice;
        final double priceInterval;

        final int startQuantity;
        final int quantityInterval;

        final List<Quotation> quotationList;

        int cursorIndex;
        int showCount;
        int startIndex;

        int startColumn;
        int centerColumn;
        int endColumn;

        /**
         * Empty data: no list, size 0, but steps of 0.02 and 2, so four rows label the axes 0.00
         * to 0.08 and 0 to 8.
         */
        PaintData() {
            this.startPrice = 0;
            this.priceInterval = 0.02;
            this.startQuantity = 0;
            this.quantityInterval = 2;
            this.quotationList = null;

            cursorIndex = -1;
            showCount = 0;
            startColumn = -1;
            centerColumn = -1;
            endColumn = -1;
        }

        /**
         * Scale values come from setQuotationList; the cursor starts hidden and the shown columns
         * are derived from the list size.
         */
        PaintData(double startPrice,
                  double priceInterval,
                  int startQuantity,
                  int quantityInterval,
                  List<Quotation> quotationList) {
            this.startPrice = startPrice;
            this.priceInterval = priceInterval;
            this.startQuantity = startQuantity;
            this.quantityInterval = quantityInterval;
            this.quotationList = quotationList;
            cursorIndex = -1;

            startColumn = -1;
            centerColumn = -1;
            endColumn = -1;

            if (quotationList == null || quotationList.size() <= 0) {
                showCount = 0;
                return;
            }

            // Shows at most mColumnCount quotations, read from the view when this object is built;
            // with the default it shows the whole list.
            showCount = mColumnCount < quotationList.size() ? mColumnCount : quotationList.size();
            startIndex = 0;
            if (startIndex < 0) {
                startIndex = 0;
            }

            measureDateColumn();
        }

        /**
         * Puts dates under the first and last shown columns and, with more than two columns, under
         * a middle one.
         */
        private void measureDateColumn() {
            startColumn = 0;
            endColumn = showCount - 1;

            if (showCount > 2) {
                // For an even count the left of the two middle columns is used; e.g. 6 gives
                // column 2 and 7 gives column 3.
                centerColumn = showCount % 2 == 0 ? showCount / 2 - 1 : showCount / 2;
            } else {
                centerColumn = -1;
            }
        }

        /**
         * 0 when no list is held, which the draw and touch code use to skip all data.
         */
        public int size() {
            return quotationList == null ? 0 : quotationList.size();
        }

        public Quotation get(int index) {
            return quotationList.get(index);
        }
    }

    /**
     * Keeps price and quantity as strings, stores doubles via String.valueOf, and parses them back
     * on every read.
     */
    public static class Quotation implements Comparable<Quotation> {
        private String price;
        private String quantity;
        private String date;

        public double getPrice() {
            return StrConvertTool.strToDouble(price);
        }

        public double getQuantity() {
            return StrConvertTool.strToDouble(quantity);
        }

        public String getDate() {
            return date;
        }

        public void setPrice(double value) {
            this.price = String.valueOf(value);
        }

        public void setQuantity(double value) {
            this.quantity = String.valueOf(value);
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Orders by date using String.compareTo, which matches time order only when all date
         * strings share one fixed-width, largest-unit-first format.
         */
        @Override
        public int compareTo(@NonNull Quotation o) {
            return date.compareTo(o.date);
        }
    }
}
