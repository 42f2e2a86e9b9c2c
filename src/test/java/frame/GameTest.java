package frame;

import static frame.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 8 and 9: a game against the computer and its pause menu, then the rules they rest on. */
public class GameTest {
  /** Dice faces in the order they are to come up. */
  static final class Faces extends Random {
    final ArrayDeque<Integer> faces = new ArrayDeque<Integer>();

    Faces(int... faces) {
      for (int face : faces) {
        this.faces.add(face);
      }
    }

    public int nextInt() {
      return faces.isEmpty() ? super.nextInt() : faces.poll() - 1;
    }
  }

  Object pool;

  @BeforeClass
  public static void start() throws Exception {
    bootToMenu();
  }

  /** Opens a new game from the main menu and waits for the player's first roll. */
  void startGame(int... faces) throws Exception {
    assertEquals(1, state());
    key(FIRE);
    pool = scene();
    assertEquals(8, state());
    waitFor("the player's roll", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
    set(get(pool, "cueController"), "random", new Faces(faces));
  }

  void waitForPlayer() throws Exception {
    waitFor("the computer's turn", () -> number(type("PoolScreen"), "turn") == 1);
    waitFor("the player's turn", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
  }

  @After
  public void backToMenu() throws Exception {
    if (state() == 8) {
      call(canvas(), "setState", (byte) 1);
    }
  }

  Object hand() throws Exception {
    return get(pool, "ballManager");
  }

  Object card(int i) throws Exception {
    return ((Object[]) get(hand(), "cards"))[i];
  }

  /** Puts a plane on a cell, on the track or home. */
  void place(int i, int cell, boolean finished) throws Exception {
    call(card(i), "moveTo", (byte) cell);
    set(card(i), "active", false);
    set(card(i), "finished", finished);
  }

  int position(int i) throws Exception {
    return number(card(i), "position");
  }

  void waitIdle(int i) throws Exception {
    waitFor("plane " + i + " to stop", () -> number(card(i), "state") == 0);
  }

  @Test
  public void playerRollsTakesOffMovesAndHitsAMineThenTheComputerPlays() throws Exception {
    startGame(6, 3, 2, 2, 2, 4, 2, 2, 2);
    Object mines = get(get(pool, "table"), "pieces");
    assertEquals("[7, 15, 23, 31]", types(mines));
    key(FIRE, FIRE);
    waitFor("the take-off", () -> position(0) == 0 && get(card(0), "active").equals(false));
    waitFor("the roll after a six", () -> number(pool, "stage") == 2);
    key('5', '5');
    waitFor("the move", () -> position(0) == 3);
    waitForPlayer();
    assertTrue(get(card(3), "active").equals(true));
    key(FIRE, FIRE);
    waitFor("the choice of plane", () -> number(pool, "stage") == 4);
    key(FIRE);
    waitFor("the mine on cell 7 to go", () -> types(mines).equals("[15, 23, 31]"));
    waitFor("the mine to send the plane back", () -> position(0) == 1);
    waitForPlayer();
  }

  private static String types(Object mines) throws Exception {
    StringBuilder s = new StringBuilder();
    for (Object mine : (java.util.Vector<?>) mines) {
      s.append(s.length() == 0 ? "[" : ", ").append(get(mine, "type"));
    }
    return s.append(']').toString();
  }

  @Test
  public void aSideWithThreePlanesHomeWinsAndFireReturnsToTheMenu() throws Exception {
    startGame(2);
    place(0, 34, true);
    place(1, 33, true);
    place(2, 30, false);
    key(FIRE, FIRE);
    waitFor("the choice of plane", () -> number(pool, "stage") == 4);
    key(FIRE);
    waitFor("the win", () -> number(pool, "phase") == 4);
    assertEquals(32, position(2));
    key(FIRE);
    assertEquals(1, state());
  }

  @Test
  public void pauseMenuShowsHelpAboutContinuesAndLeaves() throws Exception {
    startGame();
    key(LEFT_SOFT);
    assertEquals(2, number(type("PoolScreen"), "screenMode"));
    key(DOWN, LEFT_SOFT);
    assertEquals(30, number(pool, "menuState"));
    key(RIGHT_SOFT, DOWN, LEFT_SOFT);
    assertEquals(40, number(pool, "menuState"));
    key(RIGHT_SOFT, UP, UP, LEFT_SOFT);
    assertEquals("continue", 1, number(type("PoolScreen"), "screenMode"));
    key(LEFT_SOFT, RIGHT_SOFT);
    assertEquals("right soft goes back", 1, number(type("PoolScreen"), "screenMode"));
    javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(new javax.microedition.lcdui.Form("call"));
    waitFor("the call", () -> current() != canvas());
    javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent((javax.microedition.lcdui.Displayable) canvas());
    waitFor("the game to pause itself", () -> number(type("PoolScreen"), "screenMode") == 2);
    key(UP, LEFT_SOFT, RIGHT_SOFT);
    assertEquals("back from the last question", 100, number(pool, "menuState"));
    key(LEFT_SOFT, LEFT_SOFT);
    assertEquals(1, state());
  }

  @Test
  public void noPlaneLeavesTheHangarWithoutASixAfterThreeTries() throws Exception {
    startGame(5, 5, 5);
    for (int roll = 0; roll < 2; roll++) {
      key(FIRE, FIRE);
      waitFor("another try", () -> number(pool, "stage") == 2);
      assertEquals(0, number(type("PoolScreen"), "turn"));
    }
    key(FIRE, FIRE);
    waitFor("the computer's turn", () -> number(type("PoolScreen"), "turn") == 1);
    for (int i = 0; i < 3; i++) {
      assertEquals(true, get(card(i), "active"));
    }
    waitFor("the player's turn", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
  }
}
