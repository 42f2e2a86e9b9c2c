/*
 * Walks the splash and the main menu in test-name order, each test leaving the canvas in state 1
 * for the next. Any key on the splash opens the menu, whose five items wrap at both ends. The help
 * and about pages each return to the menu with right soft.
 */
package frame;

import static frame.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3 to 6: the splash, the main menu, the help and the about pages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
  @BeforeClass
  public static void start() throws Exception {
    bootToSplash();
  }

  @Test
  public void a_splashOpensTheMenuOnAnyKey() throws Exception {
    assertEquals("SplashScreen", sceneName());
    key('7');
    assertEquals(1, state());
    assertEquals("MenuScreen", sceneName());
  }

  @Test
  public void menuWrapsAroundAndOpensTheSelectedItem() throws Exception {
    key(UP);
    // Up from item 0 wraps to 4. '8' moves down, wrapping back to 0, and '2' moves up.
    assertEquals(4, get(scene(), "selected"));
    key('8');
    assertEquals(0, get(scene(), "selected"));
    key('2', '2', '2', DOWN);
    assertEquals(3, get(scene(), "selected"));
    // Two ups from 3 reach item 1, which '5' opens as state 3. Back from a page the selection
    // restarts at 0, so up reaches exit (state 9). Two '8's reach about (state 13), and left soft
    // opens an item as fire does.
    key(UP, UP, '5');
    assertEquals(3, state());
    key(RIGHT_SOFT, UP, FIRE);
    assertEquals(9, state());
    key(RIGHT_SOFT, '8', '8', LEFT_SOFT);
    assertEquals(13, state());
    key(RIGHT_SOFT);
    assertEquals(1, state());
  }

  @Test
  public void helpFlipsBetweenItsPagesAndGoesBack() throws Exception {
    key(DOWN, FIRE);
    assertEquals("HelpScreen", sceneName());
    Object help = scene();
    key(FIRE);
    assertEquals(1, get(help, "currentPage"));
    key(LEFT_SOFT);
    assertEquals(0, get(help, "currentPage"));
    key(RIGHT_SOFT);
    assertEquals(1, state());
    assertEquals("MenuScreen", sceneName());
  }

  @Test
  public void aboutShowsTheAboutLinesAndGoesBack() throws Exception {
    key(DOWN, DOWN, FIRE);
    assertEquals(13, state());
    // The about page is a ResultScreen in state 13.
    assertEquals("ResultScreen", sceneName());
    assertEquals("关于", ((String[]) get(scene(), "aboutLines"))[0]);
    key(RIGHT_SOFT);
    assertEquals(1, state());
    assertEquals("MenuScreen", sceneName());
  }
}
