/*
 * Stand-in for the handset maker's back light control, which is not served. It prints what it is
 * asked to do.
 */
package mmpp.media;

public class BackLight
{
	public static void on(int time)
	{
		System.out.println("BackLight: on " + time);
	}
}
