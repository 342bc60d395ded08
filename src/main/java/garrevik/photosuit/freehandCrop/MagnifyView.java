/*
 * Image view that shows only the part of a source bitmap inside the freehand outline stored in
 * CropView's static points list, with a blurred edge when blurRadius is positive, scaled to fit
 * the view. The first onSizeChanged that has a bitmap runs initMagnifier once, which builds the
 * masked bitmap and the display matrix, and onDraw then paints that result over white. Outline
 * points are turned from view coordinates into bitmap pixels by subtracting
 * CropView.offsetX/offsetY and dividing by previewScale * viewScale. computeCropBounds repeats
 * that conversion to trim the result to the outline's padded bounding box. Because setBlurRadius
 * rebuilds everything, the CropView statics must still hold the outline whenever it is called.
 */
package garrevik.photosuit.freehandCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class MagnifyView extends AppCompatImageView
{


    Path path;
    private int blurRadius = 5;
    public Bitmap sourceBitmap;
    public Bitmap maskedBitmap;
    private Matrix displayMatrix;
    private Paint bitmapPaint;
    private int viewWidth;
    private int viewHeight;
    private Paint fillPaint;
    /**
     * Set once by initMagnifier; it keeps later size changes from rebuilding the bitmap, and
     * onDraw draws nothing until it is set.
     */
    private boolean initialized;

    public MagnifyView(Context context, Bitmap sourceBitmap, int blurRadius) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        this.blurRadius = blurRadius;
    }

    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // With no source bitmap, the new size is not even recorded and initialisation is put off.
        if (this.sourceBitmap != null) {
            this.viewWidth = newWidth;
            this.viewHeight = newHeight;
            if (!this.initialized) {
                initMagnifier();
            }
        }
    }

    private void initMagnifier() {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.WHITE);
        setLayerType(LAYER_TYPE_HARDWARE, this.fillPaint);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskedBitmap = createMagnifiedBitmap();
        this.initialized = true;
        invalidate();
    }

    /**
     * Rebuilds the masked bitmap and display matrix at once, reading CropView's current points and
     * scales.
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        this.maskedBitmap = createMagnifiedBitmap();
        invalidate();
    }

    public void onDraw(Canvas canvas) {
        if (this.sourceBitmap != null && this.initialized) {
            canvas.drawColor(Color.WHITE);
            // displayMatrix is built in createMagnifiedBitmap and fits the trimmed bitmap,
            // centred, into the view.
            canvas.drawBitmap(this.maskedBitmap, this.displayMatrix, this.bitmapPaint);
        }
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    private Bitmap createMagnifiedBitmap() {
        // The new bitmap has the source's size and config and starts fully transparent, which
        // serves as the mask canvas.
        Bitmap result = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());

        Canvas scratchCanvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The path field is replaced on each rebuild, so getPath returns the latest outline in
        // bitmap coordinates.
        path = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            Log.e("mag", "createMagnifiedBitmap: " + (CropView.points.get(i).xCoord - CropView.offsetX) + "  " + (CropView.points.get(i).yCoord - CropView.offsetY));
            // The first point starts the contour, and every point, the first included, then gets a
            // lineTo. Paint's default FILL style closes the shape when it is drawn.
            if (i == 0)
                path.moveTo((CropView.points.get(i).xCoord - CropView.offsetX), (CropView.points.get(i).yCoord - CropView.offsetY));
            path.lineTo((CropView.points.get(i).xCoord - CropView.offsetX), (CropView.points.get(i).yCoord - CropView.offsetY));
        }

        Matrix matrix = new Matrix();
        // Example: previewScale 0.25 and viewScale 2 give scale 0.5 and resize 2, so a point 100
        // px right of offsetX lands at bitmap x 200.
        float scale = CropView.previewScale * CropView.viewScale;
        float resize = 1 / scale;
        matrix.preScale(resize, resize);
        path.transform(matrix);
        // The blur softens the edge of the mask by about blurRadius pixels; 0 or less gives a hard
        // edge.
        if (this.blurRadius > 0)
            paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));

        scratchCanvas.drawPath(path, paint);

        // SRC_IN keeps source pixels only where the mask has alpha, scaled by that alpha, so the
        // outside stays transparent and the blurred rim fades.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        scratchCanvas.drawBitmap(this.sourceBitmap, new Matrix(), paint);

        // Indices 0 and 1 are left and top, and 4 and 5 are width and height, in bitmap pixels.
        int[] bounds = computeCropBounds(scale, this.blurRadius, result);
        result = Bitmap.createBitmap(result, bounds[0], bounds[1], bounds[4], bounds[5]);
        // getImageMatrix gives the view's own matrix object, which setRectToRect overwrites.
        // CENTER keeps the aspect ratio, so a 200x100 crop in a 400x400 view is drawn at 400x200,
        // 100 px down.
        Matrix downScaler = getImageMatrix();
        downScaler.setRectToRect(new RectF(0.0f, 0.0f, result.getWidth(), result.getHeight()), new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight), Matrix.ScaleToFit.CENTER);
        this.displayMatrix = downScaler;
        return result;

    }

    /**
     * Returns {left, top, right, bottom, width, height} of the outline's bounding box in bitmap
     * pixels, widened by blurRadius and clamped to maskedBitmap.
     */
    public static int[] computeCropBounds(float scale, int blurRadius, Bitmap maskedBitmap) {
        int finalY;
        int finalX;
        float minYFloat = Float.MAX_VALUE;
        float maxXFloat = Float.MIN_VALUE;
        float minXFloat = Float.MAX_VALUE;
        float maxYFloat = Float.MIN_VALUE;

        for (int i = 0; i < CropView.points.size(); i++) { // get corner points
            FloatPoint finalFloat = CropView.points.get(i);
            // This uses the same conversion as the path matrix: x 250, offsetX 50 and scale 0.5
            // give 400.
            finalX = Math.round((finalFloat.xCoord - CropView.offsetX) / scale);
            finalY = Math.round((finalFloat.yCoord - CropView.offsetY) / scale);

            if (finalX > maxXFloat) {
                maxXFloat = finalX;
            }
            if (finalX < minXFloat) {
                minXFloat = finalX;
            }
            if (finalY > maxYFloat) {
                maxYFloat = finalY;
            }
            if (finalY < minYFloat) {
                minYFloat = finalY;
            }
        }
        // returns left, top, right, bottom, width, height of the blurred area clamped to the bitmap
        float cropLeft = minXFloat - blurRadius;
        float bitmapWidth = maskedBitmap.getWidth();
        float cropRight = maxXFloat + blurRadius;
        // Example: minX 10, maxX 300, blurRadius 15 and width 310 give left -5, clamped to 0, and
        // right 315, clamped to 310, so the width is 310.
        if (cropLeft < 0) {
            cropLeft = 0.0f;
        }
        if (cropRight > bitmapWidth) {
            cropRight = bitmapWidth;
        }
        float cropTop = minYFloat - blurRadius;
        float bitmapHeight = maskedBitmap.getHeight();
        float cropBottom = maxYFloat + blurRadius;
        if (cropTop < 0) {
            cropTop = 0.0f;
        }
        if (cropBottom > bitmapHeight) {
            cropBottom = bitmapHeight;
        }
        // Width and height come from the clamped floats before rounding, so they can differ by one
        // from right-left of the rounded edges.
        return new int[]{Math.round(cropLeft), Math.round(cropTop), Math.round(cropRight), Math.round(cropBottom), Math.round(cropRight - cropLeft), Math.round(cropBottom - cropTop)};
    }
}
