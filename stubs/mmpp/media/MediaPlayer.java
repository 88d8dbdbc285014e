/*
 * Stand-in for the handset maker's sound player, which is not served. It prints the location it
 * is asked to play instead of playing it.
 */
package mmpp.media;

public class MediaPlayer
{
	private String location;

	public void setMediaLocation(String location)
	{
		this.location = location;
	}

	public void start()
	{
		System.out.println("MediaPlayer: play " + location);
	}
}
