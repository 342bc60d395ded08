package garrevik.photosuit.erase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import garrevik.photosuit.utilss.ImageUtils;

import vivek_hirpara.policephotosuit.R;

/**
 * Draws a round magnifier in the top-left or top-right corner: background, shaderPaint circle,
 * brush outline, then a frame bitmap on top.
 */
public class ShaderView extends AppCompatImageView {
    private Bitmap bit2;
    int bitmappx;
    private int brushSize;
    int canvaspx;
    private Context context;

    private Paint bPaint = null;
    private boolean isRectEnable = false;
    private boolean needToDraw = false;
    private boolean onLeft = false;
    Paint strokePaint = new Paint();
    private Paint shaderPaint = null;
    /**
     * onDraw compares MODE with the literals 2 and 3, so TARGET and LASSO must keep those values.
     */
    private int ERASE = 1;
    private int LASSO = 3;
    /**
     * Starts in erase mode, showing a circle or square outline instead of a crosshair.
     */
    private int MODE = this.ERASE;
    private int NONE = 0;
    public Path lessoLineDrawingPath = new Path();
    private int screenWidth;
    private int TARGET = 2;

    public ShaderView(Context context) {
        super(context);
        this.initVariables(context);
    }

    public ShaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initVariables(context);
    }

    public ShaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initVariables(context);
    }

    public void initVariables(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        // bitmappx is the loupe's side and canvaspx half of it, used as both centre and radius; at
        // density 2 that is a 300px square holding a circle of radius 150 at (150,150).
        this.bitmappx = ImageUtils.dpToPx(context, 150);
        this.canvaspx = ImageUtils.dpToPx(context, 75);
        this.strokePaint.setColor(Color.RED);
        this.strokePaint.setStrokeWidth((float) (ImageUtils.dpToPx(this.getContext(), 1) * 1.5));
        this.bPaint = new Paint();
        this.bPaint.setAntiAlias(true);
        this.bPaint.setColor(Color.RED);
        this.bPaint.setAntiAlias(true);
        this.bPaint.setStyle(Paint.Style.STROKE);
        this.bPaint.setStrokeJoin(Paint.Join.MITER);
        this.bPaint.setStrokeWidth((float) (ImageUtils.dpToPx(this.getContext(), 2) * 1.5));
        this.bit2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The frame is scaled to the loupe square so it lines up with the drawn circle.
        this.bit2 = Bitmap.createScaledBitmap(this.bit2, this.bitmappx, this.bitmappx, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn until updateShaderView supplies a paint with needToDraw true.
        if (this.needToDraw && this.shaderPaint != null) {
            if (this.onLeft) {
                // Draw order sets layering; the frame bitmap must come last to cover the circle's
                // edge.
                canvas.drawBitmap(ImageUtils.getBgCircleBit(this.context, R.drawable.tbg4), 0.0f, 0.0f, null);
                float center = (float) this.canvaspx;
                canvas.drawCircle(center, center, center, this.shaderPaint);
                int mode = this.MODE;
                // Target and lasso show a crosshair with arms of brushSize; erase shows a square
                // when rect is enabled, otherwise a circle.
                if (mode == 2 || mode == 3) {
                    canvas.drawLine((float) (this.canvaspx - this.brushSize), (float) this.canvaspx, (float) (this.canvaspx + this.brushSize), (float) this.canvaspx, this.bPaint);
                    canvas.drawLine((float) this.canvaspx, (float) (this.canvaspx - this.brushSize), (float) this.canvaspx, (float) (this.canvaspx + this.brushSize), this.bPaint);
                } else if (this.isRectEnable) {
                    int centerPx = this.canvaspx;
                    int size = this.brushSize;
                    canvas.drawRect((float) (centerPx - size), (float) (centerPx - size), (float) (centerPx + size), (float) (centerPx + size), this.bPaint);
                } else {
                    // The circle radius is brushSize / 1.5, e.g. brushSize 30 gives 20.
                    canvas.drawCircle((float) this.canvaspx, (float) this.canvaspx, ((float) this.brushSize) / 1.5f, this.bPaint);
                }
                canvas.drawBitmap(this.bit2, 0.0f, 0.0f, null);
                return;
            }
            // The right-hand loupe shifts every x by screenWidth - bitmappx, so it lands in the
            // top-right corner only when the view spans the screen width.
            canvas.drawBitmap(ImageUtils.getBgCircleBit(this.context, R.drawable.tbg4), (float) (this.screenWidth - this.bitmappx), 0.0f, null);
            float viewWidth = (float) this.screenWidth;
            float radius = (float) this.canvaspx;
            canvas.drawCircle(viewWidth - radius, radius, radius, this.shaderPaint);
            int mode = this.MODE;
            if (mode == 2 || mode == 3) {
                float lineWidth = (float) this.screenWidth;
                float lineCenter = (float) this.canvaspx;
                canvas.drawLine((lineWidth - lineCenter) - ((float) this.brushSize), lineCenter, (lineWidth - lineCenter) + ((float) this.brushSize), lineCenter, this.bPaint);
                float crossWidth = (float) this.screenWidth;
                float crossCenter = (float) this.canvaspx;
                canvas.drawLine(crossWidth - crossCenter, crossCenter - ((float) this.brushSize), crossWidth - crossCenter, crossCenter + ((float) this.brushSize), this.bPaint);
            } else if (this.isRectEnable) {
                float rectWidth = (float) this.screenWidth;
                float rectCenter = (float) this.canvaspx;
                float halfSize = (float) this.brushSize;
                canvas.drawRect((rectWidth - rectCenter) - halfSize, rectCenter - halfSize, (rectWidth - rectCenter) + halfSize, rectCenter + halfSize, this.bPaint);
            } else {
                float circleWidth = (float) this.screenWidth;
                float circleCenter = (float) this.canvaspx;
                canvas.drawCircle(circleWidth - circleCenter, circleCenter, ((float) this.brushSize) / 1.5f, this.bPaint);
            }
            canvas.drawBitmap(this.bit2, (float) (this.screenWidth - this.bitmappx), 0.0f, null);
        }
    }

    /**
     * Passing needToDraw false hides the loupe on the next draw; invalidate applies all values at
     * once.
     */
    public void updateShaderView(Paint shaderPaintNew, int brushSizeNew, boolean needToDrawNew, boolean onLeftView, boolean rectNew) {
        this.needToDraw = needToDrawNew;
        this.onLeft = onLeftView;
        this.isRectEnable = rectNew;
        this.shaderPaint = shaderPaintNew;
        this.brushSize = brushSizeNew;
        invalidate();
    }

    public void setMode(int mode) {
        this.MODE = mode;
        invalidate();
    }

    /**
     * No invalidate here, so a new outline paint shows only on the next redraw.
     */
    public void setPaint(Paint paint) {
        this.bPaint = paint;
    }
}
