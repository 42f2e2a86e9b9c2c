package frame;

import static frame.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4's fourth item: more games opens the channel's address, then quits. */
public class MoreGamesTest {
  @Test
  public void moreGamesOpensTheChannelAndQuits() throws Exception {
    bootToMenu();
    // Three DOWNs from the first item reach the fourth.
    key(DOWN, DOWN, DOWN, FIRE);
    waitFor("the MIDlet to quit", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
    waitFor("the channel's address", () -> messages.toString().contains("http://games.example"));
  }
}
