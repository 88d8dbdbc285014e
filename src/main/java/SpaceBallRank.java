import com.hellomoto.fullscreen.FullCn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Shows the best five scores, kept in the record store "rank" so that they last from one run to
 * the next. A score from the game over takes its place among them when it beats one; the menus
 * pass 0, which enters nothing. menuStatus, stageNum and play are only carried back to rebuild
 * the menu.
 */
public class SpaceBallRank extends FullCn
{
	SpaceBall sb;
	int menuStatus,stageNum;
	int[] best = new int[5];
	boolean keyTurn = false; //flag
	SpaceBallPlay play;
	public SpaceBallRank(SpaceBall sb,int score,int menuStatus,int stageNum,SpaceBallPlay play)
	{
		this.sb = sb;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;
		try
		{
			// One record of five ints, the best first. A new store starts at five zeros.
			RecordStore rs = RecordStore.openRecordStore("rank", true);
			if(rs.getNumRecords()==0)
				rs.addRecord(new byte[20], 0, 20);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			for(int i=0;i<5;i++)
				best[i] = in.readInt();
			for(int i=0;i<5;i++)
			{
				// The score goes in above the first kept score it beats, and the lowest drops out.
				if(score>best[i])
				{
					for(int j=4;j>i;j--)
						best[j] = best[j-1];
					best[i] = score;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(bytes);
					for(int j=0;j<5;j++)
						out.writeInt(best[j]);
					rs.setRecord(1, bytes.toByteArray(), 0, 20);
					break;
				}
			}
			rs.closeRecordStore();
		}
		catch(Exception ee){}
	}
	/*
	 * 순위를 뿌려줌.
	 */
	public void paint(Graphics g)
	{
		g.setColor(0,0,128);
		g.fillRect(0,0,128,160);
		g.setColor(255,255,255);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("RANK",64,20,Graphics.HCENTER | Graphics.TOP);
		for(int i=0;i<5;i++)
			g.drawString((i+1)+".  "+best[i],40,50+18*i,Graphics.LEFT | Graphics.TOP);
		// Keys are accepted only after a frame has been drawn.
		keyTurn=true;
	}
	/*
	 * 아무 키나 누르면 메뉴로 돌아간다.
	 */
	public void keyPressed(int keyCode)
	{
		if(keyTurn)
		{
			keyTurn=false;
			SpaceBallMain main = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			Display.getDisplay(sb).setCurrent(main);
			this.sb=null;
			this.play=null;
			main=null;
			System.gc();
		}
	}
}
