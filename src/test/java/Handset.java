import java.util.function.Predicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet inside MicroEmulator as a handset does: starts it, presses keys and soft keys
 * on the current screen, and waits for what the screen holds.
 */
class Handset
{
	static final int PAUSE = -8;
	private static boolean emulatorStarted;

	/**
	 * Starts the MIDlet (again, in the same emulator, as its launcher does) and returns the screen
	 * that was current before.
	 */
	static Displayable launch()
	{
		Displayable old = emulatorStarted ? current() : null;
		if (old instanceof SpaceBallPlay)
			((SpaceBallPlay) old).threadStatus = false;
		if (emulatorStarted)
			((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		else
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "SpaceBall" });
		emulatorStarted = true;
		return old;
	}

	/** Starts the MIDlet and waits for its menu. */
	static SpaceBallMain start()
	{
		Displayable old = launch();
		return await(SpaceBallMain.class, m -> m != old && m.menuStatus == 1 && m.keyTurn);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	/** Presses and releases a key: a key code, or a game action such as Canvas.UP for its arrow key. */
	static void press(int key)
	{
		if (key > 0 && key <= Canvas.GAME_D)
			key = ((Canvas) current()).getKeyCode(key);
		display().keyPressed(key);
		display().keyReleased(key);
	}

	/** Presses the soft key that carries the command on the current screen. */
	static void command(Command command)
	{
		display().commandAction(command, current());
	}

	/** Waits, with a generous time-out, until the current screen is of the type and ready. */
	static <T> T await(Class<T> type, Predicate<T> ready)
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			Displayable screen = current();
			if (type.isInstance(screen) && ready.test(type.cast(screen)))
				return type.cast(screen);
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no ready " + type.getName() + "; the screen is " + screen);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Chooses the stage on the menu, opens the game and waits until the snake has set off. */
	static SpaceBallPlay newGame(int stage)
	{
		start();
		menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		while (((SpaceBallMain) current()).stageNum != stage)
		{
			int from = ((SpaceBallMain) current()).stageNum;
			menuKey(stage > 10 ? Canvas.LEFT : Canvas.RIGHT, m -> m.stageNum != from);
		}
		press(Canvas.FIRE);
		return await(SpaceBallPlay.class, p -> p.gameStart == 0 && p.keyValue);
	}

	/** Pauses the game with key -8 and waits until its loop has ended. */
	static void pause(SpaceBallPlay play)
	{
		await(SpaceBallPlay.class, p -> p == play && p.keyValue);
		Thread loop = play.gameThread;
		press(PAUSE);
		try
		{
			loop.join(30000);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		if (loop.isAlive() || !play.pause)
			throw new AssertionError("the game did not pause");
	}

	/**
	 * Takes every ball off the field of a paused game, and sets the score and the tail back to
	 * where they start: 0, and three balls of the first colour.
	 */
	static void clearField(SpaceBallPlay play)
	{
		play.score = 0;
		play.vLength.setSize(1);
		for (int i = 0; i < 3; i++)
			play.vLength.addElement(play.imgBall[0]);
		for (int i = 0; i < play.stageBall.length; i++)
			play.stageBall[i][0] = 0;
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				if (play.stageMap[y][x] > 1)
					play.stageMap[y][x] = 0;
	}

	/** On a menu, presses the key and waits until the menu has taken it and can take the next. */
	static SpaceBallMain menuKey(int key, Predicate<SpaceBallMain> taken)
	{
		press(key);
		return await(SpaceBallMain.class, m -> taken.test(m) && m.keyTurn);
	}
}
