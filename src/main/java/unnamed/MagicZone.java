/*
 * Draws a spinning pointer over a zone image and spins it down to a stop, then reports finished.
 * Each draw call advances a state machine driven by delay: 0 spins one frame per call, 20 to 349
 * steps one frame each time the growing delay passes, 350 to 409 holds still, and 410 or more
 * ends. reset must clear finished and delay before the next spin; pickFreeIndex uses the same
 * Random to choose a cell.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MagicZone {
    private Image zoneImage;
    private Image pointerImage;

    /**
     * Pointer frame 0 to 7; each frame is a 72 by 72 slice of the pointer strip.
     */
    public byte frameIndex = 0;
    public boolean finished = false;

    private boolean hitSpecial = false;
    private byte targetFrame = -1;
    private Random random;

    /**
     * Example: after 1500 ms of fast spin the delay becomes 20 and rises by 40 per step (20, 60,
     * up to 340), which gives 9 slow steps and reaches 380. It then rises by 2 per call, about 15
     * calls, up to 410.
     */
    private long delay = 0;
    private long startTime = 0L;
    /**
     * Set whenever the next draw should restart the elapsed-time clock.
     */
    private boolean timerStart = true;
    private boolean needsInit = true;

    public MagicZone() {
        this.random = new Random(System.currentTimeMillis());
        try {
            zoneImage = Image.createImage("/img/game/magiczone.png");
            pointerImage = Image.createImage("/img/game/magicpointer.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Spins the pointer: fast while delay is 0, then slowing down until it stops and sets finished.
    public final void draw(Graphics g) {
        if (needsInit) {
            // The remainder lies between -7 and 7, so abs gives a starting frame from 0 to 7.
            frameIndex = (byte) Math.abs(random.nextInt() % 8);
            needsInit = false;
            if (1 == PoolScreen.turn && 6 == PoolScreen.gameId) {
                hitSpecial = true;
            }
        }

        if (timerStart) {
            startTime = System.currentTimeMillis();
            timerStart = false;
        }
        g.drawImage(zoneImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        PoolScreen.drawClipped(g, pointerImage, 84, 121, frameIndex * 72, 0, 72, 72);

        if (delay == 0) {
            if (7 == frameIndex) {
                frameIndex = 0;
            } else {
                ++frameIndex;
            }

            if (hitSpecial) {
                hitSpecial = false;
            }

            if (targetFrame >= 0) {
                if (frameIndex != targetFrame) {
                    return;
                }
                targetFrame = -1;
                delay = 350L;
            }

            if (System.currentTimeMillis() - startTime > 1500L) {
                delay += 20L;
                // The clock restarts so that the first slow step waits the new 20 ms from here.
                timerStart = true;
            }
            return;
        }

        if (delay < 350L) {
            if (System.currentTimeMillis() - startTime >= delay) {
                delay += 40L;
                if (7 == frameIndex) {
                    frameIndex = 0;
                } else {
                    ++frameIndex;
                }
                // Each step restarts the clock, so every wait is measured from the previous step.
                timerStart = true;
            }
            return;
        }

        if (delay < 410L) {
            delay += 2L;
            return;
        }

        if (delay >= 410L) {
            finished = true;
            // needsInit makes the next spin pick a new random start frame; delay stays at its
            // final value until reset.
            needsInit = true;
            timerStart = true;
        }
    }

    public final void release() {
        zoneImage = null;
        pointerImage = null;
        random = null;
    }

    public final void reset() {
        finished = false;
        delay = 0L;
    }

    // Picks a random cell and scans forward until one whose state is not 4 is found.
    public final int pickFreeIndex() {
        int i;
        // The unsigned shift makes the random value non-negative, giving a start from 0 to 31, and
        // the scan wraps from 31 back to 0.
        for (i = (random.nextInt() >>> 1) % 32; 4 == Board.cellTypes[i][1]; i = i == 31 ? 0 : i + 1) {
        }
        return i;
    }
}
