/*
 * Runs the app's start once under Robolectric and prints what it produces. It takes the launcher
 * activity from the package manager, runs its posted work, reports any activity it starts next,
 * and prints an outline of the visible screen. It then saves a picture of the decor view. print
 * walks the view tree and uses idName to label views that have ids.
 */
package com.vm.applockpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import hide.mediastore.MediaStoreStandIn;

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
 * The app's start in its host: not a test (surefire leaves it out of `mvn test`); README's start command runs it.
 * Robolectric creates the Application named in the manifest; this then starts the activity that the MAIN/LAUNCHER
 * intent resolves to, prints what its screen shows and writes target/start-screen.png.
 * Like the tests, it registers the MediaStore stand-in in place of the system's media provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The host's MediaStore, which Robolectric lacks (stubs/hide/mediastore)
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Needs the manifest to declare a MAIN/LAUNCHER activity in this package; with none, info
        // is null and the next line cannot read activityInfo.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved name is not an Activity, so the
        // failure names the class rather than surfacing later.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume until it is visible, so its
        // views are laid out before they are printed or drawn.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the messages the activity posted while starting, so an activity it starts from them
        // is recorded before the next line peeks at it.
        ShadowLooper.idleMainLooper();
        System.out.println("Launcher activity: " + cls.getName());
        // peekNextStartedActivity reads the most recent start without removing it from the
        // recorded queue.
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It starts: " + next.getComponent().getClassName());
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen:");
        print(root, "  ");
        try {
            // createBitmap throws when the decor view has zero width or height; the catch below
            // reports that instead of failing the run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start-screen.png");
            // Creates the target folder relative to the working directory when it does not exist
            // yet.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No screenshot: " + t);
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id, or without resources, get an empty name instead of a lookup.
        String name = view.getId() != View.NO_ID && view.getResources() != null ? idName(view) : "";
        boolean clickable = view.isClickable() && view.isEnabled();
        // A TextView with text prints its quoted text and, if it can be clicked, its id name. A
        // clickable view without text prints its class and id name. Any other view prints nothing,
        // but its children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"" + (clickable ? "  [clickable " + name + "]" : ""));
        } else if (clickable) {
            System.out.println(indent + "[clickable " + view.getClass().getSimpleName() + " " + name + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the outline is a flat list in drawing
                // order, not a nested tree.
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws for ids that do not belong to the resources, such as ids
            // generated at run time; those get an empty name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
