/*
 * Drives the dice widget for the current turn. roll() draws a die value and spends one roll.
 * layout() places the die according to PoolScreen.turn. paint() picks one of three looks by state.
 * Each paint helper advances its own frame counter on every call, so the animation speed follows
 * the paint rate.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Dice 
{
	/**
	 * 0 shows the die waiting to be rolled, together with the rolls-left counter. 1 shows the
	 * rolling animation and 2 the rolled value. Any other value draws nothing.
	 */
	public byte state = 0;
	
	private Image rollingImage;
	private Image timesImage;
	private Image doneImage;
	private Image selectImage;
	
	private Random random;
	
	public byte value;
	
	public int rollsLeft;
	
	private int sixStreak = 0;
	
	private int x;
	private int y;
	
	private int timesX;
	private int timesY;
	
	private int drawFrame = 0;
	private int rollFrame = 0;
	
	public Dice() 
	{
		random = new Random(System.currentTimeMillis());
		try 
		{
			rollingImage = Image.createImage("/img/game/dicerolling.png");
			timesImage = Image.createImage("/img/game/dicetimes.png");
			doneImage = Image.createImage("/img/game/dicedone.png");
			selectImage = Image.createImage("/img/game/diceselect.png");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public final void roll()
	{
		value = (byte) (1 + Math.abs(random.nextInt()) % 6);
		
		rollsLeft--;
		
		// Counts rolls since the last six. When six non-six rolls in a row are reached, that roll
		// is turned into a six and the count starts again.
		if(value != 6)
		{
			sixStreak++;
		}
		else
		{
			sixStreak = 0;
		}
		
		if(sixStreak == 6)
		{
			value = 6;
			sixStreak = 0;
		}
	}
	
	public final boolean isSix()
	{
		return value == 6;
	}
	
	public final boolean hasRollsLeft()
	{
		return rollsLeft > 0;
	}
	
	public final void layout()
	{
		if(PoolScreen.turn == 0)
		{
			x = 150;
			y = 90;
			timesX = x + 7;
			timesY = y - 3;
		}
		else
		{
			x = 53;
			y = 193;
			timesX = x + 7;
			timesY = y + 27;
		}
	}
	
	public final void paint(Graphics g)
	{
		switch(state)
		{
		case 0:
			drawSelected(g);
			break;
		case 1:
			drawRolling(g);
			break;
		case 2:
			drawResult(g);
			break;
		}
	}
	
	private void drawSelected(Graphics g)
	{
		drawTimes(g);
		
		PoolScreen.drawClipped(	g,
								doneImage, 
								x, y, 0, 0, 31, 30);
		
		PoolScreen.drawClipped(	g,
								selectImage, 
								x, y, 0 + drawFrame * 31, 0, 31, 30);
		
		drawFrame = drawFrame == 0 ? 1 : 0;
	}
	
	private void drawRolling(Graphics g)
	{	
		PoolScreen.drawClipped(	g,
								rollingImage, 
								x, y, rollFrame * 31, 0, 31, 30);
		
		// Cycles through eight frames, 0 to 7, each 31 pixels wide.
		rollFrame = rollFrame == 7 ? 0 : rollFrame + 1;
	}

	private void drawResult(Graphics g)
	{
		// The strip offset for a value of 4 is 31 * 3 = 93, so faces are laid out in order
		// starting from 1.
		PoolScreen.drawClipped(	g,
								doneImage, 
								x, y, 31 * (value - 1), 0, 31, 30);
	}
	
	private void drawTimes(Graphics g)
	{
		PoolScreen.drawClipped(	g,
								timesImage, 
								timesX, timesY, 17 * (rollsLeft - 1), 0, 17, 7);
	}

	public final void unload() 
	{
		rollingImage = null;
		timesImage = null;
		doneImage = null;
		selectImage = null;
	}
}
