/*
 * Runs the game loop on its own thread and turns key events into a shared bit mask. Each pass
 * waits while paused, calls GameMidlet.update under the canvas lock, repaints, then sleeps for the
 * rest of an 83 ms frame. stop() and resume() wake the loop with notify() so it never sleeps
 * through a state change. hideNotify() and showNotify() pause and resume both the loop and the
 * scenes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Holds one bit per held key: 1, 2, 4 and 8 for the directions, 16 for FIRE, 0x20 for NUM1 and
     * 0x40 for NUM3. A bit is set on press and cleared on release.
     */
    public static int pressedKeys;
    /**
     * The loop runs only while this equals its own thread. Clearing it, or starting a new thread,
     * makes an older loop exit at its next check.
     */
    private static volatile Thread gameThread;
    private static volatile boolean paused;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public final synchronized void start() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final synchronized void stop() {
        gameThread = null;
        // Wakes a loop that is paused or sleeping, so it sees the cleared thread and ends at once.
        notify();
    }

    public final synchronized void pause() {
        paused = true;
    }

    public final synchronized void resume() {
        paused = false;
        notify();
    }

    public final synchronized void paint(Graphics g) {
        GameMidlet.render(g);
    }

    public final void run() {
        Thread thread = Thread.currentThread();

        while (thread == gameThread) {
            // Checked under the lock so no resume() or stop() is missed.
            synchronized (this) {
                while (paused && thread == gameThread) {
                    try {
                        wait();
                    } catch (Exception ignore) {
                    }
                }
            }

            // If stop() ended the wait while still paused, this skips the frame, and the loop
            // condition then exits.
            if (paused) {
                continue;
            }

            long start = System.currentTimeMillis();

            // keyPressed and paint take the same lock, so update never runs while they do.
            synchronized (this) {
                GameMidlet.update();
            }

            // If stop() came during update, no frame is drawn.
            if (thread != gameThread) {
                break;
            }

            repaint();
            serviceRepaints();

            long elapsed = System.currentTimeMillis() - start;
            // For example, a 30 ms update leaves a 53 ms wait. The wait is on the lock, so stop()
            // or resume() can cut it short.
            if (elapsed < 83L) {
                try {
                    synchronized (this) {
                        wait(83L - elapsed);
                    }
                } catch (Exception ignore) {
                }
            } else {
                Thread.yield();
            }
        }
    }

    /**
     * Number keys 2, 4, 6, 8 and 5 also work as the directions and FIRE.
     */
    public final int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM5:
                return FIRE;
            default:
                return super.getGameAction(keyCode);
        }
    }

    /**
     * Game actions are checked before the raw NUM1 and NUM3 codes. Any other key gives 0, which
     * leaves pressedKeys unchanged.
     */
    public static final int toGameKeyBits(int keyCode) {
        int action = GameMidlet.canvas.getGameAction(keyCode);

        if (action == UP) {
            return 1; // DPAD_UP
        }
        if (action == DOWN) {
            return 2; // DPAD_DOWN
        }
        if (action == LEFT) {
            return 4; // DPAD_LEFT
        }
        if (action == RIGHT) {
            return 8; // DPAD_RIGHT
        }
        if (action == FIRE) {
            return 16; // FIRE
        }
        if (keyCode == KEY_NUM1) {
            return 0x20; // KEY_NUM1
        }
        return keyCode == KEY_NUM3 ? 0x40 : 0;
    }

    private static final int normalizeKey(int keyCode) {
        return keyCode;
    }

    public final synchronized void keyPressed(int keyCode) {
        int key = normalizeKey(keyCode);

        // Star and pound go only to the menu handler, as 0 and 1. They set no bit and are not
        // passed to handleKey.
        if (key == KEY_STAR) {
            GameMidlet.onMenuKey(0);
            return;
        }
        if (key == KEY_POUND) {
            GameMidlet.onMenuKey(1);
            return;
        }

        pressedKeys |= toGameKeyBits(key);
        GameMidlet.handleKey(key);
    }

    public final void keyReleased(int keyCode) {
        pressedKeys &= ~toGameKeyBits(keyCode);
    }

    public final void hideNotify() {
        pause();
        GameScenes.pauseAll();
    }

    public final void showNotify() {
        resume();
        GameScenes.resumeAll();
    }
}
