package unnamed;

import com.nokia.mid.ui.FullCanvas;

import frame.MyMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The whole MIDlet is drawn on this canvas.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
  /**
   * Screens draw into this 240x320 off-screen image, which paint then copies to the canvas in one
   * call.
   */
  private Image backBuffer = Image.createImage(240, 320);
  private Graphics backGraphics = backBuffer.getGraphics();
  public Image promoImage;
  private boolean pendingStart;
  private Thread gameThread;
  private boolean running = true;
  public static GameCanvas instance;
  private Screen scene;
  
  /**
   * Current game state. It also tells which screen is shown.
   */
  public static byte state;

  /**
   * Get game canvas instance.
   * @return game canvas instance.
   */
  public static final GameCanvas getInstance() {
    // The instance is created on first use, and its constructor also starts the loop thread.
    if (instance == null) {
      instance = new GameCanvas();
    }
    return instance;
  }

  /**
   * Construct canvas with the splash screen and start the thread.
   */
  public GameCanvas() {
    // construct splash scene
    GameCanvas.state = 0;
    // setState from state 0 always builds the menu and moves to state 1.
    scene = new SplashScreen();
    
    // start thread
    startThread();
  }

  /**
   * Paint the current screen and, on top of it, the confirmation screens.
   * @param g
   *          Graphics object.
   */
  public final void paint(final Graphics g) {
    // Draw current screen
    if (scene != null) {
      scene.paint(backGraphics);
    }
    // The overlays for states 9 to 11 are drawn after the back buffer, so they cover the current
    // screen, which keeps painting underneath.
    g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);

    // Draw necessary content on the top.
    switch (GameCanvas.state) {
    case 9:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.drawString("确认退出游戏吗？", 120, 160,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("是", 10, 310,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("否", 230, 310,
          Graphics.BOTTOM | Graphics.RIGHT);
      break;
    case 10:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      // The image is drawn before the text so the text lies over it. promoImage must be set before
      // state 10 is shown.
      g.drawImage(promoImage, 120, 160,
          Graphics.HCENTER | Graphics.VCENTER);
      g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.drawString("更多精彩游戏", 120, 160,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("尽在游戏频道", 120, 180,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("wap.games.example", 120, 200,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("确认", 10, 310,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("退出", 230, 310,
          Graphics.BOTTOM | Graphics.RIGHT);
      return;
    case 11:
      g.setColor(0x000000);
      g.fillRect(0, 0, 240, 320);
      g.setColor(0xffffff);
      g.drawString("确认退出游戏并", 120, 130,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("访问游戏频道吗？", 120, 160,
          Graphics.TOP | Graphics.HCENTER);
      g.drawString("是", 10, 310,
          Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("否", 230, 310,
          Graphics.BOTTOM | Graphics.RIGHT);
      return;
    default:
      break;
    }
  }

  /**
   * Thread's main loop.
   */
  public final void run() {
    // The loop runs until stopThread clears running. The MIDlet is then destroyed from this
    // thread.
    while (running) {
      long time = System.currentTimeMillis();
      // repaint canvas
      repaint();
      // serviceRepaints waits for paint to finish, so the measured time includes drawing. A 20 ms
      // frame sleeps 30 ms, which caps the rate near 20 frames per second. Slower frames do not
      // sleep.
      serviceRepaints();

      // keep at least 50 ms per frame
      time = System.currentTimeMillis() - time;
      if (time < 50L) {
        try {
          Thread.sleep(50L - time);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
    MyMIDlet.instance.destroyApp(true);
  }

  /**
   * Start the game thread.
   */
  private void startThread() {
    running = true;
    gameThread = new Thread(this);
    gameThread.start();
  }

  /**
   * Stop the game thread; the MIDlet is destroyed when the loop ends.
   */
  private void stopThread() {
    // The thread is not interrupted, so the loop ends after the current frame.
    running = false;
  }

  
  /**
   * Handles any keys pressed. The current screen gets the key first; the
   * confirmation screens are handled here. Key -6 is the left soft key, -7
   * the right one.
   * 
   * @param key
   *          Key code.
   */
  public final void keyPressed(final int key) {
     // In states 9 to 11 the screen never sees keys. Otherwise the key stops here only if the
     // screen returns true.
     if (scene != null && state != 9 && state != 10 && state != 11 && scene.keyPressed(key)) {
      return;
    }
    switch (state) {
    // This only changes state without calling setState, so the current screen stays loaded and
    // keeps painting underneath.
    case 9: {
      switch (key) {
      case -7:
        state = 1;
        break;
      case -6:
        state = 10;
        break;
      default:
        break;
      }
      break;
    }
    case 10: {
      switch (key) {
      case -6:
        try {
          // A failed request is ignored, and the thread is stopped either way.
          MyMIDlet.instance.platformRequest("http://games.example");
        } catch (Exception ex) {
        }
        this.stopThread();
        return;
      case -7:
        this.stopThread();
        return;
      default:
        break;
      }
      break;
    }
    case 11: {
      switch (key) {
      case -7:
        state = 1;
        break;
      case -6:
        try {
          MyMIDlet.instance.platformRequest("http://games.example");
        } catch (Exception ex) {
        }
        this.stopThread();
        return;
      default:
        break;
      }
      break;
    }
    default:
      break;
    }
  }

  
  /**
   * Handles any keys released. Nothing is done.
   * 
   * @param key
   *          Key code.
   */
  public final void keyReleased(final int key) {
  }

  
  /**
   * Change game state depending on current state and targetState. This
   * method will take care of unloading last screen.
   * 
   * @param targetState
   *          Target game state.
   */
  public final void setState(final byte targetState) {
    // unload last screen
    if (scene != null) {
      scene.unload();
      scene = null;
    }
    // The old screen is dropped first so its images can be reclaimed before the next screen loads.
    System.gc();
    switch (GameCanvas.state) {
    case 0:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 1:
      switch (targetState) {
      case 3:
        scene = new HelpScreen();
        break;
      case 6:
        scene = new PoolScreen(targetState);
        break;
      case 7:
        scene = new PoolScreen(targetState);
        break;
      case 8:
        scene = new PoolScreen(targetState);
        break;
      case 13:
        scene = new ResultScreen();
        break;
      case 9:
        scene = new MenuScreen(pendingStart);
        GameCanvas.state = 9;
        break;
      case 11:
        scene = new MenuScreen(pendingStart);
        GameCanvas.state = 11;
        break;
      default:
        break;
      }
      // From state 1 the state always ends as targetState. A target not listed leaves scene null,
      // and paint then draws only the back buffer and any overlay.
      GameCanvas.state = targetState;
      break;
    case 3:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 6:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 7:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 8:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 13:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      break;
    case 4:
      // From state 4 only target 1 acts. Any other target leaves scene null and state 4.
      if (targetState == 1) {
        scene = new MenuScreen(pendingStart);
        // This canvas is made current again on the display before the menu is shown.
        Display.getDisplay(MyMIDlet.instance).setCurrent(this);
        GameCanvas.state = 1;
        break;
      }
      break;
    case 5:
      scene = new MenuScreen(pendingStart);
      Display.getDisplay(MyMIDlet.instance).setCurrent(this);
      GameCanvas.state = 1;
      break;
    case 2:
      scene = new MenuScreen(pendingStart);
      GameCanvas.state = 1;
      Display.getDisplay(MyMIDlet.instance).setCurrent(this);
      break;
    default:
      break;
    }
  }

  
  /**
   * Draw an image to specific graphics and rectangular zone(clip) under a
   * totally new coordinate system specified by offsetX, offsetY. The clip is
   * reset to the whole screen afterwards.
   */
  public static void drawClipped(final Graphics g, final Image i, final int x, final int y,
      final int offsetX, final int offsetY, final int width, final int height) {
    // The clip limits drawing to width x height at (x, y). The image is shifted so its pixel
    // (offsetX, offsetY) lands at (x, y). For the third 20-pixel frame of a strip, offsetX is 40.
    g.setClip(x, y, width, height);
    g.drawImage(i, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
    // The clip is set to the full screen, not to whatever clip the caller had before.
    g.setClip(0, 0, 240, 320);
  }

  
  /**
   * Called when the device is required to remove this canvas from screen.
   */
  public final void hideNotify() {
  }

  
  /**
   * Called when the device is required to show this canvas on screen.
   */
  public final void showNotify() {
    // Coming back to the canvas while a PoolScreen is active sets its screenMode to 2.
    if (scene != null && scene instanceof PoolScreen) {
      PoolScreen.screenMode = 2;
    }
  }
}
