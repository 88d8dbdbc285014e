/*
 * Checks the ranking. Scores enter through the game over, or by constructing SpaceBallRank
 * directly, whose constructor reads and updates the record store "rank". The tests rely on that
 * store lasting across relaunches within the emulator's in-memory store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The ranking: entered from the game over, kept in the record store, opened from the menu.
 */
public class RankTest
{
	/**
	 * Tests share the store, so a score's place in best depends on what earlier tests left there.
	 * The check is only that it appears.
	 */
	static boolean holds(SpaceBallRank rank, int score)
	{
		return Arrays.stream(rank.best).anyMatch(kept -> kept == score);
	}

	@Test
	public void aKeyOnTheGameOverOpensTheRankingWithThatScore()
	{
		SpaceBallPlay play = Handset.newGame(1);
		Handset.pause(play);
		play.energy = 0;
		play.score = 99999;
		// With no lives and one tick short of the stage time, resuming ends the game.
		play.time = play.stageTime[0] - 1;
		play.threadTerm = 0;
		Handset.press(Handset.PAUSE);
		GameOver over = Handset.await(GameOver.class, g -> g.keyTurn);
		assertEquals(5, over.num);
		Handset.press(Canvas.KEY_NUM1);
		SpaceBallRank rank = Handset.await(SpaceBallRank.class, r -> r.keyTurn);
		assertTrue(holds(rank, 99999));
	}

	@Test
	public void theMenusRankShowsTheKeptScoresAfterARestartAndReturnsToTheSameRowAndStage()
	{
		SpaceBall first = Handset.start().sb;
		// The constructor alone enters 50000, though this screen is never made current.
		new SpaceBallRank(first, 50000, 1, 1, null);
		SpaceBallMain menu = Handset.start();
		// A relaunch builds a new MIDlet, so the score seen later comes from the store.
		assertNotSame(first, menu.sb);
		Handset.menuKey(Canvas.DOWN, m -> m.menuStatus == 2);
		Handset.menuKey(Canvas.RIGHT, m -> m.stageNum == 2);
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 1);
		Handset.menuKey(Canvas.UP, m -> m.menuStatus == 5);
		Handset.press(Canvas.FIRE);
		SpaceBallRank rank = Handset.await(SpaceBallRank.class, r -> r.keyTurn);
		assertTrue(holds(rank, 50000));
		Handset.press(Canvas.KEY_NUM5);
		menu = Handset.await(SpaceBallMain.class, m -> m.keyTurn);
		assertEquals(5, menu.menuStatus);
		assertEquals(2, menu.stageNum);
	}

	@Test
	public void aScoreLowerThanAllFiveKeptOnesDoesNotEnter()
	{
		SpaceBall midlet = Handset.start().sb;
		// Afterwards every kept score is at least 20000, whether these five entered or higher ones
		// already filled the table.
		for (int score = 20000; score < 20005; score++)
			new SpaceBallRank(midlet, score, 1, 1, null);
		int[] kept = new SpaceBallRank(midlet, 0, 1, 1, null).best;
		// A score of 0 only reads the table, and 3 beats none of its scores, so nothing changes.
		assertArrayEquals(kept, new SpaceBallRank(midlet, 3, 1, 1, null).best);
		assertTrue(kept[4] > 3);
	}
}
