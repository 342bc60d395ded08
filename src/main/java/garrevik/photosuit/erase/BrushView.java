package garrevik.photosuit.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import garrevik.photosuit.utilss.ImageUtils;

/**
 * Lies over the erase screen's image with the same bounds and shows where EraseActivity acts: in
 * mode 1 (erase/restore) a circle of radius width, offset above the finger; in mode 2 (target) a
 * crosshair target_offset above it; in mode 3 (lasso) the outline, shifted up by offset as the cut
 * is; in mode 0 nothing. The modes are ShaderView's.
 */
public class BrushView extends View {
    public float centerx;
    public float centery;
    /**
     * Radius of the brush circle.
     */
    public float width;
    public float offset;
    /**
     * Matches EraseActivity.TARGET_OFFSET at the start.
     */
    public float target_offset = 100.0f;
    public Path lessoLineDrawingPath = new Path();
    private int MODE = 1;
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(ImageUtils.dpToPx(context, 2));
        lassoPaint.setColor(Color.YELLOW);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(3.0f);
    }

    public void setMode(int mode) {
        this.MODE = mode;
    }

    public int getMODE() {
        return this.MODE;
    }

    /**
     * The brush outline paint, also used for the brush in ShaderView's magnifier.
     */
    public Paint getP() {
        return this.p;
    }

    public Paint getLassoPaint() {
        return this.lassoPaint;
    }

    public void resetLessoLineDrawingPath(float x, float y) {
        this.lessoLineDrawingPath.reset();
        this.lessoLineDrawingPath.moveTo(x, y);
    }

    public void addLineToLessoLineDrawingPath(float x, float y) {
        this.lessoLineDrawingPath.lineTo(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.MODE == 1) {
            canvas.drawCircle(this.centerx, this.centery - this.offset, this.width, this.p);
        } else if (this.MODE == 2) {
            float y = this.centery - this.target_offset;
            canvas.drawLine(this.centerx - this.width, y, this.centerx + this.width, y, this.p);
            canvas.drawLine(this.centerx, y - this.width, this.centerx, y + this.width, this.p);
        } else if (this.MODE == 3) {
            canvas.save();
            canvas.translate(0.0f, -this.offset);
            canvas.drawPath(this.lessoLineDrawingPath, this.lassoPaint);
            canvas.restore();
        }
    }
}
