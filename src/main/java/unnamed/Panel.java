package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One named animation: its entries are shown in turn, each for its time.
 */
public final class Panel
{
	public final String name;
	public MainMenuScene owner;
	
	private final Sprite2[] entries;
	private int current;
	private long startTime;
	
	public Panel(Sprite2[] entries, String name, Object data, int current, short startTime, Sprite[] sprites, MainMenuScene owner)
	{
		this.entries = entries;
		this.name = name;
		this.current = current;
		this.startTime = startTime;
		this.owner = owner;
	}
	
	/**
	 * Back to the first entry, from now.
	 */
	public final void reset()
	{
		current = 0;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Moves to the next entry once the current one's time has passed; after
	 * the last one the owner is told, once.
	 */
	public final void update()
	{
		// A current of -1, which the constructor accepts, or one past the last entry stops all
		// updates until reset. That is why the owner hears of the end only once.
		if (current < 0 || current >= entries.length)
		{
			return;
		}
		
		long now = System.currentTimeMillis();
		// Each entry's time is in milliseconds. An entry of 100 ms moves on at the first update
		// 100 ms or more after it started.
		if (now - startTime >= entries[current].time)
		{
			startTime = now;
			current++;
			// Only the step off the last entry lands here. Later calls return at the guard above.
			if (current == entries.length)
			{
				owner.onAnimationEnd();
			}
		}
	}
	
	public final void paint(Graphics g, Image[] images, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, Marker marker)
	{
		int index = current;
		// Past the last entry, or before reset, nothing is drawn.
		if (index >= 0 && index < entries.length)
		{
			Sprite2 entry = entries[index];
			entry.getDefinition().paint(g, images, x + entry.x, y + entry.y, clipX, clipY, clipWidth, clipHeight, entry.payload, marker);
		}
	}
	
	public static boolean areEqual(Panel a, Panel b)
	{
		// Only name and entries count. The playing position and its start time are ignored.
		if (!a.name.equals(b.name) || a.entries.length != b.entries.length)
		{
			return false;
		}
		
		for (int i = 0; i < a.entries.length; i++)
		{
			if (!Sprite2.equals(a.entries[i], b.entries[i]))
			{
				return false;
			}
		}
		return true;
	}
}
