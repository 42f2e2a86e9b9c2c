/*
 * Plays the board game against the computer through key presses and reflection. startGame opens a
 * game from the menu, waits for the player's roll and swaps the dice's Random for Faces, so the
 * listed faces come up in order. backToMenu returns the canvas to state 1 after each test, so the
 * next one starts from the menu the class boots to once. place, move and outcome set a plane's
 * cell or a magic-zone result directly and let the game's own thread carry it out, while waitFor
 * polls fields until the expected stage, turn or position appears.
 */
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

    /**
     * Queued in order; each nextInt takes the next face.
     */
    Faces(int... faces) {
      for (int face : faces) {
        this.faces.add(face);
      }
    }

    /**
     * Each queued face comes back less one, so Faces(6) returns 5 from nextInt. Once the queue is
     * empty, the real generator answers.
     */
    public int nextInt() {
      return faces.isEmpty() ? super.nextInt() : faces.poll() - 1;
    }
  }

  /**
   * The game scene taken by startGame; it is only meaningful while that game runs.
   */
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
    // Stage 2 with turn 0 is the player's roll. The dice is swapped only after it is reached, so
    // the queued faces begin with the player's first roll.
    waitFor("the player's roll", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
    set(get(pool, "dice"), "random", new Faces(faces));
  }

  void waitForPlayer() throws Exception {
    // Waits for the turn to pass to the computer and come back, so the player's current turn
    // cannot be taken for the next one.
    waitFor("the computer's turn", () -> number(type("PoolScreen"), "turn") == 1);
    waitFor("the player's turn", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
  }

  @After
  public void backToMenu() throws Exception {
    // State 8 is a running game; forcing state 1 restores the menu that the next test's startGame
    // asserts.
    if (state() == 8) {
      call(canvas(), "setState", (byte) 1);
    }
  }

  Object hand() throws Exception {
    return get(pool, "planes");
  }

  Object card(int i) throws Exception {
    return ((Object[]) get(hand(), "cards"))[i];
  }

  /** Puts a plane on a cell, on the track or home. */
  void place(int i, int cell, boolean finished) throws Exception {
    // moveTo takes the cell as a byte; the flags then mark the plane as out of the hangar, and as
    // home when finished is true.
    call(card(i), "moveTo", (byte) cell);
    set(card(i), "inHangar", false);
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
    // The 6 takes plane 0 off to cell 0 and the 3 moves it to cell 3. The three 2s are the
    // computer's tries, none a six, so plane 3 stays in the hangar. The 4 then moves plane 0 from
    // 3 to 7, where the first mine is.
    startGame(6, 3, 2, 2, 2, 4, 2, 2, 2);
    Object mines = get(get(pool, "mines"), "pieces");
    assertEquals("[7, 15, 23, 31]", cells(mines));
    // Two fire presses carry the roll through to the plane's move.
    key(FIRE, FIRE);
    waitFor("the take-off", () -> position(0) == 0 && get(card(0), "inHangar").equals(false));
    waitFor("the roll after a six", () -> number(pool, "stage") == 2);
    // The digit key acts as fire here, as on the menus.
    key('5', '5');
    waitFor("the move", () -> position(0) == 3);
    waitForPlayer();
    assertTrue(get(card(3), "inHangar").equals(true));
    key(FIRE, FIRE);
    waitFor("the choice of plane", () -> number(pool, "stage") == 4);
    key(FIRE);
    waitFor("the mine on cell 7 to go", () -> cells(mines).equals("[15, 23, 31]"));
    waitFor("the mine to send the plane back", () -> position(0) == 1);
    waitForPlayer();
  }

  /**
   * Lists the mines' cells in Vector order, so one string compare checks both which mines remain
   * and their order.
   */
  private static String cells(Object mines) throws Exception {
    StringBuilder s = new StringBuilder();
    for (Object mine : (java.util.Vector<?>) mines) {
      s.append(s.length() == 0 ? "[" : ", ").append(get(mine, "cell"));
    }
    return s.append(']').toString();
  }

  @Test
  public void aSideWithThreePlanesHomeWinsAndFireReturnsToTheMenu() throws Exception {
    // Planes 0 and 1 are home on 34 and 33 and plane 2 is on 30. A 2 brings plane 2 to 32, the
    // third plane home, and the game ends in phase 4; one more fire returns to the menu.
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
    // screenMode 2 is the pause menu and 1 is play. menuState 30 and 40 are reached by one and two
    // downs, because right soft returns to the pause menu with its selection kept.
    assertEquals(2, number(type("PoolScreen"), "screenMode"));
    key(DOWN, LEFT_SOFT);
    assertEquals(30, number(pool, "menuState"));
    key(RIGHT_SOFT, DOWN, LEFT_SOFT);
    assertEquals(40, number(pool, "menuState"));
    key(RIGHT_SOFT, UP, UP, LEFT_SOFT);
    assertEquals("continue", 1, number(type("PoolScreen"), "screenMode"));
    key(LEFT_SOFT, RIGHT_SOFT);
    assertEquals("right soft goes back", 1, number(type("PoolScreen"), "screenMode"));
    // Putting a form on the display takes the canvas away, as a call would; once the canvas is
    // back, the game must have paused itself.
    javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(new javax.microedition.lcdui.Form("call"));
    waitFor("the call", () -> current() != canvas());
    javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent((javax.microedition.lcdui.Displayable) canvas());
    waitFor("the game to pause itself", () -> number(type("PoolScreen"), "screenMode") == 2);
    // Right soft on the leave question goes back to menuState 100; two left softs then ask again
    // and confirm, leaving for the menu.
    key(UP, LEFT_SOFT, RIGHT_SOFT);
    assertEquals("back from the last question", 100, number(pool, "menuState"));
    key(LEFT_SOFT, LEFT_SOFT);
    assertEquals(1, state());
  }

  @Test
  public void noPlaneLeavesTheHangarWithoutASixAfterThreeTries() throws Exception {
    // Three 5s give three tries without a six. The first two keep the turn with the player, and
    // the third passes it with all three planes still in the hangar.
    startGame(5, 5, 5);
    for (int roll = 0; roll < 2; roll++) {
      key(FIRE, FIRE);
      waitFor("another try", () -> number(pool, "stage") == 2);
      assertEquals(0, number(type("PoolScreen"), "turn"));
    }
    key(FIRE, FIRE);
    waitFor("the computer's turn", () -> number(type("PoolScreen"), "turn") == 1);
    for (int i = 0; i < 3; i++) {
      assertEquals(true, get(card(i), "inHangar"));
    }
    waitFor("the player's turn", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
  }

  @Test
  public void planesMoveRoundTheirOwnTrackSendOpponentsHomeAndFinish() throws Exception {
    startGame();
    Object hand = hand();
    // Plane 3 moves 4 from cell 30: 34 wraps to 2, a 32-cell track of 0 to 31.
    assertEquals("blue wraps past cell 31", 2, move(3, 30, 4));
    place(0, 2, false);
    place(1, 5, false);
    set(hand, "selectedIndex", 0);
    // Plane 0, selected, sits on cell 2, where plane 3 stopped, so the knock-back sends plane 3 to
    // cell 41 with inHangar set.
    call(hand, "knockBackOpponent");
    assertEquals("the opponent goes home", 41, position(3));
    assertEquals(true, get(card(3), "inHangar"));
    // Three steps from cell 2 land on 5, which plane 1 of the same side holds, so the move is
    // refused.
    assertFalse("a plane of its own blocks the cell", (Boolean) call(hand, "canPlaceAt", (byte) 3));
    // From cell 30, three steps end at 34, red's home, and finished is set.
    assertEquals("red enters its home lane", 34, move(0, 30, 3));
    assertEquals(true, get(card(0), "finished"));
    set(hand, "selectedIndex", 1);
    // With plane 0 already on 34, flyHome stops plane 1 one cell lower, on 33.
    call(hand, "flyHome");
    waitIdle(1);
    assertEquals("the next one home stops below", 33, position(1));
    // Plane 4 moves 3 from cell 14, turns into its lane after 15 and stops at 37.
    assertEquals("blue turns into its lane after cell 15", 37, move(4, 14, 3));
  }

  /** Moves plane i from a cell by some steps, as the game does once the move is allowed; returns where it stops. */
  int move(int i, int cell, int steps) throws Exception {
    place(i, cell, false);
    set(hand(), "selectedIndex", i);
    // A refused move fails here, rather than leaving the plane where place put it.
    assertTrue((Boolean) call(hand(), "canPlaceAt", (byte) steps));
    call(hand(), "startMove", steps);
    waitIdle(i);
    return position(i);
  }

  @Test
  public void aFinishedOrHangaredPlaneIsNotChosen() throws Exception {
    startGame();
    Object hand = hand();
    place(0, 34, true);
    place(1, 5, false);
    for (int i = 0; i < 3; i++) {
      set(card(i), "movable", true);
    }
    set(hand, "selectedIndex", 1);
    // Negated, LEFT and RIGHT are passed as 3 and 4. Plane 0 is finished and plane 2 is still in
    // the hangar, so plane 1 is the only one that can be chosen, and both directions keep the
    // selection on 1.
    call(hand, "moveSelection", -LEFT, (byte) 3);
    assertEquals(1, number(hand, "selectedIndex"));
    call(hand, "moveSelection", -RIGHT, (byte) 3);
    assertEquals(1, number(hand, "selectedIndex"));
  }

  @Test
  public void magicZoneOutcomesApply() throws Exception {
    // Twelve 1s keep every roll, the computer's included, below six while the outcomes are
    // applied.
    startGame(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
    place(0, 5, false);
    place(3, 21, false);
    // Outcome 1 swaps plane 0 on 5 with plane 3 on 21.
    outcome(1);
    assertEquals("swapped with the opponent", 21, position(0));
    assertEquals(5, position(3));
    int mines = ((java.util.Vector<?>) get(get(pool, "mines"), "pieces")).size();
    outcome(2);
    assertEquals("a new mine", mines + 1, ((java.util.Vector<?>) get(get(pool, "mines"), "pieces")).size());
    place(0, 13, false);
    // Outcome 6 flies plane 0 from 13 home to 34.
    outcome(6);
    waitIdle(0);
    assertEquals("flies home", 34, position(0));
    // Plane 0 is now finished, so outcome selects plane 1.
    place(1, 13, false);
    outcome(0);
    assertEquals(true, get(pool, "skipPlayer0"));
    // skipPlayer0 lets the player's next turn pass in phase 3, and it is cleared by the time the
    // computer plays.
    waitFor("the player's turn to be skipped", () -> number(pool, "phase") == 3 && number(type("PoolScreen"), "turn") == 0);
    waitFor("the computer's turn", () -> number(type("PoolScreen"), "turn") == 1);
    assertEquals(false, get(pool, "skipPlayer0"));
  }

  /** Applies a magic zone outcome to the player's plane 0 or 1, whichever is on the track, as the spinner's stop does. */
  void outcome(int result) throws Exception {
    waitFor("the player's turn", () -> number(pool, "stage") == 2 && number(type("PoolScreen"), "turn") == 0);
    set(hand(), "selectedIndex", get(card(0), "finished").equals(true) ? 1 : 0);
    set(pool, "magicOutcome", (byte) result);
    set(pool, "stage", (byte) 12);
    // Setting stage 12 after the outcome and the selection makes the game's own thread apply the
    // result; the turn moving to the computer shows the result was applied.
    waitFor("the outcome to pass the turn", () -> number(type("PoolScreen"), "turn") == 1);
  }

  @Test
  public void diceGivesASixAfterSixMisses() throws Exception {
    // The first five rolls give 1, as queued. The sixth gives 6 even though a 1 is queued, so the
    // dice forces a six after five misses.
    Object dice = type("Dice").getConstructor().newInstance();
    set(dice, "random", new Faces(1, 1, 1, 1, 1, 1));
    for (int roll = 0; roll < 5; roll++) {
      call(dice, "roll");
      assertEquals(1, number(dice, "value"));
    }
    call(dice, "roll");
    assertEquals(6, number(dice, "value"));
  }

  @Test
  public void magicZoneStopsForTheComputerInGameSix() throws Exception {
    // A new zone is drawn with the computer's turn and game 6 set on the static fields. draw runs
    // on an off-screen 240x320 image until finished turns true, within waitFor's 30 seconds.
    Object zone = type("MagicZone").getConstructor().newInstance();
    set(type("PoolScreen"), "turn", (byte) 1);
    set(type("PoolScreen"), "gameId", 6);
    javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
    waitFor("the spinner to stop", () -> {
      call(zone, "draw", g);
      return (Boolean) get(zone, "finished");
    });
  }

  @Test
  public void timerCountsDownAndHoldsWhilePaused() throws Exception {
    // A 1000 ms timer must show at most 850 ms after a 200 ms sleep, which leaves room for
    // scheduling. Once paused, two reads 200 ms apart must match.
    Object timer = type("Timer").getConstructor(long.class).newInstance(1000L);
    Thread.sleep(200);
    long running = ((Long) call(timer, "remainingMillis"));
    assertTrue("counts down: " + running, running <= 850);
    call(timer, "pause");
    long paused = ((Long) call(timer, "remainingMillis"));
    Thread.sleep(200);
    assertEquals("holds", paused, call(timer, "remainingMillis"));
  }

  @Test
  public void magicZonesRandomCellStaysOnTheTrack() throws Exception {
    startGame();
    // The queued 63 yields 62 from nextInt, beyond the last track cell, 31; with plane 1 on 31,
    // the pick must still be index 0.
    Object zone = get(pool, "magicZone");
    set(zone, "random", new Faces(63));
    place(1, 31, false);
    assertEquals(0, call(zone, "pickFreeIndex"));
  }
}
