// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which the registry does not serve; only the members the app calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends View {
    /**
     * Bar and thumb colours are fixed here, whereas the library takes them from XML attributes and
     * setters.
     */
    private static final int BAR_COLOR = 0xFFD0D0D0;
    private static final int HIGHLIGHT_COLOR = 0xFF1E88E5;
    private static final int PRESSED_COLOR = 0xFF1565C0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbDiameter;
    private final float barHeight;
    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue;
    private float selectedValue;
    private boolean pressed;
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the library, which reads min_value, max_value, min_start_value and others from
        // XML in its constructor, this stub reads no attributes. The bar keeps 0 to 100 with start
        // 0 until the setters and apply() are called.
        float density = getResources().getDisplayMetrics().density;
        thumbDiameter = 24 * density;
        barHeight = 4 * density;
    }

    public Number getMinValue() {
        return minValue;
    }

    public Number getMaxValue() {
        return maxValue;
    }

    public Number getSelectedMinValue() {
        return selectedValue;
    }

    public CrystalSeekbar setMinValue(Number value) {
        minValue = value.floatValue();
        return this;
    }

    public CrystalSeekbar setMaxValue(Number value) {
        maxValue = value.floatValue();
        return this;
    }

    public CrystalSeekbar setMinStartValue(Number value) {
        minStartValue = value.floatValue();
        return this;
    }

    public void apply() {
        selectedValue = clamp(minStartValue);
        if (changeListener != null) changeListener.valueChanged(selectedValue);
        invalidate();
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    protected void drawLeftThumbWithColor(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawOval(rect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) thumbDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = xOf(selectedValue);
        float r = thumbDiameter / 2;
        paint.setColor(BAR_COLOR);
        rect.set(left(), cy - barHeight / 2, right(), cy + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        paint.setColor(HIGHLIGHT_COLOR);
        rect.right = x;
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        paint.setColor(pressed ? PRESSED_COLOR : HIGHLIGHT_COLOR);
        rect.set(x - r, cy - r, x + r, cy + r);
        drawLeftThumbWithColor(canvas, paint, rect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    moveTo(event.getX());
                    pressed = false;
                    if (finalValueListener != null) finalValueListener.finalValue(selectedValue);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        invalidate();
        return true;
    }

    private void moveTo(float x) {
        float value = clamp(Math.round(minValue + fraction(x) * (maxValue - minValue)));
        if (value != selectedValue) {
            selectedValue = value;
            if (changeListener != null) changeListener.valueChanged(selectedValue);
        }
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float left() {
        return getPaddingLeft() + thumbDiameter / 2;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbDiameter / 2;
    }

    private float fraction(float x) {
        return right() > left() ? Math.max(0f, Math.min(1f, (x - left()) / (right() - left()))) : 0f;
    }

    private float xOf(float value) {
        return maxValue > minValue ? left() + (value - minValue) / (maxValue - minValue) * (right() - left()) : left();
    }
}
