/*
 * Models one player's plane on the board: its side, its cell index into Board.positions, and a
 * state that paint() uses to choose idle, moving or random-effect drawing. loadImages() must run
 * before create(), because each plane copies the red or blue static images when it is constructed.
 * While the plane is moving, paint() calls move() on every frame; move() advances one cell every
 * three frames and keeps Board.cellTypes column 1 set to 4 on the occupied cell. moveTo, takeOff
 * and returnToHangar place the plane directly and keep that same marker up to date.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Plane 
{
	private static Image bluePlaneImage;
	private static Image redPlaneImage;
	private static Image redMoveImage;
	private static Image blueMoveImage;
	private static Image stopImage;
	private static Image selectImage;
	private static Image randomImage;
	
	private static Random random = new Random(System.currentTimeMillis());
	
	private Image planeImage;
	private Image moveImage;
	
	/**
	 * 0 is idle, with choice overlays while choosing. 1 is moving, 2 is idle only, and 3 plays the
	 * random-image effect. paint() sets it back to 0 when a move or effect ends.
	 */
	public byte state;
	
	private int idleFrame = 0;
	private boolean resetIdleTime = true;
	private long initialTime = 0;
	private long duration = 0;
	
	private int moveFrame = 0;
	private int planeXoff = 0;
	private int planeYoff = 0;
	/**
	 * -1 means no move is in progress. The first frame-0 call of a move only raises it to 0, so
	 * the position starts changing on the next cycle.
	 */
	private byte currentStep = -1;
	public byte position;
	public byte side; // 0 red, 1 blue
	public boolean finished;
	private boolean atInitPosition = true;
	
	private int frameSelect = 1;
	
	private int frameRandom = 0;
	
	public boolean inHangar;
	//the plane that the player's choice is on
	public boolean selectable;
	public boolean movable;
	
	private Plane(byte side)
	{
		this.side = side;
		inHangar = true;
		selectable = false;
		finished = false;
		
		state = 0;
		
		if(side == 0)
		{
			planeImage = redPlaneImage;
			moveImage = redMoveImage;
		}
		else
		{
			planeImage = bluePlaneImage;
			moveImage = blueMoveImage;
		}
	}
	
	public static void loadImages()
	{
		try 
		{
			bluePlaneImage = Image.createImage("/img/game/blueplane.png");
			redPlaneImage = Image.createImage("/img/game/redplane.png");
			redMoveImage = Image.createImage("/img/game/redmove.png");
			blueMoveImage = Image.createImage("/img/game/bluemove.png");
			stopImage = Image.createImage("/img/game/stop.png");
			selectImage = Image.createImage("/img/game/select.png");
			randomImage = Image.createImage("/img/game/random.png");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void releaseImages()
	{
		bluePlaneImage = null;
		redPlaneImage = null;
		redMoveImage = null;
		blueMoveImage = null;
		stopImage = null;
		selectImage = null;
		randomImage = null;
	}
	
	public final void paint(Graphics g, byte steps)
	{
		switch(state)	
		{
		case 0:
			drawIdle(g);
			if(choosing)
			{
				drawSelected(g);
			}
			break;
		case 1:
			move(steps);
			drawMoving(g);
			break;
		case 2:
			drawIdle(g);
			break;
		case 3:
			drawRandom(g);
			break;
		}
	}
	
	private void drawIdle(Graphics g)
	{			
		if(resetIdleTime)
		{
			resetIdleTime = false;
			// Waits a random 1 to 3 seconds, then shows idle frame 1 for a single paint before
			// picking a new wait.
			duration = (1 + Math.abs(random.nextInt()) % 3) * 1000L;
			initialTime = System.currentTimeMillis();
		}
		
		PoolScreen.drawClipped(	g,
								planeImage,
								Board.positions[position][0], 
								Board.positions[position][1] - 11, 
								idleFrame * 15, 
								0, 15, 23);
		
		idleFrame = 0;
		
		if(System.currentTimeMillis() - initialTime > duration)
		{
			resetIdleTime = true;
			idleFrame = 1;
		}
	}
	
	private void drawMoving(Graphics g)
	{	
		PoolScreen.drawClipped(	g,
								moveImage,
								Board.positions[position][0] + planeXoff, 
								Board.positions[position][1] - 22 + planeYoff, 
								moveFrame * 16, 
								0, 16, 35);
		
		if(state != 0)
		{
			moveFrame = moveFrame == 2 ? 0 : moveFrame + 1;
		}
	}
	
	private void move(byte in)
	{		
		int steps = Math.abs(in);
		
		int direction = in > 0 ? 1 : -1;
		int xDirection = 1;
		
		int nextPosition = position + direction;		
		
		if(side == 1)
		{
			// Blue wraps forward from 31 to 0 and backward from 0 to 31. Moving forward from 15,
			// it turns into cell 35 and is marked finished.
			if(position == 31 && direction == 1)
			{
				nextPosition = 0;
			}
			else if(position == 15 && direction == 1)
			{
				nextPosition = 35;
				finished = true;
				currentStep = 0;
			}
			else if(position == 0 && direction == -1)
			{				
				nextPosition = 31;
			}		
		}
		else
		{
			if(position == 31 && direction == 1)
			{
				finished = true;
				currentStep = 0;
			}
		}
		
		// Cells in the same column move along y; otherwise the move is along x. The offset grows
		// 0, 8, 16 pixels toward the next cell over the three frames.
		if(Board.positions[position][0] == Board.positions[nextPosition][0])
		{
			if(Board.positions[position][1] > Board.positions[nextPosition][1])
			{
				xDirection = -1;
			}
			
			planeXoff = 0;
			planeYoff = 8 * moveFrame * xDirection;
		}
		else
		{
			if(Board.positions[position][0] > Board.positions[nextPosition][0])
			{
				xDirection = -1;
			}
			
			planeXoff = 8 * moveFrame * xDirection;
			planeYoff = 0;
		}
		
		if(moveFrame == 0)
		{
			if(atInitPosition)
			{
				Board.cellTypes[position][1] = 0;
			}
			
			if(currentStep != -1)
			{
				position = (byte) nextPosition;
				
				atInitPosition = false;
			}
			
			currentStep++;
		}
		
		// Once finished, the step count becomes the distance to the first free end cell instead of
		// the dice value.
		if(finished)
		{
			steps = stepsRemaining();
		}
		
		// Example: a 2-step move from cell 5. The first frame-0 call sets the step count to 0, the
		// next reaches 1 at cell 6, and the one after reaches 2 at cell 7, where the plane stops.
		if(currentStep == steps)
		{
			Board.cellTypes[position][1] = 4;
			
			atInitPosition = true;
			planeXoff = 0;
			planeYoff = 0;
			currentStep = -1;
			moveFrame = 0;
			
			state = 0;
		}
	}
	
	private void drawSelected(Graphics g)
	{	
		if(!movable)
		{
			g.drawImage(stopImage, Board.positions[position][0] - 5, Board.positions[position][1] - 10, Graphics.TOP | Graphics.LEFT);
		}
		
		if(selectable)
		{
			PoolScreen.drawClipped(	g,
									selectImage,
									Board.positions[position][0] - 6, 
									Board.positions[position][1] - 16, 
									frameSelect * 27, 
									0, 27, 35);
			
			frameSelect = frameSelect == 1 ? 2 : 1;
		}
	}
	
	private void drawRandom(Graphics g)
	{
		PoolScreen.drawClipped(	g,
								randomImage,
								Board.positions[position][0] - 15, 
								Board.positions[position][1] - 46, 
								frameRandom * 46, 
								0, 46, 66);
		
		// The plane appears over the effect from frame 3 onward. After frame 5 the counter wraps
		// to 0 and the plane goes idle.
		if(frameRandom > 2)
		{
			PoolScreen.drawClipped(	g,
									planeImage,
									Board.positions[position][0], 
									Board.positions[position][1] - 11, 
									0, 
									0, 15, 23);
		}

		frameRandom = frameRandom == 5 ? 0 : frameRandom + 1;
		
		if(frameRandom == 0)
		{
			state = 0;
		}
		
	}
	
	public final void moveTo(byte position)
	{
		Board.cellTypes[this.position][1] = 0;
		
		Board.cellTypes[position][1] = 4;
		this.position = position;
	}
	
	public final void takeOff()
	{
		Board.cellTypes[this.position][1] = 0;
		
		inHangar = false;
		
		if(side == 0)
		{
			moveTo((byte) 0);
			Board.cellTypes[0][1] = 4;
		}
		else
		{
			moveTo((byte) 16);
			Board.cellTypes[16][1] = 4;
		}
	}
	
	public final void returnToHangar()
	{
		inHangar = true;
		
		// Red uses hangar cells 38 to 40 and blue uses 41 to 43. The plane takes the first cell
		// for which Board.isSpecialCell is false; if there is none, its position is left
		// unchanged.
		int startCell = 38;
		int endCell = 40;
		
		if(side != 0)
		{
			startCell = 41;
			endCell = 43;
		}
		
		for(byte i = (byte) startCell; i <= endCell; i++)
		{
			if(!Board.isSpecialCell(i))
			{
				position = i;
				Board.cellTypes[i][1] = 4;
				return;
			}
		}
	}
	
	public static final Plane create(byte side)
	{
		return new Plane(side);
	}
	
	private boolean choosing = false;
	
	public final void setChoosing(boolean choosing)
	{
		// Only the red side shows selection overlays.
		if(side == 1)
		{
			return;
		}
		
		this.choosing = choosing;
	}
	
	private int stepsRemaining()
	{
		int start = 34;
		int end = 31;
		
		if(side == 1)
		{
			start = 37;
			end = 34;
		}
		
		// Scans from the far end cell downward. Red checks 34, 33 and 32 and returns 3, 2 or 1 for
		// the first one without a plane, so a free 34 gives 3. It returns 0 if all three are
		// taken.
		for(int i = start; i > end; i--)
		{
			if(Board.cellTypes[i][1] != 4)
			{
				return i - end;
			}
		}
		
		return 0;
	}
}
