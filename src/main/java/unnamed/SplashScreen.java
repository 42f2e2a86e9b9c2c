/*
 * Splash screen that draws a background and blinks a "press" prompt; any key press switches the
 * GameCanvas to state 1. The blink cycles phase from 0 to 5, moving on after more than 100 ms per
 * phase. The prompt shows only in phases 0 and 3, so each showing is followed by two hidden
 * phases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen {
    private Image background;
    private Image pressImage;

    private boolean firstFrame = true;
    private long startTime = 0L;
    /**
     * Cycles 0 to 5; the prompt is drawn in phases 0 and 3.
     */
    private int phase = 0;

    public SplashScreen() {
        try {
            loadImages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(final Graphics graphics) {
        drawScreen(graphics);
    }

    /**
     * Every key, whatever its code, leaves the splash; the return value is always false.
     */
    public final boolean keyPressed(final int keyCode) {
        GameCanvas.getInstance().setState((byte) 1);
        return false;
    }

    private void loadImages() throws Exception {
        Image.createImage("/img/company.png");
        background = Image.createImage("/img/background.png");
        pressImage = Image.createImage("/img/press.png");
    }

    // Blinks the "press" prompt, advancing one phase every 100 ms.
    private void drawScreen(final Graphics g) {
        if (firstFrame) {
            startTime = System.currentTimeMillis();
            firstFrame = false;
        }

        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (0 == phase || 3 == phase) {
            g.drawImage(pressImage, 78, 275, Graphics.TOP | Graphics.LEFT);
        }

        if (System.currentTimeMillis() - startTime > 100L) {
            phase = 5 == phase ? 0 : phase + 1;
            // Reusing firstFrame restarts the 100 ms clock on the next paint.
            firstFrame = true;
        }
    }

    public final void unload() {
        background = null;
        pressImage = null;
    }
}
