/*
 * Walks the app as the clicks property directs. Each name is resolved to a view id at run time and
 * clicked through AppRun, and if the click started an activity with an explicit component, that
 * activity becomes the current screen. Every screen reached is printed by a recursive depth-first
 * walk of its view tree. The final screen's decor view is then drawn into a bitmap and saved.
 */
package com.elmevex.forwhatsapp.actvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. It opens the launcher's activity as Android would,
 * follows the clicks named in -Dclicks (view id names, comma separated), prints each screen's
 * views with their ids and texts, and writes the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = AppRun.launch();
        print(activity.getWindow().getDecorView(), "");
        // With no property set, split yields one empty string, which the check below skips, so
        // only the launcher screen is printed and saved.
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            // An unknown name gives 0, which matches no view, so AppRun.click then fails on a null
            // view.
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            Intent next = AppRun.click(activity, id);
            System.out.println("\nclicked " + click + " -> " + (next == null ? "nothing started" : next));
            // Only intents with a component can be opened. Others, such as a chooser or a link,
            // are printed but leave the current screen in place.
            if (next != null && next.getComponent() != null) {
                activity = AppRun.open(next);
                print(activity.getWindow().getDecorView(), "");
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\nwrote target/screen.png of " + activity.getClass().getSimpleName());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with no id, text or description is not printed, but its children are still
        // walked.
        if (!id.isEmpty() || !text.isEmpty() || view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                    + (view.getContentDescription() == null ? "" : " [" + view.getContentDescription() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id with no resource entry, so such views print without an id.
            return "@" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
