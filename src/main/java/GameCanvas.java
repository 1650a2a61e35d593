/*
 * Runs a small tile game on a full-screen MIDP canvas: a background thread repaints every 100 ms,
 * and paint dispatches on the state byte, so each screen's animation moves one step per frame
 * through the shared frameCounter, which screens reset when they hand over. Key events change
 * state, menu cursors and the audio option, and in the game state they go to hero while map and
 * hero draw the level. The number of unlocked stages is kept as one byte in record 1 of an RMS
 * store. An on-screen keypad, stored in the objects table, is drawn over every screen. Pointer
 * presses on it become synthetic key codes for keyPressed and keyReleased, and an edit mode lets
 * the player move, resize and hide its buttons.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so this same object is the body of the repaint thread started in the
 * constructor; run never returns.
 */
public class GameCanvas extends Canvas implements Runnable{
	int whiteColor = 0xFFFFFF; // 白
	int blackColor = 0x000000; // 黑
	/**
	 * The 176×220 size puts the centre at (88,110), which the drawing code writes as literals for
	 * horizontal and vertical centring.
	 */
	public final int screenWidth = 176;
	public final int screenHeight = 220;
	/**
	 * Pixel size of one map tile; tileAt and tileIndexAt divide coordinates by it, so with 20 a
	 * point at x = 45 falls in column 2.
	 */
	public final byte tileSize = 20;
	public final byte defaultStage = 1;// 默认关卡
	/**
	 * pointerPressed builds -1 to -7 from function-key row i as -(i + 1), so this order must match
	 * rows 0 to 6 of objects.
	 */
	public static final byte KEY_UP = -1; // 上（不要改动）
	public static final byte KEY_DOWN = -2; // 下 （不要改动）
	public static final byte KEY_LEFT = -3; // 左 （不要改动）
	public static final byte KEY_RIGHT = -4; // 右 （不要改动）
	public static final byte KEY_SOFT_LEFT = -7;// 退出故事 / 暂停菜单（不要改动）
	public static final byte KEY_SOFT_RIGHT = -6; // 暂停 / 快进（不要改动）
	public static final byte KEY_FIRE = -5;// 确认键（不要改动）
	/**
	 * Set by every right-soft press and cleared only when the story starts from the enter prompt,
	 * so an earlier press also speeds up the ending scroll.
	 */
	public boolean fastForward = false;// 快进开关
	public Image logoImage = null;// logo
	/**
	 * Logo, loading, story, ending and transition use it as a frame count, and the help screen
	 * uses it as its page index; each screen sets it back to 0 when it hands over.
	 */
	public int frameCounter = 0; // 动画计数
	/**
	 * The values are not in screen order; STATE_IDLE has no branch in paint, so that state shows
	 * only the black fill and the keypad overlay.
	 */
	public final byte STATE_LOGO = 0, STATE_MAIN_MENU = 1, STATE_GAME = 2, STATE_AUDIO = 3,
			STATE_SETUP = 14, STATE_ENTER_PROMPT = 16,                                      //游戏状态
			STATE_RULES = 4, STATE_CREDITS = 5, STATE_EXIT = 6,
			STATE_PAUSE_MENU = 7, STATE_IDLE = 8, STATE_ENDING = 9, STATE_STORY = 10,
			STATE_LOADING = 11, STATE_TRANSITION = 12, STATE_LEVEL_SELECT = 13,
			STATE_PAUSED = 15;

	/**
	 * currentStage runs from 1 to 10, the cases handled by updateScroll and isWalkable; tileAt
	 * uses it to pick the row width from map.stageSizes.
	 */
	public byte state = STATE_LOGO, currentStage = 1; //状态表示， 当前关卡表示
	/**
	 * Zero-based cursor on the level grid (0 to 9); the stage that gets loaded is selectedStage +
	 * 1.
	 */
	public byte selectedStage = 0; // 当前关卡选中项
	public int scrollX = 0, scrollY = 0;
	public Image menuBackground = null;// 主菜单背景
	public Image[] menuIcons = null;// 主菜单icon
	public Image[] levelImages = null;// 关卡选择界面 level 选项的缩略图
	public byte menuCursor = 0;// 主菜单光标

	/**
	 * Checked on every paint: the music plays only while state is STATE_GAME and this is 0.
	 */
	byte audioOption = 0; // 0 = on, 1 = off
	/**
	 * Count of playable stages as read by loadSettings; level select marks thumbnail indices at or
	 * above it as not open.
	 */
	public byte unlockedStages = 1; // 已解锁的关卡
	public boolean firstRun = true;// 是否第一次运行
	Player player;         //播放器
	InputStream musicStream;  //音乐流   ，音频输入流
	TileMap map;          // 地图
	LevelScreen hero;    // 主角
	String[] storyLines; // 剧情部分字符内容
	String[] endingLines; // 结尾部分字符内容
	int helpPageCount; // 帮助界面内容页数
	String[] creditLines; // 謝辭等多方面信息
	int buttonSpacing = 44;
	/**
	 * These start at 240×320, but the constructor overwrites them with screenWidth and
	 * screenHeight; they bound the clip in drawRegion and the keypad layout and limits in
	 * drawKeypad.
	 */
	private int viewWidth = 240; // 屏幕宽度
	private int viewHeight = 320; // 屏幕高度

	private Image keySprites; // 控件图片
	private Image charSprites; // 结合控件图片

	/**
	 * Source rectangles {x, y, w, h} in charSprites: six 70×18 strips stacked vertically. Strip 2
	 * or 3 is the move bar, 4 the closed panel button, 5 the open one, and the heights of 0 and 1
	 * space the resize arrows.
	 */
	private byte[][] zoneRects = new byte[][] { { 0, 0, 70, 18 }, { 0, 18, 70, 18 }, { 0, 36, 70, 18 }, { 0, 54, 70, 18 },
			{ 0, 72, 70, 18 }, { 0, 90, 70, 18 } };// 编辑区域的数据

	/**
	 * Source rectangles {x, y, w, h} in keySprites. Entry i is the icon of keypad row i (0 to 18),
	 * the 54-wide entries 5 and 6 go with the wide buttons, and 19 and 20 are the previous and
	 * next arrows of the edit bar.
	 */
	private byte[][] spriteRects = new byte[][] { { 0, 54, 18, 18 }, { 0, 72, 18, 18 }, { 0, 108, 18, 18 }, { 18, 108, 18, 18 },
			{ 0, 90, 18, 18 }, { 18, 54, 54, 18 }, { 18, 72, 54, 18 }, { 0, 0, 18, 18 }, { 18, 0, 18, 18 }, { 36, 0, 18, 18 },
			{ 54, 0, 18, 18 }, { 0, 18, 18, 18 }, { 18, 18, 18, 18 }, { 36, 18, 18, 18 }, { 54, 18, 18, 18 }, { 0, 36, 18, 18 },
			{ 18, 36, 18, 18 }, { 36, 36, 18, 18 }, { 54, 36, 18, 18 }, { 18, 90, 18, 18 }, { 36, 90, 18, 18 } };// 图片切割区域数据

	/**
	 * Built on the first drawKeypad call. Rows 0 to 6 are the arrows, fire and two wide keys, and
	 * rows 7 to 18 the keypad buttons. In row 19, the panel button, column 2 holds the panel mode
	 * and column 3 the move-bar flag. Rows 20 and 21 hold only x/y offsets for the edit bars.
	 */
	public int[][] objects = null;// 收集编辑区域的数据（x,y,隐藏,拖动中,width,height）

	/**
	 * The drag offsets are the pointer position minus the dragged button's corner at press time;
	 * selectedIndex is the button being edited, 0 to 18.
	 */
	public int dragOffsetX = 0, dragOffsetY = 0, selectedIndex = 0;
	/**
	 * Graphics translation captured in drawKeypad; the pointer handlers add it to every row before
	 * hit testing and subtract it afterwards, so stored positions stay untranslated.
	 */
	int offsetX = 0, offsetY = 0; // 偏移量
	boolean resizing = false; // 调整大小
	/**
	 * Corner of the button saved when a resize begins; pointerDragged sets width and height to the
	 * pointer minus this corner.
	 */
	int resizeStartY = 0;// 调整开始时的Y坐标
	int resizeStartX = 0;// 调整开始时的X坐标
	int unusedCounter = 0;

	/**
	 * Cycles from 0 to 10 in drawKeypad, giving the selected button an 11-frame blink.
	 */
	private byte blinkFrame = 0;// 闪烁条件
	/**
	 * Set by presses on the resize arrows and cleared on release; while one is set, drawKeypad
	 * changes the selected button's size by 1 pixel per frame.
	 */
	private boolean movingLeft = false, movingRight = false, movingUp = false, movingDown = false;//尺寸调整控制（左，右，上，下）
	private byte highlightIndex = 20;// 高亮索引，没有点击按钮时候默认 20
	/**
	 * Frames since the last first press, raised in drawKeypad until it passes doublePressLimit and
	 * reset by checkDoublePress.
	 */
	int doublePressTimer = 0;// 连按检测计时
	/**
	 * 3 frames, about 300 ms at the 100 ms repaint rate.
	 */
	int doublePressLimit = 3;// 连按间隔帧数
    int lastPressedKey = 0;// 上一次按下的键

	// 构造器
	public GameCanvas() {
		this.setFullScreenMode(true);  //全屏
		// loadMusic catches its own errors, so a missing or bad file leaves player null and
		// playMusic then does nothing.
		loadMusic("/mu.mid"); //载入音乐
		map = new TileMap(this); //加载地图
		hero = new LevelScreen(this); //加载主角
		// Starts the loop in run, which requests a repaint every 100 ms for as long as the
		// application runs.
		Thread thread = new Thread(this);
		thread.start();
		hero.playerWidth *= 1;
		hero.playerHeight *= 1;
		// From here on drawRegion and the keypad clip and lay out against 176×220 rather than the
		// initial 240×320.
		viewWidth = screenWidth;
		viewHeight = screenHeight;  // 平台默认宽和高
	}

