package com.zalvabex.kuaileshua;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.dialog.PrivacyDialog;
import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, not a test (its name keeps it out of the test run; README): MainApplication,
 * then the launcher activity, against the backend stand-in, followed to the main screen, with a PNG
 * of each screen it reaches in target/start/. -Dkuaileshua.audit=true sets the stand-in's audit flag.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    private final File dir = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        BackendServer server = AppRun.backend();
        server.setAudit(Boolean.getBoolean("kuaileshua.audit"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(launcher, launch).setup();
        shot(screen.get());

        // The privacy dialog shows once its page has loaded; Robolectric's WebView has no engine,
        // so the load is finished here, and the user agrees.
        PrivacyDialog[] dialog = new PrivacyDialog[1];
        Field f = screen.get().getClass().getDeclaredField("agreementDialog");
        f.setAccessible(true);
        if (AppRun.until(() -> (dialog[0] = (PrivacyDialog) get(f, screen.get())) != null, 10000)) {
            WebView page = dialog[0].findViewById(R.id.privacy_webview);
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            AppRun.until(() -> false, 500);
            shot(screen.get());
            dialog[0].findViewById(R.id.agree_button).performClick();
        }

        ActivityController<? extends Activity> main = AppRun.follow(screen.get(), 20000);
        if (main == null) throw new IllegalStateException("the splash opened no main screen");
        screen.pause().stop().destroy();
        AppRun.until(() -> false, 3000);
        shot(main.get());
        server.stop();
        System.out.println("The start reached " + main.get().getClass().getSimpleName() + "; pictures in " + dir.getAbsolutePath());
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every window on screen (activity, dialogs, the floating ball) into target/start/NN-Activity.png. */
    private void shot(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        AppRun.until(() -> screen.getWidth() > 0, 5000); // laid out on the next frame
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        // The activity's own window lies under the windows it adds (dialogs, the ball).
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + ": " + png.getAbsolutePath());
    }
}
