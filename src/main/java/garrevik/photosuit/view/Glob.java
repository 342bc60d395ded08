package garrevik.photosuit.view;

import android.graphics.Bitmap;

/**
 * Values shared between screens.
 */
public class Glob {
    /**
     * The image that EraseActivity edits; MainPage sets it before starting that screen.
     */
    public static Bitmap selected_image;
}