	// 切换关卡刷新虚拟界面
	public void updateScroll() {
		// Called from drawLoading when a stage starts: it resets the scroll, calls map.update and
		// hero.initLevel, then shifts the view when the hero's position lies outside the screen.
		switch (currentStage) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10: {
			scrollX = 0;
			scrollY = -20;
			map.update();
			hero.initLevel();
			// 处理水平平移
			if (hero.playerX < 0 || hero.playerX + hero.playerWidth > screenWidth) {
				// Worked case for the stages other than 2: playerX = 200 and playerWidth = 20 give
				// 200 + 20 > 176, so scrollX = 0 - (176 - 200) + 20 = 44.
				scrollX -= screenWidth - hero.playerX;
				scrollX += hero.playerWidth;
			}
			// 处理垂直平移
			if (hero.playerY < 0 || hero.playerY + hero.playerHeight > screenHeight) {
				scrollY -= screenHeight - hero.playerY;
				scrollY += hero.playerHeight;
			}
			break;
		}
		// Stage 2 starts from scroll (0, 0) and, unlike the other stages, adds no player width
		// when shifting horizontally.
		case 2: {
			scrollX = 0;
			scrollY = 0;
			map.update();
			hero.initLevel();
			// 处理水平平移
			if (hero.playerX < 0 || hero.playerX + hero.playerWidth > screenWidth) {
				scrollX -= screenWidth - hero.playerX;
			}
			// 处理垂直平移
			if (hero.playerY < 0 || hero.playerY + hero.playerHeight > screenHeight) {
				scrollY -= screenHeight - hero.playerY;
				scrollY += hero.playerHeight;
			}
			break;
		}
		}
	}

	// 刷新界面
	protected void paint(Graphics g) {
		// 播放音乐
		if (state == STATE_GAME && audioOption == 0)
			playMusic((byte) 1);
		else
			playMusic((byte) 0);
		// 更新屏幕
		g.setClip(0, 0, screenWidth, screenHeight);
		// Black is filled first, so any state without its own background, such as STATE_IDLE,
		// still shows black under the keypad overlay.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// 分状态处理
		switch (state) {

		case STATE_LOGO:
			fillScreen(g, whiteColor);
			drawLogo(g);
			System.gc();
			break;

		case STATE_MAIN_MENU:
			fillScreen(g, blackColor);
			try {
				drawMenu(g);
			} catch (Exception e) {
				System.out.println("iiiiiiii" + e);
			}
			System.gc();
			break;

		case STATE_GAME:
			try {
				map.draw(g);// 绘制地图
				hero.renderScene(g);// 绘制主角
			} catch (Exception e) {
				System.out.println("33333333333333333333333dddddddddddddddddddd" + e);
			}
			break;

		case STATE_SETUP:
		case STATE_AUDIO:
		case STATE_ENTER_PROMPT:
			drawAudioSettings(g);
			if (state == STATE_ENTER_PROMPT)
				g.drawString("CenterButton to enter", 88, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			break;

		case STATE_RULES:
			drawHelp(g);
			break;

		case STATE_CREDITS:
			drawCredits(g);
			break;

		// Exit happens in paint on the frame after the menu chose it, by asking the MIDlet held in
		// midlet.instance to be destroyed.
		case STATE_EXIT:
			midlet.instance.notifyDestroyed();
			break;

		case STATE_PAUSE_MENU:
			drawPauseMenu(g);
			break;

		case STATE_ENDING:
			drawEnding(g);
			break;

		case STATE_STORY:
			// Dropping the menu images here means drawMenu loads them again the next time the main
			// menu is shown.
			clearMenuImages();
			fillScreen(g, blackColor);
			drawStory(g);
			break;

		case STATE_LOADING:
			drawLoading(g);
			break;

		case STATE_TRANSITION:
			drawTransition(g);
			break;

		case STATE_LEVEL_SELECT:
			drawLevelSelect(g);
			break;

		case STATE_PAUSED:
			g.setColor(0, 255, 255);
			g.drawString("pause……", 88, 110, Graphics.TOP | Graphics.HCENTER);
			break;
		}
		// The keypad overlay is drawn after every state, including the logo, so its buttons sit on
		// top of whatever the state drew.
		drawKeypad(g);
	}

	// 读取存档(RMS)
	public void loadSettings() {
		// Reads the unlocked stage count from the first byte of record 1 in store "clmx". RMS
		// gives the first added record ID 1, which is why a new store is seeded with exactly one
		// record.
		RecordStore recordStore = null;
		try {
			try {
				recordStore = RecordStore.openRecordStore("clmx", false);// 打开记录存储
			} catch (Exception e) {
				try {
					// Reached when opening without create fails, for example because the store
					// doesn't exist yet; the new store gets one record holding 1, so a first run
					// has only stage 1 open.
					recordStore = RecordStore.openRecordStore("clmx", true);// 创建记录存储
					byte[] defaultData = new byte[] { 0x01 };
					recordStore.addRecord(defaultData, 0, defaultData.length);
					System.out.println("ioioioioioioioioioioioioioioioioioioioioioioioioioioio");
				} catch (Exception ce) {
					System.out.println("1sdfsdfsdf");
				}
			}
			// If record 1 can't be read, the outer catch only logs, and unlockedStages keeps its
			// previous value (1 on a fresh start).
			ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);
			unlockedStages = dis.readByte();// 读取已解锁的关卡
			bais.close();
			dis.close();
			recordStore.closeRecordStore();
			recordStore = null;// 记录缓存清空
		} catch (Exception e) {
			System.out.println("sssdddddddddddddddddddd = " + e);
		}
	}

	// 保存存档（RMS）
	public void saveStage(byte stage) {
		// A stage lower than the current count is not saved, so replaying an earlier level never
		// lowers the stored progress; an equal value is rewritten.
		if (stage < unlockedStages)
			return;
		try {
			RecordStore recordStore = null;
			try {
				recordStore = RecordStore.openRecordStore("clmx", false);
			} catch (Exception ce) {
				// A missing store is created with a placeholder record 1, so setRecord below has a
				// record to overwrite.
				recordStore = RecordStore.openRecordStore("clmx", true);
				try {
					byte[] initialData = new byte[] { 0x00 };
					recordStore.addRecord(initialData, 0, initialData.length);
				} catch (Exception addEx) {
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new DataOutputStream(baos).writeByte(stage);
			byte[] saveData = baos.toByteArray();
			// Only the record changes here; unlockedStages is updated by the next loadSettings
			// call, which drawLevelSelect makes on every frame.
			recordStore.setRecord(1, saveData, 0, saveData.length);
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			System.out.println("ssssssssssssssssssssssssssssssssssss = " + e);
		}
	}

	// Loading动画
	private void drawLoading(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0, 255, 255);
		g.drawString("Loading……", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
		// Setup runs only on the first loading frame. The first time after launch it reads the
		// save and starts at the highest unlocked stage, and each time it rebuilds the stage view
		// through updateScroll.
		if (frameCounter == 0) {
			if (firstRun == true) {
				loadSettings();
				currentStage = unlockedStages;
				firstRun = false;
			}
			updateScroll();
			System.out.println("11111111111133333333555555544444449999999997777777788888888");
		}
		frameCounter++;
		// The counter goes 1, 2, …; the call that raises it to 9 switches to the transition, so
		// loading lasts nine frames, about 0.9 s.
		if (frameCounter > 8) {
			frameCounter = 0;
			state = STATE_TRANSITION; // 设置状态为转场过渡
			return;
		} else {
			g.setColor(0, 255, 255);
			g.drawString("Loading……", 88, 110, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	// 关卡选择界面
	public void drawLevelSelect(Graphics g) {
		// The save is read on every frame so that a stage just stored by saveStage shows as open
		// at once.
		loadSettings();
		// The first call only loads the ten thumbnails /s0.png to /s9.png and returns without
		// drawing; after that the layout uses thumbnail 0's size for every cell.
		if (levelImages == null) {
			levelImages = new Image[10];
			for (int s = 0; s < levelImages.length; s++) {
				try {
					levelImages[s] = Image.createImage("/s" + s + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		int yOffset = 0;
		// With a 37-pixel thumbnail, 156 / (37 + 15) = 3 per row; an odd count centres the middle
		// column on x = 88, while an even count measures from x = 95.
		final int countInRow = 156 / (levelImages[0].getWidth() + 15);// 根据界面实际宽度以及缩略图的宽度确定每行的数量
		for (int index = 0; index < 10; index++) {

			g.setColor(0x2CF2BC);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

			// 如果行的数量为奇数
			// 利用position基准定位法：先假定中轴线为基准位，然后计算当前图片的定位
			if (countInRow % 2 == 1) {
				// Scrolls up by whole rows until the selected row fits in 220 pixels. With
				// 40-pixel thumbnails (80 per row) and selection 6 in row 2, 11 + 160 + 80 = 251 >
				// 220, so yOffset becomes -80 and stays there for the remaining indices.
				while (11 + selectedStage / countInRow * (levelImages[0].getHeight() + 40) + yOffset
						+ (levelImages[0].getHeight() + 40) > screenHeight) {

					yOffset -= levelImages[0].getHeight() + 40;

				}
				// 绘制缩略图
				g.drawImage(levelImages[index],
						88 - levelImages[0].getWidth() / 2 - countInRow / 2 * (levelImages[0].getWidth() + 15) // 中轴线位置
								+ index % countInRow * (levelImages[0].getWidth() + 15), // 当前叠加的位移
						15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset, // 后续新增行的位移
						Graphics.TOP | Graphics.LEFT);
				// Worked x for 37-pixel thumbnails in 3 columns: 88 - 18 - 52 = 18, so the columns
				// sit at 18, 70 and 122; the LV label goes 5 pixels below the thumbnail and "Not
				// open" 17 pixels below that.
				g.setColor(0, 255, 255);
				g.drawString("LV" + (index + 1) + "",
						88 - levelImages[0].getWidth() / 2 - countInRow / 2 * (levelImages[0].getWidth() + 15)
								+ index % countInRow * (levelImages[0].getWidth() + 15),
						15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset + levelImages[0].getHeight() + 5,
						Graphics.TOP | Graphics.LEFT);

				g.setColor(0xFF0000);
				if (index >= unlockedStages) {
					g.drawString("Not open",
							88 - levelImages[0].getWidth() / 2 - countInRow / 2 * (levelImages[0].getWidth() + 15)
									+ index % countInRow * (levelImages[0].getWidth() + 15),
							15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset + levelImages[0].getHeight()
									+ 5 + 17,
							Graphics.TOP | Graphics.LEFT);
				}
				// The cursor frame starts 4 pixels left of and above the thumbnail and is 7 pixels
				// larger in each direction, so it surrounds the thumbnail.
				if (selectedStage == index) {
					g.setColor(0, 255, 255);
					g.drawRect(
							(88 - levelImages[0].getWidth() / 2 - 4)
									- countInRow / 2 * (levelImages[0].getWidth() + 15)
									+ selectedStage % countInRow * (levelImages[0].getWidth() + 15),
							11 + selectedStage / countInRow * (levelImages[0].getHeight() + 40) + yOffset,
							levelImages[selectedStage].getWidth() + 7, levelImages[selectedStage].getHeight() + 7);

				}
			}

			else if (countInRow % 2 == 0) {
				// Same row-scroll rule as the odd branch, measured from y = 15.
				while (15 + selectedStage / countInRow * (levelImages[0].getHeight() + 40) + yOffset
						+ (levelImages[0].getHeight() + 40) > screenHeight) {
					yOffset -= levelImages[0].getHeight() + 40;
				}
				g.drawImage(levelImages[index],
						95 - countInRow / 2 * (levelImages[0].getWidth() + 15)
								+ index % countInRow * (levelImages[0].getWidth() + 15),
						15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 255, 255);
				g.drawString("LV" + (index + 1) + "",
						95 - countInRow / 2 * (levelImages[0].getWidth() + 15)
								+ index % countInRow * (levelImages[0].getWidth() + 15),
						15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset + levelImages[0].getHeight() + 5,
						Graphics.TOP | Graphics.LEFT);

				g.setColor(0xFF0000);
				if (index >= unlockedStages) {
					g.drawString("Not open",
							95 - countInRow / 2 * (levelImages[0].getWidth() + 15)
									+ index % countInRow * (levelImages[0].getWidth() + 15),
							15 + index / countInRow * (levelImages[0].getHeight() + 40) + yOffset + levelImages[0].getHeight()
									+ 5 + 17,
							Graphics.TOP | Graphics.LEFT);
				}
				if (selectedStage == index) {
					g.setColor(0, 255, 255);
					// The frame x is 4 pixels left of the thumbnail's 95-based x, matching the odd
					// branch's margin.
					g.drawRect(
							(91 - countInRow / 2 * (levelImages[0].getWidth() + 15))
									+ selectedStage % countInRow * (levelImages[0].getWidth() + 15),
							11 + selectedStage / countInRow * (levelImages[0].getHeight() + 40) + yOffset,
							levelImages[selectedStage].getWidth() + 7, levelImages[selectedStage].getHeight() + 7);

				}
			}
		}
	}

	// 绘制logo
	public void drawLogo(Graphics g) {
		// Timeline: /logo.png shows on white while the counter is 1 to 9. At 10, /logo1.png loads
		// and the counter then rises by 2 per frame, showing it at 11, 13, 15, 17 and 19; the next
		// frame drops it and opens the main menu.
		if (frameCounter == 0) {
			if (logoImage == null) {
				try {
					logoImage = Image.createImage("/logo.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		frameCounter++;
		if (frameCounter < 10) {
			g.setColor(whiteColor);
			g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frameCounter >= 10) {
			if (frameCounter == 10) {
				// The first logo is released before the second image is created, so only one logo
				// is referenced at a time.
				logoImage = null;
				if (logoImage == null) {
					try {
						logoImage = Image.createImage("/logo1.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			frameCounter++;
			if (frameCounter < 20) {
				g.setColor(blackColor);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				logoImage = null;
				state = STATE_MAIN_MENU; // 显示完两张logo后切换到主菜单界面
				frameCounter = 0;
			}
		}

	}

	// 绘制主菜单(动态的选项事件)
	public void drawMenu(Graphics g) {
		// The background loads once and stays until clearMenuImages clears it.
		if (menuBackground == null) {
			try {
				menuBackground = Image.createImage("/jianghu.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.drawImage(menuBackground, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
		// The frame that loads the six icons /t0.png to /t5.png returns before drawing a
		// highlight, so the first menu frame shows only the background.
		if (menuIcons == null) {
			try {
				menuIcons = new Image[6];
				for (int i = 0; i < menuIcons.length; i++) {
					try {
						menuIcons[i] = Image.createImage("/t" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return;
			} catch (Exception e) {
				System.out.println("菜單按鍵出错" + e);
			}
		} else {
			g.setColor(255, 0, 0);
			// Cursor-to-icon mapping: 0→0, 1→2, 2→1, 3→3, 4→4, each icon drawn at the top-right
			// corner.
			if (menuCursor == 0)
				g.drawImage(menuIcons[0], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
			else if (menuCursor == 1)
				g.drawImage(menuIcons[2], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
			else if (menuCursor == 2)
				g.drawImage(menuIcons[1], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
			else if (menuCursor == 3)
				g.drawImage(menuIcons[3], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
			else if (menuCursor == 4)
				g.drawImage(menuIcons[4], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
		}
	}

	// 绘制暂停界面
	public void drawPauseMenu(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));

		g.setColor(0, 255, 255);
		g.drawString("continue", 88, 0 + 40, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("setup", 88, 30 + 40, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("Back to main", 88, 60 + 40, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("exit", 88, 90 + 40, Graphics.BOTTOM | Graphics.HCENTER);

		g.setColor(255, 255, 0);
		// The rows are bottom-anchored at y = 40, 70, 100 and 130; the frame at y = 17 + 30 ×
		// cursor spans 17 to 42 for cursor 0, enclosing the first row.
		g.drawRect(88 - 50, 110 - 93 + menuCursor * 30, 100, 25);
	}

	// 清除主菜单缓存
	public void clearMenuImages() {
		if (menuBackground != null)
			menuBackground = null;
		if (menuIcons != null)
			menuIcons = null;
	}

	// 上下左右方块碰撞，point = x/20 + y/20 * width   => index
	// 自身方块 +/- 20像素处
	public int tileAt(int tx, int ty) {
		// Example: with 12 columns, tx = 45 and ty = 70 give 2 + 3 × 12 = 38. Integer division
		// truncates toward zero, so -19 ≤ tx < 0 still maps to column 0, and any index outside
		// map.tiles gives -1.
		int point = tx / tileSize + ty / tileSize * map.stageSizes[currentStage][1];//计算出指定点所在的Tile索引点
		// 判断tileAt是否在tiles数组的范围
		if (point >= 0 && point < map.tiles.length)
			return map.tiles[point];
		else
			return -1;
	}

	/**
	 * Same index math as tileAt, but returns the index itself, or -1 outside the tile array.
	 */
	public int tileIndexAt(int x, int y) {
		int idx = x / tileSize + y / tileSize * map.stageSizes[currentStage][1];
		return (idx >= 0 && idx < map.tiles.length) ? idx : -1;
	}

	// 关卡 -> 界面 = 可遍历方块
	public boolean isWalkable(int x, int y) {
		// Each stage has its own set of blocking tile values, and 41 blocks in every listed stage;
		// the -1 that tileAt returns off the map and any stage outside 1 to 10 count as walkable.
		switch (currentStage) {
		case 1:
		case 3:
		case 10: {
			if (tileAt(x, y) == 14 || tileAt(x, y) == 15 || tileAt(x, y) == 16 || tileAt(x, y) == 17
					|| tileAt(x, y) == 18 || tileAt(x, y) == 19 || tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		case 2: {
			if (tileAt(x, y) == 21 || tileAt(x, y) == 24 || tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		case 4:
		case 5:
		case 9: {
			if (tileAt(x, y) == 14 || tileAt(x, y) == 15 || tileAt(x, y) == 16 || tileAt(x, y) == 17
					|| tileAt(x, y) == 18 || tileAt(x, y) == 19 || tileAt(x, y) == 21 || tileAt(x, y) == 22
					|| tileAt(x, y) == 23 || tileAt(x, y) == 24 || tileAt(x, y) == 25 || tileAt(x, y) == 26
					|| tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		case 6: {
			if (tileAt(x, y) == 14 || tileAt(x, y) == 15 || tileAt(x, y) == 16 || tileAt(x, y) == 17
					|| tileAt(x, y) == 18 || tileAt(x, y) == 19 || tileAt(x, y) == 20 || tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		case 7: {
			if (tileAt(x, y) == 21 || tileAt(x, y) == 22 || tileAt(x, y) == 23 || tileAt(x, y) == 24
					|| tileAt(x, y) == 25 || tileAt(x, y) == 26 || tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		case 8: {
			if (tileAt(x, y) == 41) {
				return false;
			}
			break;
		}
		}
		return true;
	}

	public void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
		return;
	}

	/**
	 * Requests a repaint every 100 ms, so every per-frame counter in this class counts tenths of a
	 * second; an interrupt only logs, and the outer loop resumes.
	 */
	public void run() {
		while (true) {
			try {
				while (true) {
					Thread.sleep(100);
					this.repaint(0, 0, screenWidth, screenHeight);
				}
			} catch (InterruptedException e) {
				System.out.println("this is sleep time error = " + e);
			}
		}
	}

	// 绘制故事背景
	private void drawStory(Graphics g) {
		try {
			g.setColor(0x2CF2BC);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// The text is built only when null and dropped when the scroll ends, so each viewing
			// starts with a fresh array.
			if (storyLines == null) {
				storyLines = new String[] { "story", "", "Ah, Peter is a ", "treasure hunter,", " Fam explore to",
						" find the treasure", " of the love of ", "his life that day ", "he had received a",
						" mysterious ", "invitation from ", "the East. ", "An anonymous help", " employers to ",
						"require ah, Peter", " found hidden in ", "the ancient Chinese", "Old ruins of sacred",
						" objects ", "“Dragon Heart” with", "a simple map legend", "“Dragon Heart” is ",
						"currently the world", " knowThe.", " most powerful ", "magic items. Ah, ",
						"Peter has been since", " the map, of course,", " to find out. But ",
						"the road will never ", "be as simple as that", " insidious beast ", "ferocious enemy ",
						"deadly traps, ah, ", "Peter has been ", "waiting for the ", "challenge. At the",
						" same time, ah, Dr. ", "Peter Piot also ", "require in-depth ", "need in-depth series",
						" of tests to find ", "this mysterious", "“Dragon Heart” and use", " their wisdom to escape",
						" from danger." };
			}
			// Line i is drawn at y = 200 - frameCounter + 20 × i; the scroll continues while the
			// slot after the last line is still below y = 0, then hands over to loading with the
			// counter reset.
			if (200 - frameCounter + storyLines.length * 20 > 0) {
				for (int i = 0; i < storyLines.length; i++) {
					g.setColor(0x2CF2BC);
					g.drawString(storyLines[i], 88, 200 - frameCounter + i * 20, Graphics.TOP | Graphics.HCENTER);
				}
				// The text moves 2 pixels per frame normally and 10 when fast-forwarding.
				if (fastForward == true) {
					frameCounter += 10;
				} else {
					frameCounter += 2;
				}
			} else {
				storyLines = null; // Reset
				frameCounter = 0;
				state = STATE_LOADING; // 进入Loading
			}
			// 清空顶部
			g.setColor(0x000000);
			// This runs after the text, so lines that have scrolled into the top 30 pixels are
			// covered.
			g.fillRect(0, 0, screenWidth, 30);
		} catch (Exception e) {
			System.out.println("ffffffffffffffffffffffff");
		}
	}

	//结尾剧情
	private void drawEnding(Graphics g) {
		try {
			g.setColor(0x2CF2BC);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (endingLines == null) {
				endingLines = new String[] { "Concluding remarks", "                ", "Ah, Peter has been ",
						"the spirit of ", "intellectual and ", "physical tests,", " and many eventually",
						" find the heart of", " the dragon. And use", " their wisdom to ", "flee the danger." };
			}

			// Same scroll rule as the story: with 11 lines it runs until frameCounter reaches 200
			// + 220 = 420, that is 210 frames at normal speed or 42 when fast-forwarding, then
			// returns to the main menu.
			if (200 - frameCounter + endingLines.length * 20 > 0) {
				for (int i = 0; i < endingLines.length; i++) {
					g.setColor(0x2CF2BC);
					g.drawString(endingLines[i], 88, 200 - frameCounter + i * 20, Graphics.TOP | Graphics.HCENTER);
				}
				if (fastForward == true) {
					frameCounter += 10;
				} else {
					frameCounter += 2;
				}
			} else {
				endingLines = null;
				frameCounter = 0;
				state = STATE_MAIN_MENU;
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, 30);
		} catch (Exception e) {
			System.out.println("ffffffffffffffffffffffff");
		}
	}

	// 游戏帮助
	// 绘制剧情和游戏规则说明
	public void drawHelp(Graphics g) {
		String[] description = new String[] { "story", "             ", "Ah, Peter is a ", "treasure hunter,",
				" Fam explore to", " find the treasure", " of the love of ", "his life that day ", "he had received a",
				" mysterious ", "invitation from ", "the East. ", "An anonymous help", " employers to ",
				"require ah, Peter", " found hidden in ", "the ancient Chinese", "Old ruins of sacred", " objects ",
				"“Dragon Heart” with", "a simple map legend", "“Dragon Heart” is ", "currently the world",
				" knowThe.", " most powerful ", "magic items. Ah, ", "Peter has been since", " the map, of course,",
				" to find out. But ", "the road will never ", "be as simple as that", " insidious beast ",
				"ferocious enemy ", "deadly traps, ah, ", "Peter has been ", "waiting for the ", "challenge. At the",
				" same time, ah, Dr. ", "Peter Piot also ", "require in-depth ", "need in-depth series",
				" of tests to find ", "this mysterious", "“Dragon Heart” and use", " their wisdom to escape",
				" from danger.", "", "Rules", "", "A small red mark through", " the door clearance", "", "Operation guide",
				"The arrow keys and the", " corresponding number", " keys to control the", " movement of the ",
				"protagonist", "Number 1 button to ", "select the points", "The left softkey to ",
				"suspend the game", "Exhaled right softkey", " menu" };
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// The page count is the ceiling of lines / 8; for 61 lines, 60 / 8 + 1 = 8 pages.
		// frameCounter is wrapped into range, so a large value left by another screen, or -1,
		// still selects a real page.
		helpPageCount = (description.length - 1) / 8 + 1;
		if (frameCounter >= helpPageCount || frameCounter < 0) {
			frameCounter = (frameCounter + helpPageCount) % helpPageCount;
		}
		int startIndex = frameCounter * 8;
		g.setColor(0x2CF2BC);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Eight lines per page, 20 pixels apart from y = 10; the last page stops at the end of the
		// array.
		for (int i = 0; i < 8; i++) {
			if (startIndex + i < description.length) {
				drawOutlinedText(g, description[startIndex + i], 88, 10 + i * 20);
			} else {
				break;
			}
		}
		//左右方向键做翻页用
		g.setColor(255, 255, 255);
		if (frameCounter != 0)
			g.drawString("<<", 88, 180, Graphics.TOP | Graphics.LEFT);
		if (frameCounter != helpPageCount - 1)
			g.drawString(">>", 88, 180, Graphics.RIGHT | Graphics.TOP);
		// Return here is handled by the left soft key in keyPressed, which also resets the page to
		// 0.
		g.drawString("Return", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	// 描边文字
	public void drawOutlinedText(Graphics g, String text, int x, int y) {
		// Nine passes build the outline: grey copies 2 pixels out in four directions, near-white
		// copies 1 pixel out, then the dark text on top; the outermost layer must be drawn first.
		g.setColor(0x918F8F);
		g.drawString(text, x - 2, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + 2, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y - 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y + 2, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFDF9F9);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x, y + 1, Graphics.TOP | Graphics.HCENTER);
		g.setColor(36, 31, 32);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	// 绘制非描线
	public static void drawText(Graphics g, String s, int x, int y) {
		g.setColor(0x2CF2BC);
		g.drawString(s, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	// 谢谢
	public void drawCredits(Graphics g) {
		// Built once and kept; the rows are 30 pixels apart from y = 20, and only the top 208
		// pixels are cleared, leaving the bottom strip for the Return label.
		if (creditLines == null) {
			creditLines = new String[] { "", "joyfull", "", "", "", "", "", "" };
		}
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, 208);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		for (int i = 0; i < creditLines.length; i++) {
			drawOutlinedText(g, creditLines[i], 88, 20 + i * 30);
		}
		g.setColor(0xFFFFFF);
		g.drawString("Return", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	// 加载音乐
	private void loadMusic(String file) {
		try {
			if (player != null) {
				player.stop();
			}
			if (musicStream != null) {
				musicStream.close();
			}
			// file.getClass() is String.class; because the path has a leading slash, it resolves
			// from the root of the application's resources, so the class used doesn't change the
			// result.
			musicStream = file.getClass().getResourceAsStream(file);
			player = Manager.createPlayer(musicStream, "audio/midi");
			player.realize();
			// -1 loops the MIDI without end; the player is realized here, but playMusic is what
			// starts it.
			player.setLoopCount(-1);// 无限循環播放
		} catch (Exception e) {
			System.out.println("this is LoadMusic Error" + e);
		}
	}

	// 播放音乐
	private void playMusic(byte action) {
		try {
			if (player != null) {
				if (action == 1) {
					// paint calls this every frame, so start is skipped while the player is
					// already running; otherwise the tune would restart on each frame.
					if (player.getState() != Player.STARTED)
						player.start();// 音乐开
				} else {
					player.stop();// 音乐结束
				}
			}
		} catch (Exception e) {
			System.out.println("this is PlayMusic Error" + e);
		}
	}

	// 加载音频设置（根据选择选项切换文字颜色；return 以返回菜单页面控制）
	public void drawAudioSettings(Graphics g) {
		fillScreen(g, blackColor);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		// 设置文本颜色
		g.setColor(0, 255, 255);
		g.drawString("audio", 48, 50, Graphics.TOP | Graphics.HCENTER);
		g.drawString("audio", 48, 90, Graphics.TOP | Graphics.HCENTER);
		g.drawString("on", 128, 50, Graphics.TOP | Graphics.HCENTER);
		g.drawString("off", 128, 90, Graphics.TOP | Graphics.HCENTER);
		// Option 0 frames the "on" row and option 1 the "off" row; with two options, both Up and
		// Down in keyPressed simply flip it.
		if (audioOption == 0) {
			g.setColor(255, 255, 0);
			g.drawRect(23, 45, 115, 30);
		} else {
			g.setColor(255, 255, 0);
			g.drawRect(23, 85, 115, 30);
		}
		// In the enter-prompt state, paint draws its own bottom line instead of Return.
		if (state != STATE_ENTER_PROMPT) {
			g.drawString("Return", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	// 转场过渡
	private void drawTransition(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		try {
			map.draw(g);// 绘制地图
		} catch (Exception e) {
			System.out.println("3213213123213212= " + e);
		}
		if (frameCounter <= 4) {
			g.setColor(0X000000);
		} else if (frameCounter <= 8) {
			g.setColor(0X000000);
		} else if (frameCounter <= 16) {
			g.setColor(0X000000);
		} else if (frameCounter <= 24) {
			g.setColor(0X000000);
		}
		// 圆形遮罩逐帧收缩
		if (frameCounter < 22) {
			// The 308×308 box at (-66, -44) centres the circle on (88, 110) with radius 154,
			// larger than the roughly 141-pixel half-diagonal, so at first the four black
			// quarter-sectors cover the whole screen. Each sweep is 90 - 4 × frameCounter degrees
			// and shrinks to reveal the map.
			for (int i = 0; i < 4; i++) {
				g.fillArc(-66, -44, 308, 308, 360 - i * 90, 90 - frameCounter * 4); // 左上90~180/右上0~90/右下270~360/左下180~270
				// 如果使用fillArc()，它会自动为你连接到中心点
			}
		}
		// The counter goes 0, 2, …, 20 while sectors are drawn, 22 draws none, and reaching 24
		// enters the game: 12 frames in all.
		frameCounter += 2;
		if (frameCounter == 24) {
			state = STATE_GAME;
			frameCounter = 0;
		}
	}

	/**
	 * Handled in two passes. The soft keys first act on the current state, and the switch below
	 * then runs on the possibly new state, so Left soft in the audio screen lands on the main menu
	 * and does nothing further there.
	 */
	protected void keyPressed(int key) {
		// 获取机键
		if (key == KEY_SOFT_LEFT) {
			if (state == STATE_STORY) {
				frameCounter = 0;
				state = STATE_LOADING;
			} else if (state == STATE_CREDITS || state == STATE_AUDIO) {
				state = STATE_MAIN_MENU;
			} else if (state == STATE_RULES) {
				frameCounter = 0;
				state = STATE_MAIN_MENU;
			}
			// 快进
		} else if (key == KEY_SOFT_RIGHT) {
			// Right soft turns fast-forward on in every state; in the game it also pauses, in the
			// switch below.
			fastForward = true;
		}
		switch (state) {
		// 主菜单
		case STATE_MAIN_MENU: {
			switch (key) {
			case KEY_FIRE:
				if (menuCursor == 0) {
					state = STATE_ENTER_PROMPT;
				} else if (menuCursor == 1) {
					state = STATE_AUDIO;
				} else if (menuCursor == 2) {
					state = STATE_RULES;
				} else if (menuCursor == 3) {
					state = STATE_CREDITS;
				} else if (menuCursor == 4) {
					state = STATE_EXIT;
				}
				// The cursor is reset on every confirm, so the next menu, including the pause
				// menu, opens on its first row.
				menuCursor = 0;
				break;
			case KEY_DOWN:
				// Over the five entries, Down wraps from 4 to 0 and Up from 0 to 4.
				if (menuCursor <= 4) {
					menuCursor++;
					if (menuCursor >= 5)
						menuCursor = 0;
				}
				break;
			case KEY_UP:
				if (menuCursor >= 0) {
					menuCursor--;
					if (menuCursor < 0)
						menuCursor = 4;
				}
				break;
			}
			break;
		}
		// 游戏中
		case STATE_GAME: {
			// Every key, the soft keys included, goes to the hero first; the soft keys then also
			// open the pause menu (left) or pause the game (right).
			hero.handleKey(key);
			switch (key) {
			// 暂停菜单
			case KEY_SOFT_LEFT:
				state = STATE_PAUSE_MENU;
				break;
			// 暂停
			case KEY_SOFT_RIGHT:
				state = STATE_PAUSED;
				break;
			}
			break;
		}
		// While paused, only Right soft resumes; hideNotify also enters this state.
		case STATE_PAUSED: {
			switch (key) {
			case KEY_SOFT_RIGHT:
				state = STATE_GAME;
				break;
			}
			break;
		}
		case STATE_PAUSE_MENU: {
			switch (key) {
			case KEY_FIRE:
				if (menuCursor == 0) {// Resume
					state = STATE_GAME;
				} else if (menuCursor == 1) {// Setup
					state = STATE_SETUP;
				} else if (menuCursor == 2) {// Back to main
					state = STATE_MAIN_MENU;
				} else if (menuCursor == 3) {// Exit
					state = STATE_EXIT;
				}
				menuCursor = 0;
				break;
			case KEY_DOWN:
				// Four pause entries, with Down wrapping from 3 to 0 and Up from 0 to 3.
				if (menuCursor <= 3) {
					menuCursor++;
					if (menuCursor >= 4)
						menuCursor = 0;
				}
				break;
			case KEY_UP:
				if (menuCursor >= 0) {
					menuCursor--;
					if (menuCursor < 0)
						menuCursor = 3;
				}
				break;
			}
			break;
		}
		// Audio
		case STATE_AUDIO: {
			switch (key) {
			case KEY_DOWN:
				audioOption++;
				if (audioOption > 1)
					audioOption = 0;
				break;
			case KEY_UP:
				audioOption--;
				if (audioOption < 0)
					audioOption = 1;
				break;
			}
			break;
		}
		case STATE_SETUP: {
			switch (key) {
			case KEY_SOFT_LEFT:
				state = STATE_PAUSE_MENU;
				break;
			case KEY_DOWN:
				audioOption++;
				if (audioOption > 1)
					audioOption = 0;
				break;
			case KEY_UP:
				audioOption--;
				if (audioOption < 0)
					audioOption = 1;
				break;
			}
			break;
		}
		// Fire starts the story with fast-forward cleared; Up and Down flip the audio option shown
		// on this screen.
		case STATE_ENTER_PROMPT: {
			switch (key) {
			case KEY_FIRE:
				fastForward = false;
				state = STATE_STORY;
				break;
			case KEY_DOWN:
				audioOption++;
				if (audioOption > 1)
					audioOption = 0;
				break;
			case KEY_UP:
				audioOption--;
				if (audioOption < 0)
					audioOption = 1;
				break;
			}
			break;
		}
		case STATE_RULES: {
			switch (key) {
			// Pages move without wrapping; helpPageCount is set by drawHelp, so Right can only
			// advance after the first help frame has been painted.
			case KEY_RIGHT:
				if (frameCounter < helpPageCount - 1)
					frameCounter++;
				break;
			case KEY_LEFT:
				if (frameCounter > 0)
					frameCounter--;
				break;
			}
			break;
		}
		case STATE_LEVEL_SELECT: {
			switch (key) {
			// Left and Right stop at 0 and 9 instead of wrapping, because each branch checks the
			// bound before changing the selection.
			case KEY_LEFT: {
				if (selectedStage > 0) {
					selectedStage--;
					if (selectedStage < 0) {
						selectedStage = 0;
					}
				}
				break;
			}

			case KEY_RIGHT:
				if (selectedStage < 9) {
					selectedStage++;
					if (selectedStage > 9) {
						selectedStage = 0;
					}
				}
				break;
			// Left soft goes straight back to the game without changing the stage.
			case KEY_SOFT_LEFT:
				state = STATE_GAME;
				break;
			// The save is read again first; a locked stage is ignored, otherwise currentStage
			// becomes selection + 1 and loading builds that stage.
			case KEY_FIRE:
				loadSettings();
				if (selectedStage + 1 <= unlockedStages) {
					currentStage = (byte) (selectedStage + 1);
					state = STATE_LOADING;
					selectedStage = 0;
				}
				break;
			}
		}
		}
	}

	protected void keyReleased(int keyCode) {
		// Only the game reacts to releases, passing the code to hero.clearTurnRequest;
		// pointerReleased sends its synthetic codes through here.
		if (state == STATE_GAME) {
			hero.clearTurnRequest(keyCode);
		}
	}

	// 读取加密图片包
	public Image[] loadImageArray(String path) {
		// Resource layout: a 4-byte header of two big-endian chars (largest image size, image
		// count), then one char per image size, then the image bytes back to back. Each of the
		// three sections is XOR-masked with its own constant byte.
		Image[] imageArray = null;
		int[] imgSizes = null;
		byte[] buf = null;
		DataInputStream is = null;
		try {
			is = new DataInputStream(this.getClass().getResourceAsStream(path));
			if (buf == null)
				buf = new byte[1000];

			is.readFully(buf, 0, 4);

			// The streams wrap buf itself, and ByteArrayInputStream doesn't copy its array, so
			// XORing buf after wrapping still changes the bytes that readChar returns.
			ByteArrayInputStream in = new ByteArrayInputStream(buf);
			DataInputStream dataIn = new DataInputStream(in);
			for (int count = 0; count < 4; ++count)
				buf[count] = (byte) (buf[count] ^ 237);

			int maxImgSize = dataIn.readChar();
			int totalImg = dataIn.readChar();
			// One scratch buffer of the largest size serves every image; createImage decodes it
			// into an image before the next image's bytes overwrite it.
			byte imgBuf[] = new byte[maxImgSize];
			if (imgSizes == null)
				imgSizes = new int[totalImg];
			dataIn = null;
			in = null;
			System.gc();

			// The size table is read into the start of buf, reusing the buffer that held the
			// header.
			is.readFully(buf, 0, totalImg * 2);
			in = new ByteArrayInputStream(buf);
			dataIn = new DataInputStream(in);
			for (int count = 0; count < totalImg * 2; ++count)
				buf[count] = (byte) (buf[count] ^ 186);

			for (int count = 0; count < totalImg; ++count)
				imgSizes[count] = dataIn.readChar();

			dataIn = null;
			in = null;
			System.gc();
			if (imageArray == null) {
				imageArray = new Image[totalImg];
				for (int i = 0; i < totalImg; i++)
					imageArray[i] = null;
			}
			// Images are read strictly in table order, since the stream is sequential. On any
			// failure the catch logs, and the method returns the array with the entries loaded so
			// far, or null if the failure came before the array existed.
			for (int count = 0; count < totalImg; ++count) {
				if (imageArray[count] == null) {
					is.readFully(imgBuf, 0, imgSizes[count]);
					for (int i = 0; i < imgSizes[count]; i++)
						imgBuf[i] = (byte) (imgBuf[i] ^ 205);
					imageArray[count] = Image.createImage(imgBuf, 0, imgSizes[count]);
				}
			}
			return imageArray;
		} catch (Exception e) {
			System.out.println("image array new" + e.getMessage());
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return imageArray;
	}

	// 切到后台时暂停游戏
	public void hideNotify() {
		// The platform calls this when the canvas leaves the screen: a running game drops into
		// STATE_PAUSED and the music stops.
		if (state == STATE_GAME) {
			state = STATE_PAUSED;
			playMusic((byte) 0);
		}
	}
	
	/**
	 * Nothing is restored here, so a game paused by hideNotify stays paused until the player
	 * presses Right soft.
	 */
	public void showNotify() {
		// 目前不需要处理恢复（用户手动恢复）
	}

	// 控件定位
	public void drawAnchored(Graphics g, Image img, int anchX, int anchY, int flags) {
		// Draws the whole image through drawRegion, using a source rectangle from (0, 0) to the
		// full image size.
		drawRegion(g, img, anchX, anchY, 0, 0, img.getWidth(), img.getHeight(), flags);
	}

	/**
	 * The region array is {x, y, w, h} in the source image, as in zoneRects and spriteRects.
	 */
	public void drawSpriteRect(Graphics g, Image img, int anchX, int anchY, byte[] region, int flags) {
		drawRegion(g, img, anchX, anchY, region[0], region[1], region[2], region[3], flags);
	}

	public void drawSpriteRectShort(Graphics g, Image img, int anchX, int anchY, short[] region, int flags) {
		drawRegion(g, img, anchX, anchY, region[0], region[1], region[2], region[3], flags);
	}

	public void drawRegion(Graphics g, Image img, int destX, int destY, int srcX, int srcY, int srcW, int srcH,
			int transform) {
		// Draws a sub-rectangle of img by clipping to the destination rectangle and drawing the
		// whole image shifted so that the source corner lands there. The transform argument is an
		// anchor built from the MIDP values LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, HCENTER 1 and
		// VCENTER 2.
		if (isOnScreen(destX, destY, srcW, srcH, transform)) {
			switch (transform) {
			case 36: // LEFT|BOTTOM
				g.setClip(destX, destY - srcH, srcW, srcH);
				g.drawImage(img, destX - srcX, destY - srcY - srcH, Graphics.TOP | Graphics.LEFT);
				break;
			case 24: // RIGHT|TOP
				g.setClip(destX - srcW, destY, srcW, srcH);
				g.drawImage(img, destX - srcX - srcW, destY - srcY, Graphics.TOP | Graphics.LEFT);
				break;
			case 20: // LEFT|TOP
			case 0: // 默认情況
				g.setClip(destX, destY, srcW, srcH);
				g.drawImage(img, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
				break;
			case 17: // HCENTER|TOP
				g.setClip(destX - (srcW >>> 1), destY, srcW, srcH);
				g.drawImage(img, destX - srcX - (srcW >>> 1), destY - srcY, Graphics.TOP | Graphics.LEFT);
				break;
			case 33: // HCENTER|BOTTOM
				g.setClip(destX - (srcW >>> 1), destY - srcH, srcW, srcH);
				g.drawImage(img, destX - srcX - (srcW >>> 1), destY - srcY - srcH, Graphics.TOP | Graphics.LEFT);
				break;
			// Example: an 18×18 source at (36, 0) anchored at (100, 100) clips to (91, 91, 18, 18)
			// and draws the image at (100 - 36 - 9, 100 - 0 - 9) = (55, 91).
			case 3: // HCENTER|VCENTER
				g.setClip(destX - (srcW >>> 1), destY - (srcH >>> 1), srcW, srcH);
				g.drawImage(img, destX - srcX - (srcW >>> 1), destY - srcY - (srcH >>> 1), Graphics.TOP | Graphics.LEFT);
				break;
			}
			// The clip is reset to the full view after each draw so later drawing isn't cut to
			// this sprite; anchors not listed draw nothing but still reach this reset.
			g.setClip(0, 0, viewWidth, viewHeight);
		}
	}

	public boolean isOnScreen(int x, int y, int w, int h, int transform) {
		switch (transform) {
		case 20: // LEFT|TOP
			if (x > -w && x < viewWidth && y > -h && y < viewHeight)
				return true;
			break;
		case 36: // LEFT|BOTTOM
			if (x > -w && x < viewWidth && y > 0 && y < viewHeight + h)
				return true;
			break;
		}
		return true;
	}

	public void pointerPressed(int x, int y) {
		// Relies on objects, which drawKeypad builds on the first paint. Panel mode in
		// objects[19][2]: 0 is the edit panel, 1 the live keypad, and 2 marks that a virtual key
		// was just hit.
		int keyCode = 0; // 清空
		// 兼容屏幕偏移量处理
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < objects.length; idx++) {
				objects[idx][0] += this.offsetX; // x
				objects[idx][1] += this.offsetY; // y
			}
		}
		
		// 点击面板按钮切换控件面板开关
		if ((objects[19][2] == 1 || objects[19][2] == 0)&& isInside(x, y, objects[19][0], objects[19][1], charSprites.getWidth(), zoneRects[5][3])) {
			// A tap on the panel button flips between edit (0) and keypad (1). In mode 2 the tap
			// doesn't flip; the check below turns 2 back into 1, so the keypad stays active.
			if (objects[19][2] == 0) {
				objects[19][2] = 1;
			} else if (objects[19][2] == 1) {
				objects[19][2] = 0;
			}
		}
		if (objects[19][2] != 0 && objects[19][2] != 1) {
			objects[19][2] = 1;
		}
		// 虚拟键盘
		if (objects[19][2] != 0) {
			// Where hit areas overlap, later checks overwrite keyCode: function keys win over
			// number keys, which win over the j/u pair, because there is no else between these
			// blocks.
			if (isInside(x, y, objects[17][0], objects[17][1], objects[17][4], objects[17][5])&& objects[17][2] == 0) {
				// 106 and 117 are the character codes of 'j' and 'u'.
				keyCode = 106; // 模拟 j键
				objects[19][2] = 2;
				highlightIndex = 17; // 高亮索引
			} else if (isInside(x, y, objects[18][0], objects[18][1], objects[18][4], objects[18][5]) 
					&& objects[18][2] == 0) {
				keyCode = 117; // 模拟 u键
				objects[19][2] = 2;
				highlightIndex = 18;
			}
		
			
			// 数字键
			for (byte j = 7; j <= 16; j++) {
				if (isInside(x, y, objects[j][0], objects[j][1], objects[j][4], objects[j][5])&& objects[j][2] == 0) {
					// Rows 7 to 16 give 48 to 57, the codes of '0' to '9'; row 9, for example,
					// gives '2'.
					keyCode = j + 48 - 7; // 模拟数字键码 '0'~'9'
					objects[19][2] = 2;
					highlightIndex = j;
					break;
				}
			}
		
			// 功能键
			for (byte i = 0; i < 7; i++) {
				if (isInside(x, y, objects[i][0], objects[i][1], objects[i][4], objects[i][5])&& objects[i][2] == 0) { // 判断是否在功能按键区域内
					// Row i gives -(i + 1): rows 0 to 6 become KEY_UP, KEY_DOWN, KEY_LEFT,
					// KEY_RIGHT, KEY_FIRE, KEY_SOFT_RIGHT and KEY_SOFT_LEFT, so row 5 acts as the
					// right soft key and row 6 as the left.
					keyCode = -(i + 1); // 模拟键盘码
					objects[19][2] = 2;
					highlightIndex = i;
					break;
				}
			}
		}
		// 编辑按键
		else if (objects[19][2] == 0)
		{
			// 点中当前按键右下角时进入调整大小状态
			if (isInside(x, y, this.objects[this.selectedIndex][0] + this.objects[this.selectedIndex][4] - 5, 
					this.objects[this.selectedIndex][1] + this.objects[this.selectedIndex][5] - 5, 5, 5))
			{
				// The grab handle is the 5×5 square inside the selected button's bottom-right
				// corner; since isInside excludes edges, only its inner 4×4 points hit.
				this.resizing = true;
				this.resizeStartY = this.objects[this.selectedIndex][1];
				this.resizeStartX = this.objects[this.selectedIndex][0];
			} 
			// 非调整状态时，判断是否可更换正在选择的按键；
			else if (!isInside(x, y, this.objects[this.selectedIndex][0], this.objects[this.selectedIndex][1],
					this.objects[this.selectedIndex][4], this.objects[this.selectedIndex][5])) {
				// Picks the first visible button under the tap, in row order 0 to 18; a tap on
				// empty space keeps the current selection.
				for (byte idx = 0; idx < this.objects.length - 3; idx++) {
					// 仅可选中未隐藏的按键
					if (this.isInside(x, y, this.objects[idx][0], this.objects[idx][1], this.objects[idx][4],
							this.objects[idx][5]) && objects[idx][2] == 0) {
						this.selectedIndex = idx;
						break;
					}
				}
				this.resizing = false;
			} 
			// 还原状态，即不在调整状态，也不更换当前按键
			else {
				this.resizing = false;
			}
			// 1.隐藏/显示当前按键
			if (this.isInside(x, y, this.objects[20][0] + this.viewWidth / 2 - 15,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30,
					this.objects[19][4], this.objects[19][5])) {
				// The hide button in the edit bar flips column 2 of the selected row; hidden
				// buttons are skipped by drawing, by key hit tests and by tap selection.
				if (this.objects[this.selectedIndex][2] == 0)
					this.objects[this.selectedIndex][2] = 1;
				else
					this.objects[this.selectedIndex][2] = 0;
			}
			// 2.切换当前按键
			else if (this.isInside(x, y, this.objects[20][0] + this.viewWidth / 2
					- this.keySprites.getWidth() / 2 - this.keySprites.getWidth() / 6 / 2,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30, this.keySprites.getWidth() / 4, this.keySprites.getHeight() / 6)) {
				// Previous and next wrap over rows 0 to 18, hidden rows included.
				if (this.selectedIndex <= 0)
					{
					this.selectedIndex = 18;
					}
				else
					{
					this.selectedIndex--;
					}

			} else if (this.isInside(x, y, this.objects[20][0] + this.viewWidth / 2
					+ this.keySprites.getWidth() / 2 - this.keySprites.getWidth() / 6 / 2,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30,
					this.keySprites.getWidth() / 4, this.keySprites.getHeight() / 6)) {
				if (this.selectedIndex >= 18)
					this.selectedIndex = 0;
				else
					this.selectedIndex++;
			}
			// 调整宽度或高度
			else if (this.isInside(x, y,
					this.objects[21][0] + this.viewWidth / 2 - this.charSprites.getWidth() / 2
							- this.spriteRects[20][2],
					this.objects[21][1] + this.viewHeight / 2 - this.zoneRects[0][3], this.objects[19][4],
					this.objects[19][5])
					&& this.objects[this.selectedIndex][2] == 0
					&& this.objects[this.selectedIndex][4] > 20
					&& this.objects[19][3] == 0
					) {
				// Each resize arrow needs a visible button, the move bar off (objects[19][3] == 0)
				// and room to change: more than 20 pixels to shrink, or less than 240 wide or 320
				// tall to grow. The flag stays set until release, and drawKeypad applies it.
				this.movingLeft = true;
			} else if (this.isInside(x, y, this.objects[21][0] + this.viewWidth / 2
					+ this.charSprites.getWidth() / 2, this.objects[21][1]
							+ this.viewHeight / 2 - this.zoneRects[0][3], this.objects[19][4],
					this.objects[19][5])
					&& this.objects[this.selectedIndex][2] == 0
					&& this.objects[this.selectedIndex][4] < 240
					&& this.objects[19][3] == 0
					) {
				this.movingRight = true;
			} else if (this.isInside(x, y, this.objects[21][0] + this.viewWidth / 2
					- this.charSprites.getWidth() / 2 - this.spriteRects[20][2],
					this.objects[21][1] + this.viewHeight / 2 + this.zoneRects[1][3], this.objects[19][4],
					this.objects[19][5])
					&& this.objects[this.selectedIndex][2] == 0
					&& this.objects[this.selectedIndex][5] > 20
					&& this.objects[19][3] == 0
					) {
				this.movingUp = true;
			} else if (this.isInside(x, y, this.objects[21][0] + this.viewWidth / 2
					+ this.charSprites.getWidth() / 2, this.objects[21][1]
							+ this.viewHeight / 2 + this.zoneRects[1][3], this.objects[19][4],
					this.objects[19][5])
					&& this.objects[this.selectedIndex][2] == 0
					&& this.objects[this.selectedIndex][5] < 320  //高度
					&& this.objects[19][3] == 0
					) {
				this.movingDown = true; 
			} else if (this.isInside(x, y, this.objects[19][0], this.objects[19][1] - this.charSprites.getHeight() / 6,
					this.charSprites.getWidth(), this.zoneRects[2][3])) {
				// The move-bar strip above the panel button toggles objects[19][3]; while it is 1,
				// drawKeypad draws none of the buttons 0 to 18 and the resize arrows are disabled.
				if (this.objects[19][3] == 0)
					this.objects[19][3] = 1;
				else
					this.objects[19][3] = 0;
			}
			
			// A press inside the visible selected button starts a drag and stores where inside the
			// button it was grabbed; pointerDragged keeps that point under the pointer.
			if (this.isInside(x, y, this.objects[selectedIndex][0], this.objects[selectedIndex][1],
					this.objects[selectedIndex][4], this.objects[selectedIndex][5])) {
				// 按下且未隐藏
				if (objects[selectedIndex][2] == 0) {
					// 控制拖动
					this.objects[selectedIndex][3] = 1;
					// 记录X轴偏差值
					this.dragOffsetX = x - this.objects[this.selectedIndex][0];
					// 记录Y轴偏差值
					this.dragOffsetY = y - this.objects[this.selectedIndex][1];
				}
			}
		}
				

		// Undoes the translation added at the start, keeping stored positions in untranslated
		// coordinates.
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < objects.length; idx++) {
				objects[idx][0] -= this.offsetX; // x
				objects[idx][1] -= this.offsetY; // y
			}
		}

		// keyPressed runs on every press; keyCode 0 means no virtual key was hit and matches none
		// of the key constants.
		keyPressed(keyCode);  //键盘响应函数
	}
	protected void pointerReleased(int x, int y) {
		// Repeats the press hit test so that the code sent on press also reaches keyReleased.
		int keyCode = 0; // 清空

		// 兼容屏幕偏移量处理
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < this.objects.length; idx++) {
				this.objects[idx][0] += this.offsetX; // x
				this.objects[idx][1] += this.offsetY; // y
			}
		}
		// 虚拟键盘
		if (objects[19][2] != 0) {
			if (isInside(x, y, this.objects[17][0], this.objects[17][1], this.objects[17][4],
					this.objects[17][5]) && this.objects[17][2] == 0) {
				keyCode = 106; // 模拟 j键
				this.objects[19][2] = 2;
			} else if (isInside(x, y, this.objects[18][0], this.objects[18][1], this.objects[18][4],
					this.objects[18][5])&& this.objects[18][2] == 0) {
				keyCode = 117; // 模拟 u键
				this.objects[19][2] = 2;
			}
			// 数字键
			for (byte j = 7; j <= 16; j++) {
				if (isInside(x, y, this.objects[j][0], this.objects[j][1], this.objects[j][4], this.objects[j][5])&& this.objects[j][2] == 0) {
					// 模拟数字键码 (j + 48 - 7)
					keyCode = j + 48 - 7;
					this.objects[19][2] = 2;
					// 高亮索引同步
					this.highlightIndex = j;
					break;
				}
			}
			// 功能键
			for (byte i = 0; i < 7; i++) {
				// 判断是否在功能按键区域内
				if (this.isInside(x, y, this.objects[i][0], this.objects[i][1], this.objects[i][4],
						this.objects[i][5])&& this.objects[i][2] == 0) {
					// 模拟键盘码
					keyCode = -(i + 1);
					this.objects[19][2] = 2;
					// 高亮索引同步
					this.highlightIndex = i;
					break;
				}
			}
		}

		// 控制拖动(恢复默认：释放时，按键区域停止移动)
		this.objects[this.selectedIndex][3] = 0;
		// 停止尺寸调整
		this.movingLeft = false;
		// Releasing ends any drag and every resize-arrow action and removes the highlight;
		// highlight value 20 matches no button row.
		this.movingRight = false;
		this.movingUp = false;
		this.movingDown = false;
		// 恢复没有任何按键高亮
		this.highlightIndex = 20;

		// 兼容屏幕偏移量处理
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < this.objects.length; idx++) {
				this.objects[idx][0] -= this.offsetX; // x
				this.objects[idx][1] -= this.offsetY; // y
			}
		}

		// With no virtual key under the pointer, this passes 0.
		keyReleased(keyCode);

	}
	protected void pointerDragged(int x, int y) {
		// 兼容屏幕偏移量处理
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < this.objects.length; idx++) {
				this.objects[idx][0] += this.offsetX; // x
				this.objects[idx][1] += this.offsetY; // y
			}
		}

		// 调整按键大小（调整大小时不可乱动 x，y 的值）
		if (this.resizing) {
			// Resize: the size is the pointer minus the corner saved at press, so the top-left
			// stays fixed; for example, corner (20, 40) dragged to (35, 90) gives 15×50, which the
			// minimum below raises to 30×50.
			this.objects[this.selectedIndex][4] = x - this.resizeStartX;
			this.objects[this.selectedIndex][5] = y - this.resizeStartY;


			// 宽按键（注意放大只能向右下角）
			if (this.selectedIndex == 5 || this.selectedIndex == 6) {
				// 如果小于60就执行60
				this.objects[selectedIndex][4] = (objects[this.selectedIndex][4] < 60) ? 60
						: this.objects[this.selectedIndex][4];
				// The wide buttons 5 and 6 keep at least 60×30 and the rest at least 30×30; this
				// path sets no upper bound.
				this.objects[this.selectedIndex][5] = (objects[selectedIndex][5] < 30) ? 30
						: objects[this.selectedIndex][5];
			} else {
				// 如果小于30就执行30
				this.objects[this.selectedIndex][4] = (this.objects[this.selectedIndex][4] < 30) ? 30
						: objects[selectedIndex][4];
				this.objects[this.selectedIndex][5] = (objects[selectedIndex][5] < 30) ? 30
						: objects[selectedIndex][5];
			}
		}
		// 移动拖动(面板打开 && 正在拖动 && 未隐藏)
		else if (this.objects[19][2] == 0 && this.objects[selectedIndex][3] == 1 && this.objects[this.selectedIndex][2] == 0) {
			// 实时更新当前正在选择的坐标（x,y)
			this.objects[this.selectedIndex][0] = x - this.dragOffsetX;// x
			// Example: a button at (50, 50) grabbed at (60, 55) stores offset (10, 5); dragging to
			// (100, 120) moves it to (90, 115).
			this.objects[this.selectedIndex][1] = y - this.dragOffsetY;// y
		}

		// 兼容屏幕偏移量处理
		if (offsetX != 0 || offsetY != 0) {
			for (int idx = 0; idx < this.objects.length; idx++) {
				this.objects[idx][0] -= this.offsetX; // x
				this.objects[idx][1] -= this.offsetY; // y
			}
		}
	}

	// 控件顯示
	protected void drawKeypad(Graphics g) {

		// 连按计时累加
		if (doublePressTimer <= doublePressLimit) {
			// Advances the double-press window once per frame, stopping at doublePressLimit + 1.
			doublePressTimer++;
		}
		// Both sprite sheets have to load before objects is built, because the panel-button row
		// reads the size of charSprites.
		if (keySprites == null) {
			try {
				keySprites = Image.createImage("/key.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (charSprites == null) {
			try {
				charSprites = Image.createImage("/zi.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Default layout on a 176×220 view: the arrow keys at the edges and fire in the centre (up
		// at x = 73), the wide keys in the top corners, twelve hidden 30×30 keypad buttons in a
		// 4×3 grid, and the panel button at the bottom right in mode 2 with the move bar set.
		if (objects == null) {
			// 存储按键区域的数据(x,y,隐藏,拖动中,width,height)
			this.objects = new int[][] {

					{ this.viewWidth / 2 - 15, 0, 0, 0, 30, 30 }, // 上方向键
					{ this.viewWidth / 2 - 15, this.viewHeight - 30, 0, 0, 30, 30 }, // 下方向键
					{ 0, this.viewHeight / 2 - 15, 0, 0, 30, 30 }, // 左方向键
					{ this.viewWidth - 30, this.viewHeight / 2 - 15, 0, 0, 30, 30 }, // 右方向键
					{ this.viewWidth / 2 - 15, this.viewHeight / 2 - 15, 0, 0, 30, 30 },// 确认键
					{ 0, 0, 0, 0, 60, 30 }, // 功能键A
					{ this.viewWidth - 60, 0, 0, 0, 60, 30 }, // 功能键B

					{ 0, 0, 1, 0, 30, 30 }, // 数字键0
					{ 30, 0, 1, 0, 30, 30 }, // 数字键1
					{ 60, 0, 1, 0, 30, 30 }, // 数字键2
					{ 90, 0, 1, 0, 30, 30 }, // 数字键3
					{ 0, 30, 1, 0, 30, 30 }, // 数字键4
					{ 30, 30, 1, 0, 30, 30 }, // 数字键5
					{ 60, 30, 1, 0, 30, 30 }, // 数字键6
					{ 90, 30, 1, 0, 30, 30 }, // 数字键7
					{ 0, 60, 1, 0, 30, 30 }, // 数字键8
					{ 30, 60, 1, 0, 30, 30 }, // 数字键9
					{ 60, 60, 1, 0, 30, 30 },
					{ 90, 60, 1, 0, 30, 30 },

					// 控件面板按钮
					{ this.viewWidth - this.charSprites.getWidth(),
							this.viewHeight - this.charSprites.getHeight() / 6 * 3, 2, 1, 30, 30 },

					{ 0, 0 }, // 切换条偏移
					{ 0, 0 } // 尺寸调整条偏移

			};
		}

		g.setClip(0, 0, this.viewWidth, this.viewHeight);
		// The translation is sampled here on every frame so the pointer handlers can undo it.
		this.offsetX = g.getTranslateX();
		this.offsetY = g.getTranslateY();

		// 根据不同索引位置处理不同状态
		for (int idx = 0; idx < objects.length - 3; idx++) {
			// A button is drawn only if it is visible and the move-bar flag is 0. In edit mode the
			// selected one blinks: for blinkFrame 0 to 4 it has a blue frame and a coloured corner
			// dot, for 5 to 9 both turn black, and at 10 the cycle restarts.
			if (this.objects[idx][2] == 0 && this.objects[idx][2] == 0 && this.objects[19][3] == 0) {
				if (this.objects[19][2] == 0) {
					// 选择框
					if (this.selectedIndex == idx) {
						if (blinkFrame < 5) {
							g.setColor(167, 150, 99);
							// 画灰点
							g.fillArc((this.objects[selectedIndex][0] + this.objects[selectedIndex][4] - 5),
									(this.objects[selectedIndex][1] + this.objects[selectedIndex][5] - 5), 6, 6, 225,
									180);
							// 设置画蓝框笔色
							g.setColor(3, 102, 251);
							blinkFrame++;
						} else if (blinkFrame < 10) {
							g.setColor(0);
							// 画灰点
							g.fillArc((this.objects[selectedIndex][0] + this.objects[selectedIndex][4] - 5),
									(this.objects[selectedIndex][1] + this.objects[selectedIndex][5] - 5), 6, 6, 225,
									180);
							g.setColor(0);
							blinkFrame++;
						} else {
							g.setColor(167, 150, 99);
							// 画灰点
							g.fillArc((this.objects[selectedIndex][0] + this.objects[selectedIndex][4] - 5),
									(this.objects[selectedIndex][1] + this.objects[selectedIndex][5] - 5), 6, 6, 225,
									180);
							// 设置画蓝框笔色
							g.setColor(3, 102, 251);
							// 重置
							blinkFrame = 0;
						}
					} else {
						// 设置画蓝框笔色
						g.setColor(3, 102, 251);
					}
				} else {
					// 设置画蓝框笔色
					g.setColor(3, 102, 251);
				}
				// The key being pressed overrides the frame colour with dark blue.
				if (this.highlightIndex == idx) {
					// 高亮按键用深蓝色
					g.setColor(0, 0, 200);
				}
				// 画出按键框
				g.drawRect(this.objects[idx][0], this.objects[idx][1], this.objects[idx][4], this.objects[idx][5]);

				// 画出按键图标
				drawSpriteRect(g, this.keySprites, this.objects[idx][0] + this.objects[idx][4] / 2,
						this.objects[idx][1] + this.objects[idx][5] / 2, this.spriteRects[idx], 3);
			}
		}

		// 控制按键部分（注意锚点处理）
		if (objects[19][2] == 0) {

			// 当前按键图标
			this.drawSpriteRect(g, this.keySprites, this.objects[20][0] + this.viewWidth / 2,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30,
					this.spriteRects[selectedIndex], Graphics.HCENTER | Graphics.TOP);
			// 切換左右部分（19，20）(左，右)
			this.drawSpriteRect(g, this.keySprites, this.objects[20][0] + this.viewWidth / 2
					- this.keySprites.getWidth() / 2,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30, this.spriteRects[19],
					Graphics.HCENTER | Graphics.TOP);

			// Edit bar near the bottom: the selected button's icon in the centre, with the
			// previous and next arrows half a sheet-width to either side; pointerPressed tests the
			// same positions.
			this.drawSpriteRect(g, this.keySprites, this.objects[20][0] + this.viewWidth / 2
					+ this.keySprites.getWidth() / 2,
					this.objects[20][1] + this.viewHeight - this.keySprites.getHeight() / 6 - 30, this.spriteRects[20],
					Graphics.HCENTER | Graphics.TOP);
			// 面板按钮
			this.drawSpriteRect(g, this.charSprites, this.objects[19][0], this.objects[19][1], this.zoneRects[5],
					Graphics.LEFT | Graphics.TOP);

			// 移动部分
			if (this.objects[19][3] == 0)
				this.drawSpriteRect(g, this.charSprites, this.objects[19][0],
						this.objects[19][1] - this.charSprites.getHeight() / 6, this.zoneRects[2],
						Graphics.LEFT | Graphics.TOP);
			else
				this.drawSpriteRect(g, this.charSprites, this.objects[19][0],
						this.objects[19][1] - this.charSprites.getHeight() / 6, this.zoneRects[3],
						Graphics.LEFT | Graphics.TOP);
		}
		// 面板关闭状态下的按钮图片
		else if (objects[19][2] == 1) {
			// With the panel closed (mode 1), only the closed-button strip is drawn; mode 2 draws
			// no panel graphic.
			this.drawSpriteRect(g, this.charSprites, this.objects[19][0], this.objects[19][1], this.zoneRects[4],
					Graphics.LEFT | Graphics.TOP);
		}

		// 防止控件越屏
		// 宽按键（5，6）
		if (this.selectedIndex == 5 || this.selectedIndex == 6) {
			// 宽度下限
			if (this.objects[this.selectedIndex][4] < 60)
				this.movingLeft = false;
			// 宽度上限
			else if (this.objects[this.selectedIndex][4] >= this.viewWidth)
				this.movingRight = false;
			// 垂直部分
			if (this.objects[this.selectedIndex][5] < this.charSprites.getHeight() / 6 + 6)
				this.movingUp = false;
			else if (this.objects[this.selectedIndex][5] >= this.viewHeight)
				this.movingDown = false;
		} else {
			// 宽度下限
			if (this.objects[this.selectedIndex][4] < 30)
				this.movingLeft = false;
			// 宽度上限
			else if (this.objects[this.selectedIndex][4] >= this.viewWidth)
				this.movingRight = false;
			// 垂直部分
			if (this.objects[this.selectedIndex][5] < this.charSprites.getHeight() / 6 + 6)
				this.movingUp = false;
			else if (this.objects[this.selectedIndex][5] >= this.viewHeight)
				this.movingDown = false;
		}

		// At most one resize direction applies per frame, checked in the order left, right, up,
		// down, 1 pixel each; the checks above clear a flag once its limit is passed, for example
		// once the width has dropped below 30 (60 for the wide keys).
		if (this.movingLeft) {
			this.objects[this.selectedIndex][4]--;
		} else if (this.movingRight) {
			this.objects[this.selectedIndex][4]++;
		} else if (this.movingUp) {
			this.objects[this.selectedIndex][5]--;
		} else if (this.movingDown) {
			this.objects[this.selectedIndex][5]++;
		}
	}

	// 点击事件所得点是否进入当前范围
	protected boolean isInside(int x, int y, int i, int j, int width, int height) {
		// 如果所给x,y 大于当前坐标，并且小于当前控件坐标的（x,y）之和，
		if (x > i && x < i + width && y > j && y < j + height) {
			// The bounds are strict, so a 30-wide button at x = 0 is hit by x = 1 to 29 but not by
			// 0 or 30.
			return true;
		} else {
			return false;
		}
	}

	// 在限定帧数内连按同一键时返回该键，否则返回0
	protected int checkDoublePress(int key) {
		// Returns the key when it repeats the previous key with fewer than doublePressLimit frames
		// elapsed, then forgets it so a third press starts over. Example: press 5, then 5 again
		// two frames later: the timer is 2 < 3, so 5 is returned; after three frames the second
		// press counts as a new first press.
		if (lastPressedKey == key && doublePressTimer < doublePressLimit) {
			lastPressedKey = 0;
			return key;
		}
		doublePressTimer = 0;
		lastPressedKey = key;
		return 0;
	}

}
