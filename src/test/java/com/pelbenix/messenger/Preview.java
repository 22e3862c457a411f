/*
 * Runs one loop on the test's thread that takes input queued by the Swing listeners, moves the
 * paused Robolectric clock on to real time, follows activity starts and finishes, and repaints.
 * Swing threads never touch Android objects: mouse and key events become Runnables in
 * onMainThread, stamped with their arrival time so the clock reaches that time before they run.
 * Each frame draws the shown activity's window and the windows over it into one bitmap, converted
 * to a BufferedImage for a JLabel. The loop ends when the frame is closed, the activity stack
 * empties or the time limit passes, and then the server is stopped.
 */
package com.pelbenix.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test: the start command. Starts the local server (stubs/server) on loopback, runs the
 * manifest's launcher activity in a Robolectric sandbox and shows its windows in a desktop window that
 * passes the mouse as a finger's touches, typed keys and Escape as Back to the app. Surefire's default
 * includes skip this class; it runs only when asked for: mvn test -Dtest=Preview [-Dpreview.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Preview {

    /**
     * The front activity: its windows are drawn, and follow() polls it for started activities and
     * replaces it as the stack changes.
     */
    private Activity shown;
    /**
     * Controllers of live activities with the front one first (push and peek); follow() keeps it
     * in the order a device would.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How far the sandbox clock has been moved, in System.nanoTime terms; catchUp only moves it
     * forward.
     */
    private long clock = System.nanoTime();
    /**
     * The window that got the last ACTION_DOWN; the moves and the up of that gesture go to it even
     * when the pointer leaves it.
     */
    private View touched;
    /**
     * One downTime for the whole gesture, passed to every MotionEvent.obtain so its events belong
     * together.
     */
    private long downTime;

    @Test
    public void show() throws Exception {
        // RobolectricTestRunner forces java.awt.headless=true; undo it before the first AWT call.
        System.setProperty("java.awt.headless", "false");
        // Windows get their requested size and gravity, so a dialog or popup sits where a device puts it.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        // Frames come as the clock reaches them, as on a device; unpaused, each frame moves the clock on by itself.
        ShadowChoreographer.setPaused(true);
        // Started before the launcher activity is set up, and stopped only after the window
        // closes.
        localserver.LocalServer server = localserver.LocalServer.start();
        // The launcher activity is resolved from the app's manifest, as a device's home screen
        // would resolve it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, leaving the activity in
        // front.
        stack.push(Robolectric.buildActivity(launcher, launch).setup());
        shown = stack.peek().get();
        // An activity started during setup is brought to the front before the first frame.
        follow();
        // The only channel from the Swing threads to this thread; every Android call happens here.
        LinkedBlockingQueue<Runnable> onMainThread = new LinkedBlockingQueue<>();
        // The first frame is rendered before the window exists, so pack() sizes the frame to the
        // activity.
        JLabel label = new JLabel(new ImageIcon(render()));
        // A one-element array lets the lambda assign the frame.
        JFrame[] frame = new JFrame[1];
        // invokeAndWait builds the window on Swing's thread and returns once it is visible.
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("Messenger");
            frame[0].setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame[0].add(label);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    send(MotionEvent.ACTION_DOWN, e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    send(MotionEvent.ACTION_MOVE, e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    send(MotionEvent.ACTION_UP, e);
                }

                // Label pixels equal bitmap pixels because the icon shows the bitmap unscaled.
                private void send(int action, MouseEvent e) {
                    onMainThread.add(stamped(() -> touch(action, e.getX(), e.getY())));
                }
            };
            label.addMouseListener(mouse);
            label.addMouseMotionListener(mouse);
            // The listener sits on the frame, which holds keyboard focus; keyTyped delivers
            // characters, backspace and Escape included.
            frame[0].addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(java.awt.event.KeyEvent e) {
                    onMainThread.add(stamped(() -> type(e.getKeyChar())));
                }
            });
            frame[0].pack();
            frame[0].setVisible(true);
        });
        // preview.seconds defaults to 3600, one hour.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(Long.getLong("preview.seconds", 3600));
        while (frame[0].isDisplayable() && !stack.isEmpty() && System.nanoTime() < end) {
            // The poll waits at most 40 ms, so with no input the loop still turns about 25 times a
            // second.
            Runnable r = onMainThread.poll(40, TimeUnit.MILLISECONDS);
            if (r != null) {
                r.run();
            }
            // The clock is caught up only when no input waits: queued input carries earlier times,
            // and jumping past them first would lose their spacing.
            if (onMainThread.isEmpty()) {
                catchUp(System.nanoTime());
            }
            // Running input or due work may have started or finished activities.
            follow();
            // Rendering is skipped while input is pending, so a burst of input is worked off
            // before the next frame.
            if (!onMainThread.isEmpty()) {
                continue;
            }
            BufferedImage img = render();
            // The image is handed to Swing's thread; pack() resizes the frame when the bitmap size
            // has changed.
            SwingUtilities.invokeLater(() -> {
                label.setIcon(new ImageIcon(img));
                frame[0].pack();
            });
        }
        // The frame is disposed on Swing's thread, whichever condition ended the loop.
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        server.stop();
    }

    /**
     * Shows the activity that the shown one started, as a device would bring it to the front, and
     * drops finished ones: when the front one finishes, the one below it comes back.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws ClassNotFoundException {
        // Robolectric records started intents instead of starting them; getNextStartedActivity
        // hands each one out once.
        Intent next = shadowOf(shown).getNextStartedActivity();
        // An intent without a component is not resolved and ends the loop.
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // As on a device, CLEAR_TASK finishes the task's activities and CLEAR_TOP those down to the one it names.
            boolean task = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            // CLEAR_TOP applies only when the named class is already on the stack.
            boolean top = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(a -> a.get().getClass() == c);
            // Iteration starts at the front and top stays true until the named activity is passed,
            // so every activity from the front down to and including the named one is finished.
            for (ActivityController<? extends Activity> a : stack) {
                if (task || top) {
                    a.get().finish();
                }
                top &= a.get().getClass() != c;
            }
            // The one below is paused before the new one is set up and stopped after it.
            ActivityController<? extends Activity> below = stack.peek().pause();
            stack.push(Robolectric.buildActivity(c, next).setup());
            below.stop();
            // The new front may itself start another activity during setup, so the loop goes on
            // from it.
            next = shadowOf(stack.peek().get()).getNextStartedActivity();
        }
        // A copy is iterated because finished controllers are removed from the stack.
        for (ActivityController<? extends Activity> a : new ArrayList<>(stack)) {
            if (a.get().isFinishing()) {
                // Only the front activity was resumed, so only it needs pausing and the revealed
                // one a restart; the others were already stopped.
                boolean front = a == stack.peek();
                stack.remove(a);
                if (front) {
                    a.pause();
                    if (!stack.isEmpty()) {
                        // restart() then resume() brings the stopped activity back to the front
                        // before the old front is stopped.
                        stack.peek().restart().resume();
                    }
                    a.stop();
                }
                // Every finished activity is destroyed, whether it was in front or below.
                a.destroy();
            }
        }
        // With the stack empty, shown keeps the last activity, and the loop in show() ends.
        if (!stack.isEmpty()) {
            shown = stack.peek().get();
        }
    }

    /** Moves the sandbox's clock on to the real time t (System.nanoTime), running what falls due on the main looper. */
    private void catchUp(long t) {
        // Never moves back: input stamped before the clock's time runs without moving the clock.
        if (t > clock) {
            // idleFor moves the paused clock and runs whatever falls due on the main looper,
            // frames included: 40 ms after the last call, 40 ms worth of posted work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(t - clock));
            clock = t;
        }
    }

    /** Input taken now, run on the main thread once the sandbox's clock has reached its time, so queued input keeps its spacing. */
    private Runnable stamped(Runnable input) {
        // Taken on the Swing thread when the event arrives, not when the input runs.
        long at = System.nanoTime();
        return () -> {
            catchUp(at);
            input.run();
        };
    }

    /** The shown activity's window and the visible ones over it (dialogs, popups), bottom first. */
    private List<View> windows() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows below the shown activity's decor view are dropped; if the decor view is missing,
        // indexOf gives -1 and max(0, …) keeps every window.
        List<View> over = new ArrayList<>(views.subList(Math.max(0, views.indexOf(shown.getWindow().getDecorView())), views.size()));
        // Hidden windows are neither drawn nor given input.
        over.removeIf(v -> v.getVisibility() != View.VISIBLE);
        return over;
    }

    /**
     * The window a device gives input to: keys go to the topmost that can take focus; a touch at x, y to the
     * topmost that takes touches and holds the point or, being modal, takes touches outside it too.
     */
    private View target(boolean key, float x, float y) {
        List<View> windows = windows();
        // Searches from the top down and stops above index 0, the shown activity's window, which
        // is the fallback when no window over it qualifies.
        for (int i = windows.size() - 1; i > 0; i--) {
            View w = windows.get(i);
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            // A focusable window without FLAG_NOT_TOUCH_MODAL takes touches outside its bounds
            // too.
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            // Screen bounds are half-open: x counts from left up to, but not including, left +
            // width.
            boolean inside = x >= at[0] && y >= at[1] && x < at[0] + w.getWidth() && y < at[1] + w.getHeight();
            if (key ? (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
                    : (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (modal || inside)) {
                return w;
            }
        }
        return windows.get(0);
    }

    /** A press, drag and release of the mouse reach a window as one touch stream (down, moves, up), as a finger's. */
    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Choosing the window on DOWN alone keeps a gesture in one window, so a drag out of a
            // dialog still ends in it.
            touched = target(false, x, y);
            downTime = SystemClock.uptimeMillis();
        }
        int[] at = new int[2];
        touched.getLocationOnScreen(at);
        // Coordinates become window-relative: a press at (200, 500) on a dialog at (40, 300)
        // arrives at (160, 200).
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        touched.dispatchTouchEvent(e);
        // Recycled after dispatch returns, because obtain() takes the event from a pool.
        e.recycle();
    }

    private void type(char c) {
        // Backspace maps to DEL and Escape (27) to BACK; any other character goes through the
        // virtual keyboard map.
        int code = c == '\b' ? KeyEvent.KEYCODE_DEL : c == 27 ? KeyEvent.KEYCODE_BACK : 0;
        KeyEvent[] events = code != 0 ? new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, code),
                new KeyEvent(KeyEvent.ACTION_UP, code)}
                : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[] {c});
        if (events != null) {
            for (KeyEvent e : events) {
                // Key events have no position, so 0, 0 is passed.
                target(true, 0, 0).dispatchKeyEvent(e);
            }
        }
    }

    private BufferedImage render() {
        View v = shown.getWindow().getDecorView();
        // At least 1 px each way, because createBitmap rejects a size of zero, which the decor
        // view has before its first layout.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Windows are drawn bottom first, so later windows paint over earlier ones.
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dimming window darkens everything already drawn: dimAmount 0.6 gives alpha
                // 153.
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            // Each window is drawn at its screen position, so dialogs and popups land where they
            // sit on screen.
            canvas.translate(at[0], at[1]);
            // As a device's frame does, the window draws at the clock's time, so a view animation moves on.
            if (w.isAttachedToWindow()) {
                // Only an attached window has an attach info to update.
                ReflectionHelpers.setField(ReflectionHelpers.getField(w, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            }
            w.draw(canvas);
            canvas.restore();
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] argb = new int[w * h];
        // Both ARGB_8888 pixels and TYPE_INT_ARGB use packed, non-premultiplied ARGB ints, so the
        // pixels copy across unchanged.
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, argb, 0, w);
        return img;
    }
}
