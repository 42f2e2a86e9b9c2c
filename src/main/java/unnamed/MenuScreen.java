/*
 * Main menu screen: draws five framed labels and moves a wrapping selection with up and down keys.
 * Selecting an item either switches the GameCanvas state (8, 3, 13 or 9) or opens a platform
 * request and then ends the MIDlet. The mirrored flag changes only which rows of the label strip
 * are drawn for the first three items.
 */
package unnamed;

import frame.MyMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    private boolean mirrored;

    private Image background;
    private Image frameImage;
    private Image wordImage;

    private int itemCount = 5;
    private int itemX = 80;
    /**
     * Filled by loadImages with y values 190, 211, 232, 253 and 274, 21 pixels apart.
     */
    private int[] itemY = new int[itemCount];

    private int selected = 0;

    public MenuScreen(boolean mirrored) {
        this.mirrored = mirrored;
        try {
            loadImages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(final Graphics graphics) {
        drawItems(graphics);
    }

    public final boolean keyPressed(final int keyCode) {
        // The absolute value makes negative device key codes match the same cases as positive
        // ones.
        switch (Math.abs(keyCode)) {
            case 1:
            case 50: {
                synchronized (this) {
                    // Wraps from the first item to the last; the break inside the synchronized
                    // block leaves the switch.
                    selected = (0 == selected) ? (itemCount - 1) : (selected - 1);
                    break;
                }
            }
            case 2:
            case 56: {
                synchronized (this) {
                    selected = (selected == itemCount - 1) ? 0 : (selected + 1);
                    break;
                }
            }
            case 5:
            case 6:
            case 53: {
                int gi = -1;
                switch (selected) {
                    case 0: {
                        gi = 8;
                        break;
                    }
                    case 1: {
                        gi = 3;
                        break;
                    }
                    case 2: {
                        gi = 13;
                        break;
                    }
                    case 3: {
                        try {
                            MyMIDlet.instance.platformRequest("http://games.example");
                        } catch (Exception ex) {
                        }
                        // notifyDestroyed runs even if the platform request throws, since that
                        // exception is ignored.
                        MyMIDlet.instance.notifyDestroyed();
                        return true;
                    }
                    case 4: {
                        GameCanvas.getInstance().setState((byte) 9);
                        return true;
                    }
                }
                GameCanvas.getInstance().setState((byte) gi);
                break;
            }
            default: {
                break;
            }
        }
        // Returns true only for the two choices that finish inside this method; state changes made
        // through gi return false.
        return false;
    }

    /**
     * Also stores a promo image on the shared GameCanvas instance; an exception is caught by the
     * constructor, so later images may stay null.
     */
    private void loadImages() throws Exception {
        background = Image.createImage("/img/background.png");
        frameImage = Image.createImage("/img/frame.png");
        wordImage = Image.createImage("/img/word.png");

        GameCanvas.instance.promoImage = Image.createImage("/xjoy.png");

        for (int i = 0; i < itemCount; ++i) {
            // Adding to the zero-filled array is the same as assigning 190 + 21 * i.
            itemY[i] += 190 + 21 * i;
        }
    }

    private void drawItems(final Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        int gx = 0;

        for (int i = 0; i < itemCount; ++i) {
            if (selected == i) {
                // The frame strip holds the highlighted box at source y 0 and the plain box at y
                // 20, each 96 by 20.
                GameCanvas.drawClipped(g, frameImage, itemX, itemY[i], 0, 0, 96, 20);
            } else {
                GameCanvas.drawClipped(g, frameImage, itemX, itemY[i], 0, 20, 96, 20);
            }

            // In mirrored mode the first labels come from another row of the word strip
            if (0 == i || 1 == i) {
                gx = mirrored ? 72 : 0;
            } else if (2 == i) {
                gx = mirrored ? -12 : 0;
            } else {
                gx = 0;
            }
            // The label source y is gx + 12 * i. Mirrored gives 72 and 84 for the first two items
            // and 12 for the third; unmirrored it is just 12 * i.
            GameCanvas.drawClipped(g, wordImage, itemX + 19, itemY[i] + 4, 0, gx + 12 * i, 59, 12);
        }
    }

    public final void unload() {
        background = null;
        frameImage = null;
        wordImage = null;
    }
}
