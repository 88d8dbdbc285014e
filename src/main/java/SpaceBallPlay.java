/*
 * Runs one stage of a snake game on a 16 by 16 grid of 8-pixel cells. The first paint starts a
 * thread that loads the images and builds the stage, and a second thread then steps the game every
 * 250 ms while paint redraws it. The snake is a Vector of images, head first, and its body cells
 * come from the headPositionX/Y history. stageMap holds each cell's code and stageBall the placed
 * balls, and eating a ball updates both. Hitting a wall or the snake's own body, running out of
 * time, or being too long once the last ball is eaten each hand a GameOver screen the stage,
 * hearts and score, and then init drops this screen's references.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;
import mmpp.media.Vibration;

public class SpaceBallPlay extends FullCn implements Runnable, CommandListener {
	SpaceBall sb;
	Random random;
	Image[] imgBall = new Image[5], imgTimeStatus = new Image[6];
	Image[] imgTile = new Image[5], imgReady = new Image[3];
	Image imgHeadUp, imgHeadLeft, imgHeadRight, imgHeadDown;
	Image imgHeartLive, imgHeartDead, imgInterface, imgWallBlock, imgStage;
	Image imgScore, imgLength, imgTime, imgEventBall, imgPause, imgCapture;
	/**
	 * Snake segments from the head at index 0 to the tail. Body entries are the imgBall objects
	 * themselves, so eatBall and eventBallSetting tell colours apart by reference equality. The
	 * size, head included, is the length shown on screen.
	 */
	Vector vLength;
	Thread gameThread;
	Graphics captureGraphics;
	Font font;

	int stage, energy, score;
	int longLength = 0;
	/**
	 * Pixel offset of each grid column and row, filled in loadResource as 8 times the index, so
	 * the 16 cells cover the 128-pixel play area.
	 */
	int[] groundPositionX = new int[16], groundPositionY = new int[16];
	/**
	 * Per-stage time limit in time units. gameOn adds one unit every third 250 ms tick, so stage
	 * 1's 105 units last about 79 seconds.
	 */
	int[] stageTime = { 105, 105, 99, 99, 93, 93, 87, 87, 81, 81, 75, 75, 69, 69, 66, 66, 60, 60, 57, 57 };
	/**
	 * Ball count per stage. This instance decrements its entry for each ball eaten, so the entry
	 * is also the count still on the board, and reaching zero ends the stage.
	 */
	int[] stageBallMax = { 15, 16, 17, 17, 18, 18, 19, 19, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20 };
	/**
	 * Longest snake, head included, that still clears the stage when the last ball is eaten.
	 */
	int[] stageBallMin = { 15, 15, 15, 15, 14, 14, 13, 13, 12, 12, 11, 11, 10, 10, 10, 10, 10, 10, 10, 10 };
	/**
	 * Row 0 holds the x and row 1 the y of the six time-bar pieces drawn by checkTime.
	 */
	int[][] timePosition = { { 5, 7, 15, 23, 29, 33 }, { 142, 135, 133, 133, 135, 143 } };
	/**
	 * startPositionX/Y is the head's current cell, not only its starting one. readyTerm counts the
	 * ticks of the ready countdown, threadTerm splits each time unit into three ticks, and
	 * gameStart stays 1 until a paint sees the countdown at zero.
	 */
	int startPositionX = 1, startPositionY = 11, readyTerm = 6, threadTerm = 3, gameStart = 1;
	/**
	 * coursePosition is the direction: 1 up, 2 left, 5 right, 6 down, so opposite directions sum
	 * to 7. Head cells wrap between 0 and the limits.
	 */
	int coursePosition, pausePosition, positionLimitX = 15, positionLimitY = 15;
	/**
	 * Slot i-1 holds the cell of segment i, so slot 0 is the head's previous cell.
	 */
	int[] headPositionX = new int[24], headPositionY = new int[24];
	int gameOverStatus;
	/**
	 * Status codes handed to GameOver.
	 */
	final int HITWALL = 1, HITBODY = 2, LONGLENGTH = 3, TIMEOVER = 4;
	final int GAMEOVER = 5, GAMECLEAR = 6;
	int time;

	/**
	 * keyValue lets one direction key through per game tick; each step sets it and the key it
	 * accepts clears it. Clearing threadStatus ends the game loop.
	 */
	boolean threadStatus = true, keyValue = false, pause = false;
	// Set by each move, and cleared by the paint that shifts the position history after it.
	boolean moved = false;

	/**
	 * stageMap is indexed [y][x] with codes 0 empty, 1 wall, 2 to 6 a ball of colour code minus 2,
	 * and 7 the event ball. stageBall has one row per placed ball.
	 */
	int[][] stageBall, stageMap;

	/**
	 * Event ball: active flag, effect type 0 to 3, x, y.
	 */
	int[] eventBall = { 0, 0, 0, 0 };

	MediaPlayer mpStart, mpBallRemove, mpDanger, mpEatBall;
	Vibration vib;
	BackLight bl;

	Image[] load = new Image[3];

	/**
	 * Index of the loading frame that paint draws next.
	 */
	int num = 0;
	/**
	 * drawLoading selects the loading screen in paint, loadImage makes only the first paint start
	 * the loader thread, and threadStart tells run which job a new thread does.
	 */
	boolean drawLoading = true, loadImage = true, threadStart = true;
	Command cmdMenu;

	/**
	 * Keeps the passed state and prepares the loading frames, sounds and Menu command. The stage
	 * itself is built later by loadResource, on the thread the first paint starts.
	 */
	public SpaceBallPlay(SpaceBall spaceBall, int getStage, int getEnergy, int getScore) {
		sb = spaceBall;
		stage = getStage;
		energy = getEnergy;
		score = getScore;

		// A failed load is ignored, leaving that frame null.
		try {
			for (int i = 0; i < 3; i++) {
				load[i] = Image.createImage("/img/load" + i + ".png");
			}
		} catch (Exception ex) {
		}

		this.setCommandListener(this);

		cmdMenu = new Command("Menu", Command.SCREEN, 1);

		mpStart = new MediaPlayer();
		mpBallRemove = new MediaPlayer();
		mpDanger = new MediaPlayer();
		mpEatBall = new MediaPlayer();
		vib = new Vibration();
		bl = new BackLight();
		BackLight.on(0);
	}

	/**
	 * Repaints between groups of image loads, and each repaint advances the loading animation by
	 * one frame. It then builds the stage: the map, randomly placed balls and the starting
	 * four-segment snake. It also draws a static background once into imgCapture, so paint can
	 * copy it instead of redrawing the tiles and walls.
	 */
	private void loadResource() {
		try {
			for (int i = 0; i < 5; i++) {
				imgBall[i] = Image.createImage("/img/ball" + i + ".png");
				imgTile[i] = Image.createImage("/img/tile" + i + ".png");
				repaint();
				serviceRepaints();
			}
			for (int i = 0; i < 6; i++) {
				if (i == 3) {
					repaint();
					serviceRepaints();
				}
				imgTimeStatus[i] = Image.createImage("/img/state" + i + ".png");
			}
			repaint();
			serviceRepaints();
			for (int i = 0; i < 3; i++) {
				if (i == 2) {
					repaint();
					serviceRepaints();
				}
				imgReady[i] = Image.createImage("/img/ready" + i + ".png");
			}
			imgWallBlock = Image.createImage("/img/wallblock.png");

			repaint();
			serviceRepaints();

			imgHeadUp = Image.createImage("/img/headup.png");
			imgHeadLeft = Image.createImage("/img/headleft.png");

			repaint();
			serviceRepaints();

			imgHeadRight = Image.createImage("/img/headright.png");
			imgHeadDown = Image.createImage("/img/headdown.png");

			repaint();
			serviceRepaints();

			imgHeartLive = Image.createImage("/img/heart_live.png");
			imgHeartDead = Image.createImage("/img/heart_dead.png");

			repaint();
			serviceRepaints();

			imgInterface = Image.createImage("/img/interfacewin.png");
			imgLength = Image.createImage("/img/length_img.png");

			repaint();
			serviceRepaints();

			imgScore = Image.createImage("/img/score_img.png");
			imgStage = Image.createImage("/img/stage_img.png");

			repaint();
			serviceRepaints();

			imgTime = Image.createImage("/img/timewindow1.png");
			imgEventBall = Image.createImage("/img/img_specialball.png");

			repaint();
			serviceRepaints();

			imgPause = Image.createImage("/img/pause.png");
			imgCapture = Image.createImage(128, 160);

			repaint();
			serviceRepaints();
		} catch (Exception ex) {
		}

		// Sized by the stage's ball count before any are eaten; eventMapInit later refills only
		// the first entries.
		stageBall = new int[stageBallMax[stage - 1]][4];
		vLength = new Vector();

		for (int i = 0; i < 24; i++) {
			headPositionX[i] = 0;
			headPositionY[i] = 0;
		}

		stageMap = new StageMap().map(stage);

		for (int i = 0; i < 16; i++) {
			groundPositionX[i] = 8 * i;
			groundPositionY[i] = 8 * i;
		}

		// Head plus three colour-0 segments; eatBall treats this length of 4 as the minimum.
		vLength.addElement(imgHeadUp);
		vLength.addElement(imgBall[0]);
		vLength.addElement(imgBall[0]);
		vLength.addElement(imgBall[0]);

		random = new Random();
		ballSetting();

		captureGraphics = imgCapture.getGraphics();

		// 8 by 8 tiles of 16 pixels fill the 128 by 128 play area, and the status panel below
		// starts at y 128.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				captureGraphics.drawImage(imgTile[stage % 5], 16 * j, 16 * i,
						captureGraphics.TOP | captureGraphics.LEFT);
			}
		}

		captureGraphics.drawImage(imgInterface, 0, 128, captureGraphics.TOP
				| captureGraphics.LEFT);
		captureGraphics.drawImage(imgTime, 2, 131, captureGraphics.TOP
				| captureGraphics.LEFT);
		captureGraphics.drawImage(imgScore, 42, 133, captureGraphics.TOP
				| captureGraphics.LEFT);
		captureGraphics.drawImage(imgStage, 42, 145, captureGraphics.TOP
				| captureGraphics.LEFT);
		captureGraphics.drawImage(imgLength, 99, 132, captureGraphics.TOP
				| captureGraphics.LEFT);

		// On stage 1 no wall cells are drawn, whatever the map holds.
		if (stage != 1) {
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 16; j++) {
					if (stageMap[i][j] == 1) {
						captureGraphics.drawImage(imgWallBlock,
								groundPositionX[j], groundPositionY[i],
								captureGraphics.TOP | captureGraphics.LEFT);
					}
				}
			}
		}

		// Body cells below the head at (1, 11) are (1, 12), (1, 13) and (1, 14); ballSetting keeps
		// these four cells free.
		headPositionX[1] = startPositionX;
		headPositionY[1] = startPositionY + 1;
		headPositionX[2] = startPositionX;
		headPositionY[2] = startPositionY + 2;
		headPositionX[3] = startPositionX;
		headPositionY[3] = startPositionY + 3;

		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

		mpStart.setMediaLocation("/midi/start.mid");
		mpBallRemove.setMediaLocation("/midi/ballremove.mid");
		mpDanger.setMediaLocation("/midi/danger.mid");
		mpEatBall.setMediaLocation("/midi/eatball.mid");

		// Clearing drawLoading makes paint switch to the game screen. The thread started next
		// finds threadStart already false, so it runs the game loop instead of loading again.
		drawLoading = false;

		repaint();
		serviceRepaints();

		addCommand(cmdMenu);

		gameThread = new Thread(this);
		gameThread.start();

		mpStart.start();
	}

	/**
	 * Places as many balls as the stage still counts, each on a random empty cell outside the
	 * snake's starting cells, and retries until a cell fits. Each placement marks the map, so no
	 * two balls share a cell. Example: x 3, y 7 and value 2 on an empty cell store the row {1, 2,
	 * 3, 7} and map code 4.
	 */
	private void ballSetting() {
		int x, y, value;

		for (int i = 0; i < stageBallMax[stage - 1];) {
			x = (Math.abs(random.nextInt() % 16));
			y = (Math.abs(random.nextInt() % 16));
			value = (Math.abs(random.nextInt() % 5));

			if ((stageMap[y][x] == 0)
					&& !(x == 1
							&& (y == 11 || y == 12 || y == 13 || y == 14))) {
				stageBall[i][0] = 1; // 1. 출력 유무, 0은 안출력 1은 출력
				stageBall[i][1] = value; // 2. 공 종류
				stageBall[i][2] = x; // 3. x축
				stageBall[i][3] = y; // 4. y축

				stageMap[y][x] = value + 2;

				i++;
			}
		}
	}

	/**
	 * The first paint starts the loader thread. While loading, each repaint draws the next of
	 * three frames in turn. Afterwards it draws the cached background, then the status panel,
	 * balls and snake over it.
	 */
	public void paint(Graphics g) {
		if (loadImage) {
			loadImage = false;
			new Thread(this).start();
		}

		if (drawLoading) {
			g.setColor(0, 0, 128);
			g.fillRect(0, 0, 128, 160);
			g.drawImage(load[num], 64, 80, g.HCENTER | g.VCENTER);

			switch (num) {
			case 0:
				num = 1;
				break;
			case 1:
				num = 2;
				break;
			case 2:
				num = 0;
				break;
			}
		} else {
			g.drawImage(imgCapture, 0, 0, g.TOP | g.LEFT);

			checkTime(g);
			drawNumber(g);
			drawEnergy(g);
			gamePlay(g);

			if (pause)
				g.drawImage(imgPause, 64, 64, g.VCENTER | g.HCENTER);
		}
	}

	/**
	 * Draws one time-bar piece for each elapsed seventh of the limit, starting from the second
	 * seventh. For stage 1, 105/7 is 15: time 15 to 29 shows one piece, 30 to 44 two, and 90 to
	 * 104 all six, while time below 15 shows none.
	 */
	private void checkTime(Graphics g) {
		if (time >= (stageTime[stage - 1] / 7)) {
			if (time < ((stageTime[stage - 1] / 7) * 2)) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
			} else if (time < ((stageTime[stage - 1] / 7) * 3)) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[1], timePosition[0][1],
						timePosition[1][1], g.TOP | g.LEFT);
			} else if (time < ((stageTime[stage - 1] / 7) * 4)) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[1], timePosition[0][1],
						timePosition[1][1], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[2], timePosition[0][2],
						timePosition[1][2], g.TOP | g.LEFT);
			} else if (time < ((stageTime[stage - 1] / 7) * 5)) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[1], timePosition[0][1],
						timePosition[1][1], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[2], timePosition[0][2],
						timePosition[1][2], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[3], timePosition[0][3],
						timePosition[1][3], g.TOP | g.LEFT);
			} else if (time < ((stageTime[stage - 1] / 7) * 6)) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[1], timePosition[0][1],
						timePosition[1][1], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[2], timePosition[0][2],
						timePosition[1][2], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[3], timePosition[0][3],
						timePosition[1][3], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[4], timePosition[0][4],
						timePosition[1][4], g.TOP | g.LEFT);
			} else if (time < stageTime[stage - 1]) {
				g.drawImage(imgTimeStatus[0], timePosition[0][0],
						timePosition[1][0], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[1], timePosition[0][1],
						timePosition[1][1], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[2], timePosition[0][2],
						timePosition[1][2], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[3], timePosition[0][3],
						timePosition[1][3], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[4], timePosition[0][4],
						timePosition[1][4], g.TOP | g.LEFT);
				g.drawImage(imgTimeStatus[5], timePosition[0][5],
						timePosition[1][5], g.TOP | g.LEFT);
			}
		}
	}

	/**
	 * Pads the score to four digits and the length to two; scores of 1000 or more are drawn
	 * unpadded. The length turns red once it exceeds stageBallMin, the length that would fail the
	 * stage if it ended now.
	 */
	private void drawNumber(Graphics g) {
		g.setColor(255, 255, 255);
		g.setFont(font);

		String strScore, strStage, strLength;

		strScore = Integer.toString(score);
		if ((score >= 100) && (score < 1000))
			strScore = "0" + strScore;
		else if ((score >= 10) && (score < 100))
			strScore = "00" + strScore;
		else if ((score >= 0) && (score < 10))
			strScore = "000" + strScore;

		g.drawString(strScore, 68, 129, g.TOP | g.LEFT);
		strScore = null;

		strStage = Integer.toString(stage);
		g.drawString(strStage, 70, 143, g.TOP | g.LEFT);

		if (vLength.size() > stageBallMin[stage - 1])
			g.setColor(255, 0, 0);

		longLength = vLength.size();
		strLength = Integer.toString(longLength);

		if (longLength < 10)
			strLength = "0" + strLength;

		g.drawString(strLength, 110, 129, g.TOP | g.LEFT);

		strLength = null;
	}

	/**
	 * Live hearts run left to right from x 97, and dead hearts run leftward from a right edge of x
	 * 124, 9 pixels apart. With energy 1, there is one live heart at 97 and dead hearts ending at
	 * 124 and 115.
	 */
	private void drawEnergy(Graphics g) {
		for (int i = 0; i < energy; i++)
			g.drawImage(imgHeartLive, 97 + (9 * i), 147, g.TOP | g.LEFT);

		for (int i = 0; i < 3 - energy; i++)
			g.drawImage(imgHeartDead, 124 - 9 * i, 147, g.TOP | g.RIGHT);
	}

	/**
	 * Draws the active balls, then the event ball only when threadTerm is 1 (one tick in three, so
	 * it blinks), then the snake.
	 */
	private void gamePlay(Graphics g) {
		int count = stageBall.length;

		for (int i = 0; i < count; i++) {
			if (stageBall[i][0] == 1) {
				g.drawImage(imgBall[stageBall[i][1]],
						groundPositionX[stageBall[i][2]],
						groundPositionY[stageBall[i][3]], g.TOP | g.LEFT);
			}
		}

		if (eventBall[0] == 1) {
			if (threadTerm == 1) {
				g.drawImage(imgEventBall, groundPositionX[eventBall[2]],
						groundPositionY[eventBall[3]], g.TOP | g.LEFT);
			}
		}

		// The head image is drawn one pixel up or left of its cell, depending on the direction.
		if (gameStart == 0) {
			switch (coursePosition) {
			case 1:
				g.drawImage((Image) vLength.elementAt(0),
						groundPositionX[startPositionX] - 1,
						groundPositionY[startPositionY], g.TOP | g.LEFT);
				break;
			case 2:
				g.drawImage((Image) vLength.elementAt(0),
						groundPositionX[startPositionX],
						groundPositionY[startPositionY] - 1, g.TOP | g.LEFT);
				break;
			case 5:
				g.drawImage((Image) vLength.elementAt(0),
						groundPositionX[startPositionX],
						groundPositionY[startPositionY] - 1, g.TOP | g.LEFT);
				break;
			case 6:
				g.drawImage((Image) vLength.elementAt(0),
						groundPositionX[startPositionX] - 1,
						groundPositionY[startPositionY], g.TOP | g.LEFT);
				break;
			}

			count = vLength.size();

			// Segment i is drawn at history slot i-1.
			for (int i = 1; i < count; i++) {
				g.drawImage((Image) vLength.elementAt(i),
						groundPositionX[headPositionX[i - 1]],
						groundPositionY[headPositionY[i - 1]], g.TOP | g.LEFT);
			}

			// The position history shifts one slot per move, at the paint after it, once the body
			// is drawn. playGame then writes the head's old cell into slot 0, so segment i always
			// sits where the head was i moves earlier. A repaint without a move shifts nothing.
			for (int i = count - 1; moved && i > 0; i--) {
				headPositionX[i] = headPositionX[i - 1];
				headPositionY[i] = headPositionY[i - 1];
			}
			moved = false;

		} else if (gameStart == 1) {
			g.drawImage((Image) vLength.elementAt(0),
					groundPositionX[startPositionX] - 1,
					groundPositionY[startPositionY], g.TOP | g.LEFT);
			g.drawImage((Image) vLength.elementAt(1),
					groundPositionX[startPositionX],
					groundPositionY[startPositionY + 1], g.TOP | g.LEFT);
			g.drawImage((Image) vLength.elementAt(2),
					groundPositionX[startPositionX],
					groundPositionY[startPositionY + 2], g.TOP | g.LEFT);
			g.drawImage((Image) vLength.elementAt(3),
					groundPositionX[startPositionX],
					groundPositionY[startPositionY + 3], g.TOP | g.LEFT);

			coursePosition = 1;
		}

		if (time == stageTime[stage - 1])
			time = 0;

		// readyTerm falls from 6 in gameOn, so the frames shown are readyTerm % 3. The paint that
		// sees 0 lets the snake move.
		if (readyTerm != 0)
			g.drawImage(imgReady[readyTerm % 3], 64, 64, g.VCENTER | g.HCENTER);
		else
			gameStart = 0;
	}

	/**
	 * Puts an event ball with a random effect 0 to 3 on a random empty cell, with map code 7.
	 */
	private void makeEventBall() {
		int x, y, value;

		// A new event ball takes the place of one not eaten.
		if (eventBall[0] == 1)
			stageMap[eventBall[3]][eventBall[2]] = 0;

		while (true) {
			x = (Math.abs(random.nextInt() % 16));
			y = (Math.abs(random.nextInt() % 16));
			value = (Math.abs(random.nextInt() % 4));

			if (stageMap[y][x] == 0)
				break;
		}

		eventBall[0] = 1;
		eventBall[1] = value;
		eventBall[2] = x;
		eventBall[3] = y;

		stageMap[y][x] = 7;
	}

	/**
	 * Moves the head one cell per tick in coursePosition. It records the old cell in history slot
	 * 0, swaps the head image to face the new way, and steps with wraparound, so moving left from
	 * x 0 lands on x 15. The wall check runs first, so a ball on the new cell is eaten before the
	 * body check.
	 */
	private void playGame() {
		moved = true;
		switch (coursePosition) {
		case 1:
			headPositionX[0] = startPositionX;
			headPositionY[0] = startPositionY;

			vLength.removeElementAt(0);
			vLength.insertElementAt(imgHeadUp, 0);

			if (startPositionY == 0) {
				startPositionY = positionLimitY;
			} else {
				startPositionY--;
			}

			checkMeetWall();
			checkMeetBody();
			break;
		case 2:
			headPositionX[0] = startPositionX;
			headPositionY[0] = startPositionY;

			vLength.removeElementAt(0);
			vLength.insertElementAt(imgHeadLeft, 0);

			if (startPositionX == 0) {
				startPositionX = positionLimitX;
			} else {
				startPositionX--;
			}

			checkMeetWall();
			checkMeetBody();
			break;
		case 5:
			headPositionX[0] = startPositionX;
			headPositionY[0] = startPositionY;

			vLength.removeElementAt(0);
			vLength.insertElementAt(imgHeadRight, 0);

			if (startPositionX == positionLimitX) {
				startPositionX = 0;
			} else {
				startPositionX++;
			}

			checkMeetWall();
			checkMeetBody();
			break;
		case 6:
			headPositionX[0] = startPositionX;
			headPositionY[0] = startPositionY;

			vLength.removeElementAt(0);
			vLength.insertElementAt(imgHeadDown, 0);

			if (startPositionY == positionLimitY) {
				startPositionY = 0;
			} else {
				startPositionY++;
			}

			checkMeetWall();
			checkMeetBody();
			break;
		}
	}

	/**
	 * Slots 0 to size minus 2 hold the body's cells after this move, because the paint after the
	 * previous move shifted the history and playGame wrote slot 0. A head landing on any of them
	 * costs a life.
	 */
	private void checkMeetBody() {
		int count = vLength.size();

		for (int i = 0; i < count - 1; i++) {
			if ((startPositionX == headPositionX[i])
					&& startPositionY == headPositionY[i])
				meetBody();
		}
	}

	/**
	 * Handles whatever is on the head's new cell. A wall costs a life; a ball or event ball is
	 * eaten, cleared from the map, and deactivated in stageBall or eventBall.
	 */
	private void checkMeetWall() {
		if (stageMap[startPositionY][startPositionX] == 1) {
			meetWall();
			return;
		}

		if ((stageMap[startPositionY][startPositionX] == 2)
				|| (stageMap[startPositionY][startPositionX] == 3)
				|| (stageMap[startPositionY][startPositionX] == 4)
				|| (stageMap[startPositionY][startPositionX] == 5)
				|| (stageMap[startPositionY][startPositionX] == 6)
				|| (stageMap[startPositionY][startPositionX] == 7)) {
			eatBall(stageMap[startPositionY][startPositionX]);

			stageMap[startPositionY][startPositionX] = 0;

			int count = stageBall.length;

			for (int i = 0; i < count; i++) {
				if (stageBall[i][0] == 1 && stageBall[i][2] == startPositionX
						&& stageBall[i][3] == startPositionY) {
					stageBall[i][0] = 0;
				}
			}

			if (eventBall[2] == startPositionX
					&& eventBall[3] == startPositionY) {
				eventBall[0] = 0;
			}
		}
	}

	/**
	 * Map codes 2 to 6 give colour ballNumber minus 2.
	 */
	private void eatBall(int ballNumber) {
		int count;
		switch (ballNumber) {
		case 7: // 7 : event ball
			switch (eventBall[1]) {
			// Trims the snake back to the head plus three segments.
			case 0: // 0 : cut length
				count = vLength.size();

				for (int i = count - 1; i >= 4; i--) {
					vLength.removeElementAt(i);
				}

				break;
			case 1: // 1 : reset time
				time = 0;
				break;
			case 2: // 2 : place the balls anew
				eventMapInit();
				break;
			case 3: // 3 : turn all balls into the tail color
				eventBallSetting();
				break;
			}
			break;
		default:
			// At the minimum length of 4 the snake never shrinks: a ball matching the tail is
			// eaten without adding a segment, and any other ball is appended.
			if (vLength.size() == 4) {
				mpEatBall.start();
				if (vLength.elementAt(3) == imgBall[ballNumber - 2]) {
					score++;
					stageBallMax[stage - 1]--;
					if (stageBallMax[stage - 1] == 0)
						checkLength();
				} else {
					vLength.addElement(imgBall[ballNumber - 2]);
					score++;
					stageBallMax[stage - 1]--;
					if (stageBallMax[stage - 1] == 0)
						checkLength();
				}
			} else {
				// Three of one colour in a row at the tail vanish: with a tail ending blue, blue,
				// eating blue removes both for 10 points. Any other ball is appended for 1 point.
				// Each ball eaten, event balls aside, lowers the remaining count, and the last one
				// triggers checkLength.
				if (vLength.elementAt(vLength.size() - 1) == vLength
						.elementAt(vLength.size() - 2)) {
					if (vLength.elementAt(vLength.size() - 1) == imgBall[ballNumber - 2]) {
						mpBallRemove.start();
						vLength.removeElementAt(vLength.size() - 1);
						vLength.removeElementAt(vLength.size() - 1);
						score += 10;
						stageBallMax[stage - 1]--;
						if (stageBallMax[stage - 1] == 0)
							checkLength();
					} else {
						mpEatBall.start();
						vLength.addElement(imgBall[ballNumber - 2]);
						score++;
						stageBallMax[stage - 1]--;
						if (stageBallMax[stage - 1] == 0)
							checkLength();
					}
				} else {
					mpEatBall.start();
					vLength.addElement(imgBall[ballNumber - 2]);
					score++;
					stageBallMax[stage - 1]--;
					if (stageBallMax[stage - 1] == 0)
						checkLength();
				}
			}
		}

	}

	/**
	 * Clears every ball still on the board and scatters the same number again, since ballSetting
	 * places as many as stageBallMax still counts.
	 */
	private void eventMapInit() {
		int count = stageBall.length;

		for (int i = 0; i < count; i++) {
			if (stageBall[i][0] == 1) {
				stageBall[i][0] = 0;
				stageMap[stageBall[i][3]][stageBall[i][2]] = 0;
			}
		}

		ballSetting();
	}

	/**
	 * Finds the tail's colour by reference and recolours every remaining ball to match, map codes
	 * included. A tail matching no ball image gives colour 0.
	 */
	private void eventBallSetting() {
		Image lastImage = (Image) vLength.elementAt(vLength.size() - 1);
		int value = 0;

		if (lastImage == imgBall[0])
			value = 0;
		else if (lastImage == imgBall[1])
			value = 1;
		else if (lastImage == imgBall[2])
			value = 2;
		else if (lastImage == imgBall[3])
			value = 3;
		else if (lastImage == imgBall[4])
			value = 4;

		int count = stageBall.length;

		for (int i = 0; i < count; i++) {
			if (stageBall[i][0] == 1) {
				stageBall[i][1] = value;
				stageMap[stageBall[i][3]][stageBall[i][2]] = value + 2;
			}
		}
	}

	/**
	 * Runs once the last ball is eaten. A snake longer than stageBallMin costs a heart, or ends
	 * the game if none is left. Otherwise the stage is cleared and the next stage number, capped
	 * at 20, goes to GameOver. On stage 1 the minimum is 15, so length 15 clears and 16 fails.
	 */
	private void checkLength() {
		if (stageBallMax[stage - 1] == 0) {
			threadStatus = false;

			if (stageBallMin[stage - 1] < vLength.size()) {
				if (energy > 0) {
					energy--;
					GameOver over = new GameOver(sb, stage, energy, LONGLENGTH, score);
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				} else {
					GameOver over = new GameOver(sb, stage, energy, GAMEOVER, score);
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				}
			} else {
				if (stage != 20)
					stage++;
				GameOver over = new GameOver(sb, stage, energy, GAMECLEAR, score);
				Display.getDisplay(sb).setCurrent(over);
				init();
				over = null;
				System.gc();
			}
		}
	}

	/**
	 * Stops the loop, then takes a heart if one is left or else reports game over; GameOver
	 * receives the lowered energy.
	 */
	private void meetBody() {
		threadStatus = false;

		if (energy > 0) {
			energy--;
			GameOver over = new GameOver(sb, stage, energy, HITBODY, score);
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		} else {
			GameOver over = new GameOver(sb, stage, energy, GAMEOVER, score);
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		}
	}

	/**
	 * Same flow as meetBody, with the wall status.
	 */
	private void meetWall() {
		threadStatus = false;

		if (energy > 0) {
			energy--;
			GameOver over = new GameOver(sb, stage, energy, HITWALL, score);
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		} else {
			GameOver over = new GameOver(sb, stage, energy, GAMEOVER, score);
			Display.getDisplay(sb).setCurrent(over);
			init();
			over = null;
			System.gc();
		}
	}

	/**
	 * Menu stops the game loop and opens SpaceBallMain, passing this screen along. The loop runs
	 * again only in a newly started thread, as keyPressed does on resume.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == cmdMenu) {
			threadStatus = false;
			SpaceBallMain main = new SpaceBallMain(sb, false, 2, stage, false,
					this);
			Display.getDisplay(sb).setCurrent(main);
			main = null;
			System.gc();
		}
	}

	/**
	 * Drops the references this screen holds once it has handed over to GameOver. paint and the
	 * game methods dereference these fields, so the instance is not to be shown or stepped again
	 * afterwards.
	 */
	private void init() {
		sb = null;
		random = null;
		imgBall = null;
		imgTimeStatus = null;
		imgTile = null;
		imgReady = null;
		vLength = null;
		gameThread = null;
		imgHeadUp = null;
		imgHeadLeft = null;
		imgHeadRight = null;
		imgHeadDown = null;
		imgHeartLive = null;
		imgHeartDead = null;
		captureGraphics = null;
		imgInterface = null;
		imgWallBlock = null;
		imgStage = null;
		imgScore = null;
		imgLength = null;
		imgTime = null;
		eventBall = null;
		imgEventBall = null;
		imgPause = null;
		imgCapture = null;
		groundPositionX = null;
		groundPositionY = null;
		stageTime = null;
		stageBallMax = null;
		stageBallMin = null;
		timePosition = null;
		headPositionX = null;
		headPositionY = null;
		stageBall = null;
		stageMap = null;
		mpStart = null;
		mpBallRemove = null;
		mpDanger = null;
		mpEatBall = null;
		vib = null;
		bl = null;
		font = null;
		load = null;
		cmdMenu = null;
	}

	/**
	 * Direction keys come from game actions or keypad 2, 4, 6 and 8. A turn straight back is
	 * ignored, so the head never re-enters the cell it just left. Only one key counts per tick,
	 * and none before the first step after the countdown, since keyValue is false until then.
	 */
	public void keyPressed(int keyCode) {
		if (!pause) {
			if (keyValue) {
				int gameAction = getGameAction(keyCode);
				if (gameAction == UP || keyCode == KEY_NUM2) {
					if (coursePosition != 6)
						coursePosition = 1;
				} else if (gameAction == DOWN || keyCode == KEY_NUM8) {
					if (coursePosition != 1)
						coursePosition = 6;
				} else if (gameAction == LEFT || keyCode == KEY_NUM4) {
					if (coursePosition != 5)
						coursePosition = 2;
				} else if (gameAction == RIGHT || keyCode == KEY_NUM6) {
					if (coursePosition != 2)
						coursePosition = 5;
				} else if (keyCode == -8) {
					// device key -8 toggles pause
					pause = true;
					threadStatus = false;
				}
				keyValue = false;
			}
		} else {
			// While paused only key -8 acts. It resumes with a new thread that becomes gameThread,
			// so any older loop stops at its next check.
			if (keyCode == -8) {
				pause = false;
				threadStatus = true;
				gameThread = new Thread(this);
				gameThread.start();
				keyValue = true;
			}
		}
	}

	public void run() {
		try {
			// The first thread, started from paint, loads resources. Every later thread, including
			// the one started when resuming from pause, runs the 250 ms game loop until
			// threadStatus is cleared or a newer loop has taken its place as gameThread.
			if (!threadStart) {
				while (threadStatus && gameThread == Thread.currentThread()) {
					Thread.sleep(250);
					gameOn();
				}
			} else {
				threadStart = false;
				loadResource();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * First spends readyTerm ticks repainting only the ready image's area. After that threadTerm
	 * counts 2, 1, 0, so time rises once every three 250 ms ticks, and the danger sound plays 10
	 * units before the limit.
	 */
	private void gameOn() {
		if (readyTerm != 0) {
			readyTerm--;
			repaint(25, 44, 83, 40);
			serviceRepaints();
		} else {
			if (threadTerm != 0)
				threadTerm--;
			else {
				threadTerm = 2;
				time++;

				if (time == (stageTime[stage - 1] - 10)) {
					mpDanger.start();
				}
			}

			// threadTerm is 1 on only one tick per time unit, so each event ball appears once: at
			// a quarter and at half of the limit, which is 26 and 52 on stage 1.
			if ((time == stageTime[stage - 1] / 4 && threadTerm == 1)
					|| (time == stageTime[stage - 1] / 2 && threadTerm == 1)) {
				makeEventBall();
				Vibration.start(1, 2000);
			}

			// Reaching the limit costs a heart, or ends the game if none is left.
			if (time == stageTime[stage - 1]) {
				threadStatus = false;

				if (energy > 0) {
					energy--;
					GameOver over = new GameOver(sb, stage, energy, TIMEOVER, score);
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				} else {
					GameOver over = new GameOver(sb, stage, energy, GAMEOVER, score);
					Display.getDisplay(sb).setCurrent(over);
					init();
					over = null;
					System.gc();
				}
			}

			playGame();

			repaint(0, 0, 128, 160);
			serviceRepaints();
			// Reopens input for one key until the next step.
			keyValue = true;
		}
	}
}
