/*
 * Base class for loading screens. Subclasses supply load, progress and paint, and can call
 * drawProgress to draw a bar centred in the viewport.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LoadingBar 
{
	public void onShow() { }
	public void onHide() { }
	public void onLoaded() { }
	public void update() { }
	
	public abstract int getProgress();
	public abstract boolean load();
	public abstract void paint(Graphics g);
	
	public void drawProgress(Graphics g, int value, int total)
	{
		drawProgressBar(g, value, total, Viewport.getInstance());
	}
	
	private static final void drawProgressBar(Graphics g, int value, int total, Viewport v)
	{
		// The bar is three quarters of the viewport width, so 240 gives 180. total must be
		// non-zero because the code divides by it.
		int w = v.width - (v.width >> 2);
		
		g.fillRect(0, 0, v.width, v.height);
		
		g.setColor(0x808080);
		g.drawString((100 * value / total) + "%", v.centerX + (w >> 1), v.centerY + 3, Graphics.TOP | Graphics.RIGHT);
		g.fillRect(v.centerX - (w >> 1) + 2, v.centerY - 3, w, 5);
		
		g.setColor(0xEEEEEE);
		g.fillRect(v.centerX - (w >> 1), v.centerY - 5, w, 5);
		
		g.setColor(0xFF8000);
		g.fillRect(v.centerX - ((w >> 1) - 1), (v.centerY - 5) + 1, (w - 2) * value / total, 3);
	}
}
