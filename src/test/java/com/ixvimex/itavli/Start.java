/*
 * Reads the application class name from src/main/AndroidManifest.xml and asks the package manager
 * for the launch intent. It builds that application by reflection, attaches the host's base
 * context and calls onCreate, then builds and sets up the launcher activity from the same intent.
 * After idling the main looper, it draws the window's decor view into a bitmap, writes it as a PNG
 * and walks the view tree to print its texts. Any Throwable from these steps is reduced to its
 * innermost cause and printed with only the app's own stack frames.
 */
package com.ixvimex.itavli;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the program, as a phone starts it: the application the manifest
 * names, then the activity its MAIN/LAUNCHER intent resolves to. It saves a screenshot to
 * target/start.png and prints the texts on the screen, or the failure that stopped the app.
 * Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The application Robolectric made from the test configuration. It serves only for its
        // package manager and its base context.
        Context host = RuntimeEnvironment.getApplication();
        // The host reads the application's name off the manifest itself: the tests' Robolectric
        // configuration names another one.
        String appClass = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0)
                .getAttributes().getNamedItem("android:name").getNodeValue();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity. If there is none, it
        // returns null and the next lines fail outside the try.
        Intent launch = host.getPackageManager().getLaunchIntentForPackage(host.getPackageName());
        System.out.println("application: " + appClass);
        System.out.println("launcher:    " + launch.getComponent().getClassName());
        try {
            // This is a new instance, separate from the host, so it has no context until attach
            // runs.
            Application app = (Application) Class.forName(appClass).getDeclaredConstructor().newInstance();
            // Application.attach is not public, so it is found with getDeclaredMethod and opened
            // with setAccessible. It gives the new application the host's base context before
            // onCreate, as the system would.
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, ((Application) host).getBaseContext());
            app.onCreate();
            // setup() takes the activity through create, start, resume and visible. Passing the
            // launch intent makes getIntent return it.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // Math.max keeps both sides at least 1, because createBitmap throws for a zero width
            // or height when the decor view has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot:  target/start.png");
            printTexts(root);
        } catch (Throwable failure) {
            Throwable cause = failure;
            // Failures from reflective calls arrive wrapped, so the loop follows getCause to the
            // innermost exception.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("the app stopped: " + cause);
            for (StackTraceElement element : cause.getStackTrace()) {
                // Frames from Robolectric, the JDK and JUnit are dropped, which leaves only the
                // app's own frames.
                if (!element.getClassName().startsWith("org.robolectric") && !element.getClassName().startsWith("java.")
                        && !element.getClassName().startsWith("jdk.") && !element.getClassName().startsWith("sun.")
                        && !element.getClassName().startsWith("org.junit")) {
                    System.out.println("    at " + element);
                }
            }
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
