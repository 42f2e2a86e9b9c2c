/*
 * Contract for a scene: paint to Graphics, report whether a key was handled, and unload.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen 
{
	public void paint(Graphics g);
	public boolean keyPressed(int key);
	public void unload();
}
