/*
 * Shows a two-page help screen. Page 0 draws text lines over a yellow fill and page 1 draws a
 * full-screen image, both with soft-key labels. keyPressed takes the absolute value of the key
 * code: 5 or 6 switches pages, 1 and 2 scroll the text, and 7 sets the canvas state to 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements Screen
{
	private Image image = null;
	private int currentPage = 0;
	private int yOffset = 0;
	private String[] content = new String[] 
	{ 
		"操作说明",
		"中间键/5键：",
		"确定及掷骰子",
		"左键/4键：",
		"向左移动",
		"右键/6键：",
		"向右移动",
		""
	};
	
	public HelpScreen()
	{
		try
		{
			loadImage();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final void paint(Graphics g) 
	{
		if(currentPage == 0)
		{
			g.setColor(0xFFD144);
			g.fillRect(0, 0, 240, 320);
			
			g.setColor(0x014DA2);
			// Limits the text to the band from y 20 to 300, so scrolled lines stay clear of the
			// soft-key labels.
			g.setClip(0, 20, 240, 280);
			for(int i = 0; i < content.length; i++)
			{
				g.drawString(content[i], 120, 20 + i * 25 - yOffset, Graphics.TOP | Graphics.HCENTER);
			}
			
			g.setClip(0, 0, 240, 320);
			
			g.drawString("翻页", 10, 315, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("退出", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
		}
		else if(currentPage == 1)
		{
			g.drawImage(image, 0, 0, 0);
			
			g.drawString("翻页", 10, 315, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("退出", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public final boolean keyPressed(int in) 
	{
		in = Math.abs(in);
		
		switch(in)
		{
		case 1:
			if(currentPage == 0)
			{
				// Scrolling applies only when the line count times 20 is more than 280. With eight
				// lines that gives 160, so the scroll keys change nothing.
				if(content.length * 20 > 280)
				{
					if(yOffset <= 0)
					{
						yOffset = 0;
					}					
					yOffset -= 10;			
				}
			}
			break;
		case 7:
			GameCanvas.getInstance().setState((byte) 1);
			yOffset = 0;
		
			break;
		case 5:
		case 6:
			currentPage++;
			if(currentPage > 1)
			{
				currentPage = 0;
			}
			break;
		case 2:
			if(currentPage == 0)
			{
				if(content.length * 20 > 280)
				{
					yOffset += 10;
					if(yOffset > content.length * 20)
					{
						yOffset = 0;
					}
				}
			}
		}
		
		return false;
	}
	
	private void loadImage() throws Exception
	{
		try 
		{
			image = Image.createImage("/img/help.png");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	public final void unload() 
	{
		image = null;
	}
}
