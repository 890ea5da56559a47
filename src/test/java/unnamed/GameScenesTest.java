/*
 * Runs the real MIDlet under Host and keeps its loop thread parked, so each test advances frames
 * only by calling GameMidlet.update itself. Each test starts from a fresh round in the game scene
 * with no keys held.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameScenes.*;
import static unnamed.Host.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the scenes through the canvas and the MIDlet while the loop thread waits paused. */
public class GameScenesTest {
    @BeforeClass
    public static void startHost() throws Exception {
        start();
        // Pausing the canvas parks the loop thread, and awaitPausedLoop returns only once it
        // waits, so no frame races the tests.
        GameMidlet.canvas.pause();
        awaitPausedLoop();
    }

    @Before
    public void startGame() {
        // What a failed test left held or paused must not fail the next.
        GameCanvas.pressedKeys = 0;
        // Clears the scenes' own pause flag, which hideNotify sets.
        resumeAll();
        newGame();
    }

    @Test
    public void starGoesToMenuWhereOnlyFireActs() throws Exception {
        int x = playerX;
        tap(STAR);
        press(RIGHT);
        // In the menu this update only checks FIRE, so holding RIGHT here must leave the player
        // where it was.
        GameMidlet.update();
        release(RIGHT);
        assertEquals(1, get(GameMidlet.class, "state"));
        assertEquals(x, playerX);
        // Moving the player away shows that newGame recentres it rather than keeping the old spot.
        playerX = 0;
        newGame();
        assertEquals(2, get(GameMidlet.class, "state"));
        assertEquals(x, playerX);
    }

    @Test
    public void heldTappedAndCombinedKeysMoveThePlayerInsideTheField() {
        int x = playerX;
        int y = playerY;
        press(RIGHT);
        press(DOWN);
        // Two frames with RIGHT and DOWN held move two steps each way; the third frame, after
        // release, moves nothing, because the taps were used up in the first.
        GameMidlet.update();
        GameMidlet.update();
        release(RIGHT);
        release(DOWN);
        GameMidlet.update();
        assertEquals(x + 2 * STEP, playerX);
        assertEquals(y + 2 * STEP, playerY);
        tap(KEY1);
        GameMidlet.update();
        tap(KEY3);
        tap(LEFT);
        // Before this: x + STEP and y + STEP after the KEY1 step. KEY3 and LEFT in one frame
        // cancel in x and move one step up, giving x + STEP and y.
        GameMidlet.update();
        assertEquals(x + STEP, playerX);
        assertEquals(y, playerY);
        press(KEY1);
        // The test expects this many up-left frames to bring both axes to 0 and keep them clamped
        // there.
        for (int i = 0; i < fieldHeight; i++) {
            GameMidlet.update();
        }
        release(KEY1);
        assertEquals(0, playerX);
        assertEquals(0, playerY);
    }

    @Test
    public void fireScoresOnlyOnTheTarget() {
        playerX = targetX;
        playerY = targetY;
        // No update call comes between the tap and the assertion, so the score changes on the key
        // press itself.
        tap(FIRE);
        assertEquals(1, score);
        assertFalse(targetX == playerX && targetY == playerY);
        // Touching the target's right edge is not an overlap, so this FIRE adds nothing.
        playerX = targetX + TARGET_SIZE;
        playerY = targetY;
        tap(FIRE);
        assertEquals(1, score);
    }

    @Test
    public void overlayIsDrawnLastOverGameAndMenu() {
        assertTrue(paint().endsWith("[image][Score: 0]"));
        tap(STAR);
        assertTrue(paint().endsWith("[5: Play][Score: 0]"));
    }

    @Test
    public void hideNotifyPausesLoopAndScenesAndShowNotifyResumesThem() throws Exception {
        GameCanvas canvas = GameMidlet.canvas;
        canvas.showNotify();
        canvas.hideNotify();
        awaitPausedLoop();
        int x = playerX;
        press(RIGHT);
        GameMidlet.update();
        // hideNotify paused the scenes too, so update ignores the held RIGHT.
        assertEquals(x, playerX);
        canvas.showNotify();
        assertEquals(Boolean.FALSE, get(GameCanvas.class, "paused"));
        // Parks the loop again so that only this test's update moves the player, with RIGHT still
        // held.
        canvas.pause();
        awaitPausedLoop();
        GameMidlet.update();
        release(RIGHT);
        assertTrue(playerX > x);
    }
}
