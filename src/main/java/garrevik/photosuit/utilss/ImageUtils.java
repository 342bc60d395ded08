package garrevik.photosuit.utilss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Size and bitmap helpers for the erase screen's magnifier.
 */
public class ImageUtils {

    /**
     * Converts dp to pixels for the display density, rounded: 75 dp at density 1.5 gives 113.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The magnifier's backdrop: the drawable tiled inside a circle filling a square of 150 dp,
     * transparent outside the circle.
     */
    public static Bitmap getBgCircleBit(Context context, int drawableId) {
        int size = dpToPx(context, 150);
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(circle).drawCircle(size / 2.0f, size / 2.0f, size / 2.0f, paint);
        return circle;
    }
}
