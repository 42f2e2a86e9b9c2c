package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite built from parts, each drawing one image region at an offset. Bounds are fixed at
 * construction.
 */
public final class Sprite 
{
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	
	private final int[][] regions;
	private final int[][] parts;
	
	/**
	 * Creates a sprite with the specified regions and parts.
	 * 
	 * <p>Each region uses the format {@code [image, x, y, width, height]} and
	 * each part uses the format {@code [region, x, y, transform]}. Transform
	 * flags 4 and 0x10 swap the part's width and height.</p>
	 * 
	 * @param pattern The graphic regions used by this sprite.
	 * @param patternParts The parts of this sprite.
	 */
	public Sprite(int[][] pattern, int[][] patternParts)
	{
		regions = pattern;
		parts = patternParts;
		// Bounds run from the smallest part origin to the largest part end. Parts at (0,0) and
		// (5,4), both 10x8, give x 0, y 0, width 15, height 12.
		if (parts.length > 0)
		{
			int sx = Integer.MAX_VALUE;
			int sy = Integer.MAX_VALUE;
			int sx2 = Integer.MIN_VALUE;
			int sy2 = Integer.MIN_VALUE;
			
			for (int i = 0; i < parts.length; i++)
			{
				int[] part = parts[i];
				int[] region = regions[part[0]];
				int dx;
				int dy;
				if ((part[3] & 4) == 0 && (part[3] & 0x10) == 0)
				{
					dx = region[3];
					dy = region[4];
				}
				else
				{
					dx = region[4];
					dy = region[3];
				}

				int px = part[1];
				int py = part[2];
				if (px < sx)
				{
					sx = px;
				}
				
				if (py < sy)
				{
					sy = py;
				}
				
				px += dx;
				py += dy;
				if (px > sx2)
				{
					sx2 = px;
				}
				
				if (py > sy2)
				{
					sy2 = py;
				}
			}
			
			x = sx;
			y = sy;
			width = sx2 - sx;
			height = sy2 - sy;
		}
		else
		{
			x = 0;
			y = 0;
			width = 0;
			height = 0;
		}
	}
	
	/**
	 * Checks whether the specified clipping rectangle overlaps this sprite's 
	 * bounds.
	 * 
	 * @param x The sprite's x position.
	 * @param y The sprite's y position.
	 * @param clipX The x position of the clipping rectangle.
	 * @param clipY The y position of the clipping rectangle.
	 * @param clipWidth The width of the clipping rectangle.
	 * @param clipHeight The height of the clipping rectangle.
	 * @return True if the sprite has parts and its bounds overlap the rectangle; otherwise false.
	 */
	private boolean contains(int x, int y, int clipX, int clipY, int clipWidth, int clipHeight)
	{
		// A sprite with no parts never overlaps, so nothing is painted.
		if (parts.length > 0)
		{
			if (Overlap.overlaps(x + this.x, width, clipX, clipWidth) && Overlap.overlaps(y + this.y, height, clipY, clipHeight))
			{
				return true;
			}
			
			return false;
		}
		
		return false;
	}
	
	public final void paint(Graphics g, Image[] image, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, Object payload, Marker marker)
	{	
		paintParts(this, g, image, x, y, clipX, clipY, clipWidth, clipHeight, payload, marker);
	}
	
