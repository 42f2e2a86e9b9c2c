/*
 * Keeps a singleton list of Mine pieces, which it paints, looks up by cell and removes once they
 * have been selected. select() marks a mine as exploded and clears column 0 of its board cell;
 * removeSelected() then drops it from the list. reset() clears the singleton, so the next
 * getInstance() builds an empty one.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PieceManager 
{
	private static PieceManager instance = new PieceManager();
	private Vector pieces = new Vector();
	
	public static final PieceManager getInstance()
	{
		if (instance == null)
		{
			instance = new PieceManager();
		}
		return instance;
	}
	
	private PieceManager()
	{
		
	}
	
	public final void paint(Graphics g)
	{
		int piecesLen = pieces.size();
		
		// Flips the frame that all mines share once per paint, so every mine shows the same frame.
		Mine.frameIndex = Mine.frameIndex == 0 ? 1 : 0;
		
		for (int i = 0; i < piecesLen; i++)
		{
			Mine piece = (Mine) pieces.elementAt(i);
			
			piece.render(g);
		}
	}
	
	public final void addPiece(int position)
	{
		Mine piece = Mine.create((byte) position);
		
		pieces.addElement(piece);
	}
	
	public final Mine findPiece(int cell)
	{
		Mine piece = null; Enumeration e = pieces.elements();
		while (e.hasMoreElements())
		{
			if ((piece = (Mine) e.nextElement()).cell == cell)
			{
				return piece;
			}
		}
		
		return null;
	}
	
	private Mine selected;
	
	public final void select(Mine mine)
	{
		selected = mine;
		selected.setExploded(true);
		
		Board.cellTypes[selected.cell][0] = 0;
	}
	
	public static void reset()
	{
		instance = null;
		
		Mine.releaseImages();
	}
	
	public final void removeSelected()
	{
		if (selected == null)
		{
			return;
		}
		pieces.removeElement(selected);
		selected = null;
	}
	
	public Random random = new Random(System.currentTimeMillis());
	
	public final void placeRandom()
	{
		// The unsigned shift makes the value non-negative, giving a start cell from 0 to 31. The
		// scan then walks forward and wraps around. At least one cell must have column 0 at 0 and
		// no plane marker 4, or the loop never ends.
		int index = (random.nextInt() >>> 1) % 32;
		
		boolean notPlaced = true;
		
		while(notPlaced)
		{
			if(Board.cellTypes[index][0] == 0 && Board.cellTypes[index][1] != 4)
			{
				addPiece(index);
				notPlaced = false;
			}
			
			index++;
			if(index > 31)
			{
				index = 0;
			}
		}
	}
}
