/*
 * Drives the exit path from the main menu. Up then fire opens the confirmation in state 9, and
 * right soft cancels back to the menu. Left soft confirms into state 10 with its promotion image,
 * and a last left soft opens the channel's address and quits.
 */
package frame;

import static frame.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: exit asks to confirm, then shows the promotion page and quits. */
public class ExitTest {
  @Test
  public void exitConfirmsThenPromotesTheChannelAndQuits() throws Exception {
    bootToMenu();
    key(UP, FIRE);
    assertEquals(9, state());
    // Neither fire nor a digit key may answer the question; only the soft keys do.
    key(FIRE, '5');
    assertEquals("fire does not leave the confirmation", 9, state());
    key(RIGHT_SOFT);
    assertEquals(1, state());
    assertEquals("MenuScreen", sceneName());
    key(UP, FIRE, LEFT_SOFT);
    assertEquals(10, state());
    assertNotNull(get(canvas(), "promoImage"));
    key(LEFT_SOFT);
    waitFor("the channel's address", () -> messages.toString().contains("http://games.example"));
    waitFor("the MIDlet to quit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
