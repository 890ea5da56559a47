package platform;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.GameMidlet;

public final class Platform {
    public static GameMidlet midlet;
    public static final Lifecycle lifecycle = new Lifecycle();

    public static final class Lifecycle {
        // startApp runs at the first start and after each pause; showGame tells them apart.
        public final void onStart() {
            midlet.showGame();
        }
    }

    /**
     * MicroEmulator answers setCurrent of the current screen with showNotify, then hideNotify, which
     * would leave a resumed canvas paused.
     */
    public static final void show(Display display, Displayable displayable) {
        if (display.getCurrent() != displayable) {
            display.setCurrent(displayable);
        }
    }

    public static final void shutdown() {
        midlet.notifyDestroyed();
    }
}
