/*
 * Paints an about page of centered text lines on a fixed 240 by 320 area, and on key code -7 asks
 * the shared GameCanvas to switch to state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The about page of the main menu.
 */
public final class ResultScreen implements Screen
{
	private String[] aboutLines = new String[] 
	{ 
		"关于",
		"示例软件",
		"开发工作室",
		"客服电话：",
		"000-00000000",
		"客服邮箱：",
		"support@",
		"mail.example",
		""
	};
	
	public final void paint(Graphics g) 
	{
		g.setColor(0xFFD144);
		g.fillRect(0, 0, 240, 320);
		
		g.setColor(0x014DA2);
		// The clip bounds rows 30 to 290, and the ninth line's top sits at 30 + 8 × 25 = 230.
		g.setClip(0, 30, 240, 260);
		for(int i = 0; i < aboutLines.length; i++)
		{
			g.drawString(aboutLines[i], 120, 30 + i * 25, Graphics.TOP | Graphics.HCENTER);
		}
		
		// Restores the full clip so the bottom-right label is not cut off.
		g.setClip(0, 0, 240, 320);
		g.drawString("返回", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final boolean keyPressed(int in) 
	{
		if(in == -7)
		{
			GameCanvas.getInstance().setState((byte) 1);
		}
		
		return false;
	}

	public final void unload() 
	{
		aboutLines = null;
	}
}
