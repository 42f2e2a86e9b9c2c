package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents in-game mines.
 */
public final class Mine {
  /**
   * Texture of mines.
   */
  private static Image mineImage = null;
  private static Image explodeImage = null;

  /**
   * Index of the cell the mine lies on.
   */
  public byte cell;

  /**
   * Indicate whether this mine has been triggered for exploding.
   */
  private boolean exploded = false;
  private boolean visible = true;

  /**
   * Frame index of mines' texture.
   */
  public static int frameIndex = 0;
  private long startTime = 0;
  private boolean needsInit = true;
  private int explodeFrame = 0;

  /**
   * Returns a new mine instance to be rendered.
   * @param cell
   *          Index of the cell the mine lies on.
   */
  private Mine(final byte cell) {
    this.cell = cell;
    // The images are static, so only the first mine loads them. After releaseImages clears
    // mineImage, the next new mine loads both images again.
    if (mineImage == null) {
      try {
        mineImage = Image.createImage("/img/game/mine.png");
        explodeImage = Image.createImage("/img/game/explode.png");
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Paint the mine on current location with proper frame.
   * @param g
   *          The graphics to render stuffs on.
   */
  public final void render(final Graphics g) {
    if (!visible) {
      return;
    }
    if (exploded) {
      renderExplosion(g);
    } else {
      // All mines share frameIndex, which picks a 20x20 frame from a horizontal strip. Frame 3
      // reads x 60 to 79. The mine is drawn 5 pixels above its cell.
      final byte mineFrameW = 20;
      final byte mineFrameH = 20;
      final int verticalOffset = -5;
      PoolScreen.drawClipped(g, mineImage, Board.positions[cell][0],
          Board.positions[cell][1] + verticalOffset, frameIndex * mineFrameW, 0, mineFrameW,
          mineFrameH);
    }
  }

  private void renderExplosion(final Graphics g) {
    if (needsInit) {
      // The timer restarts after every frame step, so each frame lasts at least 100 ms of paints.
      startTime = System.currentTimeMillis();
      needsInit = false;
    }
    final byte fw = 50;
    final byte fh = 42;
    // The 50-pixel frame is centred over a 16-pixel cell: (50 - 16) >> 1 = 17 pixels to the left.
    PoolScreen.drawClipped(g, explodeImage, Board.positions[cell][0] - ((fw - 16) >> 1),
        Board.positions[cell][1] - 25, explodeFrame * fw, 0, fw, fh);
    if (System.currentTimeMillis() - startTime > 100L) {
      // After frames 0, 1 and 2 the frame wraps to 0 and the mine is hidden. This takes about 300
      // ms, and only while render keeps being called.
      explodeFrame = explodeFrame == 2 ? 0 : explodeFrame + 1;
      needsInit = true;
      if (explodeFrame == 0) {
        visible = false;
      }
    }
  }

  /**
   * Construct a new Mine object to be rendered
   * @param cell
   *          Index of the cell the mine lies on.
   */
  public static Mine create(final byte cell) {
    return new Mine(cell);
  }

  public static void releaseImages() {
    mineImage = null;
  }

  /**
   * @param triggered
   *          Whether this mine has been triggered for exploding.
   */
  public final void setExploded(final boolean triggered) {
    this.exploded = triggered;
    // A new trigger restarts at frame 0. visible is not reset, so a hidden mine stays hidden.
    explodeFrame = 0;
  }
}
