/*
 * Holds no state; the constructor accepts a byte and keeps nothing.
 */
package unnamed;

public final class ByteTag 
{
	public ByteTag(byte buffer)
	{
		
	}
}
