/*
 * Keeps the whole game as static state shared by the menu, game and overlay scenes. loadAssets and
 * initScreens must run first, since the player image and the field size feed every placement and
 * clamp. In the menu, updateMenu waits for FIRE held and then starts a round. In the game,
 * updateGame joins taps gathered by onGameKeyBits with the held keys once a frame, and onGameKey
 * scores FIRE on the target. pauseAll sets a flag that makes both update methods return at once.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu, the game and the overlay: the player walks the field and scores with FIRE on the target.
 */
public final class GameScenes {
    static final int STEP = 4;
    static final int TARGET_SIZE = 12;

    static Image player;
    static int fieldWidth;
    static int fieldHeight;
    static int playerX;
    static int playerY;
    static int targetX;
    static int targetY;
    static int score;
    // Keys pressed since the last frame, so a tap released before it still moves one step.
    private static int tappedKeys;
    private static boolean paused;
    private static final Random random = new Random();

    public static final void loadAssets() {
        try {
            player = Image.createImage("/player.png");
        } catch (IOException e) {
            // Only the IOException's text is passed on, not the exception itself.
            throw new RuntimeException(e.toString());
        }
    }

    public static final void initScreens() {
        fieldWidth = GameMidlet.canvas.getWidth();
        fieldHeight = GameMidlet.canvas.getHeight();
        // State 1 is the menu scene; updateMenu moves on to state 2 for the game.
        GameMidlet.setState(1);
    }

    public static final void renderMenu(Graphics g) {
        clear(g);
        g.setColor(0xFFFFFF);
        g.drawString("Hit the target", fieldWidth / 2, fieldHeight / 3, Graphics.HCENTER | Graphics.TOP);
        g.drawString("5: Play", fieldWidth / 2, fieldHeight / 2, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Keys don't reach the game in the menu, so it reads the held mask for FIRE.
     */
    public static final void updateMenu() {
        // 16 is the FIRE bit in the held mask; without it the menu keeps waiting.
        if (paused || (GameCanvas.pressedKeys & 16) == 0) {
            return;
        }
        playerX = (fieldWidth - player.getWidth()) / 2;
        playerY = (fieldHeight - player.getHeight()) / 2;
        score = 0;
        // Clears taps left from before the menu, so the new round starts with the player centred,
        // not a step off.
        tappedKeys = 0;
        placeTarget();
        GameMidlet.setState(2);
    }

    /**
     * One step for each direction held or tapped: bits 1 up, 2 down, 4 left, 8 right, 0x20 (key 1)
     * up-left and 0x40 (key 3) up-right.
     */
    public static final void updateGame() {
        if (paused) {
            return;
        }
        // Held keys move the player every frame, but tapped ones only in the next frame, since
        // they are cleared here.
        int keys = GameCanvas.pressedKeys | tappedKeys;
        tappedKeys = 0;
        // Key 1 alone gives dx -1 and dy -1; keys 1 and 3 together cancel in x and give dy -2;
        // RIGHT with key 3 gives dx 2 and dy -1.
        int dx = bit(keys, 8) - bit(keys, 4) - bit(keys, 0x20) + bit(keys, 0x40);
        int dy = bit(keys, 2) - bit(keys, 1) - bit(keys, 0x20) - bit(keys, 0x40);
        // The limit subtracts the sprite size so it stays fully inside; a width of 176 with a 16
        // px sprite caps playerX at 160.
        playerX = clamp(playerX + dx * STEP, fieldWidth - player.getWidth());
        playerY = clamp(playerY + dy * STEP, fieldHeight - player.getHeight());
    }

    public static final void onGameKeyBits(int k) {
        // Bits are ORed together, so several keys tapped in one frame each count, but the same key
        // tapped twice still moves only one step.
        tappedKeys |= GameCanvas.toGameKeyBits(k);
    }

    public static final void onGameKey(int k) {
        // A FIRE press off the target does nothing, and the target stays where it is.
        if (GameMidlet.canvas.getGameAction(k) == Canvas.FIRE && overlapsTarget()) {
            score++;
            placeTarget();
        }
    }

    public static final void renderGame(Graphics g) {
        clear(g);
        g.setColor(0xFF0000);
        g.fillRect(targetX, targetY, TARGET_SIZE, TARGET_SIZE);
        g.drawImage(player, playerX, playerY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Action 0 is star and 1 is pound.
     */
    public static final void onMenuKeyPress(int action) {
        if (action == 0) {
            GameMidlet.setState(1);
        } else if (action == 1) {
            GameMidlet.exit();
        }
    }

    public static final void renderOverlay(Graphics g) {
        g.setColor(0xFFFF00);
        g.drawString("Score: " + score, 2, 2, Graphics.LEFT | Graphics.TOP);
    }

    public static final void pauseAll() {
        paused = true;
    }

    public static final void resumeAll() {
        paused = false;
    }

    private static final void clear(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, fieldWidth, fieldHeight);
    }

    private static final void placeTarget() {
        // The bound reaches fieldWidth - TARGET_SIZE, so the square always fits; a width of 176
        // gives nextInt(165), which is 0 to 164.
        targetX = random.nextInt(fieldWidth - TARGET_SIZE + 1);
        targetY = random.nextInt(fieldHeight - TARGET_SIZE + 1);
    }

    private static final boolean overlapsTarget() {
        // The comparisons are strict, so rectangles that only share an edge do not overlap: a
        // target at x 20 ends at 32, and a player at x 32 misses it.
        return playerX < targetX + TARGET_SIZE && targetX < playerX + player.getWidth()
                && playerY < targetY + TARGET_SIZE && targetY < playerY + player.getHeight();
    }

    private static final int bit(int keys, int mask) {
        return (keys & mask) != 0 ? 1 : 0;
    }

    private static final int clamp(int value, int max) {
        // With max 160, -4 becomes 0, 164 becomes 160, and 80 stays 80.
        return value < 0 ? 0 : value > max ? max : value;
    }
}
