/*
 * Checks the start in test-name order. The boot shows the intro viewport running a MainMenuScene
 * while the game canvas waits in state 0 on its splash with its thread alive. The next test waits
 * until both intro animations have run to their end, the viewport's loop has stopped and the game
 * canvas is showing. The remaining tests build a Panel from the loaded animation set, feed
 * drawRegion a four-colour image for every flag, and read the resource pack and animation set,
 * also through a plain class loader outside the emulator.
 */
package frame;

import static frame.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the start and the intro, then the intro's parts and data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroTest {
  @BeforeClass
  public static void start() throws Exception {
    boot();
  }

  @Test
  public void a_startShowsTheIntroWhileTheGameCanvasWaitsOnItsSplash() throws Exception {
    Object viewport = get(midlet, "viewport");
    waitFor("the intro to show", () -> current() == viewport);
    assertEquals("MainMenuScene", get(viewport, "scene").getClass().getSimpleName());
    assertEquals(0, state());
    assertEquals("SplashScreen", sceneName());
    assertTrue(((Thread) get(canvas(), "gameThread")).isAlive());
  }

  @Test
  public void b_introPlaysBothAnimationsThenHandsOverToTheGame() throws Exception {
    waitFor("the game canvas", () -> current() == canvas());
    Object scene = get(get(midlet, "viewport"), "scene");
    for (String panel : new String[] {"starRank", "tigerMachine"}) {
      Object animation = get(scene, panel);
      // After the last entry, current is left equal to the entry count.
      assertEquals(panel, ((Object[]) get(animation, "entries")).length, get(animation, "current"));
    }
    assertEquals(2, ((Object[]) get(type("MainMenuScene"), "images")).length);
    // In Viewport, running is cleared only by hide, so this shows the intro stopped its own loop.
    waitFor("the viewport's thread to stop", () -> !(Boolean) get(get(midlet, "viewport"), "running"));
    assertEquals("SplashScreen", sceneName());
  }

  @Test
  public void panelShowsItsEntriesInOrderAndTellsItsOwnerOnce() throws Exception {
    Object owner = type("MainMenuScene").getConstructor().newInstance();
    Object[] sprites = (Object[]) get(call(type("AnimationSet"), "load", "/xjoy.ant"), "frames");
    Object entries = java.lang.reflect.Array.newInstance(type("Sprite2"), 2);
    for (int i = 0; i < 2; i++) {
      // 100L is each entry's time, so a 110 ms sleep carries the panel past one entry.
      java.lang.reflect.Array.set(entries, i, type("Sprite2").getConstructors()[0]
          .newInstance((short) i, 0, 0, 100L, null, sprites));
    }
    // current starts at -1, where update does nothing; reset moves it to 0 and starts the clock.
    Object panel = type("Panel").getConstructors()[0].newInstance(entries, "p", null, -1, (short) 0, sprites, owner);
    set(owner, "tigerMachine", panel);
    call(panel, "reset");
    // Less than 100 ms has passed since reset, so current stays 0.
    call(panel, "update");
    assertEquals(0, get(panel, "current"));
    Thread.sleep(110);
    call(panel, "update");
    assertEquals(1, get(panel, "current"));
    Thread.sleep(110);
    call(panel, "update");
    // Reaching the entry count calls the owner's onAnimationEnd, which leaves mode 2. Later
    // updates return early because current is out of range, so mode stays 0.
    assertEquals("the end of the last entry calls the owner", 2, get(owner, "mode"));
    set(owner, "mode", 0);
    Thread.sleep(110);
    call(panel, "update");
    assertEquals("only once", 0, get(owner, "mode"));
  }

  @Test
  public void drawRegionTurnsSpritePartsByTheirFlags() throws Exception {
    int a = 0xff0000, b = 0x00ff00, c = 0x0000ff, d = 0xffffff;
    Image source = Image.createRGBImage(new int[] {a, b, c, d}, 2, 2, false);
    // Each row holds a flag, then the expected pixels top-left, top-right, bottom-left and
    // bottom-right, taken from a source laid out a b over c d.
    int[][] expected = {
        {0, a, b, c, d}, {1, b, a, d, c}, {10, b, a, d, c}, {2, c, d, a, b}, {9, c, d, a, b},
        {3, d, c, b, a}, {8, d, c, b, a}, {4, c, a, d, b}, {16, b, d, a, c},
        {5, a, c, b, d}, {18, a, c, b, d}, {6, d, b, c, a}, {17, d, b, c, a}};
    for (int[] row : expected) {
      Image target = Image.createImage(2, 2);
      call(type("Viewport"), "drawRegion", target.getGraphics(), source, 0, 0, 2, 2, row[0], 0, 0,
          Graphics.TOP | Graphics.LEFT);
      int[] pixels = new int[4];
      target.getRGB(pixels, 0, 2, 0, 0, 2, 2);
      for (int i = 0; i < 4; i++) {
        // Masked to RGB because getRGB returns alpha as well.
        assertEquals("flag " + row[0] + " pixel " + i, row[i + 1], pixels[i] & 0xffffff);
      }
    }
  }

  @Test
  public void dataFilesAreReadByEntryAndRefusedWithAWrongHeader() throws Exception {
    // Entry 1 is tiger.png, entry 2 reads as null, and size below reports 2.
    Object entry = call(type("ResourcePack"), "readEntry", "/xjoy.bin", 1);
    assertEquals("tiger.png", get(entry, "name"));
    assertNull(call(type("ResourcePack"), "readEntry", "/xjoy.bin", 2));
    // Each file opened as the other kind must throw IllegalArgumentException; rethrow unwraps the
    // reflective InvocationTargetException so the catch sees it.
    for (Runnable read : new Runnable[] {
        () -> rethrow(() -> type("ResourcePack").getConstructor(String.class).newInstance("/xjoy.ant")),
        () -> rethrow(() -> call(type("AnimationSet"), "load", "/xjoy.bin"))}) {
      try {
        read.run();
        fail("wrong header accepted");
      } catch (IllegalArgumentException expected) {
        // refused
      }
    }
    // Loads the compiled classes without the emulator's class loader, so both readers must work on
    // the plain runtime too.
    ClassLoader plain = new java.net.URLClassLoader(new java.net.URL[] {new java.io.File("target/classes").toURI().toURL()});
    Class<?> pack = Class.forName("unnamed.ResourcePack", true, plain);
    assertEquals("outside the emulator too", (short) 2, call(pack.getConstructor(String.class).newInstance("/xjoy.bin"), "size"));
    assertEquals("tiger.png", get(call(pack, "readEntry", "/xjoy.bin", 1), "name"));
    assertNotNull(call(Class.forName("unnamed.AnimationSet", true, plain), "load", "/xjoy.ant"));
  }

  private static void rethrow(java.util.concurrent.Callable<?> call) {
    try {
      call.call();
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw (RuntimeException) e.getCause();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
