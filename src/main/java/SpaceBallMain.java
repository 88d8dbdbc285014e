/*
 * Runs the title and main menu. Unless fast is set, the first paint starts a thread that loads the
 * menu images while repeated paints cycle a three-frame loading animation. Next comes the intro
 * picture, with a 2-second delay and music when main is set, and then the menu. menuStatus is the
 * selected item and stageNum the stage from 1 to 20. With no game in progress, items 1 to 5 are
 * start, stage, key info, help and rank; a paused game replaces the first two with continue and
 * limits the choice to 2 to 5. Selecting an item hands the display to the next screen and drops
 * this screen's references.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;

/*
 클래스를 불러올 때 실행되는 메뉴 클래스이다.
 */
public class SpaceBallMain extends FullCn implements Runnable, CommandListener
{
	SpaceBall sb; //SpaceBall 클래스의 객체
	Image spaceMain, box, start, stage, keyInfo, help, rank, quit, cont;
	Image[] number = new Image[10];
	/**
	 * menuStatus 0 means the intro picture; 1 to 5 select the row whose box is drawn at y 53, 74,
	 * 95, 116 or 135.
	 */
	int menuStatus,stageNum;
	/**
	 * main true holds keys back while the intro runs. keyTurn is set by paint and cleared by each
	 * handled key, so every key waits for a redraw.
	 */
	boolean main,
			keyTurn = false; // flag
	MediaPlayer mpIntro, mpMenu; //사운드를 담은 플레이어 객체
	BackLight bl; //백라이트를 켜줄 객체
	Thread tt;
	Image []load={null,null,null};
	int num=0;
	/**
	 * drawLoading picks the loading animation over the menu; loadImage makes the first paint start
	 * the loader thread; threadStart tells run whether to load or wait out the intro.
	 */
	boolean drawLoading=true,loadImage=true,threadStart = true;
	Command cmdExit;
	SpaceBallPlay play;

