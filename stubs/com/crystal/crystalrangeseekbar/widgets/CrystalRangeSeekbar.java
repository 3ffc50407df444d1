// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which the registry does not serve; only the members the app calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    /**
     * Bar and thumb colours are fixed here, whereas the library takes them from XML attributes and
     * setters.
     */
    private static final int BAR_COLOR = 0xFFD0D0D0;
    private static final int HIGHLIGHT_COLOR = 0xFF1E88E5;
    private static final int PRESSED_COLOR = 0xFF1565C0;
    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbDiameter;
    private final float barHeight;
    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue;
    private float maxStartValue;
    private float selectedMin;
    private float selectedMax;
    private int pressedThumb = NONE;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbDiameter = 24 * density;
        barHeight = 4 * density;
        // Only min_value and max_value are read here, and as plain floats. The library also reads
        // start values, steps, gap and colours from XML, and this stub ignores those attributes.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("min_value".equals(attrs.getAttributeName(i))) minValue = Float.parseFloat(attrs.getAttributeValue(i));
            if ("max_value".equals(attrs.getAttributeName(i))) maxValue = Float.parseFloat(attrs.getAttributeValue(i));
        }
        selectedMin = minStartValue = minValue;
        selectedMax = maxStartValue = maxValue;
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public CrystalRangeSeekbar setMinStartValue(Number value) {
        minStartValue = value.floatValue();
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(Number value) {
        maxStartValue = value.floatValue();
        return this;
    }

    public void apply() {
        selectedMin = clamp(minStartValue);
        selectedMax = Math.max(selectedMin, clamp(maxStartValue));
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    protected void drawLeftThumbWithColor(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawOval(rect, paint);
    }

    protected void drawRightThumbWithColor(Canvas canvas, Paint paint, RectF rect) {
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
        float minX = xOf(selectedMin);
        float maxX = xOf(selectedMax);
        float r = thumbDiameter / 2;
        paint.setColor(BAR_COLOR);
        rect.set(left(), cy - barHeight / 2, right(), cy + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        paint.setColor(HIGHLIGHT_COLOR);
        rect.left = minX;
        rect.right = maxX;
        canvas.drawRect(rect, paint);
        paint.setColor(pressedThumb == LEFT ? PRESSED_COLOR : HIGHLIGHT_COLOR);
        rect.set(minX - r, cy - r, minX + r, cy + r);
        drawLeftThumbWithColor(canvas, paint, rect);
        paint.setColor(pressedThumb == RIGHT ? PRESSED_COLOR : HIGHLIGHT_COLOR);
        rect.set(maxX - r, cy - r, maxX + r, cy + r);
        drawRightThumbWithColor(canvas, paint, rect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean nearerLeft = Math.abs(x - xOf(selectedMin)) < Math.abs(x - xOf(selectedMax));
                pressedThumb = nearerLeft || (selectedMin == selectedMax && x < xOf(selectedMin)) ? LEFT : RIGHT;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != NONE) {
                    moveTo(x);
                    pressedThumb = NONE;
                    if (finalValueListener != null) finalValueListener.finalValue(selectedMin, selectedMax);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NONE;
                break;
        }
        invalidate();
        return true;
    }

    private void moveTo(float x) {
        if (pressedThumb == NONE) return;
        float value = clamp(Math.round(minValue + fraction(x) * (maxValue - minValue)));
        float newMin = pressedThumb == LEFT ? Math.min(value, selectedMax) : selectedMin;
        float newMax = pressedThumb == RIGHT ? Math.max(value, selectedMin) : selectedMax;
        if (newMin != selectedMin || newMax != selectedMax) {
            selectedMin = newMin;
            selectedMax = newMax;
            if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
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
