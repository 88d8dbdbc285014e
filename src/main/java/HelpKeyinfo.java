/*
 * Shows either the one-page key guide (num 1) or a three-page help sequence (num 2 to 4), then
 * returns to the menu. On help, each key advances num and redraws the next page. A key on the key
 * guide or on the last help page builds a menu that keeps menuStatus, stageNum and any paused
 * game, then drops this screen's references.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;

public class HelpKeyinfo extends FullCn
{
	SpaceBall sb;
	int	num,menuStatus,stageNum;
	Image[] help = new Image[3];
	Image keyinfo;
	BackLight bl;
	boolean keyTurn = false; //flag
	SpaceBallPlay play;
	public HelpKeyinfo(SpaceBall sb,int num,int menuStatus,int stageNum,SpaceBallPlay play)
	{
		this.sb = sb;
		this.num = num;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;
		try
		{
			// Only num 1 and 2 load images; all three help pages load up front because num later
			// steps through 3 and 4 without loading again.
			if(num==2)
			{
				help[0]= Image.createImage("/img/help0.png"); //도움말
				help[1]= Image.createImage("/img/help1.png");
				help[2]= Image.createImage("/img/help2.png");
			}
			else if(num==1)
				keyinfo = Image.createImage("/img/keyinfo0.png"); //key정보

		}
		catch(Exception ee){}
		bl = new BackLight();
		bl.on(0);
	}
	/*
	 * 그림을 뿌려줌.
	 */
	public void paint(Graphics g)
	{
		if(num==1)
		{
			g.drawImage(keyinfo,0,0,Graphics.LEFT | Graphics.TOP);
		}
		else if(num==2)
			g.drawImage(help[0],0,0,Graphics.LEFT | Graphics.TOP);
		else if(num==3)
			g.drawImage(help[1],0,0,Graphics.LEFT | Graphics.TOP);
		else if(num==4)
			g.drawImage(help[2],0,0, Graphics.LEFT | Graphics.TOP);
		// Keys are ignored until a page has been drawn.
		keyTurn=true;
	}
	/*
	 * 키 처리.
	 */
	public void keyPressed(int keyCode)
	{
		if(keyTurn)
		{
			switch(num)
			{
				case 1:
					keyTurn=false;
					// main false and fast false give a menu with the loading animation and no
					// intro, with the box back on the item that opened this screen.
					SpaceBallMain main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
					Display.getDisplay(sb).setCurrent(main);
					this.sb=null;
					this.help=null;
					this.keyinfo = null;
					this.bl = null;
					this.play = null;
					main=null;
					System.gc();
					break;
				case 2:
					num++;
					this.repaint(0,0,128,160);
					this.serviceRepaints();
					break;
				case 3:
					num++;
					this.repaint(0,0,128,160);
					this.serviceRepaints();
					break;
				case 4:
					keyTurn=false;
					SpaceBallMain mainn = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
					Display.getDisplay(sb).setCurrent(mainn);
					this.sb=null;
					this.help=null;
					this.keyinfo = null;
					this.bl = null;
					this.play = null;
					mainn=null;
					System.gc();
					break;
			}
		}
	}
}
//////////////////////////////////////////////////////////////end
