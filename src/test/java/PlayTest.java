import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The game, from the menu's Start to the screen each way out of a stage leads to, then
 * the rules the play rests on. Balls are put beside the head of a paused game.
 */
public class PlayTest
{
	/** The cell the head of a snake going up takes next. */
	static int aheadY(SpaceBallPlay play)
	{
		return (play.startPositionY + 15) % 16;
	}

	/** Opens the stage from the menu, pauses it and takes every ball off the field. */
	static SpaceBallPlay emptyField(int stage)
	{
		SpaceBallPlay play = Handset.newGame(stage);
		Handset.pause(play);
		Handset.clearField(play);
		return play;
	}

	/** Puts a ball of the colour (0-4) on the cell ahead of a paused snake going up. */
	static void ballAhead(SpaceBallPlay play, int colour)
	{
		play.stageBall[0] = new int[] { 1, colour, play.startPositionX, aheadY(play) };
		play.stageMap[aheadY(play)][play.startPositionX] = colour + 2;
	}

	/** Adds balls of the colour (0-4) to the tail of a paused snake. */
	static void grow(SpaceBallPlay play, int colour, int balls)
	{
		for (int i = 0; i < balls; i++)
			play.vLength.addElement(play.imgBall[colour]);
	}

	/** Goes on until the head has taken the cell ahead, then pauses again. */
	static void step(SpaceBallPlay play)
	{
		int y = aheadY(play);
		Handset.press(Handset.PAUSE);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionY == y);
		Handset.pause(play);
	}

	/** Waits for the fail or clear screen, sees it blink, and plays on with a key. */
	static SpaceBallPlay leave(int code, int energy, int stage)
	{
		GameOver over = Handset.await(GameOver.class, g -> g.keyTurn);
		assertEquals(code, over.num);
		assertEquals(energy, over.energy);
		int blink = over.animationTerm;
		Handset.await(GameOver.class, g -> g.animationTerm != blink);
		Handset.press(Canvas.KEY_NUM0);
		SpaceBallPlay play = Handset.await(SpaceBallPlay.class, p -> p.readyTerm > 0);
		assertEquals(stage, play.stage);
		assertEquals(energy, play.energy);
		assertEquals(over.score, play.score);
		return Handset.await(SpaceBallPlay.class, p -> p.gameStart == 0 && p.keyValue);
	}

	@Test
	public void startOpensStageOneWithThreeLivesAndTheSnakeSetsOffUpward()
	{
		Handset.start();
		Handset.press(Canvas.FIRE);
		SpaceBallPlay play = Handset.await(SpaceBallPlay.class, p -> p.readyTerm < 6);
		assertEquals(1, play.stage);
		assertEquals(3, play.energy);
		assertEquals(0, play.score);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionY < 10);
		assertEquals(1, play.coursePosition);
		assertEquals(1, play.startPositionX);
	}

	@Test
	public void aBallGrowsTheTailAndAnEventBallComesAtAQuarterOfTheTime()
	{
		SpaceBallPlay play = emptyField(1);
		int left = play.stageBallMax[0];
		ballAhead(play, 1);
		step(play);
		assertEquals(5, play.vLength.size());
		assertEquals(1, play.score);
		assertEquals(5, play.longLength);
		assertEquals(left - 1, play.stageBallMax[0]);
		play.time = play.stageTime[0] / 4 - 1;
		play.threadTerm = 0;
		Handset.press(Handset.PAUSE);
		Handset.await(SpaceBallPlay.class, p -> p.eventBall[0] == 1);
		assertEquals(7, play.stageMap[play.eventBall[3]][play.eventBall[2]]);
		// The one at half of the time takes the place of one not eaten.
		Handset.pause(play);
		play.time = play.stageTime[0] / 2 - 1;
		play.threadTerm = 0;
		Handset.press(Handset.PAUSE);
		Handset.await(SpaceBallPlay.class, p -> p.time == p.stageTime[0] / 2 && p.threadTerm == 0);
		Handset.pause(play);
		assertEquals(1, balls(play, 7, 7));
	}

	@Test
	public void eachFailShowsItsReasonAndReplaysTheStageUntilNoLifeIsLeft()
	{
		// Stage 17 has a wall at column 1, row 2, in the way of the snake.
		SpaceBallPlay play = Handset.newGame(17);
		assertEquals(1, play.stageMap[2][1]);
		int[] drawn = new int[1], block = new int[1];
		play.imgCapture.getRGB(drawn, 0, 1, 8, 16, 1, 1);
		play.imgWallBlock.getRGB(block, 0, 1, 0, 0, 1, 1);
		assertEquals(block[0], drawn[0]);
		play = leave(1, 2, 17);

		// The replay starts on a clean map, with only its own balls.
		Handset.pause(play);
		assertEquals(play.stageBallMax[16], balls(play, 2, 7));
		play.time = play.stageTime[16] - 1;
		play.threadTerm = 0;
		Handset.press(Handset.PAUSE);
		play = leave(4, 1, 17);

		// The last ball, eaten with a tail above the stage's limit.
		Handset.pause(play);
		Handset.clearField(play);
		play.stageBallMax[16] = 1;
		grow(play, 2, 12);
		ballAhead(play, 1);
		Handset.press(Handset.PAUSE);
		play = leave(3, 0, 17);

		// Left, down and right run the head into its own body, which must be longer than four.
		Handset.pause(play);
		Handset.clearField(play);
		grow(play, 2, 1);
		Handset.press(Handset.PAUSE);
		Handset.press(Canvas.LEFT);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionX == 0 && p.keyValue);
		int y = play.startPositionY;
		Handset.press(Canvas.DOWN);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionY != y && p.keyValue);
		Handset.press(Canvas.RIGHT);
		GameOver over = Handset.await(GameOver.class, g -> g.keyTurn);
		assertEquals(5, over.num);
	}

	@Test
	public void clearingAStageOpensTheNextWithLivesAndScoreKept()
	{
		SpaceBallPlay play = emptyField(1);
		play.stageBallMax[0] = 1;
		ballAhead(play, 1);
		Handset.press(Handset.PAUSE);
		leave(6, 3, 2);
	}

	@Test
	public void pauseStopsTheSnakeUntilPressedAgain() throws InterruptedException
	{
		SpaceBallPlay play = Handset.newGame(1);
		Handset.pause(play);
		int y = play.startPositionY;
		Thread.sleep(600);
		assertEquals(y, play.startPositionY);
		// A repaint asked by the handset while paused moves no part of the body.
		Handset.display().repaint();
		Handset.display().serviceRepaints();
		for (int i = 1; i < 4; i++)
			assertEquals((y + i) % 16, play.headPositionY[i]);
		Handset.press(Handset.PAUSE);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionY != y);
		assertFalse(play.pause);
		// Pausing and going on within one tick leaves one loop running.
		Thread loop = play.gameThread;
		Handset.press(Handset.PAUSE);
		Handset.press(Handset.PAUSE);
		loop.join(30000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void theMenuStopsTheGameAndContinueGoesOnWhereItStood() throws InterruptedException
	{
		SpaceBallPlay play = Handset.newGame(1);
		Handset.command(play.cmdMenu);
		SpaceBallMain menu = Handset.await(SpaceBallMain.class, m -> m.keyTurn);
		assertSame(play, menu.play);
		assertEquals(2, menu.menuStatus);
		int y = play.startPositionY;
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 5);
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 3);
		Handset.press(Canvas.FIRE);
		Handset.await(HelpKeyinfo.class, k -> k.keyTurn);
		Handset.press(Canvas.FIRE);
		menu = Handset.await(SpaceBallMain.class, m -> m.keyTurn);
		assertSame(play, menu.play);
		assertEquals(y, play.startPositionY);
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 2);
		Handset.press(Canvas.FIRE);
		Handset.await(SpaceBallPlay.class, p -> p == play && p.startPositionY != y);
	}

	@Test
	public void eatingRules()
	{
		SpaceBallPlay play = emptyField(1);
		int left = play.stageBallMax[0];
		// At length 4 a ball of the tail's colour only scores.
		ballAhead(play, 0);
		step(play);
		assertEquals(4, play.vLength.size());
		assertEquals(1, play.score);
		// A ball matching the last two of its colour removes all three.
		grow(play, 3, 2);
		ballAhead(play, 3);
		step(play);
		assertEquals(4, play.vLength.size());
		assertEquals(11, play.score);
		assertEquals(left - 2, play.stageBallMax[0]);
	}

	@Test
	public void eventBallEffects()
	{
		SpaceBallPlay play = emptyField(1);
		// 0 cuts the tail back to three balls.
		grow(play, 1, 5);
		eventAhead(play, 0);
		step(play);
		assertEquals(4, play.vLength.size());
		// 1 resets the time.
		play.time = 50;
		eventAhead(play, 1);
		step(play);
		assertTrue(play.time < 2);
		// 3 turns every ball the tail's colour.
		play.stageBall[1] = new int[] { 1, 1, 8, 3 };
		play.stageBall[2] = new int[] { 1, 2, 9, 3 };
		play.stageMap[3][8] = 3;
		play.stageMap[3][9] = 4;
		grow(play, 4, 1);
		eventAhead(play, 3);
		step(play);
		assertEquals(2, balls(play, 6, 6));
		assertEquals(0, balls(play, 2, 5));
		// 2 places the remaining balls anew.
		eventAhead(play, 2);
		step(play);
		assertEquals(play.stageBallMax[0], balls(play, 2, 6));
	}

	/** Puts an event ball of the kind on the cell ahead of a paused snake going up. */
	static void eventAhead(SpaceBallPlay play, int kind)
	{
		play.eventBall = new int[] { 1, kind, play.startPositionX, aheadY(play) };
		play.stageMap[aheadY(play)][play.startPositionX] = 7;
	}

	/** Counts the cells of the field that hold a value from low to high. */
	static int balls(SpaceBallPlay play, int low, int high)
	{
		int count = 0;
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				if (play.stageMap[y][x] >= low && play.stageMap[y][x] <= high)
					count++;
		return count;
	}

	@Test
	public void theSnakeNeverTurnsStraightBackAndWrapsAtTheEdges()
	{
		SpaceBallPlay play = emptyField(1);
		play.startPositionY = 0;
		Handset.press(Handset.PAUSE);
		Handset.press(Canvas.DOWN);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionY == 15 && p.keyValue);
		assertEquals(1, play.coursePosition);
		Handset.press(Canvas.KEY_NUM4);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionX == 0);
		Handset.press(Canvas.LEFT);
		Handset.await(SpaceBallPlay.class, p -> p.startPositionX == 15);
	}

	@Test
	public void stageTwentyStaysTwentyAfterAClear()
	{
		SpaceBallPlay play = emptyField(20);
		play.stageBallMax[19] = 1;
		ballAhead(play, 1);
		Handset.press(Handset.PAUSE);
		leave(6, 3, 20);
	}
}
