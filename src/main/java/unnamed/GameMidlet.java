/*
 * Handles the app lifecycle and passes each frame's drawing, updates and keys to GameScenes
 * according to a static state value. The first showGame builds the canvas, loads assets and
 * screens before showing it, and starts the loop. Later calls only show the canvas again and
 * resume it.
 */
package unnamed;

import platform.Platform;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static GameCanvas canvas;
    /**
     * 1 selects the menu and 2 the game. Any other value updates nothing, ignores keys and draws
     * only the overlay.
     */
    private static int state;
    private boolean initialized;

    public void init() {
        instance = this;
    }

    public void startApp() {
        Platform.lifecycle.onStart();
    }

    public void showGame() {
        if (!initialized) {
            initialized = true;
            init();
        }

        // Assets and screens are set up before canvas.start(), so the first update finds them
        // ready.
        if (canvas == null) {
            canvas = new GameCanvas();
            GameScenes.loadAssets();
            GameScenes.initScreens();
            Platform.show(Display.getDisplay(this), canvas);
            canvas.start();
        } else {
            Platform.show(Display.getDisplay(this), canvas);
            canvas.resume();
        }
    }

    public final void pauseApp() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    /**
     * Needs instance, which is set only once showGame has run.
     */
    public static final void exit() {
        GameScenes.pauseAll();
        instance.destroyApp(false);
        Platform.shutdown();
    }

    public final void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        Platform.shutdown();
    }

    public static final void setState(int newState) {
        state = newState;
    }

    public static final void render(Graphics g) {
        if (state == 1) {
            GameScenes.renderMenu(g);
        } else if (state == 2) {
            GameScenes.renderGame(g);
        }

        GameScenes.renderOverlay(g);
    }

    public static final void handleKey(int k) {
        if (state == 2) {
            GameScenes.onGameKey(k);
            GameScenes.onGameKeyBits(k);
        }
    }

    public static final void update() {
        if (state == 1) {
            GameScenes.updateMenu();
        } else if (state == 2) {
            GameScenes.updateGame();
        }
    }

    /**
     * Menu keys are acted on only while the game state is active.
     */
    public static final void onMenuKey(int action) {
        if (state == 2) {
            GameScenes.onMenuKeyPress(action);
        }
    }

    public GameMidlet() {
        // Registers this midlet with the platform before any lifecycle call.
        Platform.midlet = this;
    }
}
