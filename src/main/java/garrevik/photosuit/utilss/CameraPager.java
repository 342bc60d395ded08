/*
 * Pager adapter that decodes every image for the "uniform" asset folder when it is built and shows
 * each one centre-cropped as a page. The folder listing gives only the count; the images are
 * opened by number as p1.png to pN.png through MarshMallowPermission.decrypt. The static count is
 * overwritten by each construction.
 */
package garrevik.photosuit.utilss;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.io.InputStream;

public class CameraPager extends PagerAdapter {
    AssetManager assetManager;
    Context context;
    String[] imageData;
    public static int count = 0;
    Bitmap[] sliderImagesId;

    public CameraPager(Context context) {
        this.context = context;
        assetManager = context.getAssets();
        try {
            imageData = assetManager.list("uniform");
            count = imageData.length;
            sliderImagesId = new Bitmap[imageData.length];
            for(int i = 0; i < imageData.length; i++) {
                // The asset index is 1-based. A missing file yields a null stream, which
                // decodeStream turns into a null page image, and try-with-resources closes each
                // opened stream.
                try (InputStream stream = MarshMallowPermission.decrypt(context, i + 1)) {
                    sliderImagesId[i] = BitmapFactory.decodeStream(stream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return sliderImagesId.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's ImageView serves as its own key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(sliderImagesId[position]);

        container.addView(imageView, 0);
        return  imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }
}
