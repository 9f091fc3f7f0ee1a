/*
 * Finds the app's launcher activity through the package manager instead of naming it, builds it
 * visible under Robolectric and lets the main looper run the work it posted while starting. The
 * decor view and every other window root, such as a dialog shown at start, are drawn in turn onto
 * one bitmap, so later windows land on top. printTexts walks each view tree depth-first before
 * that tree is drawn, so the printed texts follow the same trees as the picture.
 */
package com.bridevik.amharicbible;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as a tap on its icon: launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, prints the texts on the screen and saves target/start.png. Run with
 * mvn -B test -Dtest=AppStart (its name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own activities; get(0) takes the first match
        // and throws IndexOutOfBoundsException if the manifest declares none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // The class is loaded by the name in the resolved info, so the test follows whatever the
        // manifest marks as the launcher.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup drives the activity through its start-up lifecycle so the decor view has a size;
        // idling the main looper then runs what was posted during start, such as a dialog, before
        // anything is read or drawn.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().visible().get();
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either is zero,
        // so the activity must be visible and laid out first.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        System.out.println("== " + activity.getTitle());
        printTexts(decor);
        decor.draw(canvas);
        // The decor is one of these roots, so the identity check keeps it from being printed and
        // drawn twice; each other root is drawn at the canvas origin over the activity.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != decor) {
                System.out.println("== window over it");
                printTexts(root);
                root.draw(canvas);
            }
        }
        // A relative path, so it resolves against the working directory the tests run in.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here prunes the whole subtree: children of an invisible or gone view are never
        // printed, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels print too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
