/*
 * A single Robolectric test that launches the main page on a 360 by 640 dp xhdpi screen, draws the
 * window's decor view into a bitmap of the same size and saves it as PNG. It then checks the width
 * in pixels and that the gallery button is on screen.
 */
package garrevik.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import garrevik.photosuit.activity.MainPage;

/**
 * Starts the app as its launcher does, on a phone-sized screen, and writes a picture of the
 * window to target/screen.png (README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherOpensMainPage() throws Exception {
        // Picasso's provider is registered before the page is built, as in MainPageTest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        View window = page.getWindow().getDecorView();
        // The decor view has a size only after setup() has laid it out; createBitmap throws on a
        // width or height of zero.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The output path can be set with the screen.png system property; the default is relative
        // to the working directory, and its folder must already exist or FileOutputStream throws.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 360 dp at xhdpi, which is 2 pixels per dp, gives 720 pixels.
        assertEquals(720, screen.getWidth());
        // isShown is true only when the button and all of its ancestors are visible and attached
        // to the window.
        assertTrue(page.findViewById(vivek_hirpara.policephotosuit.R.id.btn_gallery).isShown());
    }
}
