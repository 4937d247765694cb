package cc.studio97.txt.roll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

import cc.studio97.txt.R;

/**
 * A SeekBar standing upright. The attribute seekBarRotation says which way: CW90 (the default)
 * turns it clockwise, so progress 0 is at the top; CW270 turns it the other way, so 0 is at the
 * bottom. The bar is laid out and drawn as a horizontal SeekBar with width and height swapped,
 * and touches along its length set the progress.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Any value other than 270, or a missing attribute, gives CW90.
     */
    private boolean mIsCW270 = false;
    private boolean mIsTouching = false;
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        mIsCW270 = a.getInt(R.styleable.VerticalSeekBar_seekBarRotation, 90) == 270;
        a.recycle();
    }

    /** Kept here too: onTouchEvent tells it when a drag starts and stops. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * SeekBar measures itself as a horizontal bar of the swapped specs. The result is swapped back
     * so the view reports its upright size.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * SeekBar places the track and thumb for a horizontal bar, so it gets the drawing's size: h
     * wide and w high.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // CW270 maps drawing (x, y) to (y, height - x), so x = 0 lands at the bottom. CW90 maps it
        // to (width - y, x), so x = 0 lands at the top.
        if (mIsCW270) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
    }

    /** Also puts the thumb back in place, which SeekBar would lay out along the short side. */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Before the first layout there is no size to place the thumb in.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent have the touches of a disabled bar.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                setPressed(true);
                ViewParent parent = getParent();
                // Keeps a scrolling parent from taking over the vertical drag.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsTouching) trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point sets the final progress before the stop is reported.
                if (mIsTouching) trackTouch(event);
                stopTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTouch();
                break;
        }
        return true;
    }

    private void stopTouch() {
        // UP and CANCEL both end here, and the guard reports one stop per start.
        if (!mIsTouching) return;
        mIsTouching = false;
        setPressed(false);
        if (mListener != null) mListener.onStopTrackingTouch(this);
    }

    /** The progress at the touch position along the bar's length. */
    private void trackTouch(MotionEvent event) {
        // In the drawing the length runs along SeekBar's x, so its left/right paddings lie at the
        // bar's ends: left at the top for CW90, at the bottom for CW270.
        int length = getHeight() - getPaddingLeft() - getPaddingRight();
        float pos = mIsCW270 ? getHeight() - event.getY() : event.getY();
        // Example: height 500 with paddings 20 and 20 gives length 460. A CW90 touch at y 250
        // gives (250 - 20) / 460 = 0.5, which is progress 50 of 0..100. A zero length gives the
        // minimum.
        float scale = length > 0 ? (pos - getPaddingLeft()) / length : 0f;
        if (scale < 0f) scale = 0f;
        if (scale > 1f) scale = 1f;
        int progress = Math.round(getMin() + scale * (getMax() - getMin()));
        setProgress(progress);
    }
}
