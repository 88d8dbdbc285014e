/*
 * Checks the menu through Handset. Each test relaunches the MIDlet in the shared emulator and
 * waits for the menu to take keys. It then presses keys and reads menuStatus, stageNum and play on
 * whatever screen is current. menuKey waits until both its predicate and keyTurn hold before the
 * next key goes out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu: start, moving over the rows, key info, help and exit.
 */
public class MenuTest
{
	@Test
	public void startShowsTheTitleThenTheMenuOnStartAndStageOne()
	{
		// launch returns the screen that was current before, so m != old skips a menu left over
		// from an earlier test.
		Displayable old = Handset.launch();
		SpaceBallMain title = Handset.await(SpaceBallMain.class,
				m -> m != old && !m.drawLoading && m.menuStatus == 0 && m.main);
		long shown = System.currentTimeMillis();
		// The same canvas must turn from title to menu, more than a second after the title
		// appeared.
		SpaceBallMain menu = Handset.await(SpaceBallMain.class, m -> m.menuStatus == 1 && m.keyTurn);
		assertSame(title, menu);
		assertTrue(System.currentTimeMillis() - shown > 1000);
		assertEquals(1, menu.stageNum);
	}

	@Test
	public void upAndDownWrapOverTheRowsAndLeftAndRightWrapTheStage()
	{
		Handset.start();
		// Rows run 1 to 5 and wrap: UP from row 1 gives 5, and KEY_NUM8 moves down from 5 back to
		// 1.
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 5);
		Handset.menuKey(Canvas.KEY_NUM8, m -> m.menuStatus == 1);
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		// Stages wrap too: LEFT from 1 gives 20, and KEY_NUM6 from 20 gives 1.
		Handset.menuKey(Canvas.LEFT, m -> m.stageNum == 20);
		Handset.menuKey(Canvas.KEY_NUM6, m -> m.stageNum == 1);
		SpaceBallMain menu = Handset.menuKey(Canvas.RIGHT, m -> m.stageNum == 2);
		Handset.menuKey(Canvas.KEY_NUM2, m -> m.menuStatus == 1);
		// Left and right act on the stage row alone.
		Handset.press(Canvas.RIGHT);
		// Waiting on this later key also lets the RIGHT pressed on row 1 be handled.
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		assertEquals(2, menu.stageNum);
	}

	@Test
	public void keyInfoReturnsToTheMenuOnTheSameRowAndStage()
	{
		Handset.start();
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		Handset.menuKey(Canvas.RIGHT, m -> m.stageNum == 2);
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 3);
		Handset.press(Canvas.FIRE);
		HelpKeyinfo keyInfo = Handset.await(HelpKeyinfo.class, k -> k.keyTurn);
		// Key info opens from row 3 as num 1. No game has been started, so play comes back null.
		assertEquals(1, keyInfo.num);
		Handset.press(Canvas.KEY_NUM5);
		SpaceBallMain menu = Handset.await(SpaceBallMain.class, m -> m.keyTurn);
		assertEquals(3, menu.menuStatus);
		assertEquals(2, menu.stageNum);
		assertNull(menu.play);
	}

	@Test
	public void helpTurnsThreePagesThenReturnsToTheMenu()
	{
		Handset.start();
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 5);
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 4);
		Handset.press(Canvas.KEY_NUM5);
		HelpKeyinfo help = Handset.await(HelpKeyinfo.class, k -> k.keyTurn);
		// Help opens from row 4 at page num 2, and each DOWN turns a page. DOWN on page 4 returns
		// to row 4.
		assertEquals(2, help.num);
		Handset.press(Canvas.DOWN);
		Handset.await(HelpKeyinfo.class, k -> k.num == 3);
		Handset.press(Canvas.DOWN);
		Handset.await(HelpKeyinfo.class, k -> k.num == 4);
		Handset.press(Canvas.DOWN);
		assertEquals(4, Handset.await(SpaceBallMain.class, m -> m.keyTurn).menuStatus);
	}

	@Test
	public void exitEndsTheMidlet()
	{
		SpaceBallMain menu = Handset.start();
		SpaceBall midlet = menu.sb;
		// The Exit command clears sb, and the emulator no longer holds this MIDlet as current.
		Handset.command(menu.cmdExit);
		assertNull(menu.sb);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
