package com.pelbenix.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: the start command. Starts the local server (stubs/server) on loopback, runs the
 * manifest's launcher activity in a Robolectric sandbox and shows it in a desktop window that passes
 * clicks and typed keys to the app. Surefire's default includes skip this class; it runs only when
 * asked for: mvn test -Dtest=Preview [-Dpreview.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Preview {

    private Activity shown;

    @Test
    public void show() throws Exception {
        // RobolectricTestRunner forces java.awt.headless=true; undo it before the first AWT call.
        System.setProperty("java.awt.headless", "false");
        localserver.LocalServer server = localserver.LocalServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        shown = Robolectric.buildActivity(launcher, launch).setup().get();
        follow();
        LinkedBlockingQueue<Runnable> onMainThread = new LinkedBlockingQueue<>();
        JLabel label = new JLabel(new ImageIcon(render()));
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("Messenger");
            frame[0].setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame[0].add(label);
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    onMainThread.add(() -> tap(e.getX(), e.getY()));
                }
            });
            frame[0].addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(java.awt.event.KeyEvent e) {
                    onMainThread.add(() -> type(e.getKeyChar()));
                }
            });
            frame[0].pack();
            frame[0].setVisible(true);
        });
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(Long.getLong("preview.seconds", 3600));
        while (frame[0].isDisplayable() && System.nanoTime() < end) {
            Runnable r = onMainThread.poll(100, TimeUnit.MILLISECONDS);
            if (r != null) {
                r.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            BufferedImage img = render();
            SwingUtilities.invokeLater(() -> {
                label.setIcon(new ImageIcon(img));
                frame[0].pack();
            });
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        server.stop();
    }

    /** Shows the activity that the shown one started, as a device would bring it to the front. */
    @SuppressWarnings("unchecked")
    private void follow() throws ClassNotFoundException {
        Intent next = shadowOf(shown).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, next).setup();
            shown = controller.get();
            next = shadowOf(shown).getNextStartedActivity();
        }
    }

    private void tap(float x, float y) {
        View root = shown.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private void type(char c) {
        KeyEvent[] events = c == '\b' ? new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL),
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)}
                : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] {c});
        if (events != null) {
            for (KeyEvent e : events) {
                shown.dispatchKeyEvent(e);
            }
        }
    }

    private BufferedImage render() {
        View v = shown.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, argb, 0, w);
        return img;
    }
}
