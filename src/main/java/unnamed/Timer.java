/*
 * Counts down from duration milliseconds. start() restarts the full countdown and pause() freezes
 * it.
 */
package unnamed;

/**
 * A timer object with countdown functionality.
 */
public final class Timer 
{
	private long endTime;
	private long startTime;
	public long duration;
	public boolean running;
	
	public Timer(long duration) 
	{
		this.duration = duration;
		start();
	}
	
	public final void start()
	{
		running = true;
		endTime = System.currentTimeMillis();
		startTime = endTime;
	}
	
	public final long remainingMillis()
	{
		long currentTime = System.currentTimeMillis();
		long millis = startTime + duration - (running ? currentTime : endTime);
		
		return millis > 0 ? millis : 0;
	}
	
	public final void pause()
	{
		if (running)
		{
			running = false;
			// Stores the pause moment in endTime. For example, with a duration of 5000 paused 2000
			// ms after start, remainingMillis stays at 3000.
			endTime += System.currentTimeMillis() - startTime;
		}
	}
}
