// Stand-in for com.github.guilhe.views.SeekBarRangedView (not served by any registry): a range
// slider with bounds and a selected min and max inside them, two thumbs dragged by touch, drawn
// as a track, the selected segment and two circles. The listener hears each move of a touch, and
// onChanged when a touch ends or a selected value is set.
package com.github.guilhe.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarRangedView extends View {

    public interface OnSeekBarRangedChangeListener {

        void onChanging(SeekBarRangedView view, float minValue, float maxValue);

        void onChanged(SeekBarRangedView view, float minValue, float maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0;
    private float maxValue = 100;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private boolean draggingMin;
    private OnSeekBarRangedChangeListener listener;

    public SeekBarRangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnSeekBarRangedChangeListener(OnSeekBarRangedChangeListener listener) {
        this.listener = listener;
    }

    public void setMinValue(float value) {
        minValue = value;
        invalidate();
    }

    public void setMaxValue(float value) {
        maxValue = value;
        invalidate();
    }

    /** Selected values are kept as given and clamped when read, so bounds may be set after them. */
    public void setSelectedMinValue(float value, boolean animate) {
        selectedMin = value;
        invalidate();
        if (listener != null) listener.onChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    }

    public void setSelectedMaxValue(float value, boolean animate) {
        selectedMax = value;
        invalidate();
        if (listener != null) listener.onChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    }

    public float getSelectedMinValue() {
        return clamp(selectedMin, minValue, maxValue);
    }

    public float getSelectedMaxValue() {
        return clamp(selectedMax, getSelectedMinValue(), maxValue);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float span() {
        return Math.max(1, getWidth() - getPaddingRight() - radius - left());
    }

    private float xOf(float value) {
        return maxValue > minValue ? left() + (value - minValue) / (maxValue - minValue) * span() : left();
    }

    private float valueAt(float x) {
        return minValue + clamp((x - left()) / span(), 0, 1) * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = xOf(getSelectedMinValue());
        float end = xOf(getSelectedMaxValue());
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, left() + span(), y, paint);
        paint.setColor(isEnabled() ? Color.rgb(0, 121, 107) : Color.GRAY);
        canvas.drawLine(start, y, end, y, paint);
        canvas.drawCircle(start, y, radius, paint);
        canvas.drawCircle(end, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueAt(event.getX());
        float low = getSelectedMinValue();
        float high = getSelectedMaxValue();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both are at one place, the side of the touch decides.
                float toLow = Math.abs(value - low);
                float toHigh = Math.abs(value - high);
                draggingMin = toLow < toHigh || (toLow == toHigh && value < low);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The thumb moves to the touch at once.
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) selectedMin = clamp(value, minValue, high);
                else selectedMax = clamp(value, low, maxValue);
                invalidate();
                if (listener != null) listener.onChanging(this, getSelectedMinValue(), getSelectedMaxValue());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onChanged(this, low, high);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
