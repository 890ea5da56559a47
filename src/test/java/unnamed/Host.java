package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless mode, once a JVM, and drives it as the host does. */
final class Host {
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, KEY1 = 49, KEY3 = 51, STAR = 42, POUND = 35;

    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet"});
        drainEvents();
    }

    /** Returns once the host's event thread has run what was queued before, setCurrent among it. */
    static void drainEvents() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMidlet.instance).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    static Object get(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Thread loop() throws Exception {
        return (Thread) get(GameCanvas.class, "gameThread");
    }

    /** Returns once the loop thread waits on the canvas with no timeout: its pause, not a frame. */
    static void awaitPausedLoop() throws Exception {
        long id = loop().getId();
        ThreadInfo info;
        do {
            Thread.yield();
            info = ManagementFactory.getThreadMXBean().getThreadInfo(id);
        } while (info.getThreadState() != Thread.State.WAITING
                || info.getLockInfo().getIdentityHashCode() != System.identityHashCode(GameMidlet.canvas));
    }

    static void press(int key) {
        GameMidlet.canvas.keyPressed(key);
    }

    static void release(int key) {
        GameMidlet.canvas.keyReleased(key);
    }

    static void tap(int key) {
        press(key);
        release(key);
    }

    static void newGame() {
        tap(STAR);
        press(FIRE);
        GameMidlet.update();
        release(FIRE);
    }

    /** Paints the canvas and returns the sprite and texts it drew, in order. */
    static String paint() {
        final StringBuffer calls = new StringBuffer();
        GameMidlet.canvas.paint(new Graphics() {
            public void setColor(int rgb) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawImage(Image image, int x, int y, int anchor) {
                calls.append("[image]");
            }

            public void drawString(String text, int x, int y, int anchor) {
                calls.append('[').append(text).append(']');
            }
        });
        return calls.toString();
    }
}
