/*
 * Stand-in for the handset maker's vibration motor, which is not served. It prints what it is
 * asked to do.
 */
package mmpp.media;

public class Vibration
{
	public static void start(int level, int time)
	{
		System.out.println("Vibration: level " + level + " for " + time + " ms");
	}
}
