package unnamed;

import static org.junit.Assert.*;
import static unnamed.Host.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start, pause and resume by the host, then exit, in that order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformTest {
    @BeforeClass
    public static void startHost() throws Exception {
        start();
    }

    @Test
    public void test1StartShowsMenuOnCanvasWithRunningLoop() throws Exception {
        assertSame(GameMidlet.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
        assertTrue(loop().isAlive());
        assertTrue(paint().startsWith("[Hit the target][5: Play]"));
    }

    @Test
    public void test2PauseAndResumeKeepOneLoop() throws Exception {
        Thread loop = loop();
        GameMidlet.instance.pauseApp();
        awaitPausedLoop();
        GameMidlet.instance.startApp();
        // Twice: what the first batch of events queues runs in the second.
        drainEvents();
        drainEvents();
        assertSame(loop, loop());
        assertSame(GameMidlet.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
        assertEquals(Boolean.FALSE, get(GameCanvas.class, "paused"));
    }

    @Test
    public void test3PoundEndsLoopAndDestroys() throws Exception {
        newGame();
        Thread loop = loop();
        // Paused, the loop is not inside serviceRepaints, which the host never ends once destroyed.
        GameMidlet.instance.pauseApp();
        awaitPausedLoop();
        press(POUND);
        loop.join();
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
