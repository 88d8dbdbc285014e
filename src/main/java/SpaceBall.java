import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Each screen keeps it as sb. It starts on the menu, with the loading screen, the
 * intro and stage 1.
 */
public class SpaceBall extends MIDlet
{
	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(new SpaceBallMain(this, true, 0, 1, false, null));
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
