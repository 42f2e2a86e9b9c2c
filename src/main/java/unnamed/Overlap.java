/*
 * Tests whether two one-dimensional spans overlap. Spans that only touch count as overlapping.
 */
package unnamed;

public final class Overlap
{
	private Overlap() { }
	
	public static boolean overlaps(int x0, int width0, int x1, int width1)
	{
		if (x0 <= x1 ? x1 <= x0 + width0 : x0 <= x1 + width1)
		{
			return true;
		}
		
		return false;
	}
}
