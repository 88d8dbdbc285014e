/*
 * Shows the result screen after a round: one of four failure causes, a game-over screen or a clear
 * screen, chosen by the run code passed in. The constructor loads only the images for that code
 * and builds a tiled frame for the four failure causes. It then starts a thread that repaints
 * every 500 ms and starts the clear or fail music. Each paint draws the screen for num and flips
 * animationTerm, so text or overlays blink. Keys are taken only after a paint: game over leads to
 * the ranking screen with the score, and every other code leads back to a play screen with the
 * stored stage, energy and score.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;

/*
실패용 클래스
*/
public class GameOver extends FullCn implements Runnable
{
	SpaceBall sb; //SpaceBall 클래스의 객체
	Image[] imgClear = new Image[2];
	Image[] imgGameOver = new Image[2];
	Image imgLongLength,imgMeetWall,imgTimeOver,imgMeetBody,backGround,imgFailTile,imgFailText;
	Thread tt; //스레드 객체
	Graphics gg;
	int stage,num,energy,score;
	/**
	 * Flips between 0 and 1 on every paint of any screen; the draw helpers use it to choose the
	 * alternate frame.
	 */
	int animationTerm = 0;
	MediaPlayer mpClear,mpFail; //사운드를 담은 플레이어 객체
	BackLight bl; //백라이트를 켜줄 객체
	boolean threadStatus = true; //thread
	/**
	 * Stays false until paint has run once and is cleared again before leaving, so a key press
	 * starts only one change of screen.
	 */
	boolean keyTurn = false; //플래그

	/*
	생성자
	sb		SpaceBall 클래스의 객체를 가져온다.
	run		어떤 화면인지 알 수 있는 값을 가져온다.
	 1: 벽에 부딫쳤을 경우, 2: 몸을 부딫쳤을 경우, 3: 길이 때문에 실패한 경우,
	 4: 시간이 다 되었을 경우, 5: 게임오버, 6: 클리어
	 */
	public GameOver(SpaceBall sb,int stage,int energy,int run,int score)
	{
		this.sb = sb;
		this.stage = stage;
		this.energy = energy;
		num = run;
		this.score = score;
		try
		{
			switch(run)
			{		
				case 1:
					imgMeetWall = Image.createImage("/img/meetwall.png");
					break;
				case 2:
					imgMeetBody = Image.createImage("/img/meetbody.png");
					break;
				case 3:
					imgLongLength = Image.createImage("/img/longlength.png");
					break;
				case 4:
					imgTimeOver = Image.createImage("/img/timeover.png");
					break;
				case 5:
					imgGameOver[0]=Image.createImage("/img/gameover0.png");
					imgGameOver[1]=Image.createImage("/img/gameover1.png");
					break;
				case 6:
					imgClear[0] = Image.createImage("/img/clear0.png");
					imgClear[1] = Image.createImage("/img/clear1.png");
				default:
					break;
			}
		}
		catch(Exception e){}
		// Only the four failure causes use the tiled frame and the blinking fail text, so game
		// over and clear skip building it.
		if(run==1 || run==2 || run==3 || run==4)
		{
			aniFail();
		}
		mpClear = new MediaPlayer();
		mpFail = new MediaPlayer();
		bl = new BackLight();
		bl.on(0);
		tt = new Thread(this);
		tt.start();
		switch(run)
		{
		case 6: //run이 6이면 성공
			mpClear.setMediaLocation("/midi/clear.mid");
			mpClear.start();
			break;
		default: //나머지 실패
			mpFail.setMediaLocation("/midi/fail.mid");
			mpFail.start();
			break;
		}
	}
	
	//failimgae start
	private void aniFail()
	{
		try {
			imgFailTile = Image.createImage("/img/failtile.png");
			imgFailText = Image.createImage("/img/failtext.png");
			backGround = Image.createImage(128,160);
		} catch (Exception e) {
		}
		// Draws 16-pixel tiles on the 128 by 160 off-screen image. Rows 0 to 2 fill y 0 to 47,
		// side columns at x 0 and x 112 fill y 48 to 143, and the bottom row sits at y 144. This
		// leaves a 96 by 96 hole at (16, 48), where the cause image is drawn.
		gg = backGround.getGraphics();
		for(int i=0;i<3;i++)
		{
			for(int j=0;j<8;j++)
			{
				gg.drawImage(imgFailTile,16*j, 16*i, Graphics.LEFT|Graphics.TOP);
			}
		}
		for(int i=0;i<6;i++)
		{
			gg.drawImage(imgFailTile,0,48+16*i,Graphics.LEFT|Graphics.TOP);
			gg.drawImage(imgFailTile,112,48+16*i,Graphics.LEFT|Graphics.TOP);
		}
		for(int i=0;i<8;i++)
		{
			gg.drawImage(imgFailTile,16*i,144,Graphics.LEFT|Graphics.TOP);
		}
	}
	//failimgae end
	
	/*
	 * 들어오는 뱀의 실패 값에 따라 다른 화면을 그려줌
	 */
	public void paint(Graphics g)
	{
		switch(num)
		{
			case 1:
				meetWall(g);
			break;
			case 2:
				meetBody(g);
			break;
			case 3:
				longLength(g);
			break;
			case 4:
				timeOver(g);
			break;
			case 5:
				gameOver(g);
			break;
			case 6:
				clear(g);
			default: break;
		}
		keyTurn = true; //key
	}
	
