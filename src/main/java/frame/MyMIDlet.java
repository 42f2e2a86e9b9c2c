/*
 * Runs all startup in the constructor: it publishes itself through a static field, gets the shared
 * canvas, then builds a 240 by 320 viewport, sets the main menu scene and starts it.
 */
package frame;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainMenuScene;
import unnamed.Viewport;

public final class MyMIDlet extends MIDlet 
{
	public static MyMIDlet instance;
	
	public GameCanvas engine;
	
	public Viewport viewport;
	
	public MyMIDlet()
	{
		instance = this;
		
		engine = GameCanvas.getInstance();
		
		viewport = Viewport.create(this, 240, 320, -6, -7);
		viewport.setScene(new MainMenuScene());
		
		viewport.start();
	}

	public final void startApp() 
	{

	}

	public final void pauseApp() 
	{
		
	}

	public final void destroyApp(boolean unconditional) 
	{
		// Reports completion to the platform whatever the unconditional flag says.
		notifyDestroyed();
	}
}
