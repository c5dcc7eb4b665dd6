/*
 * Follows the launcher's intent through the guide pager, the welcome screen and the main screen,
 * building each next activity from the intent the previous one started. Before each screen is
 * captured, show advances the main looper, prints the visible texts depth-first and writes the
 * decor view to a numbered PNG under target. Native graphics mode and the fixed 360x640 dp xhdpi
 * qualifier make the drawing produce real pixels of a fixed size: 720x1280 px at xhdpi's 2x scale.
 */
package com.prinefen.cfb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: runs the app from its launcher activity along the first-run path, printing and saving each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    /**
     * Numbers the screenshots in the order they are taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = run(launch);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Without smooth scrolling the page changes at once, so each capture shows that page.
            pager.setCurrentItem(page, false);
            show(guide, "guide page " + (page + 1));
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Activity welcome = run(nextStarted());
        show(welcome, "welcome");
        Activity main = run(nextStarted());
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_licai);
        // The capture waits until the first banner has a drawable and the field shows "10", so
        // that loaded data appears in the picture.
        waitFor(() -> banners.getChildCount() > 0 && ((ImageView) banners.getChildAt(0)).getDrawable() != null
                && "10".equals(((TextView) main.findViewById(R.id.tv_left_maxincome)).getText().toString()));
        show(main, "main, home tab");
    }

    private Activity run(Intent intent) throws Exception {
        // The activity class is resolved by name from the intent's component, so any started
        // screen can be built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(Activity a, String name) throws Exception {
        // Advancing 2.5 s runs delayed posts before the texts are read and the bitmap is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("== " + a.getClass().getSimpleName() + " (" + name + ")");
        View decor = a.getWindow().getDecorView();
        texts(decor);
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        // Pre-incrementing makes the first file screen-1-<Activity>.png.
        File f = new File("target/screen-" + (++shot) + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + f);
    }

    private static void texts(View v) {
        // Invisible views are skipped together with their whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
