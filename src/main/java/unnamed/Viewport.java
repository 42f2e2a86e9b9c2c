/*
 * Runs one LoadingBar scene on a full-screen canvas, kept as a single static instance that create
 * replaces and getInstance returns. start calls the scene's onShow and launches a thread whose run
 * calls load until it returns true, repainting each time so that paint draws drawProgress with
 * getProgress out of 100. It then sets loaded, calls onLoaded and calls update no more often than
 * every 50 ms until hide clears running. From then on paint hands the whole frame to the scene.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas that runs one scene: it loads the scene, painting its
 * progress meanwhile, then steps it about every 50 ms until it is hidden.
 */
public final class Viewport extends FullCanvas implements Runnable
{
	/**
	 * Set by create; a later create replaces it, and getInstance returns null before the first
	 * create.
	 */
	private static Viewport instance;
	
	public final int width;
	public final int height;
	public final int centerX;
	public final int centerY;
	
	private MIDlet midlet;
	private LoadingBar scene;
	private boolean loaded = false;
	private boolean running = false;
	
	private Viewport(MIDlet midlet, int width, int height)
	{
		this.midlet = midlet;
		this.width = width;
		this.height = height;
		// Halves rounded down: a width of 240 gives 120, an odd 175 gives 87.
		centerX = width >> 1;
		centerY = height >> 1;
	}
	
	public static Viewport create(MIDlet midlet, int width, int height, int leftSoftKey, int rightSoftKey)
	{
		instance = new Viewport(midlet, width, height);
		return instance;
	}
	
	public static Viewport getInstance()
	{
		return instance;
	}
	
	public final void setScene(LoadingBar scene)
	{
		this.scene = scene;
	}
	
	/**
	 * setScene must come first, since scene is used here at once; running is set before the thread
	 * starts so that run's loop does not end straight away.
	 */
	public final void start()
	{
		scene.onShow();
		running = true;
		new Thread(this).start();
	}
	
	public final void run()
	{
		// false means the scene could not load yet: try again
		while (!scene.load())
		{
			// Each failed load asks for a repaint, and with loaded still false paint draws the
			// progress bar rather than the scene.
			repaint();
		}
		// Set before onLoaded, so every paint from here on goes to the scene itself.
		loaded = true;
		scene.onLoaded();
		
		while (running)
		{
			long time = System.currentTimeMillis();
			scene.update();
			
			// keep at least 50 ms per frame
			time = System.currentTimeMillis() - time;
			// An update that takes 12 ms leads to a 38 ms sleep; one that takes 50 ms or more goes
			// straight on to the next update.
			if (time < 50L)
			{
				try
				{
					Thread.sleep(50L - time);
				}
				catch (InterruptedException ex)
				{
					// An interrupt only cuts this frame's wait short; the loop carries on.
					ex.printStackTrace();
				}
			}
		}
	}
	
	public final void paint(Graphics g)
	{
		if (loaded)
		{
			scene.paint(g);
		}
		else
		{
			scene.drawProgress(g, scene.getProgress(), 100);
		}
	}
	
	public final void show()
	{
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	public final void hide()
	{
		// The loop stops after the update and sleep already under way; the scene is told nothing
		// here, and onHide comes from hideNotify when the canvas leaves the display.
		running = false;
	}
	
	public final void hideNotify()
	{
		scene.onHide();
	}
	
	/**
	 * Draws a region of an image; flags are the transforms that Sprite's parts use.
	 */
	public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height, int flags, int dx, int dy, int anchor)
	{
		// Two flag values select each mirrored or half-turned transform (1 and 10, 2 and 9, 3 and
		// 8, 5 and 18, 6 and 17), while 4 and 16 alone select the quarter turns, and any other
		// value, 0 included, draws unturned. A 2x2 region of a b over c d comes out as b a over d
		// c with flag 1, and as c a over d b with flag 4.
		int transform;
		switch (flags)
		{
		case 1:
		case 10:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
			break;
		case 2:
		case 9:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
			break;
		case 3:
		case 8:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
			break;
		case 4:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
			break;
		case 16:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
			break;
		case 5:
		case 18:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270;
			break;
		case 6:
		case 17:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT90;
			break;
		default:
			transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
			break;
		}
		g.drawRegion(image, x, y, width, height, transform, dx, dy, anchor);
	}
}