	/*
	 * 뱀의 머리가 벽면에 부딫친 경우.
	 */

	private void meetWall(Graphics g)
	{
		g.drawImage(backGround,0,0,Graphics.LEFT|Graphics.TOP);
		g.drawImage(imgMeetWall, 16, 48,Graphics.LEFT | Graphics.TOP);
		// With a repaint every 500 ms, the fail text shows on one paint and is left out on the
		// next, so it blinks once a second; the other three cause helpers do the same.
		if(animationTerm==0)
		{
			g.drawImage(imgFailText,19,5,Graphics.LEFT | Graphics.TOP);
			animationTerm=1;
		}
		else
		{
			animationTerm=0;
		}
	}
	
	/*
	 * 뱀의 머리가 뱀의 몸에 부딫친 경우.
	 */
	private void meetBody(Graphics g)
	{
		g.drawImage(backGround,0,0,Graphics.LEFT|Graphics.TOP);
		g.drawImage(imgMeetBody, 16, 48,Graphics.LEFT | Graphics.TOP);
		if(animationTerm==0)
		{
			g.drawImage(imgFailText,19,5,Graphics.LEFT | Graphics.TOP);
			animationTerm=1;
		}
		else
		{
			animationTerm=0;
		}
	}
	
	/*
	 * 뱀의 길이 때문에 실패한 경우.
	 */
	private void longLength(Graphics g)
	{
		g.drawImage(backGround,0,0,Graphics.LEFT|Graphics.TOP);
		g.drawImage(imgLongLength,  16, 48,Graphics.LEFT | Graphics.TOP);
		if(animationTerm==0)
		{
			g.drawImage(imgFailText,19,5,Graphics.LEFT | Graphics.TOP);
			animationTerm=1;
		}
		else
		{
			animationTerm=0;
		}
	}
	
	/*
	 * 제한시간이 지난 경우.
	 */
	private void timeOver(Graphics g)
	{
		g.drawImage(backGround,0,0,Graphics.LEFT|Graphics.TOP);
		g.drawImage(imgTimeOver, 16, 48,Graphics.LEFT | Graphics.TOP);
		if(animationTerm==0)
		{
			g.drawImage(imgFailText,19,5,Graphics.LEFT | Graphics.TOP);
			animationTerm=1;
		}
		else
		{
			animationTerm=0;
		}
	}
	
	/*
	 * 게임오버의 경우.
	 */
	private void gameOver(Graphics g)
	{
		g.drawImage(imgGameOver[0], 0, 0,Graphics.LEFT | Graphics.TOP);
		// The second image is drawn at y 96 and y 86 on alternate paints, so it bobs 10 pixels.
		if(animationTerm==0)
		{
			g.drawImage(imgGameOver[1], 55, 96,Graphics.LEFT | Graphics.TOP);
			animationTerm=1;
		}
		else
		{
			g.drawImage(imgGameOver[1], 55, 86,Graphics.LEFT | Graphics.TOP);
			animationTerm=0;
		}
	}
	
	/*
	 * 게임 클리어의 경우.
	 */
	private void clear(Graphics g)
	{
		g.drawImage(imgClear[0], 0, 0,Graphics.LEFT|Graphics.TOP);
		// The overlay is drawn only on paints that find animationTerm at 1, so the clear picture
		// alternates with and without it.
		if(animationTerm==0)
		{
			animationTerm=1;
		}
		else
		{
			g.drawImage(imgClear[1], 0, 0,Graphics.LEFT|Graphics.TOP);
			animationTerm=0;
		}
	}
	
	/*
	 * 널 처리 및 객체 제거.
	 */
	private void init()
	{
		//멤버변수를 null로 처리.
		sb = null;
		imgClear = null;
		imgLongLength = null;
		imgMeetWall = null;
		imgTimeOver = null;
		imgMeetBody = null;
		imgGameOver = null;
		backGround = null;
		imgFailTile = null;
		imgFailText = null;
		gg = null;
		tt = null;
		mpClear = null;
		mpFail = null;
		bl = null;
	}
	
	/*
	 * 간단한 키 처리.
	 */
	public void keyPressed(int keyCode)
	{
		//아무 키나 누르면
		if(keyTurn)
		{
			// Clearing threadStatus ends the loop in run at its next check; init then drops this
			// screen's references.
			if(num==5)
			{
				keyTurn=false;
				threadStatus = false;
				SpaceBallRank rank = new SpaceBallRank(sb,score,1,stage,null);
				Display.getDisplay(sb).setCurrent(rank);
				//메모리 할당 제거
				this.init();
				rank = null;
				System.gc();
			}
			else
			{
				keyTurn=false;
				threadStatus = false;
				// Any code other than 5 returns to play with the stage, energy and score given to
				// the constructor, unchanged.
				SpaceBallPlay play = new SpaceBallPlay(sb,stage,energy,score);
				Display.getDisplay(sb).setCurrent(play);
				//메모리 할당 제거
				this.init();
				play = null;
				System.gc();
			}
		}
	}
	
	/*
	 * thread 처리.
	 */
	public void run()
	{
		try
		{
			// Each pass sleeps 500 ms, then forces a full 128 by 160 repaint and waits for it with
			// serviceRepaints; this drives the blinking helpers.
			while(threadStatus)
			{
				Thread.sleep(500);
				this.repaint(0,0,128,160);
				this.serviceRepaints();
			}
		}
		catch(Exception ee){}
	}
}
///////////////////////////////////////////////end