	/**
	 * Paints the parts of the specified sprite that overlap the clipping 
	 * rectangle, offset by the specified position.
	 * 
	 * <p>Nothing is drawn unless {@code marker} is null.</p>
	 * 
	 * @param sprite The sprite to paint.
	 * @param g The graphics context used to paint.
	 * @param image The images which contain the sprite's graphic regions.
	 * @param x The x position used as offset when painting the parts.
	 * @param y The y position used as offset when painting the parts.
	 * @param clipX The x position of the clipping rectangle.
	 * @param clipY The y position of the clipping rectangle.
	 * @param clipWidth The width of the clipping rectangle.
	 * @param clipHeight The height of the clipping rectangle.
	 */
	private static void paintParts(Sprite sprite, Graphics g, Image[] image, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, Object payload, Marker marker)
	{
		if (sprite.contains(x, y, clipX, clipY, clipWidth, clipHeight))
		{
			int clip2X = clipX + clipWidth;
			int clip2Y = clipY + clipHeight;

			int partIndex = 0;
			
			/*
			 * Iterate through all parts and paint them (in the order they have
			 * in the list).
			 */
			for (; partIndex < sprite.parts.length; partIndex++)
			{
				int[] part = sprite.parts[partIndex];
				int[] region = sprite.regions[part[0]];
				int dx = region[3];
				int dy = region[4];
				int transformFlags = part[3];
				int px = x + part[1];
				int py = y + part[2];
				int width;
				int height;
				if ((transformFlags & 4) == 0 && (transformFlags & 0x10) == 0)
				{
					width = dx;
					height = dy;
				}
				else
				{
					width = dy;
					height = dx;
				}

				if (Overlap.overlaps(px, width, clipX, clipWidth) && Overlap.overlaps(py, height, clipY, clipHeight))
				{
					int rx = region[1];
					int ry = region[2];

					int px2 = px + width;
					int py2 = py + height;

					// These are the amounts the part sticks out past each clip edge, in screen
					// space.
					int dxLeft = 0;
					int dxRight = 0;
					int dyTop = 0;
					int dyBottom = 0;
					if (px < clipX)
					{
						dxLeft = clipX - px;
					}
					
					if (py < clipY)
					{
						dyTop = clipY - py;
					}
					
					if (px2 > clip2X)
					{
						dxRight = px2 - clip2X;
					}
					
					if (py2 > clip2Y)
					{
						dyBottom = py2 - clip2Y;
					}

					px += dxLeft;
					py += dyTop;

					rx += dxLeft;
					ry += dyTop;

					// Correct as is only for untransformed parts. The switch remaps the trims for
					// the other flags.
					int rWidth = dx - dxLeft - dxRight;
					int rHeight = dy - dyTop - dyBottom;
					
					// Each trim must come off the matching source edge. A mirror takes the
					// screen's left trim from the region's right side. Cases 4, 5, 6 and 16 swap
					// axes, so vertical screen trims shrink the source width.
					switch (transformFlags)
					{
					case 1:
					case 10:
						rx = region[1] + dxRight;
						ry = region[2] + dyTop;
						break;
					case 2:
					case 9:
						rx = region[1] + dxLeft;
						ry = region[2] + dyBottom;
						break;
					case 3:
					case 8:
						rx = region[1] + dxRight;
						ry = region[2] + dyBottom;
						break;
					case 4:
						rx = region[1] + dyTop;
						ry = region[2] + dxRight;
						rWidth = dx - dyTop - dyBottom;
						rHeight = dy - dxLeft - dxRight;
						break;
					case 5:
					case 18:
						rx = region[1] + dyTop;
						ry = region[2] + dxLeft;
						rWidth = dx - dyTop - dyBottom;
						rHeight = dy - dxLeft - dxRight;
						break;
					case 6:
					case 17:
						rx = region[1] + dyBottom;
						ry = region[2] + dxRight;
						rWidth = dx - dyTop - dyBottom;
						rHeight = dy - dxLeft - dxRight;
						break;
					case 16:
						rx = region[1] + dyBottom;
						ry = region[2] + dxLeft;
						rWidth = dx - dyTop - dyBottom;
						rHeight = dy - dxLeft - dxRight;
						break;
					default:
						rx = region[1] + dxLeft;
						ry = region[2] + dyTop;
						break;
					}

					if (marker == null)
					{
						// region[0] selects which image the region lives in.
						Viewport.drawRegion(g, image[region[0]], rx, ry, rWidth, rHeight, transformFlags, px, py, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}
	
	public final boolean equals(Object other)
	{
		// Compares the contents of the arrays, not their identity.
		return sameAs(this, other);
	}
	
	/**
	 * Compares a sprite with an object to determine whether it is a sprite 
	 * with the same bounds, graphic regions and parts.
	 * 
	 * @param s1 The first sprite.
	 * @param o The object to compare with.
	 * @return {@code true} if the sprites are equal; otherwise {@code false}.
	 */
	private static boolean sameAs(Sprite s1, Object o)
	{
		if (o instanceof Sprite)
		{
			Sprite s2 = (Sprite) o;
			// Checks bounds and array lengths first so a mismatch fails early.
			if (s1.x == s2.x && s1.y == s2.y && s1.width == s2.width && s1.height == s2.height && s1.regions.length == s2.regions.length && s1.parts.length == s2.parts.length)
			{
				for (int i = 0; i < s1.regions.length; i++)
				{
					if (s1.regions[i].length == s2.regions[i].length)
					{
						for (int j = 0; j < s1.regions[i].length; j++)
						{
							if (s1.regions[i][j]!=s2.regions[i][j])
							{
								return false;
							}
						}
					}
					else
					{
						return false;
					}
				}
				
				for (int i = 0; i < s1.parts.length; i++)
				{
					if (s1.parts[i].length == s2.parts[i].length)
					{
						int[] part1 = s1.parts[i];
						int[] part2 = s2.parts[i];
						for (int j = 0; j < s1.parts[i].length; j++)
						{
							if (part1[j] != part2[j])
							{
								return false;
							}
						}
					}
					else
					{
						return false;
					}
				}
				return true;
			}
			
			return false;
		}
		return false;
	}
}
