/*
 * Loads and draws the board artwork, and builds two static tables that share the cell index:
 * screen coordinates for each cell and two type bytes for each cell. The constructor must run
 * before any static reader, because it fills both tables. getPositions also needs pathX and pathY
 * to be computed first. releaseImages clears the instance images and both static tables, so
 * isSpecialCell and readers of positions throw NullPointerException until a new Board is built.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents the checkerboard.
 */
public final class Board {

  private Image blueHome;
  private Image redHome;
  
  /**
   * Collection of positions. positions[44][2] = {{x, y}, {x, y}, ...}
   */
  public static int[][] positions;

  /**
   * Collection of cell types.
   */
  public static byte[][] cellTypes;
  /**
   * Drawn first, so every other image covers it. It is one of six scene images picked at
   * construction.
   */
  private Image background;
  private Image path;
  private int pathX;
  private int pathY;
  /**
   * The home images use fixed absolute screen coordinates and are not shifted by the path offset.
   */
  private int blueHomeX, blueHomeY;
  private int redHomeX, redHomeY;

  public Board() {
    // The millisecond clock modulo 6, plus 1, gives a scene number from 1 to 6. For example, a
    // time of 1003 gives 1003 % 6 = 1, so scene2 is loaded.
    int currentScene = (int) (System.currentTimeMillis() % 6) + 1;
    try {
      background = Image.createImage("/img/game/scene" + currentScene + ".png");
      path = Image.createImage("/img/game/path.png");
      blueHome = Image.createImage("/img/game/bluehome.png");
      redHome = Image.createImage("/img/game/redhome.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    final int pathWidth = path.getWidth();
    final int pathHeight = path.getHeight();
    // Centres the path image on a 240 by 320 screen. A width of 153 gives (240 - 153) >> 1 = 43.
    pathX = (240 - pathWidth) >> 1;
    pathY = (320 - pathHeight) >> 1;
    redHomeX = 185;
    redHomeY = 49;
    blueHomeX = 16;
    blueHomeY = 240;
    // The tables are built only after pathX and pathY are set, because getPositions adds them to
    // the path-relative cells.
    cellTypes = getCellTypes();
    positions = getPositions();
  }

  public final void paint(final Graphics g) {
    // Draw order sets the layering: background, then path, then both homes on top.
    g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(path, pathX, pathY, Graphics.LEFT | Graphics.TOP);
    g.drawImage(redHome, redHomeX, redHomeY, Graphics.LEFT | Graphics.TOP);
    g.drawImage(blueHome, blueHomeX, blueHomeY, Graphics.LEFT | Graphics.TOP);
  }

  
  /**
   * Column 0 holds a cell's primary type. Column 1 is nonzero only for the special cells that
   * isSpecialCell tests.
   */
  private static byte[][] getCellTypes() {
    // Initialize array of cells. The size of outer array represents count of
    // cells, being 44.
    byte[][] cellTypes = new byte[44][2];
    for (int i = 0; i < 44; i++) {
      for (int j = 0; j < 2; j++) {
        cellTypes[i][j] = 0;
      }
    }
    // Second type 4 for cells 38 to 42
    for (int i = 38; i < 43; i++) {
      cellTypes[i][1] = 4;
    }
    // Type 2 for cells 2, 4, 10, 12, 18, 20, 26 and 28
    for (int i = 2; i <= 26; i += 8) {
      cellTypes[i][0] = 2;
      cellTypes[i + 2][0] = 2;
    }
    // Type 3 for cells 7, 15, 23 and 31
    for (int i = 7; i <= 31; i += 8) {
      cellTypes[i][0] = 3;
    }
    // Type 1 for cells 0 and 16
    cellTypes[0][0] = 1;
    cellTypes[16][0] = 1;
    return cellTypes;
  }

  
  /**
   * @return the positions; the first 38 are moved by the path's offset
   */
  private int[][] getPositions() {
    // Neighbouring cells are 17 pixels apart. Entries 0 to 37 are relative to the path image's
    // top-left corner. Entries 38 to 43 are already screen coordinates lying on the red and blue
    // home images.
    int[][] positions = new int[44][];
    positions[0] = new int[]{85, 0};
    positions[1] = new int[]{85, 17};
    positions[2] = new int[]{85, 34};
    positions[3] = new int[]{85, 51};
    positions[4] = new int[]{102, 51};
    positions[5] = new int[]{119, 51};
    positions[6] = new int[]{136, 51};
    positions[7] = new int[]{136, 68};
    positions[8] = new int[]{136, 85};
    positions[9] = new int[]{119, 85};
    positions[10] = new int[]{102, 85};
    positions[11] = new int[]{85, 85};
    positions[12] = new int[]{85, 102};
    positions[13] = new int[]{85, 119};
    positions[14] = new int[]{85, 136};
    positions[15] = new int[]{68, 136};
    positions[16] = new int[]{51, 136};
    positions[17] = new int[]{51, 119};
    positions[18] = new int[]{51, 102};
    positions[19] = new int[]{51, 85};
    positions[20] = new int[]{34, 85};
    positions[21] = new int[]{17, 85};
    positions[22] = new int[]{0, 85};
    positions[23] = new int[]{0, 68};
    positions[24] = new int[]{0, 51};
    positions[25] = new int[]{17, 51};
    positions[26] = new int[]{34, 51};
    positions[27] = new int[]{51, 51};
    positions[28] = new int[]{51, 34};
    positions[29] = new int[]{51, 17};
    positions[30] = new int[]{51, 0};
    positions[31] = new int[]{68, 0};
    positions[32] = new int[]{68, 17};
    positions[33] = new int[]{68, 34};
    positions[34] = new int[]{68, 51};
    positions[35] = new int[]{68, 119};
    positions[36] = new int[]{68, 102};
    positions[37] = new int[]{68, 85};
    positions[38] = new int[]{186, 67};
    positions[39] = new int[]{202, 58};
    positions[40] = new int[]{186, 49};
    positions[41] = new int[]{33, 257};
    positions[42] = new int[]{17, 249};
    positions[43] = new int[]{33, 239};
    
    // Only the first 38 entries are offset. With pathX 43, cell 0 moves from x 85 to x 128.
    for (int i = 0; i < 38; i++) {
      for (int j = 0; j < 2; j++) {
        positions[i][j] += (j == 0) ? pathX : pathY;
      }
    }
    return positions;
  }

  
  /**
   * Whether the second type of the cell is 4.
   */
  public static final boolean isSpecialCell(final int index) {
    // True only for indices 38 to 42, because the fill loop stops before 43. An index outside 0 to
    // 43 throws ArrayIndexOutOfBoundsException.
    return cellTypes[index][1] == 4;
  }

  
  /**
   * Release the board's data and textures to save memory.
   */
  public final void releaseImages() {
    // These tables are static, so clearing them affects every Board instance, not just this one.
    positions = null;
    cellTypes = null;
    background = null;
    path = null;
    blueHome = null;
    redHome = null;
  }
}
