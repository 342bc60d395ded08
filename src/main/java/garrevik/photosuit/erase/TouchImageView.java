package garrevik.photosuit.erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the erase screen's bitmap through the image matrix alone, so a view point x lies over
 * bitmap pixel (x - getTransForm().x) / getCurrentZoom(). The image is fitted and centred at the
 * start and on resetZoom(); two fingers zoom and move it, one finger pans it only while pan is on.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF startPoint = new PointF();
    private float startDistance;
    private boolean pan = false;
    /**
     * Current touch mode: 0 none, 1 pan, 2 zoom
     */
    private int touchMode = 0;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The drawable's target density is the bitmap's own, so one drawable unit is one bitmap pixel
     * whatever the screen density.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
        drawable.setTargetDensity(bm.getDensity());
        setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the whole image into the view, centred, keeping its aspect ratio.
     */
    public void resetZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.setRectToRect(imageRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * Each move rebuilds the matrix from the one saved when the gesture started.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = pan ? 1 : 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers 10 px apart or closer give no usable scale.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(startPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == 2 && event.getPointerCount() > 1 && spacing(event) > 10f) {
                    float scale = spacing(event) / startDistance;
                    PointF mid = new PointF();
                    midPoint(mid, event);
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, startPoint.x, startPoint.y);
                    matrix.postTranslate(mid.x - startPoint.x, mid.y - startPoint.y);
                }
                setImageMatrix(matrix);
                break;
            default:
                touchMode = 0;
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
