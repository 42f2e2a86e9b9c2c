/*
 * Mutable integer rectangle compared by position and size.
 */
package unnamed;

public final class Rect 
{
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Rect(int x, int y, int width, int height, Object tag) 
	{
		this.x = x; this.y = y; this.width = width; this.height = height;
	}

	/**
	 * Equal only when all four fields match; the constructor's tag argument is never stored, so it
	 * cannot affect equality.
	 */
	public final boolean equals(Object other)
	{
		if (other instanceof Rect)
		{
			Rect r = (Rect) other;
			if (x == r.x && y == r.y && width == r.width && height == r.height)
			{
				return true;
			}
				
			return false;
		}
		return false;
	}
}