	/*
	 생성자
	 sb	SpaceBall 클래스의 객체를 받아온다.
	 main	true이면 인트로 화면을 보여준 뒤 메뉴로 넘어간다.
	 mainStatus	menuStatus 의 초기값을 받아온다.
	 menuStage	stage 값을 받아온다.
	 fast	true이면 로딩 화면 없이 바로 이미지를 불러온다.
	 play	진행 중인 게임 객체, 없으면 null.
	 */
	public SpaceBallMain(SpaceBall sb, boolean main,int mainStatus,int menuStage,boolean fast,SpaceBallPlay play)
	{
		this.sb = sb;
		this.main = main;
		menuStatus = mainStatus;
		stageNum = menuStage;
		this.play = play;
		this.setCommandListener(this);
		cmdExit = new Command("Exit", Command.EXIT, 1);
		try
		{
			// With fast set, every image loads here and the three flags are cleared, so paint
			// draws the menu at once and no loader thread starts.
			if(fast)
			{
				drawLoading=false;
				loadImage= false;
				threadStart = false;
				spaceMain = Image.createImage("/img/spballmain.png");
				box = Image.createImage("/img/menubox.png");
				start = Image.createImage("/img/menustart.png");
				stage = Image.createImage("/img/menustage.png");
				keyInfo = Image.createImage("/img/menukeyinfo.png");
				help = Image.createImage("/img/menuhelp.png");
				rank = Image.createImage("/img/menurank.png");
				for (int i = 0; i < 10; i++)
					number[i] = Image.createImage("/img/number" + i + ".png");
				quit = Image.createImage("/img/menuquit.png");
				if(play!=null)
					cont = Image.createImage("/img/menucontinue.png");
				// The Exit command is added only once the menu images are loaded, here or at the
				// end of loadResource.
				this.addCommand(cmdExit);
			}
			else
			{
				//로딩부분		
				for(int i=0;i<3;i++)
					load[i] = Image.createImage("/img/load"+i+".png");
			}
		}
		catch (Exception ee)
		{
		}
		mpIntro = new MediaPlayer();
		mpMenu = new MediaPlayer();
		// The menu sound is set once and restarted on every navigation or selection key.
		mpMenu.setMediaLocation("/midi/menu.mid");
		bl = new BackLight();
		bl.on(0);
	}
	//////////////////////////////////////////////////////////////////////////////
	private void loadResource()
	{
		try
		{
			// Each repaint and serviceRepaints pair between loads draws one loading frame and
			// advances num, so the animation moves as loading goes on.
			spaceMain = Image.createImage("/img/spballmain.png");
			this.repaint();
			this.serviceRepaints();
			box = Image.createImage("/img/menubox.png");
			start = Image.createImage("/img/menustart.png");
			this.repaint();
			this.serviceRepaints();
			stage = Image.createImage("/img/menustage.png");
			
			keyInfo = Image.createImage("/img/menukeyinfo.png");
			this.repaint();
			this.serviceRepaints();
			help = Image.createImage("/img/menuhelp.png");
			rank = Image.createImage("/img/menurank.png");
			this.repaint();
			this.serviceRepaints();
			for (int i = 0; i < 10; i++)
			{
				// Repaints before digits 3, 6 and 9 keep the animation moving during the ten digit
				// loads.
				if (i == 3 || i == 6 || i == 9)
				{
					this.repaint();
					this.serviceRepaints();
				}
				number[i] = Image.createImage("/img/number" + i + ".png");
			}
			quit = Image.createImage("/img/menuquit.png");
			
			if(play!=null)
				cont = Image.createImage("/img/menucontinue.png");
		}
		catch (Exception ee)
		{
		}
		// Clearing drawLoading before the last repaint switches paint to the menu; it runs after
		// the catch, so it is reached even when a load throws.
		drawLoading=false;
		this.repaint();
		this.serviceRepaints();
		this.addCommand(cmdExit);
	}
	//////////////////////////////////////////////////////////////////////////////
	/*
	 * 초기 실행시 메뉴화면을 뿌려줌.
	 * main객체가 true일 경우 인트로 화면(기본화면)에서 메뉴창으로 넘어감
	 */
	public void paint(Graphics g)
	{
		// The flag is cleared before the thread starts, so later paints do not start a second
		// loader.
		if(loadImage)
		{
			loadImage=false;
			new Thread(this).start();
			
		}
		if(drawLoading)
		{
			g.setColor(0,0,128);
			g.fillRect(0,0,128,160);			
			g.drawImage(load[num],64, 80, Graphics.HCENTER | Graphics.VCENTER);
			// num walks 0, 1, 2, 0 on each loading paint, choosing the next frame centred at (64,
			// 80).
			switch(num)
			{
			case 0:
				num=1;
				break;
			case 1:
				num=2;
				break;
			case 2:
				num=0;
				break;
			default:break;
			 
			}
		}
		else
		{
			g.drawImage(spaceMain, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (menuStatus == 0) //인트로 화면이면
			{
	
				// threadStart is already false here, so this thread takes the delay branch in run:
				// after 2 s it sets menuStatus 1 and clears main. Only the first intro paint starts
				// it, or a later thread would set menuStatus back to 1 after a key.
				if (main) //main = true;
				{
					if (tt == null)
					{
						mpIntro.setMediaLocation("/midi/intro.mid");
						mpIntro.start();
						tt = new Thread(this);
						tt.start();
					}
				} else //main = false;
				{
					// Without the intro, this paint moves the cursor to item 1; the menu itself
					// appears on the next paint.
					menuStatus++;
				}
			} else
			{
				
				g.drawImage(quit, 97, 146, Graphics.LEFT | Graphics.TOP);
				// With no paused game, the start and stage rows are drawn. Otherwise the continue
				// image takes the stage row at y 74, and no box is drawn when menuStatus is 1.
				if (play==null)
				{
					
					switch (menuStatus)
					{
						case 1:
							g.drawImage(box, 64, 53, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 2:
							g.drawImage(box, 64, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 3:
							g.drawImage(box, 64, 95, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 4:
							g.drawImage(box, 64, 116, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 5:
							g.drawImage(box, 64, 135, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						default:
							break;
					}
					g.drawImage(start, 64, 53, Graphics.HCENTER
							| Graphics.VCENTER);
					g.drawImage(stage, 53, 74, Graphics.HCENTER
							| Graphics.VCENTER);
					// The stage is drawn as two digits, tens at x 86 and units at x 96. For
					// example, stageNum 7 draws 0 and 7, 15 draws 1 and number[5], and 10 and 20
					// have their own cases.
					switch (stageNum)
					{
						case 10:
							g.drawImage(number[1], 86, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							g.drawImage(number[0], 96, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 20:
							g.drawImage(number[2], 86, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							g.drawImage(number[0], 96, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						default:
						{
							
							if (stageNum < 10)
							{
								g.drawImage(number[0], 86, 74, Graphics.HCENTER
										| Graphics.VCENTER);
								g.drawImage(number[stageNum], 96, 74,
										Graphics.HCENTER | Graphics.VCENTER);
							} else
							{
								g.drawImage(number[1], 86, 74, Graphics.HCENTER
										| Graphics.VCENTER);
								g.drawImage(number[stageNum - 10], 96, 74,
										Graphics.HCENTER | Graphics.VCENTER);
							}
							break;
						}
					}
				} else
				{
					switch (menuStatus)
					{
						case 2:
							g.drawImage(box, 64, 74, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 3:
							g.drawImage(box, 64, 95, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 4:
							g.drawImage(box, 64, 116, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						case 5:
							g.drawImage(box, 64, 135, Graphics.HCENTER
									| Graphics.VCENTER);
							break;
						default:
							break;
					}
					g.drawImage(cont, 64, 74, Graphics.HCENTER
							| Graphics.VCENTER);
					
				}
				
				g.drawImage(keyInfo, 64, 95, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(help, 64, 116, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(rank, 64, 135, Graphics.HCENTER | Graphics.VCENTER);
			}
			
			// Keys are enabled only once the intro is over and a menu frame has been drawn.
			if (!main)
				keyTurn = true;
		}
		// main이 false일 때만 키 입력을 받는다.
	}

	///////////////////////////////////////////////////////////////////////////////////
	public void commandAction(Command c, Displayable d)
	{
		if (c == cmdExit)
		{
			// Ends the application through the SpaceBall object before clearing references.
			sb.destroyApp(false);
			sb.notifyDestroyed();
			init();
			sb=null;
			System.gc();
		}
	}
	
	/*
	 * null 처리.
	 */
	private void init()
	{
		// 멤버변수를 null로 처리
		sb = null;
		spaceMain = null;
		box = null;
		start = null;
		stage = null;
		keyInfo = null;
		help = null;
		rank = null;
		quit = null;
		cont = null;
		number = null;
		mpIntro = null;
		mpMenu = null;
		bl = null;
		tt = null;
		load = null;
		cmdExit= null;
		play = null;
	}

	/*
	 * 리소스를 불러오거나, 인트로 화면 이후 약간의 지연 뒤 메뉴로 넘어감.
	 */
	public void run()
	{
		try
		{
			if(threadStart)
			{
				threadStart=false;
				loadResource();
			}
			else
			{
				// After the delay, menuStatus 1 and main false make the next paint draw the menu
				// with the first item boxed and enable keys.
				Thread.sleep(2000);
				menuStatus = 1;
				main = false;
				this.repaint(0, 0, 128, 160);
			}
		} catch (Exception ee)
		{
		}
	}

	/*
	 * 키 처리.
	 */
	public void keyPressed(int keyCode)
	{
		if (keyTurn)
		{
			int gameAction = this.getGameAction(keyCode);
			if(play==null)
			{
				// Down and up wrap, 5 to 1 and 1 to 5. Right and left change the stage only on
				// item 2, wrapping 20 to 1 and 1 to 20.
				if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
				// 다음옵션으로
				{
					keyTurn = false;
					if (menuStatus != 5)
						menuStatus++;
					else
						menuStatus = 1;
					mpMenu.start();
					this.repaint();
				} else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2)
				// 이전옵션으로
				{
					keyTurn = false;
					if (menuStatus != 1)
						menuStatus--;
					else
						menuStatus = 5;
					mpMenu.start();
					this.repaint();
				} else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
				// 오른쪽일 때
				{
					if (menuStatus == 2)
					{
						keyTurn = false;
						if (stageNum != 20)
							stageNum++;
						else
							stageNum = 1;
						mpMenu.start();
						this.repaint();
					}
				} else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
				// 왼쪽일 때
				{
					if (menuStatus == 2)
					{
						keyTurn = false;
						if (stageNum != 1)
							stageNum--;
						else
							stageNum = 20;
						mpMenu.start();
						this.repaint();
					}
				} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
				// 옵션 선택
				{
					keyTurn = false;
					mpMenu.start();
					//메뉴 선택 시 다음화면
					SpaceBallPlay play;
					HelpKeyinfo key;
					SpaceBallRank rank;
					switch (menuStatus)
					{
					// Items 1 and 2 both start a game at stageNum with 3 and a score of 0; item 1
					// uses the stage the stage row last showed.
					case 1: // 게임시작으로
						keyTurn = false;
						play = new SpaceBallPlay(sb, stageNum, 3,0);
						// 3이란값 세팅.(시작).score는 0
						Display.getDisplay(sb).setCurrent(play);
						// 메모리 할당 제거
						this.init();
						// This play is the local declared for this switch, which shadows the
						// field; the field was already cleared by init.
						play = null;
						System.gc();
						break;
					case 2: // 선택한 스테이지로 게임시작
						keyTurn = false;
						play = new SpaceBallPlay(sb, stageNum, 3,0);
						// 3이란값 세팅.(시작).score는 0
						Display.getDisplay(sb).setCurrent(play);
						// 메모리 할당 제거
						this.init();
						play = null;
						System.gc();
						break;
					case 3: // 키정보
						keyTurn = false;
						// The second argument selects the key guide (1) or the first help page
						// (2); menuStatus and stageNum go along so the menu can be rebuilt where
						// it was.
						key = new HelpKeyinfo(sb, 1, menuStatus, stageNum,null);
						Display.getDisplay(sb).setCurrent(key);
						// 메모리 할당 제거
						this.init();
						key = null;
						System.gc();
						break;
					case 4: // help
						keyTurn = false;
						key = new HelpKeyinfo(sb, 2, menuStatus, stageNum,null);
						Display.getDisplay(sb).setCurrent(key);
						// 메모리 할당 제거
						this.init();
						key = null;
						System.gc();
						break;
					case 5: // 랭킹
						keyTurn = false;
						// The ranking screen gets 0 here, where GameOver passes the final score.
						rank = new SpaceBallRank(sb, 0, menuStatus,
								stageNum,null);
						Display.getDisplay(sb).setCurrent(rank);
						// 메모리 할당 제거
						this.init();
						rank = null;
						System.gc();
						break;

					default:
						break;
					}
				}
			}
			else
			{
				// With a paused game, the cursor wraps between 2 and 5 because item 1 is not
				// shown, and left and right do nothing.
				if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
				// 다음옵션으로
				{
					keyTurn = false;
					if (menuStatus != 5)
						menuStatus++;
					else
						menuStatus = 2;
					mpMenu.start();
					this.repaint();
				} else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2)
				// 이전옵션으로
				{
					keyTurn = false;
					if (menuStatus != 2)
						menuStatus--;
					else
						menuStatus = 5;
					mpMenu.start();
					this.repaint();
				} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
				// 옵션 선택
				{
					keyTurn = false;
					mpMenu.start();
					//메뉴 선택 시 다음화면
					HelpKeyinfo key;
					SpaceBallRank rank;
					switch (menuStatus)
					{
					case 2: // 계속하기
						keyTurn = false;
						// Shows the saved game again; if it is not paused, a new game thread is
						// created and started with threadStatus set to true.
						Display.getDisplay(sb).setCurrent(play);
						if(!play.pause)
						{
							play.threadStatus = true;
							play.gameThread = new Thread(play);
							play.gameThread.start();
						}
						init();
						play = null;
						System.gc();
						break;
					case 3: //keyinfo
						keyTurn = false;
						// The paused game is passed along so the key, help and ranking screens can
						// hand it back to a later menu.
						key = new HelpKeyinfo(sb, 1, menuStatus, stageNum,play);
						Display.getDisplay(sb).setCurrent(key);
						// 메모리 할당 제거
						this.init();
						key = null;
						System.gc();
						break;
					case 4: // help
						keyTurn = false;
						key = new HelpKeyinfo(sb, 2, menuStatus, stageNum,play);
						Display.getDisplay(sb).setCurrent(key);
						// 메모리 할당 제거
						this.init();
						key = null;
						System.gc();
						break;
					case 5: // rank
						keyTurn = false;
						rank = new SpaceBallRank(sb, 0, menuStatus,stageNum,play);
						Display.getDisplay(sb).setCurrent(rank);
						// 메모리 할당 제거
						this.init();
						rank = null;
						System.gc();
						break;
					default:
						break;}
				}
			}
		}
	}
}
////////////////////////////////////////////////////////////////////////////// END
