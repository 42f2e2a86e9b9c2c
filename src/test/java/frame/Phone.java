package frame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Boots the game in MicroEmulator, headless and in-process, and reaches it as
 * the phone does: its classes through the MIDlet's class loader, its keys
 * through the display.
 */
final class Phone {
  static MIDlet midlet;
  static ClassLoader loader;
  /** What the emulator was told, platformRequest's addresses among them. */
  static final List<String> messages = new Vector<String>();

  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

  private Phone() {
  }

  /** Starts the game as its host does; returns once the intro has handed over to the game canvas. */
  static void boot() throws Exception {
    // Registered before the emulator starts, so no message is missed.
    Message.addListener((level, title, text, error) -> messages.add(text));
    Headless.main(new String[] {"--appclasspath", "target/classes", "frame.MyMIDlet"});
    midlet = MIDletBridge.getCurrentMIDlet();
    // Game classes come through this loader. Copies from another loader would have statics of
    // their own.
    loader = midlet.getClass().getClassLoader();
  }

  static void bootToSplash() throws Exception {
    boot();
    waitFor("the intro hands over to the game canvas", () -> current() == canvas());
  }

  static void bootToMenu() throws Exception {
    bootToSplash();
    key(FIRE);
    waitFor("the main menu", () -> state() == 1);
  }

  static Class<?> type(String name) throws Exception {
    // A name without a dot is taken from the unnamed package.
    return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader);
  }

  static Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  static Object canvas() throws Exception {
    return call(type("GameCanvas"), "getInstance");
  }

  static int state() throws Exception {
    return number(type("GameCanvas"), "state");
  }

  static Object scene() throws Exception {
    return get(canvas(), "scene");
  }

  static String sceneName() throws Exception {
    Object scene = scene();
    return scene == null ? null : scene.getClass().getSimpleName();
  }

  /** Presses keys on the phone, one after another, each handled before the next. */
  static void key(int... codes) throws Exception {
    for (int code : codes) {
      // Only the press is sent, never a release.
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
      CountDownLatch handled = new CountDownLatch(1);
      try {
        // Queued behind the key event, this runs once the key has been handled.
        Display.getDisplay(midlet).callSerially(handled::countDown);
      } catch (NullPointerException quit) {
        return; // the key quit the game: there is no display to wait on
      }
      // After 5 s the next key goes on even if the last one is still unhandled.
      handled.await(5, TimeUnit.SECONDS);
    }
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // The condition is polled every 20 ms for up to 30 s.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }

  /** A field's value; the target is an object, or a Class for a static field. */
  static Object get(Object target, String name) throws Exception {
    // A static field is read with a null receiver.
    return field(target, name).get(target instanceof Class ? null : target);
  }

  /** A number field's value as an int. */
  static int number(Object target, String name) throws Exception {
    return ((Number) get(target, name)).intValue();
  }

  static void set(Object target, String name, Object value) throws Exception {
    field(target, name).set(target instanceof Class ? null : target, value);
  }

  /** Calls a method by its name and number of arguments. */
  static Object call(Object target, String name, Object... args) throws Exception {
    for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        // The first method found with that name and argument count wins, searching from the class
        // upward. Overloads of equal count are not told apart.
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          m.setAccessible(true);
          return m.invoke(target instanceof Class ? null : target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  private static Field field(Object target, String name) throws Exception {
    // Superclasses are searched as well, so inherited private fields are found.
    for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }
}
