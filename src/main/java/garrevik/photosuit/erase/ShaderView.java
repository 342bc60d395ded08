/*
 * Draws a circular magnifier in the top-left or top-right corner of the screen. The caller drives
 * it through updateShaderView, passing a paint that fills the circle, the brush size, the side and
 * the marker shape, and sets the mode through setMode. onDraw stacks a background bitmap, the
 * filled circle, a brush marker and a ring frame, in that order. Nothing extra is drawn until
 * updateShaderView has supplied a non-null paint with needToDraw set.
 */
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

public class ShaderView extends AppCompatImageView {
    private Bitmap frameBitmap;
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
     * TARGET and LASSO are BrushView's modes 2 and 3, which EraseActivity passes in through
     * setMode.
     */
    private int ERASE = 1;
    private int LASSO = 3;
    /**
     * Starts in ERASE, which draws the circle or square marker rather than the cross.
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

    /**
     * Needs an Activity context because of the cast below. The frame is 150dp wide and the circle
     * radius is 75dp, so the circle centre sits at (canvaspx, canvaspx) inside the frame.
     */
    public void initVariables(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The right-hand corner is placed from the full display width, not from this view's
        // measured width.
        this.screenWidth = displayMetrics.widthPixels;
        this.bitmappx = ImageUtils.dpToPx(context, 150);
        this.canvaspx = ImageUtils.dpToPx(context, 75);
        this.strokePaint.setColor(Color.RED);
        // The stroke width is 1dp from ImageUtils.dpToPx scaled by 1.5. bPaint below uses 2dp
        // times 1.5 for the marker outline.
        this.strokePaint.setStrokeWidth((float) (ImageUtils.dpToPx(this.getContext(), 1) * 1.5));
        this.bPaint = new Paint();
        this.bPaint.setAntiAlias(true);
        this.bPaint.setColor(Color.RED);
        this.bPaint.setAntiAlias(true);
        this.bPaint.setStyle(Paint.Style.STROKE);
        this.bPaint.setStrokeJoin(Paint.Join.MITER);
        this.bPaint.setStrokeWidth((float) (ImageUtils.dpToPx(this.getContext(), 2) * 1.5));
        this.frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The frame drawable is scaled to bitmappx square, which equals the 2 * canvaspx diameter
        // of the filled circle.
        this.frameBitmap = Bitmap.createScaledBitmap(this.frameBitmap, this.bitmappx, this.bitmappx, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.needToDraw && this.shaderPaint != null) {
            if (this.onLeft) {
                canvas.drawBitmap(ImageUtils.getBgCircleBit(this.context, R.drawable.tbg4), 0.0f, 0.0f, null);
                canvas.drawCircle(this.canvaspx, this.canvaspx, this.canvaspx, this.shaderPaint);
                // TARGET and LASSO draw a cross whose arms reach brushSize on each side of the
                // centre. Otherwise the marker is a square of side 2 * brushSize, or a circle of
                // radius brushSize / 1.5, so brushSize 30 gives radius 20.
                if (this.MODE == this.TARGET || this.MODE == this.LASSO) {
                    canvas.drawLine(this.canvaspx - this.brushSize, this.canvaspx, this.canvaspx + this.brushSize, this.canvaspx, this.bPaint);
                    canvas.drawLine(this.canvaspx, this.canvaspx - this.brushSize, this.canvaspx, this.canvaspx + this.brushSize, this.bPaint);
                } else if (this.isRectEnable) {
                    canvas.drawRect(this.canvaspx - this.brushSize, this.canvaspx - this.brushSize, this.canvaspx + this.brushSize, this.canvaspx + this.brushSize, this.bPaint);
                } else {
                    canvas.drawCircle(this.canvaspx, this.canvaspx, this.brushSize / 1.5f, this.bPaint);
                }
                // The frame is drawn last so it covers the edge of the filled circle. The return
                // skips the right-corner drawing.
                canvas.drawBitmap(this.frameBitmap, 0.0f, 0.0f, null);
                return;
            }
            // The same layers are shifted right so the frame's right edge meets screenWidth and
            // the centre lies at screenWidth - canvaspx.
            canvas.drawBitmap(ImageUtils.getBgCircleBit(this.context, R.drawable.tbg4), this.screenWidth - this.bitmappx, 0.0f, null);
            canvas.drawCircle(this.screenWidth - this.canvaspx, this.canvaspx, this.canvaspx, this.shaderPaint);
            if (this.MODE == this.TARGET || this.MODE == this.LASSO) {
                canvas.drawLine(this.screenWidth - this.canvaspx - this.brushSize, this.canvaspx, this.screenWidth - this.canvaspx + this.brushSize, this.canvaspx, this.bPaint);
                canvas.drawLine(this.screenWidth - this.canvaspx, this.canvaspx - this.brushSize, this.screenWidth - this.canvaspx, this.canvaspx + this.brushSize, this.bPaint);
            } else if (this.isRectEnable) {
                canvas.drawRect(this.screenWidth - this.canvaspx - this.brushSize, this.canvaspx - this.brushSize, this.screenWidth - this.canvaspx + this.brushSize, this.canvaspx + this.brushSize, this.bPaint);
            } else {
                canvas.drawCircle(this.screenWidth - this.canvaspx, this.canvaspx, this.brushSize / 1.5f, this.bPaint);
            }
            canvas.drawBitmap(this.frameBitmap, this.screenWidth - this.bitmappx, 0.0f, null);
        }
    }

    /**
     * Stores every value and calls invalidate, so each update triggers a redraw. Passing
     * needToDrawNew as false hides the magnifier on the next draw.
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
     * Replaces the red marker paint set up in initVariables. There is no invalidate here, so the
     * change appears on the next redraw.
     */
    public void setPaint(Paint paint) {
        this.bPaint = paint;
    }
}
