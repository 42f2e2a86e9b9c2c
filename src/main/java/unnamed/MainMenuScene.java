/*
 * Plays two animations in a row on the viewport: a star rank animation, then a tiger machine
 * animation, after which the display is handed to the MIDlet's engine. load fills both animations
 * and the static image array that each paint call draws from. onLoaded then rewinds the first
 * animation. update advances whichever animation mode selects and forces an immediate repaint.
 */
package unnamed;

import frame.MyMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that plays the star rank and tiger machine animations.
 */
public final class MainMenuScene extends LoadingBar {
  private Panel starRank;
  private Panel tigerMachine;
  private Viewport viewport = Viewport.getInstance();
  public static Image[] images;
  /**
   * Selects which animation update and paint drive. Only the two constants below are ever
   * assigned.
   */
  private int mode = MainMenuScene.SCENE_STAR_RANK;
  private static final int SCENE_STAR_RANK = 0;
  private static final int SCENE_TIGER_MACHINE = 0x2;

  /**
   * Reports a constant 1 whatever the load state.
   */
  public final int getProgress() {
    return 1;
  }

  
  /**
   * Loads the animations and images; returns false if that fails.
   */
  public final boolean load() {
    try {
      AnimationSet animations = AnimationSet.load("/xjoy.ant");
      starRank = animations.findAnimation("星级");
      tigerMachine = animations.findAnimation("老虎机");
      starRank.owner = this;
      tigerMachine.owner = this;
      ResourcePack pack = new ResourcePack("/xjoy.bin");
      // The pack is read once only for its entry count. Each image then calls readEntry, which
      // opens the resource again and skips to entry i, so n images read the file n + 1 times.
      images = new Image[pack.size()];
      for (int i = 0; i < images.length; i++) {
        byte[] data = ResourcePack.readEntry("/xjoy.bin", i).data;
        images[i] = Image.createImage(data, 0, data.length);
      }
      return true;
    } catch (Throwable th) {
      System.gc();
      return false;
    }
  }

  
  /**
   * Resets the star rank animation.
   */
  public final void onLoaded() {
    starRank.reset();
  }

  
  public final void paint(final Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, viewport.width, viewport.height);
    switch (mode) {
    case SCENE_STAR_RANK:
      starRank.paint(g, images, 0, 0, 0, 0, viewport.width, viewport.height, null);
      break;
    case SCENE_TIGER_MACHINE:
      tigerMachine.paint(g, images, 0, 0, 0, 0, viewport.width, viewport.height, null);
      break;
    default:
      break;
    }
  }

  
  /**
   * Ignores value and max, so while loading only a black screen is shown.
   */
  public final void drawProgress(final Graphics g, final int value, final int max) {
    g.setColor(0x000000);
    g.fillRect(0, 0, viewport.width, viewport.height);
  }

  
  public final void update() {
    switch (mode) {
    case SCENE_STAR_RANK:
      starRank.update();
      break;
    case SCENE_TIGER_MACHINE:
      tigerMachine.update();
      break;
    default:
      break;
    }
    // serviceRepaints blocks until the pending paint has run, so each frame is drawn before update
    // returns.
    viewport.repaint();
    viewport.serviceRepaints();
  }

  
  public final void onShow() {
    viewport.show();
  }

  
  public final void onHide() {
    viewport.hide();
  }

  
  /**
   * The first end switches from star rank to the tiger machine and rewinds it. An end while
   * already in tiger machine mode shows the engine instead.
   */
  public final void onAnimationEnd() {
    if (mode == SCENE_TIGER_MACHINE) {
      Display.getDisplay(MyMIDlet.instance).setCurrent(MyMIDlet.instance.engine);
    } else {
      mode = SCENE_TIGER_MACHINE;
      tigerMachine.reset();
    }
  }

  
  /**
   * Unlike onAnimationEnd, this changes mode without resetting the tiger machine animation.
   */
  public final void startTigerMachine() {
    switch (mode) {
    case SCENE_STAR_RANK:
      mode = SCENE_TIGER_MACHINE;
      break;
    default:
      break;
    }
  }
}
