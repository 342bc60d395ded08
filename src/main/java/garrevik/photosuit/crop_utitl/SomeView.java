package garrevik.photosuit.crop_utitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import garrevik.photosuit.activity.MainPage;

/**
 * Passes MainPage.image_foreground to QuickCutView with the tag "one"; this activity sets no
 * content view itself.
 */
public class SomeView extends AppCompatActivity {

    /**
     * Static fields are shared by all instances and outlive the activity.
     */
    public static List<Point> points;
    public static Canvas canvas;
    public static float downx;
    public static float downy;
    public static float upx;
    public static float upy;
    private Paint paint;

     Bitmap cropBitmap;
    static ImageView cropImageView;
    FrameLayout frameLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("SomeView"," onCreate is run");
        // An exception from building QuickCutView is only logged, and the activity stays open.
        try {
            Log.e("SomeView"," onCreate try is run");
            new QuickCutView(SomeView.this, MainPage.image_foreground, "one",SomeView.this);

        }
        catch (Exception e){

            e.printStackTrace();
        }

    }
}
