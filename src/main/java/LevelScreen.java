/*
 * Runs one stage of a tile-based puzzle game: it loads sprite frames, builds a per-stage table of
 * object rows, moves and animates the player, and applies each stage's opening and exit rules. On
 * each frame renderScene calls drawObjects, which draws the rows in two passes and then calls
 * updateObjects for pick-ups, marker checks, pushes and exits. It then calls drawPlayer, which
 * draws the player and calls updatePlayer to move it, and last the transition overlay and any
 * message box. handleKey turns key presses into direction, turn and walk state and places the
 * bomb. Rows are int arrays read through the col* indices, and many rules name rows by fixed
 * number, so the order of each stage table matters. State is shared through public fields and the
 * GameCanvas reference, which supplies the map, scroll offsets, current stage and game state.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is per instance and public. A new instance loads the five image sets handled in the
 * constructor, while loadLevelObjects loads the spin and explosion sets on demand for each stage.
 */
public class LevelScreen {
	/**
	 * Twenty player frames from /p0.png to /p19.png. Frames 6–8 are used facing up, 0–2 facing
	 * left, 9–11 facing down and 3–5 facing right, and 12–19 are used by the turn animations; 6,
	 * 0, 9 and 3 are the standing poses. Only the constructor loads this set.
	 */
	public Image[] playerImages = null;
	/**
	 * Eight frames of the appearance effect that drawPlayer plays at the start position, stepping
	 * forward through the set and then back.
	 */
	public Image[] effectImages = null;
	/**
	 * Explosion frames /c0 to /c7. They are loaded only for stages 2, 5 and 7, which are the only
	 * stage tables with a bomb row (type 9), and unloadSpriteImages drops them again between
	 * stages.
	 */
	public Image[] explosionImages = null;
	/**
	 * Object sprites /d0 to /d17, picked by row type in drawObjects; for example 5 is a type 0
	 * row, 11 a bomb and 10 a type 11 row.
	 */
	public Image[] objectImages = null;
	/**
	 * Frames /m0 to /m19. drawObjects uses 0–3 for type 5 rows, 4–11 for type 2 rows depending on
	 * the stage, and 16–19 for type 10 rows.
	 */
	public Image[] doorImages = null;
	/**
	 * Eight frames cycled by type 4 rows. loadLevelObjects loads them for every stage except 3 and
	 * 8, whose tables have no type 4 row.
	 */
	public Image[] spinImages = null;
	/**
	 * Three sets of four banner frames shown by drawTransition: 0–3 for stages 1, 3 and 8, 4–7 for
	 * stage 2, and 8–11 for the remaining stages.
	 */
	public Image[] bannerImages = null;

	/**
	 * drawTransition counts this up to 15 while the black box grows, and holds it at 15 while the
	 * banner plays.
	 */
	public short transitionTick = 0;
	/**
	 * Counts the banner phase of drawTransition: each group of five calls shows the next banner
	 * frame, and the 21st call ends the transition.
	 */
	public short bannerStep = 0;
	/**
	 * Set when the first transition of a stage finishes, and reset only by initLevel. Later puzzle
	 * events in the same stage therefore act at once, without another transition.
	 */
	public boolean transitionDone = false;
	/**
	 * Set by drawObjects or updateObjects when a puzzle event must wait for the transition; while
	 * it is true, renderScene calls drawTransition on each frame.
	 */
	public boolean transitionPending = false;

	/**
	 * Player position in map pixels. Sprites are drawn anchored bottom-left at this point minus
	 * the scroll offsets; walking changes it in 5-pixel steps, and one map cell is 20 pixels.
	 */
	public int playerX = 0;
	public int playerY = 0;
	/**
	 * Read only by overlapsObject, which uses half of each to find the point at the centre of the
	 * player sprite.
	 */
	public byte playerWidth = 20;
	public byte playerHeight = 20;

	/**
	 * Facing and walking direction: 0 up, 1 left, 2 down, 3 right. updatePlayer, clearTile,
	 * canMove, updateObject and the bomb placement all use this encoding.
	 */
	public byte moveDir = 0;
	/**
	 * The direction the player faced when the last turn animation ended. drawPlayer copies moveDir
	 * into it when a turn finishes, and handleKey compares against it to choose between turning
	 * and walking.
	 */
	public byte lastDir = 0;
	/**
	 * Player state codes: idle 0, walking 1, caught 2, and three turn animations 3, 4 and 5.
	 * handleKey picks a turn state from the difference between the new and the old direction.
	 */
	public byte stateIdle = 0;
	public byte stateWalk = 1;
	public boolean reservedFlag = false;
	public byte stateCaught = 2;
	public byte stateTurnOne = 3;
	public byte stateTurnTwo = 4;
	public byte stateTurnThree = 5;
	/**
	 * Counts drawPlayer calls during the appearance effect and is then pinned at 37, the value
	 * updatePlayer waits for before it allows walking. initLevel sets it back to 0, which replays
	 * the effect.
	 */
	public short moveTick = 0;
	public boolean spareFlag = false;
	/**
	 * Set by handleKey when the key for the current facing is pressed. updatePlayer clears it at
	 * the end of a cell unless turnRequested keeps the player walking.
	 */
	public boolean isMoving = false;
	/**
	 * Number of 5-pixel steps taken into the current cell: 0 between cells, up to 4 inside one.
	 * handleKey ignores direction keys while it is nonzero, so direction cannot change part-way
	 * through a cell.
	 */
	public byte moveSteps = 0;
	/**
	 * Animation counter shared by the walk cycle (0–2) and the turn sequences (0–1 or 0–4).
	 * handleKey zeroes it before a turn starts.
	 */
	public byte frameIndex = 0;

	public byte playerState = stateIdle;

	/**
	 * Set when the player overlaps a type 4 row. With it, bumping a type 2 row starts that row's
	 * opening animation.
	 */
	public boolean hasKey = false;
	/**
	 * Set by picking up a type 6 row; without it a type 8 row cannot be pushed and shows its
	 * message instead.
	 */
	public boolean hasTool = false;
	/**
	 * True from picking up the bomb row until its explosion finishes. handleKey places the bomb
	 * only while it is true.
	 */
	public boolean bombReady = false;

	/**
	 * One explosion counter for all bomb rows. updateTimers advances it while a bomb is exploding,
	 * and drawObjects shows frame explosionTick / 10 % 8.
	 */
	public short explosionTick = 0;
	/**
	 * Set by picking up a type 11 row. While it is true, updatePlayer clears type 20 tiles ahead
	 * of the player instead of raising the hint.
	 */
	public boolean hasBoots = false;

	/**
	 * The stage's object rows, built fresh by loadLevelObjects. Many methods name rows by fixed
	 * number, so this stays null until a stage is loaded.
	 */
	public int[][] objects = null;
	/**
	 * Column indices into each row. loadLevelObjects reassigns all eleven for every stage 1 to 10,
	 * following the layout in the comment above that method.
	 */
	public int colType = 0;
	public int colActive = 1;
	public int colX = 2;
	public int colY = 3;
	public int colW = 5;
	public int colH = 12;
	public int colTimer = 13;
	public int colAlive = 7;
	public int colState = 8;
	public int colCollected = 9;
	public int colTrigger = 10;

	/**
	 * Shared canvas. It supplies the map tiles and sizes, the tile queries, the scroll offsets,
	 * the screen size, the current stage and the game state that this class reads and changes.
	 */
	GameCanvas game;

	/**
	 * Frames the ice hint has been shown for; drawIceHint shows it for 31 calls and then clears
	 * showHint.
	 */
	public byte hintTicks = 0;
	public boolean showHint = false;

	/**
	 * drawMessage counts this up to 20 frames for the box of the row at triggeredIndex; the row
	 * index stays -1 until the first message.
	 */
	public byte messageTicks = 0;
	public int triggeredIndex = -1;
	public boolean showMessage = false;
	/**
	 * Set by handleKey when a direction key is pressed while idle. While it is true, updatePlayer
	 * forces the walking state and keeps stepping cell after cell, and clearTurnRequest stops it.
	 */
	public boolean turnRequested = false;

	/**
	 * Loads the player, effect, object, door and banner frames by numbered file name. A file that
	 * fails to load prints its stack trace, leaves that array slot null and does not stop the
	 * remaining indices.
	 */
	public LevelScreen(GameCanvas pGame) {
		game = pGame;

		if (playerImages == null) {
			playerImages = new Image[20];
			for (int imageIndex = 0; imageIndex < playerImages.length; imageIndex++) {
				try {
					playerImages[imageIndex] = Image.createImage("/p" + imageIndex + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (effectImages == null) {
			effectImages = new Image[8];
			for (int imageIndex = 0; imageIndex < effectImages.length; imageIndex++) {
				try {
					effectImages[imageIndex] = Image.createImage("/n" + imageIndex + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (objectImages == null) {
			objectImages = new Image[18];
			for (int imageIndex = 0; imageIndex < objectImages.length; imageIndex++) {
				try {
					objectImages[imageIndex] = Image.createImage("/d" + imageIndex + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (doorImages == null) {
			doorImages = new Image[20];
			for (int imageIndex = 0; imageIndex < doorImages.length; imageIndex++) {
				try {
					doorImages[imageIndex] = Image.createImage("/m" + imageIndex + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (bannerImages == null) {
			bannerImages = new Image[12];
			for (int imageIndex = 0; imageIndex < bannerImages.length; imageIndex++) {
				try {
					bannerImages[imageIndex] = Image.createImage("/h" + imageIndex + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Drops the reference to the player frames; nothing in this class loads them again afterwards.
	 */
	public void unloadPlayerImages() {
		if (playerImages != null) {
			playerImages = null;
		}
	}

	/**
	 * Drops the spin and explosion sets, so that the null checks in loadLevelObjects load them
	 * again for whichever stage comes next.
	 */
	public void unloadSpriteImages() {
		if (spinImages != null) {
			spinImages = null;
		}

		if (explosionImages != null) {
			explosionImages = null;
		}
	}

	/**
	 * Clears the map held by the game and drops the per-stage sprite sets; advanceLevel calls it
	 * before switching the game to its loading state.
	 */
	public void clearLevelData() {
		game.map.clear();
		unloadSpriteImages();
	}

	/**
	 * Prepares the stage named by game.currentStage: it places the player, builds the object table
	 * and resets the movement and transition state. A stage number outside 1 to 10 leaves the
	 * position unchanged.
	 */
	public void initLevel() {

		switch (game.currentStage) {
		case 1:
			// Each start point is written as base + 20 * 1 - 20, which equals the base; stage 1,
			// for example, starts at (20, 240).
			playerX = 20 + 20 * 1 - 20;
			playerY = 240 + 20 * 1 - 20;
			break;

		case 2:
			playerX = 100 + 20 * 1 - 20;
			playerY = 20 + 20 * 1 - 20;
			break;

		case 3:
			playerX = 60 + 20 * 1 - 20;
			playerY = 20 + 20 * 1 - 20;
			break;

		case 4:
			playerX = 40 + 20 * 1 - 20;
			playerY = 40 + 20 * 1 - 20;
			break;

		case 5:
			playerX = 120 + 20 * 1 - 20;
			playerY = 140 + 20 * 1 - 20;
			break;

		case 6:
			playerX = 160 + 20 * 1 - 20;
			playerY = 220 + 20 * 1 - 20;
			break;

		case 7:
			playerX = 40 + 20 * 1 - 20;
			playerY = 240 + 20 * 1 - 20;
			break;

		case 8:
			playerX = 80 + 20 * 1 - 20;
			playerY = 260 + 20 * 1 - 20;
			break;

		case 9:
			playerX = 220 + 20 * 1 - 20;
			playerY = 20 + 20 * 1 - 20;
			break;

		case 10:
			playerX = 120 + 20 * 1 - 20;
			playerY = 140 + 20 * 1 - 20;
			break;
		}

		// The object table is built before the resets below. Setting moveTick to 0 replays the
		// appearance effect, and updatePlayer blocks walking until the effect has played out.
		loadLevelObjects();

		moveDir = 0;
		lastDir = 0;
		playerState = stateIdle;
		moveTick = 0;
		transitionTick = 0;
		bannerStep = 0;
		transitionDone = false;
		transitionPending = false;
		turnRequested = false;
		moveSteps = 0;
	}

	// Each object row: type, active, x, y, width, height, timer, alive, state, collected, trigger
	public void loadLevelObjects() {

		switch (game.currentStage) {
		case 1:
			// A set is loaded only when its field is null, so repeated calls reuse frames until
			// unloadSpriteImages drops them.
			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Row 0 (type 0) is the cell that firstPlateCovered checks. Row 6 (type 5) is the row
			// whose trigger updateObjects sets from it, and it is also the stage exit.
			objects = new int[][] { { 0, 1, 200, 60, 20, 20, 0, 0, 0, 0, 0 }, { 8, 1, 60, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 120, 100, 20, 20, 0, 0, 0, 0, 0 }, { 3, 1, 120, 200, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 140, 200, 20, 20, 0, 0, 0, 0, 0 }, { 4, 1, 120, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 220, 260, 20, 20, 0, 0, 0, 0, 0 }, { 6, 1, 20, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 80, 40, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 220, 60, 20, 20, 0, 0, 0, 0, 0 } };

			// The indices follow the layout of the rows above, with width at 4 and height at 5;
			// the same assignment is repeated in every branch.
			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 2:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (explosionImages == null) {
				explosionImages = new Image[8];
				for (int i = 0; i < explosionImages.length; i++) {
					try {
						explosionImages[i] = Image.createImage("/c" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Rows 0 and 1 are checked by firstPlateCovered and secondPlateCovered and open rows 5
			// and 6. Row 11 is the bomb, and row 12 (type 10) is the row that updateTimers uses as
			// stoneDoorIndex and whose overlap ends the stage.
			objects = new int[][] { { 0, 1, 20, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 40, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 140, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 40, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 160, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 40, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 140, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 20, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 80, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 80, 80, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 80, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 9, 1, 160, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 10, 1, 0, 80, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 3:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;

			// All eight type 1 rows (0–7) must be covered for allPlatesCovered to open row 8, the
			// exit. canMoveObject skips rows 0–7, so blocks can be pushed onto them.
			objects = new int[][] {
					{ 1, 1, 120, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 100, 180, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 140, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 80, 200, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 160, 200, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 60, 220, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 180, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 120, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 60, 40, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 120, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 180, 40, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 80, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 160, 60, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 100, 80, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 80, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 120, 100, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 4:
			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			// canMoveObject skips rows 0–2, the type 0 and type 1 rows. Row 4 is the type 5 row
			// they open, row 5 is the key and row 3 is the type 2 exit.
			objects = new int[][] {
					{ 0, 1, 120, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 140, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 100, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 180, 0, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 20, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 20, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 60, 40, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 80, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 100, 40, 20, 20, 0, 0, 0, 0, 0 }, { 7, 1, 120, 40, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 5:

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (explosionImages == null) {
				explosionImages = new Image[8];
				for (int i = 0; i < explosionImages.length; i++) {
					try {
						explosionImages[i] = Image.createImage("/c" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;

			// Rows 0–3 are checked by firstPlateCovered through fourthPlateCovered and open rows
			// 7–10 in the same order. drawObjects animates rows 8 and 9 in one frame order and
			// rows 7 and 10 in the reverse order. Row 14 is the bomb and row 15 the stoneDoorIndex
			// row.
			objects = new int[][] {
					{ 1, 1, 100, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 100, 180, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 160, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0 }, { 2, 1, 240, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 120, 120, 20, 20, 0, 0, 0, 0, 0 }, { 4, 1, 240, 240, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 60, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 100, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 180, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 0, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 20, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 140, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 9, 1, 60, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 10, 1, 180, 20, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 6:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			hasBoots = false;

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// This table has no type 0 or 1 rows and updateObjects has no rule for stage 6. The
			// type 2 row 3 is the exit, reached with the key in row 4, and row 8 (type 11) gives
			// the boots.
			objects = new int[][] {
					{ 8, 1, 100, 120, 20, 20, 0, 0, 0, 0, 0 }, { 8, 1, 120, 200, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 180, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 240, 0, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 20, 200, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 0, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 100, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 180, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 11, 1, 0, 0, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 7:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			hasBoots = false;

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (explosionImages == null) {
				explosionImages = new Image[8];
				for (int i = 0; i < explosionImages.length; i++) {
					try {
						explosionImages[i] = Image.createImage("/c" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The five type 3 rows 7–11 start on the same cells as type 1 rows 1–5, so
			// typeOnePlateCoveredByBlockStoneOrBox counts those rows as covered from the start.
			// Rows 1–5 open row 15 and row 0 opens row 14; row 21 is the bomb, row 22 the
			// stoneDoorIndex row and row 6 the exit.
			objects = new int[][] {
					{ 0, 1, 140, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 220, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 200, 120, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 180, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 200, 160, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 220, 0, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 220, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 200, 120, 20, 20, 0, 0, 0, 0, 0 }, { 3, 1, 180, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 200, 160, 20, 20, 0, 0, 0, 0, 0 }, { 3, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 200, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 220, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 100, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 200, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 220, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 60, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 40, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 9, 1, 20, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 10, 1, 180, 260, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 8:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			hasBoots = false;
			// All six type 0 rows (0–5) must be covered for allPlatesCovered to open row 13, the
			// type 5 exit. canMoveObject skips rows 0–5.
			objects = new int[][] {
					{ 0, 1, 20, 120, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 220, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 20, 160, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 220, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 20, 200, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 220, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 60, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 80, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 100, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 120, 260, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 200, 0, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 9:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			hasBoots = false;

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Rows 0 and 1 open rows 8 and 9. Those two rows start with timer 1, so their first
			// opening frame lasts two calls instead of three; row 2 is the exit.
			objects = new int[][] {
					{ 0, 1, 60, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 80, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 20, 0, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 140, 200, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 3, 1, 180, 200, 20, 20, 0, 0, 0, 0, 0 }, { 3, 1, 200, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 40, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 40, 40, 20, 20, 1, 0, 0, 0, 0 },
					{ 5, 1, 160, 240, 20, 20, 1, 0, 0, 0, 0 },
					{ 6, 1, 220, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 100, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 140, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 160, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 200, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 200, 240, 20, 20, 0, 0, 0, 0, 0 } };

			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;

		case 10:
			hasKey = false;
			hasTool = false;
			bombReady = false;
			explosionTick = 0;
			hasBoots = false;

			if (spinImages == null) {
				spinImages = new Image[8];
				for (int i = 0; i < spinImages.length; i++) {
					try {
						spinImages[i] = Image.createImage("/y" + i + ".png");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The ten type 0 rows (0–9) open row 29 and the eight type 1 rows (10–17) open row 28;
			// canMoveObject skips all of rows 0–17. Row 18 is the exit.
			objects = new int[][] {
					{ 0, 1, 40, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 80, 60, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 120, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 160, 60, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 200, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 40, 220, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 80, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 120, 220, 20, 20, 0, 0, 0, 0, 0 }, { 0, 1, 160, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 0, 1, 200, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 80, 100, 20, 20, 0, 0, 0, 0, 0 }, { 1, 1, 120, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 160, 100, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 80, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 160, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 80, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 120, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 1, 1, 160, 180, 20, 20, 0, 0, 0, 0, 0 },
					{ 2, 1, 240, 0, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 100, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 120, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 100, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 140, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 100, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 120, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 7, 1, 140, 160, 20, 20, 0, 0, 0, 0, 0 },
					{ 4, 1, 0, 20, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 0, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 5, 1, 240, 40, 20, 20, 0, 0, 0, 0, 0 },
					{ 6, 1, 20, 120, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 60, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 100, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 140, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 180, 60, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 60, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 100, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 140, 220, 20, 20, 0, 0, 0, 0, 0 },
					{ 8, 1, 180, 220, 20, 20, 0, 0, 0, 0, 0 } };
			colType = 0;
			colActive = 1;
			colX = 2;
			colY = 3;
			colW = 4;
			colH = 5;
			colTimer = 6;
			colAlive = 7;
			colState = 8;
			colCollected = 9;
			colTrigger = 10;
			break;
		}

		// Multiplying by 1 keeps every position and size exactly as written in the tables above.
		for (int i = 0; i < objects.length; i++) {
			objects[i][colX] = objects[i][colX] * 1;
			objects[i][colY] = objects[i][colY] * 1;
			objects[i][colW] = objects[i][colW] * 1;
			objects[i][colH] = objects[i][colH] * 1;
		}
	}

	/**
	 * Draws in a fixed order: objects (which also runs updateObjects), then the player (which also
	 * runs updatePlayer), then the transition overlay, then any message box, so each layer covers
	 * the one before. The separate try blocks let the player still be drawn when drawing the
	 * objects throws.
	 */
	public void renderScene(Graphics g) {

		try {
			drawObjects(g);
		} catch (Exception e1) {

			System.out.println("gggggggggggg" + e1);
		}

		try {
			drawPlayer(g);
			// The transition is drawn after the player, so its black box covers both the stage and
			// the player.
			if (transitionPending) {
				drawTransition(g);
			}

			if (showMessage) {
				drawMessage(g, triggeredIndex);
			}
		} catch (Exception e2) {

			System.out.println("Player.Draw_Play_Game()" + e2);
		}
	}

	/**
	 * Draws a centred box for 31 calls and then hides it. The yellow outline at (w/2 - 76, h/2 -
	 * 51), 151 by 86, sits one pixel outside the black fill, and the three text lines have their
	 * bottoms at h/2 - 25, h/2 and h/2 + 25.
	 */
	public void drawIceHint(Graphics g) {

		// Post-increment: the box is drawn while the old count runs from 0 to 30, and the 32nd
		// call resets the count and clears showHint.
		if (hintTicks++ <= 30) {

			g.setColor(255, 255, 0);
			g.drawRect((game.screenWidth / 2) - 76, (game.screenHeight / 2) - 26 - 25, 151, 86);
			g.setColor(0, 0, 0);
			g.fillRect((game.screenWidth / 2) - 75, (game.screenHeight / 2) - 25 - 25, 150, 85);
			g.setColor(0, 255, 255);

			g.drawString("A non-slip", (game.screenWidth / 2), (game.screenHeight / 2) - 25, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("shoes to wear", (game.screenWidth / 2), (game.screenHeight / 2), Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("to go ice", (game.screenWidth / 2), (game.screenHeight / 2) + 25, Graphics.BOTTOM | Graphics.HCENTER);

		} else {
			hintTicks = 0;
			showHint = false;
		}

	}

	// Clears a tile of type 20 in front of the player
	public void clearTile(int direction) {

		switch (direction) {

		case 0:
			if (game.tileAt(playerX, playerY - 5 * 1) == 20) {
				game.map.tiles[(playerY - 5 * 1) / (20 * 1) * game.map.stageSizes[game.currentStage][1] + playerX / (20 * 1)] = 0;
			}
			break;

		case 1:
			if (game.tileAt(playerX - 5 * 1, playerY) == 20) {
				game.map.tiles[playerY / (20 * 1) * game.map.stageSizes[game.currentStage][1] + (playerX - 5 * 1) / (20 * 1)] = 0;
			}
			break;

		case 2:
			if (game.tileAt(playerX, playerY + 20 * 1) == 20) {
				game.map.tiles[(playerY + 20 * 1) / (20 * 1) * game.map.stageSizes[game.currentStage][1] + playerX / (20 * 1)] = 0;
			}
			break;

		case 3:
			if (game.tileAt(playerX + 20 * 1, playerY) == 20) {
				game.map.tiles[playerY / (20 * 1) * game.map.stageSizes[game.currentStage][1] + (playerX + 20 * 1) / (20 * 1)] = 0;
			}
			break;
		}
	}

	/**
	 * Called at the end of drawPlayer on each frame. It moves the player one 5-pixel step in
	 * moveDir when walking, and scrolls the view by the same 5 pixels when the player nears an
	 * edge.
	 */
	public void updatePlayer(Graphics g) {

		// While a walk request is pending, the state is forced back to walking on every frame, so
		// the player keeps crossing cells until clearTurnRequest is called.
		if (turnRequested) {
			playerState = stateWalk;
		}

		if (showHint) {
			drawIceHint(g);
		}

		// Walking only starts after the intro effect has finished (moveTick == 37)
		if ((moveDir == 0 || moveDir == 1 || moveDir == 2 || moveDir == 3) && playerState != stateTurnOne
				&& playerState != stateTurnTwo && playerState != stateCaught && playerState != stateTurnThree
				&& playerState == stateWalk && isMoving && moveTick == 37) {
			// Each cell takes four calls. Calls 1–3 move 5 pixels each if the probe point ahead is
			// walkable. The fourth call moves the last 5 pixels and resets moveSteps, and it stops
			// the player unless a walk request is pending. Walking up from y 100, for example,
			// gives 95, 90, 85 and then 80.
			switch (moveDir) {
			case 0:
				if (isMoving) {
					moveSteps++;
					// moveSteps is incremented before the test, so the values 1, 2 and 3 take this
					// branch and the value 4 ends the cell.
					if (moveSteps <= 3) {
						if (hasBoots) {
							clearTile(moveDir);
						}
						if (game.isWalkable(playerX, playerY - 5 * 1)) {
							playerY -= 5 * 1;
							if (playerY <= 0) {
								playerY = 0;
							}
						}

					} else {

						// Without a pending request the player goes idle here, and handleKey
						// accepts direction keys again once moveSteps is back to 0.
						if (!turnRequested) {
							playerState = stateIdle;
							isMoving = false;
						}
						if (hasBoots) {
							clearTile(moveDir);
						}

						if (game.isWalkable(playerX, playerY - 5 * 1)) {
							playerY -= 5 * 1;

							if (playerY <= 0) {
								playerY = 0;
							}
							moveSteps = 0;
						}

						// The reset happens even when the last step was blocked, so the next cell
						// always starts counting from zero.
						moveSteps = 0;
					}
				}

				// The view follows upward only while scrollY is at least -15 and the player is
				// less than 140 pixels from scrollY.
				if (game.scrollY >= -15 && Math.abs(game.scrollY - playerY) < 140) {
					game.scrollY -= 5 * 1;
				}
				break;

			case 1:
				if (isMoving) {

					moveSteps++;
					if (moveSteps <= 3) {
						if (hasBoots) {
							clearTile(moveDir);
						} else if (game.tileAt(playerX - 5 * 1, playerY) == 20) {
							showHint = true;
						}
						if (game.isWalkable(playerX - 5 * 1, playerY)) {
							playerX -= 5 * 1;

							if (playerX <= 0) {
								playerX = 0;
							}
						}

					} else {

						if (!turnRequested) {
							playerState = stateIdle;
							isMoving = false;
						}
						if (hasBoots) {
							clearTile(moveDir);
						}

						if (game.isWalkable(playerX - 5 * 1, playerY)) {
							playerX -= 5 * 1;
							if (playerX <= 0) {
								playerX = 0;
							}
							moveSteps = 0;
						}

						moveSteps = 0;
					}
				}

				// The view follows left only while scrollX is positive and the player is less than
				// screenWidth - 70 pixels from scrollX.
				if (game.scrollX > 0 && Math.abs(game.scrollX - playerX) < game.screenWidth - 70) {
					game.scrollX -= 5 * 1;
				}
				break;

			case 2:
				if (isMoving) {

					moveSteps++;
					if (moveSteps <= 3) {
						if (hasBoots) {
							clearTile(moveDir);
						}
						// Walking down probes at y + 20, one full cell below the player's point,
						// while up and left probe only 5 pixels ahead.
						if (game.isWalkable(playerX, playerY + 20 * 1)) {
							playerY += 5 * 1;
							// Clamps the player to the bottom edge, rows * 20, where
							// stageSizes[stage][0] is the number of rows.
							if (playerY >= game.map.stageSizes[game.currentStage][0] * (20 * 1)) {
								playerY = game.map.stageSizes[game.currentStage][0] * (20 * 1);
							}
						}

					} else {

						if (!turnRequested) {
							playerState = stateIdle;
							isMoving = false;
						}

						if (hasBoots) {
							clearTile(moveDir);
						}
						if (game.isWalkable(playerX, playerY + 20 * 1)) {
							playerY += 5 * 1;
							if (playerY >= game.map.stageSizes[game.currentStage][0] * (20 * 1)) {
								playerY = game.map.stageSizes[game.currentStage][0] * (20 * 1);
							}
							moveSteps = 0;
						}

						moveSteps = 0;
					}
				}

				// The view follows down only while scrollY is below rows * 20 - screenHeight - 25
				// and the player is at least 140 pixels from it. With 15 rows and a 200-pixel
				// screen, for example, scrolling stops at scrollY 75.
				if (game.scrollY < game.map.stageSizes[game.currentStage][0] * (20 * 1) - game.screenHeight - 25
						&& Math.abs(game.scrollY - playerY) >= 140) {
					game.scrollY += 5 * 1;
				}
				break;

			case 3:

				if (isMoving) {

					moveSteps++;
					if (moveSteps <= 3) {
						if (hasBoots) {
							clearTile(moveDir);
						}
						if (game.isWalkable(playerX + 20 * 1, playerY)) {
							playerX += 5 * 1;
							// Keeps the player's right edge inside the map: with 12 columns, x
							// never exceeds 12 * 20 - 20 = 220.
							if (playerX + 20 * 1 >= game.map.stageSizes[game.currentStage][1] * (20 * 1)) {
								playerX = game.map.stageSizes[game.currentStage][1] * (20 * 1) - 20 * 1;
							}
						}

					} else {

						if (!turnRequested) {
							playerState = stateIdle;
							isMoving = false;
						}
						if (hasBoots) {
							clearTile(moveDir);
						}
						if (game.isWalkable(playerX + 20 * 1, playerY)) {
							playerX += 5 * 1;
							if (playerX + 20 * 1 >= game.map.stageSizes[game.currentStage][1] * (20 * 1)) {
								playerX = game.map.stageSizes[game.currentStage][1] * (20 * 1) - 20 * 1;
							}
							moveSteps = 0;
						}
						moveSteps = 0;
					}
				}

				// The view follows right only while scrollX is below columns * 20 - screenWidth
				// and the player is at least 70 pixels from scrollX.
				if (game.scrollX < game.map.stageSizes[game.currentStage][1] * (20 * 1) - game.screenWidth
						&& Math.abs(game.scrollX - playerX) >= 70) {
					game.scrollX += 5 * 1;
				}
				break;
			}
		}
	}

	/**
	 * Draws the appearance effect first, then the player sprite chosen by direction, state and
	 * frameIndex. The turn animations advance here and return the player to idle. The movement
	 * step runs at the end, so each frame shows the position from before that frame's step.
	 */
	public void drawPlayer(Graphics g) {
		// Resets the clip to the whole screen, so a clip set by earlier drawing does not cut off
		// the player.
		g.setClip(0, 0, game.screenWidth, game.screenHeight);

		// The counter is incremented before the switch, so the first call shows effect frame 0 at
		// count 1. Calls 1–21 show only the effect, calls 22–35 show the player with the effect
		// playing backwards, and from call 36 the count is pinned at 37.
		if (moveTick++ < 21) {
			// appearing effect
			switch (moveTick) {
			case 0:
			case 1:
				g.drawImage(effectImages[0], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 2:
			case 3:
				g.drawImage(effectImages[1], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 4:
			case 5:
				g.drawImage(effectImages[2], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 6:
			case 7:
				g.drawImage(effectImages[3], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 8:
			case 9:
			case 15:
			case 19:
				g.drawImage(effectImages[4], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 10:
			case 11:
			case 16:
			case 20:
				g.drawImage(effectImages[5], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 12:
			case 13:
			case 17:
			case 21:
				g.drawImage(effectImages[6], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 14:
			case 18:
				g.drawImage(effectImages[7], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;
			}

		} else if (moveTick < 36) {

			// During the second half of the effect the player appears in the up-facing standing
			// pose (frame 6), with the effect drawn 13 pixels left of and 13 pixels below that
			// point.
			g.drawImage(playerImages[6], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

			switch (moveTick) {
			case 21:
				g.drawImage(effectImages[7], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 22:
			case 23:
				g.drawImage(effectImages[6], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 24:
			case 25:
				g.drawImage(effectImages[5], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 26:
			case 27:
				g.drawImage(effectImages[4], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 28:
			case 29:
				g.drawImage(effectImages[3], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 30:
			case 31:
				g.drawImage(effectImages[2], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 32:
			case 33:
				g.drawImage(effectImages[1], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 34:
			case 35:
			case 36:
				g.drawImage(effectImages[0], playerX - 13 - game.scrollX, playerY + 13 - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
				break;
			}

		} else {

			// Pinning the count at 37 keeps this branch selected and satisfies the moveTick == 37
			// condition in updatePlayer.
			moveTick = 37;

			// In the caught state the player sprite is not drawn at all.
			if (playerState != stateCaught) {

				switch (moveDir) {
				case 0:
					if (playerState == stateIdle) {

						g.drawImage(playerImages[6], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

					} else if (playerState == stateWalk) {

						// frameIndex advances before drawing and wraps after 2, so the walk cycle
						// shows frames 7, 6 and 8 repeatedly.
						if (++frameIndex > 2) {
							frameIndex = 0;
						}

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[7], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[6], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[8], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
					} else if (playerState == stateTurnOne) {

						// Each turn state draws the frame for the current index and then advances.
						// After the last frame it resets the index, returns to idle and records
						// moveDir in lastDir, so the next press of that key walks instead of
						// turning.
						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[13], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[12], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}

					} else if (playerState == stateTurnTwo) {

						// For up, this turn state plays five frames (17, 16, 0, 13, 12) and ends
						// once frameIndex reaches 5.
						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[17], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[16], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[0], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 3:
							g.drawImage(playerImages[13], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 4:
							g.drawImage(playerImages[12], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex >= 5) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					} else if (playerState == stateTurnThree) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[15], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[14], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					}
					break;

				case 1:
					if (playerState == stateIdle) {

						// Facing left, the player stands in frame 0 and walks through frames 1, 0
						// and 2; its turn sequences use frames 12–19 and 9 in their own orders.
						g.drawImage(playerImages[0], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

					} else if (playerState == stateWalk) {

						if (++frameIndex > 2) {
							frameIndex = 0;
						}

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[1], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[0], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[2], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
					} else if (playerState == stateTurnOne) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[12], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[13], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}

					} else if (playerState == stateTurnTwo) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[17], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[16], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					} else if (playerState == stateTurnThree) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[19], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[18], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[9], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 3:
							g.drawImage(playerImages[17], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 4:
							g.drawImage(playerImages[16], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						if (++frameIndex >= 5) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					}
					break;

				case 2:
					if (playerState == stateIdle) {

						// Facing down, the player stands in frame 9 and walks through frames 10, 9
						// and 11.
						g.drawImage(playerImages[9], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

					} else if (playerState == stateWalk) {

						if (++frameIndex > 2) {
							frameIndex = 0;
						}

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[10], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[9], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[11], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
					} else if (playerState == stateTurnOne) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[16], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[17], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}

					} else if (playerState == stateTurnTwo) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[15], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[14], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[3], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 3:
							g.drawImage(playerImages[19], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 4:
							g.drawImage(playerImages[18], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						if (++frameIndex >= 5) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					} else if (playerState == stateTurnThree) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[19], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[18], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					}
					break;

				case 3:
					if (playerState == stateIdle) {

						// Facing right, the player stands in frame 3 and walks through frames 4, 3
						// and 5.
						g.drawImage(playerImages[3], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

					} else if (playerState == stateWalk) {

						if (++frameIndex > 2) {
							frameIndex = 0;
						}

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[4], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[3], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[5], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
					} else if (playerState == stateTurnOne) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[18], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[19], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}

					} else if (playerState == stateTurnTwo) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[13], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[12], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(playerImages[6], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 3:
							g.drawImage(playerImages[15], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 4:
							g.drawImage(playerImages[14], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex >= 5) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					} else if (playerState == stateTurnThree) {

						switch (frameIndex) {
						case 0:
							g.drawImage(playerImages[15], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(playerImages[14], playerX - game.scrollX, playerY - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}

						if (++frameIndex > 1) {
							frameIndex = 0;
							playerState = stateIdle;
							lastDir = moveDir;
						}
					}
					break;
				}
			}
		}

		// Movement is applied after drawing, and also while the effect plays, but updatePlayer
		// ignores walking until moveTick is 37.
		updatePlayer(g);
	}

	/**
	 * Draws active rows in two passes: first the rows with alive 1, then the rows with alive 0, so
	 * rows with alive 0 are drawn over the others. It also draws any exploding bomb and moves door
	 * and gate animations forward through each row's timer. The second try block then runs
	 * updateObjects, so the game logic runs once per drawn frame.
	 */
	public void drawObjects(Graphics g) {

		try {
			// objects that are still alive
			for (int i = 0; i < objects.length; i++) {
				// The first pass covers markers that count as covered, open doors, and rows that
				// sank into tiles in updateObject.
				if (objects[i][colActive] == 1) {

					if (objects[i][colAlive] != 1) {
						continue;
					}

					switch (objects[i][colType]) {

					case 0:
						g.drawImage(objectImages[5], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 1:
						// A type 1 row uses frame 4 on stages 2 and 10 and frame 12 on stages 3,
						// 4, 5 and 7; on other stages it is not drawn.
						if (game.currentStage == 2 || game.currentStage == 10) {
							g.drawImage(objectImages[4], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else if (game.currentStage == 3 || game.currentStage == 7 || game.currentStage == 4 || game.currentStage == 5) {
							g.drawImage(objectImages[12], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 3:
						g.drawImage(objectImages[17], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 4:
						// The timer runs up to 501 and wraps to 0, and frame = timer / 3 % 8, so
						// each spin frame lasts three calls; a timer of 10, for example, gives
						// frame 3.
						if (objects[i][colTimer]++ > 500) {
							objects[i][colTimer] = 0;
						}

						g.drawImage(spinImages[objects[i][colTimer] / 3 % 8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
								Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 5:
						// In these stages and rows a type 5 row is closed at door frame 0 and open
						// at frame 3. Here in the first pass an open row either holds frame 3 or,
						// once its trigger drops to 0, plays its closing frames.
						if (game.currentStage == 1 || game.currentStage == 3 || game.currentStage == 4
								|| (game.currentStage == 5 && (i == 8 || i == 9)) || game.currentStage == 7
								|| game.currentStage == 8 || game.currentStage == 10) {

							if (objects[i][colTrigger] == 0 && objects[i][colAlive] == 1) {
								// The closing animation runs from the timer left by the opening. A
								// timer of 7 shows frame 1 for two calls, and at 9 the row is
								// marked closed while frame 0 is drawn.
								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[2], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									g.drawImage(doorImages[1], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 9:
									// Once alive is 0 the row moves to the second pass on the next
									// frame, where it is drawn at its closed frame.
									objects[i][colAlive] = 0;
									g.drawImage(doorImages[0], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;
								}

								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
								}
							} else if (objects[i][colTrigger] == 1 && objects[i][colAlive] == 1) {
								// An open door whose trigger is still 1 holds its open frame, and
								// its timer does not change.
								g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 2 || (game.currentStage == 5 && (i == 7 || i == 10))
								|| game.currentStage == 9) {

							// These stages and rows use the reverse frame order: open is frame 0
							// and closed is frame 3, so closing steps from 0 toward 3.
							if (objects[i][colTrigger] == 0 && objects[i][colAlive] == 1) {
								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[0], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[1], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									g.drawImage(doorImages[2], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 9:
									objects[i][colAlive] = 0;
									g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;
								}

								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
								}
							} else if (objects[i][colTrigger] == 1 && objects[i][colAlive] == 1) {
								g.drawImage(doorImages[0], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						break;

					case 6:
						if (objects[i][colTimer]++ > 500) {
							objects[i][colTimer] = 0;
						}

						// Frame = timer / 3 % 3 cycles images 9, 15 and 16, three calls each.
						switch (objects[i][colTimer] / 3 % 3) {
						case 0:
							g.drawImage(objectImages[9], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(objectImages[15], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(objectImages[16], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						break;

					case 7:
						if (objects[i][colAlive] == 0) {
							g.drawImage(objectImages[6], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else if (objects[i][colAlive] == 1) {
							g.drawImage(objectImages[7], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 8:
						g.drawImage(objectImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 9:
						g.drawImage(objectImages[11], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 10:
						g.drawImage(doorImages[19], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 11:
						g.drawImage(objectImages[10], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;
					}
				}

				// bomb explosion
				if (objects[i][colActive] == 0 && objects[i][colType] == 9 && objects[i][colState] == 1) {

					// The explosion frame is explosionTick / 10 % 8, drawn 10 pixels left of and
					// 10 pixels below the bomb's point.
					g.drawImage(explosionImages[explosionTick / 10 % 8], objects[i][colX] - game.scrollX - 10, objects[i][colY] - game.scrollY + 10,
							Graphics.BOTTOM | Graphics.LEFT);

					// The explosion ends on the first tick that reaches frame 7 (explosionTick
					// 70), after frames 0–6 have shown for ten ticks each. The bomb's state and
					// bombReady are cleared, so the row is never drawn or used again in this
					// stage.
					if (explosionTick / 10 % 8 == 7) {

						explosionTick = 0;
						objects[i][colState] = 0;
						bombReady = false;

						// the player dies when standing next to the bomb
						if (playerState != stateCaught) {
							// The player is caught, and the game is sent to level select, if the
							// player's cell is any of the four cells orthogonally next to the
							// bomb.
							if (game.tileIndexAt(objects[i][colX], objects[i][colY] - 20 * 1) == game.tileIndexAt(playerX, playerY)) {
								playerState = stateCaught;
								game.state = game.STATE_LEVEL_SELECT;
							}

							if (game.tileIndexAt(objects[i][colX], objects[i][colY] + 20 * 1) == game.tileIndexAt(playerX, playerY)) {
								playerState = stateCaught;
								game.state = game.STATE_LEVEL_SELECT;
							}

							if (game.tileIndexAt(objects[i][colX] - 20 * 1, objects[i][colY]) == game.tileIndexAt(playerX, playerY)) {
								playerState = stateCaught;
								game.state = game.STATE_LEVEL_SELECT;
							}

							if (game.tileIndexAt(objects[i][colX] + 20 * 1, objects[i][colY]) == game.tileIndexAt(playerX, playerY)) {
								playerState = stateCaught;
								game.state = game.STATE_LEVEL_SELECT;
							}
						}
					}
				}
			}

			// objects that are not yet cleared
			for (int i = 0; i < objects.length; i++) {

				// The second pass draws the active rows with alive 0. Gates, doors and stone doors
				// play their opening here, and setting alive to 1 moves them to the first pass.
				if (objects[i][colActive] == 1 && objects[i][colAlive] == 0) {

					switch (objects[i][colType]) {

					case 0:
						g.drawImage(objectImages[5], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 1:
						if (game.currentStage == 2 || game.currentStage == 10) {
							g.drawImage(objectImages[4], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else if (game.currentStage == 3 || game.currentStage == 7 || game.currentStage == 4 || game.currentStage == 5) {
							g.drawImage(objectImages[12], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 2:
						// On stage 1 a gate opens once bumpPlayerFromGateWithKey has set state 1.
						// Frames 5, 6 and 7 show for three calls each, and at timer 9 the gate is
						// marked alive. The first pass has no case for type 2, so an opened gate
						// is no longer drawn.
						if (game.currentStage == 1) {
							if (objects[i][colState] == 1) {
								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[5], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[6], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									g.drawImage(doorImages[7], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 9:
									objects[i][colAlive] = 1;
									break;
								}

								// When the timer passes 9 it restarts at 0 and the state returns
								// to 0.
								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
									objects[i][colState] = 0;
								}
							} else if (objects[i][colAlive] == 0) {
								g.drawImage(doorImages[4], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 4 || game.currentStage == 6 || game.currentStage == 7
								|| game.currentStage == 9 || game.currentStage == 10) {

							// On these stages the opening waits for the stage transition: until
							// transitionDone is set, it only raises transitionPending and draws
							// nothing for the gate.
							if (objects[i][colState] == 1) {
								if (!transitionDone) {
									transitionPending = true;
								} else {

									switch (objects[i][colTimer]) {
									case 0:
									case 1:
									case 2:
										g.drawImage(doorImages[5], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 3:
									case 4:
									case 5:
										g.drawImage(doorImages[6], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 6:
									case 7:
									case 8:
										g.drawImage(doorImages[7], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 9:
										objects[i][colAlive] = 1;
										break;
									}

									if (objects[i][colTimer]++ > 9) {
										objects[i][colTimer] = 0;
										objects[i][colState] = 0;
									}
								}
							} else if (objects[i][colAlive] == 0) {
								g.drawImage(doorImages[4], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 5) {
							// Stage 5 uses gate frames 8–11 and keeps frame 8 visible while it
							// waits for the transition.
							if (objects[i][colState] == 1) {
								if (!transitionDone) {
									transitionPending = true;
									g.drawImage(doorImages[8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
								} else {

									switch (objects[i][colTimer]) {
									case 0:
									case 1:
									case 2:
										g.drawImage(doorImages[9], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 3:
									case 4:
									case 5:
										g.drawImage(doorImages[10], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 6:
									case 7:
									case 8:
										g.drawImage(doorImages[11], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
												Graphics.BOTTOM | Graphics.LEFT);
										break;

									case 9:
										objects[i][colAlive] = 1;
										break;
									}

									if (objects[i][colTimer]++ > 9) {
										objects[i][colTimer] = 0;
										objects[i][colState] = 0;
									}
								}
							} else if (objects[i][colAlive] == 0) {
								g.drawImage(doorImages[8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 2) {
							// Stage 2 opens its gate with frames 9–11 at once, without waiting for
							// a transition.
							if (objects[i][colState] == 1) {

								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[9], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[10], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									g.drawImage(doorImages[11], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 9:
									objects[i][colAlive] = 1;
									break;
								}

								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
									objects[i][colState] = 0;
								}
							} else if (objects[i][colAlive] == 0) {
								g.drawImage(doorImages[8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						break;

					case 3:
						g.drawImage(objectImages[8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 4:
						if (objects[i][colTimer]++ > 500) {
							objects[i][colTimer] = 0;
						}

						g.drawImage(spinImages[objects[i][colTimer] / 3 % 8], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
								Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 5:
						if (game.currentStage == 1 || game.currentStage == 3 || game.currentStage == 4
								|| (game.currentStage == 5 && (i == 8 || i == 9)) || game.currentStage == 7
								|| game.currentStage == 8 || game.currentStage == 10) {

							// Opening in this frame order: timer 0–2 shows frame 1, 3–5 shows
							// frame 2, and at 6 the row is marked open and shows frame 3, moving
							// to the first pass on the next frame. A timer above 9, as left by an
							// earlier closing, resets to 0 and marks the row open on the same
							// call.
							if (objects[i][colTrigger] == 1) {
								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[1], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[2], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									objects[i][colAlive] = 1;
									g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;
								}

								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
									objects[i][colAlive] = 1;
								}
							} else if (objects[i][colTrigger] == 0 && objects[i][colAlive] == 0) {
								g.drawImage(doorImages[0], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 2 || (game.currentStage == 5 && (i == 7 || i == 10))
								|| game.currentStage == 9) {

							// The reverse order opens from frame 3 toward frame 1 and is then held
							// at frame 0 in the first pass.
							if (objects[i][colTrigger] == 1) {
								switch (objects[i][colTimer]) {
								case 0:
								case 1:
								case 2:
									g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 3:
								case 4:
								case 5:
									g.drawImage(doorImages[2], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;

								case 6:
								case 7:
								case 8:
									objects[i][colAlive] = 1;
									g.drawImage(doorImages[1], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
									break;
								}

								if (objects[i][colTimer]++ > 9) {
									objects[i][colTimer] = 0;
								}
							} else if (objects[i][colTrigger] == 0 && objects[i][colAlive] == 0) {
								g.drawImage(doorImages[3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						break;

					case 6:
						if (objects[i][colTimer]++ > 500) {
							objects[i][colTimer] = 0;
						}

						switch (objects[i][colTimer] / 3 % 3) {
						case 0:
							g.drawImage(objectImages[9], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 1:
							g.drawImage(objectImages[15], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							g.drawImage(objectImages[16], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
							break;
						}
						break;

					case 7:
						if (objects[i][colAlive] == 0) {
							g.drawImage(objectImages[6], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else if (objects[i][colAlive] == 1) {
							g.drawImage(objectImages[7], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 8:
						// A resting type 8 row uses frame 0. While it slides (states 1–4) it
						// cycles frames timer % 3, that is 0, 1 and 2, one per call.
						if (objects[i][colState] == 0) {
							g.drawImage(objectImages[0], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else if (objects[i][colState] == 1 || objects[i][colState] == 2 || objects[i][colState] == 3
								|| objects[i][colState] == 4) {
							if (objects[i][colTimer]++ > 500) {
								objects[i][colTimer] = 0;
							}
							g.drawImage(objectImages[objects[i][colTimer] % 3], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
									Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 9:
						g.drawImage(objectImages[11], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;

					case 10:
						// Once updateTimers has set state 1 and the transition is done, the frame
						// is timer / 5 % 4 + 16 after incrementing. Timer 1–4 gives 16, 5–9 gives
						// 17, 10–14 gives 18, and 15 gives 19, which marks the row alive, so the
						// opening takes 15 calls.
						if (game.currentStage == 2) {
							if (objects[i][colState] == 1) {
								if (!transitionDone) {
									transitionPending = true;
									g.drawImage(doorImages[16], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
											Graphics.BOTTOM | Graphics.LEFT);
								} else {

									objects[i][colTimer]++;

									g.drawImage(doorImages[objects[i][colTimer] / 5 % 4 + 16], objects[i][colX] - game.scrollX,
											objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

									if (objects[i][colTimer] / 5 % 4 + 16 >= 19) {
										objects[i][colTimer] = 0;
										objects[i][colAlive] = 1;
									}
								}

							} else {
								g.drawImage(doorImages[16], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}

						} else if (game.currentStage == 5 || game.currentStage == 7) {
							// On stages 5 and 7 the stone door opens as soon as its state is set,
							// without a transition.
							if (objects[i][colState] == 1) {
								objects[i][colTimer]++;

								g.drawImage(doorImages[objects[i][colTimer] / 5 % 4 + 16], objects[i][colX] - game.scrollX,
										objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);

								if (objects[i][colTimer] / 5 % 4 + 16 >= 19) {
									objects[i][colTimer] = 0;
									objects[i][colAlive] = 1;
								}

							} else {
								g.drawImage(doorImages[16], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY,
										Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						break;

					case 11:
						g.drawImage(objectImages[10], objects[i][colX] - game.scrollX, objects[i][colY] - game.scrollY, Graphics.BOTTOM | Graphics.LEFT);
						break;
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("vvvvvvvvvvvfffffffffffffffffff" + ex);
		}

		// updateObjects runs only after both passes have drawn, and only once a table exists.
		try {
			if (objects != null) {
				updateObjects(g);
			}
		} catch (Exception e) {

			System.out.println("vvvvvvvvvvv" + e);
		}

	}

	/**
	 * Tests whether the centre of the player sprite, (x + 10, y - 10), lies strictly inside the
	 * row's box, which spans x to x + w and y - h to y. Player (200, 60) against a 20 by 20 row at
	 * (200, 60): 210 lies between 200 and 220, and 50 lies between 40 and 60, so the result is
	 * true; at x 220 it is false.
	 */
	public boolean overlapsObject(int i) {

		if (playerX + playerWidth / 2 > objects[i][colX]
				&& playerX + playerWidth / 2 < objects[i][colX] + objects[i][colW]
				&& playerY - playerHeight / 2 < objects[i][colY]
				&& playerY - playerHeight / 2 > objects[i][colY] - objects[i][colH]) {

			return true;

		}
		return false;
	}

	// Checks whether object i can be pushed one cell in the given direction
	public boolean canMoveObject(int i, int dir) {

		switch (dir) {

		case 0:

			for (int j = 0; j < objects.length; j++) {

				// The skipped row numbers match the stage tables, where the type 0 and type 1 rows
				// come first; stage 6 skips nothing.
				if (game.currentStage == 1) {
					if (i == j || j == 0) {
						continue;
					}
				} else if (game.currentStage == 2 || game.currentStage == 9) {
					if (i == j || j == 0 || j == 1) {
						continue;
					}
				} else if (game.currentStage == 3) {
					if (i == j || j <= 7) {
						continue;
					}
				} else if (game.currentStage == 4) {
					if (i == j || j <= 2) {
						continue;
					}
				} else if (game.currentStage == 5) {
					if (i == j || j <= 3) {
						continue;
					}
				} else if (game.currentStage == 8 || game.currentStage == 7) {
					if (i == j || j <= 5) {
						continue;
					}
				} else if (game.currentStage == 10) {
					if (i == j || j <= 17) {
						continue;
					}
				}

				if (objects[j][colAlive] == 0) {
					if (game.tileIndexAt(objects[i][colX], objects[i][colY] - 20 * 1) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
						return false;
					}
				}
			}

			break;

		case 1:
			for (int j = 0; j < objects.length; j++) {

				if (game.currentStage == 1) {
					if (i == j || j == 0) {
						continue;
					}
				} else if (game.currentStage == 2 || game.currentStage == 9) {
					if (i == j || j == 0 || j == 1) {
						continue;
					}
				} else if (game.currentStage == 3) {
					if (i == j || j <= 7) {
						continue;
					}
				} else if (game.currentStage == 4) {
					if (i == j || j <= 2) {
						continue;
					}
				} else if (game.currentStage == 5) {
					if (i == j || j <= 3) {
						continue;
					}
				} else if (game.currentStage == 8 || game.currentStage == 7) {
					if (i == j || j <= 5) {
						continue;
					}
				} else if (game.currentStage == 10) {
					if (i == j || j <= 17) {
						continue;
					}
				}

				if (objects[j][colAlive] == 0) {
					if (game.tileIndexAt(objects[i][colX] - 20 * 1, objects[i][colY]) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
						return false;
					}
				}
			}

			break;

		case 2:
			for (int j = 0; j < objects.length; j++) {
				if (game.currentStage == 1) {
					if (i == j || j == 0) {
						continue;
					}
				} else if (game.currentStage == 2 || game.currentStage == 9) {
					if (i == j || j == 0 || j == 1) {
						continue;
					}
				} else if (game.currentStage == 3) {
					if (i == j || j <= 7) {
						continue;
					}
				} else if (game.currentStage == 4) {
					if (i == j || j <= 2) {
						continue;
					}
				} else if (game.currentStage == 5) {
					if (i == j || j <= 3) {
						continue;
					}
				} else if (game.currentStage == 8 || game.currentStage == 7) {
					if (i == j || j <= 5) {
						continue;
					}
				} else if (game.currentStage == 10) {
					if (i == j || j <= 17) {
						continue;
					}
				}

				if (objects[j][colAlive] == 0) {
					if (game.tileIndexAt(objects[i][colX], objects[i][colY] + 20 * 1) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
						return false;
					}
				}
			}

			break;

		case 3:
			for (int j = 0; j < objects.length; j++) {
				if (game.currentStage == 1) {
					if (i == j || j == 0) {
						continue;
					}
				} else if (game.currentStage == 2 || game.currentStage == 9) {
					if (i == j || j == 0 || j == 1) {
						continue;
					}
				} else if (game.currentStage == 3) {
					if (i == j || j <= 7) {
						continue;
					}
				} else if (game.currentStage == 4) {
					if (i == j || j <= 2) {
						continue;
					}
				} else if (game.currentStage == 5) {
					if (i == j || j <= 3) {
						continue;
					}
				} else if (game.currentStage == 8 || game.currentStage == 7) {
					if (i == j || j <= 5) {
						continue;
					}
				} else if (game.currentStage == 10) {
					if (i == j || j <= 17) {
						continue;
					}
				}

				if (objects[j][colAlive] == 0) {
					if (game.tileIndexAt(objects[i][colX] + 20 * 1, objects[i][colY]) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
						return false;
					}
				}
			}

			break;
		}

		return true;
	}

	// Slides a pushed object of type 8 until it is blocked
	public void moveObject(int i, byte dir) {

		if (objects[i][colType] == 8) {

			if (objects[i][colState] == 1 && objects[i][colAlive] == 0 && canMoveObject(i, 0)
					&& game.tileAt(objects[i][colX], objects[i][colY] - 20 * 1) != 41) {
				objects[i][colY] -= 20 * 1;
			} else if (objects[i][colState] == 3 && objects[i][colAlive] == 0 && canMoveObject(i, 1)
					&& game.tileAt(objects[i][colX] - 20 * 1, objects[i][colY]) != 41) {
				objects[i][colX] -= 20 * 1;
			} else if (objects[i][colState] == 2 && objects[i][colAlive] == 0 && canMoveObject(i, 2)
					&& game.tileAt(objects[i][colX], objects[i][colY] + 20) != 41) {
				objects[i][colY] += 20 * 1;
			} else if (objects[i][colState] == 4 && objects[i][colAlive] == 0 && canMoveObject(i, 3)
					&& game.tileAt(objects[i][colX] + 20 * 1, objects[i][colY]) != 41) {
				objects[i][colX] += 20 * 1;
			} else {
				objects[i][colState] = 0;
			}
		}

	}

	/**
	 * Handles a pushable row on each frame: it sinks or removes the row when it stands on certain
	 * tiles, advances any slide, and then resolves a push by the walking player in moveDir. A
	 * blocked push puts the player back on the cell next to the row.
	 */
	public void updateObject(int i) {

		// On tiles 14–19 the row is marked alive and that map cell is set to 0. From then on the
		// row is drawn in the first pass, and it no longer blocks or gets pushed.
		if (game.tileAt(objects[i][colX], objects[i][colY]) == 14 || game.tileAt(objects[i][colX], objects[i][colY]) == 15
				|| game.tileAt(objects[i][colX], objects[i][colY]) == 16 || game.tileAt(objects[i][colX], objects[i][colY]) == 17
				|| game.tileAt(objects[i][colX], objects[i][colY]) == 18 || game.tileAt(objects[i][colX], objects[i][colY]) == 19) {
			objects[i][colAlive] = 1;
			game.map.tiles[objects[i][colY] / (20 * 1) * game.map.stageSizes[game.currentStage][1] + objects[i][colX] / (20 * 1)] = 0;
		}

		// On tiles 21–26 a type 8 row sinks in the same way, while type 3 and type 7 rows become
		// inactive and drop out of drawing and updates.
		if (game.tileAt(objects[i][colX], objects[i][colY]) == 21 || game.tileAt(objects[i][colX], objects[i][colY]) == 22
				|| game.tileAt(objects[i][colX], objects[i][colY]) == 23 || game.tileAt(objects[i][colX], objects[i][colY]) == 24
				|| game.tileAt(objects[i][colX], objects[i][colY]) == 25 || game.tileAt(objects[i][colX], objects[i][colY]) == 26) {
			if (objects[i][colType] != 7 && objects[i][colType] != 3) {
				objects[i][colAlive] = 1;
				game.map.tiles[objects[i][colY] / (20 * 1) * game.map.stageSizes[game.currentStage][1] + objects[i][colX] / (20 * 1)] = 0;
			} else {
				objects[i][colActive] = 0;
			}
		}

		// A row that is already sliding moves before the new push is tested.
		moveObject(i, moveDir);

		if (moveDir == 0) {

			// The push is tried while the player is still on the neighbouring cell. On the
			// 20-pixel grid used by the index arithmetic here, a player at (120, 220) walking up
			// probes (120, 215), which lies in the row of an object at (120, 200).
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY - 5 * 1) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				// Tile 41 behind the row blocks the push. Otherwise a free cell lets a type 8 row
				// start sliding upward (state 1), while other types move one cell at once.
				if (game.tileAt(objects[i][colX], objects[i][colY] - 20 * 1) != 41) {
					if (canMoveObject(i, moveDir)) {
						if (objects[i][colType] == 8) {
							objects[i][colState] = 1;
						} else if (objects[i][colType] != 8) {
							objects[i][colY] -= 20 * 1;
						}
					} else {

						// When the push is blocked the player is put on the cell directly below
						// the row and stops, which ends the current cell's step count.
						playerY = objects[i][colY] + 20 * 1;
						playerState = stateIdle;
						moveSteps = 0;
					}
				} else if (objects[i][colAlive] == 0 && game.tileAt(objects[i][colX], objects[i][colY] - 20 * 1) == 41) {

					playerY = objects[i][colY] + 20 * 1;
					playerState = stateIdle;
					moveSteps = 0;
				}
			}
		}

		else if (moveDir == 2) {

			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY + 20) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				if (game.tileAt(objects[i][colX], objects[i][colY] + 20 * 1) != 41) {
					if (canMoveObject(i, moveDir)) {
						if (objects[i][colType] == 8) {
							objects[i][colState] = 2;
						} else if (objects[i][colType] != 8) {
							objects[i][colY] += 20 * 1;
						}
					} else {

						playerY = objects[i][colY] - 20 * 1;
						playerState = stateIdle;
						moveSteps = 0;
					}
				} else if (objects[i][colAlive] == 0 && game.tileAt(objects[i][colX], objects[i][colY] + 20 * 1) == 41) {

					playerY = objects[i][colY] - 20 * 1;
					playerState = stateIdle;
					moveSteps = 0;
				}
			}
		}

		else if (moveDir == 1) {
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX - 5 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				if (game.tileAt(objects[i][colX] - 20 * 1, objects[i][colY]) != 41) {
					if (canMoveObject(i, moveDir)) {
						if (objects[i][colType] == 8) {
							objects[i][colState] = 3;
						} else if (objects[i][colType] != 8) {
							objects[i][colX] -= 20 * 1;
						}
					} else {

						playerX = objects[i][colX] + 20 * 1;
						playerState = stateIdle;
						moveSteps = 0;
					}
				} else if (objects[i][colAlive] == 0 && game.tileAt(objects[i][colX] - 20 * 1, objects[i][colY]) == 41) {

					playerX = objects[i][colX] + 20 * 1;
					playerState = stateIdle;
					moveSteps = 0;
				}
			}
		}

		else if (moveDir == 3 && playerState == stateWalk && objects[i][colAlive] == 0
				&& game.tileIndexAt(playerX + 20 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

			if (game.tileAt(objects[i][colX] + 20 * 1, objects[i][colY]) != 41) {

				if (canMoveObject(i, moveDir)) {
					if (objects[i][colType] == 8) {
						objects[i][colState] = 4;
					} else if (objects[i][colType] != 8) {
						objects[i][colX] += 20 * 1;
					}
				} else {

					playerX = objects[i][colX] - 20 * 1;
					playerState = stateIdle;
					moveSteps = 0;
				}

			} else if (objects[i][colAlive] == 0 && game.tileAt(objects[i][colX] + 20 * 1, objects[i][colY]) == 41) {
				playerX = objects[i][colX] - 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}
		}
	}

	/**
	 * Shows a centred message box for a type 2, 5, 8 or 10 row, sized like the ice hint. For other
	 * types nothing is drawn and showMessage stays set.
	 */
	public void drawMessage(Graphics g, int indx) {

		switch (objects[indx][colType]) {

		case 2:
			// The box is drawn while the old count runs from 0 to 19, and the 21st call ends the
			// message.
			if (messageTicks++ < 20) {
				g.setColor(255, 255, 0);
				g.drawRect((game.screenWidth / 2) - 76, (game.screenHeight / 2) - 26 - 25, 151, 86);
				g.setColor(0, 0, 0);
				g.fillRect((game.screenWidth / 2) - 75, (game.screenHeight / 2) - 25 - 25, 150, 85);
				g.setColor(0, 255, 255);

				g.drawString("Took the keys", (game.screenWidth / 2), (game.screenHeight / 2) - 25, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("to open the", (game.screenWidth / 2), (game.screenHeight / 2), Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("iron gate", (game.screenWidth / 2), (game.screenHeight / 2) + 25, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			messageTicks = 0;
			// Clearing the row's collected flag hides the box; bumping the row again sets the flag
			// again and repeats the message.
			objects[indx][colCollected] = 0;
			showMessage = false;
			break;

		case 5:
			if (messageTicks++ < 20) {
				g.setColor(255, 255, 0);
				g.drawRect((game.screenWidth / 2) - 76, (game.screenHeight / 2) - 26 - 25, 151, 86);
				g.setColor(0, 0, 0);
				g.fillRect((game.screenWidth / 2) - 75, (game.screenHeight / 2) - 25 - 25, 150, 85);
				g.setColor(0, 255, 255);

				g.drawString("Authorities to", (game.screenWidth / 2), (game.screenHeight / 2) - 25, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("open the wooden", (game.screenWidth / 2), (game.screenHeight / 2), Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("doors down", (game.screenWidth / 2), (game.screenHeight / 2) + 25, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			messageTicks = 0;
			objects[indx][colCollected] = 0;
			showMessage = false;
			break;

		case 8:
			if (messageTicks++ < 20) {
				g.setColor(255, 255, 0);
				g.drawRect((game.screenWidth / 2) - 76, (game.screenHeight / 2) - 26 - 25, 151, 86);
				g.setColor(0, 0, 0);
				g.fillRect((game.screenWidth / 2) - 75, (game.screenHeight / 2) - 25 - 25, 150, 85);
				g.setColor(0, 255, 255);

				g.drawString("To eat in order", (game.screenWidth / 2), (game.screenHeight / 2) - 25, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("to promote the", (game.screenWidth / 2), (game.screenHeight / 2), Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("stones in water", (game.screenWidth / 2), (game.screenHeight / 2) + 25, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			messageTicks = 0;
			objects[indx][colCollected] = 0;
			showMessage = false;
			break;

		case 10:
			if (messageTicks++ < 20) {
				g.setColor(255, 255, 0);
				g.drawRect((game.screenWidth / 2) - 76, (game.screenHeight / 2) - 26 - 25, 151, 86);
				g.setColor(0, 0, 0);
				g.fillRect((game.screenWidth / 2) - 75, (game.screenHeight / 2) - 25 - 25, 150, 85);
				g.setColor(0, 255, 255);

				g.drawString("Shihmen", (game.screenWidth / 2), (game.screenHeight / 2) - 25, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString(" use bomb", (game.screenWidth / 2), (game.screenHeight / 2), Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("explosion", (game.screenWidth / 2), (game.screenHeight / 2) + 25, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			messageTicks = 0;
			objects[indx][colCollected] = 0;
			showMessage = false;
			break;
		}

	}

	/**
	 * If the walking player's probe point falls in the cell of this closed row, the player is
	 * stopped on the neighbouring cell. With the key, a type 2 row is also given state 1, which
	 * starts its opening in drawObjects.
	 */
	public void bumpPlayerFromGateWithKey(int i) {

		if (moveDir == 0) {

			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY - 5 * 1) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {
				if (hasKey && objects[i][colType] == 2) {
					objects[i][colState] = 1;
				}

				playerY = objects[i][colY] + 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}

		} else if (moveDir == 1) {
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX - 5 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				if (hasKey && objects[i][colType] == 2) {
					objects[i][colState] = 1;
				}
				playerX = objects[i][colX] + 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}
		}

		else if (moveDir == 2) {
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY + 20 * 1) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {
				if (hasKey && objects[i][colType] == 2) {
					objects[i][colState] = 1;
				}
				playerY = objects[i][colY] - 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}
		} else if (moveDir == 3 && playerState == stateWalk && objects[i][colAlive] == 0
				&& game.tileIndexAt(playerX + 20 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {
			if (hasKey && objects[i][colType] == 2) {
				objects[i][colState] = 1;
			}
			playerX = objects[i][colX] - 20 * 1;
			playerState = stateIdle;

			moveSteps = 0;
		}

	}

	/**
	 * Blocks the walking player at a closed row the same way as the gate bump, and requests the
	 * row's message unless the player holds both the tool and the key.
	 */
	public void bumpPlayerFromLockedObject(int i) {

		if (moveDir == 0) {

			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY - 5 * 1) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				// With hasTool and hasKey both set no message is requested, but the player is
				// still stopped.
				if (!(hasTool && hasKey)) {
					objects[i][colCollected] = 1;
				}
				playerY = objects[i][colY] + 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}

		} else if (moveDir == 1) {
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX - 5 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				if (!(hasTool && hasKey)) {
					objects[i][colCollected] = 1;
				}
				playerX = objects[i][colX] + 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}
		}

		else if (moveDir == 2) {
			if (playerState == stateWalk && objects[i][colAlive] == 0
					&& game.tileIndexAt(playerX, playerY + 20 * 1) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

				if (!(hasTool && hasKey)) {
					objects[i][colCollected] = 1;
				}

				playerY = objects[i][colY] - 20 * 1;
				playerState = stateIdle;
				moveSteps = 0;
			}
		} else if (moveDir == 3 && playerState == stateWalk && objects[i][colAlive] == 0
				&& game.tileIndexAt(playerX + 20 * 1, playerY) == game.tileIndexAt(objects[i][colX], objects[i][colY])) {

			if (!(hasTool && hasKey)) {
				objects[i][colCollected] = 1;
			}

			playerX = objects[i][colX] - 20 * 1;
			playerState = stateIdle;

			moveSteps = 0;
		}

	}

	/**
	 * True when any row of type 8, 3 or 7, whatever its flags, shares a cell with row 0. An empty
	 * table skips the loop and returns true.
	 */
	public boolean firstPlateCovered() {

		for (int indx = 0; indx < objects.length; indx++) {
			if ((objects[indx][colType] == 8 || objects[indx][colType] == 3 || objects[indx][colType] == 7)
					&& game.tileIndexAt(objects[indx][colX], objects[indx][colY]) == game.tileIndexAt(objects[0][colX], objects[0][colY])) {
				return true;
			}

			// Returns false after checking the last row without a match.
			if (indx == objects.length - 1) {
				return false;
			}
		}

		return true;
	}

	public boolean secondPlateCovered() {

		for (int indx = 0; indx < objects.length; indx++) {
			if ((objects[indx][colType] == 8 || objects[indx][colType] == 3 || objects[indx][colType] == 7)
					&& game.tileIndexAt(objects[indx][colX], objects[indx][colY]) == game.tileIndexAt(objects[1][colX], objects[1][colY])) {
				return true;
			}

			if (indx == objects.length - 1) {
				return false;
			}
		}

		return true;
	}

	public boolean thirdPlateCovered() {

		for (int indx = 0; indx < objects.length; indx++) {
			if ((objects[indx][colType] == 8 || objects[indx][colType] == 3 || objects[indx][colType] == 7)
					&& game.tileIndexAt(objects[indx][colX], objects[indx][colY]) == game.tileIndexAt(objects[2][colX], objects[2][colY])) {
				return true;
			}

			if (indx == objects.length - 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same check as firstPlateCovered against row 3, but with an empty table it returns false.
	 */
	public boolean fourthPlateCovered() {

		for (int indx = 0; indx < objects.length; indx++) {
			if ((objects[indx][colType] == 8 || objects[indx][colType] == 3 || objects[indx][colType] == 7)
					&& game.tileIndexAt(objects[indx][colX], objects[indx][colY]) == game.tileIndexAt(objects[3][colX], objects[3][colY])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True only when row i is type 0 or 1 and some type 7 or type 8 row shares its cell; type 3
	 * rows do not count here.
	 */
	public boolean plateCoveredByBlockOrStone(int i) {

		for (int j = 0; j < objects.length; j++) {
			if ((objects[i][colType] == 1 || objects[i][colType] == 0) && (objects[j][colType] == 7 || objects[j][colType] == 8)
					&& game.tileIndexAt(objects[i][colX], objects[i][colY]) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like plateCoveredByBlockOrStone, but only for type 1 rows, and type 3 rows also count as
	 * covering.
	 */
	public boolean typeOnePlateCoveredByBlockStoneOrBox(int i) {
		for (int j = 0; j < objects.length; j++) {
			if (objects[i][colType] == 1 && (objects[j][colType] == 7 || objects[j][colType] == 8 || objects[j][colType] == 3)
					&& game.tileIndexAt(objects[i][colX], objects[i][colY]) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like plateCoveredByBlockOrStone, but only for type 0 rows.
	 */
	public boolean typeZeroPlateCoveredByBlockOrStone(int i) {
		for (int j = 0; j < objects.length; j++) {
			if (objects[i][colType] == 0 && (objects[j][colType] == 7 || objects[j][colType] == 8)
					&& game.tileIndexAt(objects[i][colX], objects[i][colY]) == game.tileIndexAt(objects[j][colX], objects[j][colY])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the alive flags, not positions. updateObjects refreshes those flags row by row, so
	 * during a pass the later rows still hold last frame's values, and the check at the last row
	 * sees them all current. An empty table returns true.
	 */
	public boolean allPlatesCovered() {
		for (int indx = 0; indx < objects.length; indx++) {
			if ((objects[indx][colType] == 1 || objects[indx][colType] == 0) && objects[indx][colAlive] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False as soon as a type 1 row has alive 0; true when there is none, including on an empty
	 * table.
	 */
	public boolean allTypeOnePlatesCovered() {
		for (int indx = 0; indx < objects.length; indx++) {
			if (objects[indx][colType] == 1 && objects[indx][colAlive] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False as soon as a type 0 row has alive 0; true when there is none, including on an empty
	 * table.
	 */
	public boolean allTypeZeroPlatesCovered() {
		for (int indx = 0; indx < objects.length; indx++) {
			if (objects[indx][colType] == 0 && objects[indx][colAlive] == 0) {
				return false;
			}
		}
		return true;
	}

	// Counts down placed bombs and starts their explosion
	public void updateTimers() {
		int stoneDoorIndex = 0;
		if (game.currentStage == 2) {
			stoneDoorIndex = 12;
		} else if (game.currentStage == 5) {
			stoneDoorIndex = 15;
		} else if (game.currentStage == 7) {
			stoneDoorIndex = 22;
		}

		for (int i = 0; i < objects.length; i++) {
			if (objects[i][colType] == 9 && objects[i][colAlive] == 1) {

				if (objects[i][colActive] == 1) {

					// A placed bomb counts one per frame and explodes after 300 frames: it becomes
					// inactive, its timer restarts, and state 1 starts the explosion drawn by
					// drawObjects.
					objects[i][colTimer]++;

					if (objects[i][colTimer] >= 300) {

						objects[i][colActive] = 0;
						objects[i][colTimer] = 0;
						objects[i][colState] = 1;

						// Any of the four cells orthogonally next to the bomb that matches the
						// stone door's cell sets the door's state to 1, and drawObjects then opens
						// it.
						if (game.tileIndexAt(objects[i][colX], objects[i][colY] - 20 * 1) == game.tileIndexAt(objects[stoneDoorIndex][colX], objects[stoneDoorIndex][colY])) {
							objects[stoneDoorIndex][colState] = 1;
						}
						if (game.tileIndexAt(objects[i][colX], objects[i][colY] + 20 * 1) == game.tileIndexAt(objects[stoneDoorIndex][colX], objects[stoneDoorIndex][colY])) {
							objects[stoneDoorIndex][colState] = 1;
						}
						if (game.tileIndexAt(objects[i][colX] - 20 * 1, objects[i][colY]) == game.tileIndexAt(objects[stoneDoorIndex][colX], objects[stoneDoorIndex][colY])) {
							objects[stoneDoorIndex][colState] = 1;
						}
						if (game.tileIndexAt(objects[i][colX] + 20 * 1, objects[i][colY]) == game.tileIndexAt(objects[stoneDoorIndex][colX], objects[stoneDoorIndex][colY])) {
							objects[stoneDoorIndex][colState] = 1;
						}
					}
				}

				// While a bomb is exploding, the shared explosionTick advances by one per frame;
				// drawObjects stops the explosion at 70.
				if (objects[i][colState] == 1) {
					explosionTick++;
				}
			}
		}
	}

	/**
	 * Runs the game logic for each active row when the player is not caught: pick-ups, the current
	 * stage's opening rules, collisions that block, push or show a message, and reaching the exit.
	 * It is called once per frame from drawObjects, after the bomb timers have advanced.
	 */
	public void updateObjects(Graphics g) {
		updateTimers();

		for (int i = 0; i < objects.length; i++) {
			// The caught state skips every row, so pick-ups, pushes and exits all stop.
			if (objects[i][colActive] == 1 && playerState != stateCaught) {

				// pick-ups
				try {
					// Overlapping an item removes it from play and sets the matching flag: type 4
					// the key, type 6 the tool, type 9 the bomb, type 11 the boots.
					if (overlapsObject(i)) {
						switch (objects[i][colType]) {

						case 4:
							objects[i][colActive] = 0;
							hasKey = true;
							break;
						case 6:
							objects[i][colActive] = 0;
							hasTool = true;
							break;
						case 9:
							objects[i][colActive] = 0;
							bombReady = true;
							break;
						case 11:
							objects[i][colActive] = 0;
							hasBoots = true;
							break;
						}
					}
				} catch (Exception ex) {
					System.out.println("55fsdfgdgfd5555" + ex);
				}

				// per-stage puzzle conditions
				try {
					// On stage 1, covering row 0 first requests the transition; once it has
					// finished, row 6 opens, and uncovering row 0 closes it again.
					if (game.currentStage == 1) {
						if (firstPlateCovered()) {
							if (!transitionDone) {
								transitionPending = true;
							} else {
								objects[6][colTrigger] = 1;
							}
						} else {
							objects[6][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 2) {

						// On stage 2 each marker row opens its own door: row 1 opens row 6 and row
						// 0 opens row 5.
						if (secondPlateCovered()) {
							objects[6][colTrigger] = 1;
						} else {
							objects[6][colTrigger] = 0;
						}

						if (firstPlateCovered()) {
							objects[5][colTrigger] = 1;
						} else {
							objects[5][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 3) {

						// Each type 0 or type 1 row refreshes its own alive flag from what covers
						// it, and row 8 opens only when all of them count as covered and the
						// transition has run.
						if (objects[i][colType] == 1 || objects[i][colType] == 0) {
							if (plateCoveredByBlockOrStone(i)) {
								objects[i][colAlive] = 1;
							} else {
								objects[i][colAlive] = 0;
							}
						}

						if (allPlatesCovered()) {
							if (!transitionDone) {
								transitionPending = true;
							} else {
								objects[8][colTrigger] = 1;
							}
						} else {
							objects[8][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 4) {

						if (objects[i][colType] == 1 || objects[i][colType] == 0) {
							if (plateCoveredByBlockOrStone(i)) {
								objects[i][colAlive] = 1;
							} else {
								objects[i][colAlive] = 0;
							}
						}

						if (allPlatesCovered()) {
							objects[4][colTrigger] = 1;
						} else {
							objects[4][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 5) {

						// On stage 5 the four marker rows 0–3 open door rows 7–10 one to one.
						try {
							if (firstPlateCovered()) {
								objects[7][colTrigger] = 1;
							} else {
								objects[7][colTrigger] = 0;
							}
						} catch (Exception ex) {
							System.out.println("aaaaaaaassssssssssssss" + ex);
						}

						try {
							if (secondPlateCovered()) {
								objects[8][colTrigger] = 1;
							} else {
								objects[8][colTrigger] = 0;
							}
						} catch (Exception ex) {
							System.out.println("aaaaaaaasfffffffffffffffffff" + ex);
						}

						try {
							if (thirdPlateCovered()) {
								objects[9][colTrigger] = 1;
							} else {
								objects[9][colTrigger] = 0;
							}
						} catch (Exception ex) {
							System.out.println("aaaaaaaasjjjjjjjjjjjjjj" + ex);
						}

						try {
							if (fourthPlateCovered()) {
								objects[10][colTrigger] = 1;
							} else {
								try {
									objects[10][colTrigger] = 0;
								} catch (Exception ex) {
									System.out.println("Tooldata.lengt = " + objects.length);

									System.out.println("ryyyyyyyyyyyyyyyyyy" + ex);
								}
							}
						} catch (Exception ex) {
							System.out.println("aaaaaaaasfffffffffffffffffff" + ex);
						}
					}

					else if (game.currentStage == 7) {

						// On stage 7 the type 1 rows together open row 15, and row 0 alone opens
						// row 14.
						if (objects[i][colType] == 1) {
							if (typeOnePlateCoveredByBlockStoneOrBox(i)) {
								objects[i][colAlive] = 1;
							} else {
								objects[i][colAlive] = 0;
							}
						}

						if (allTypeOnePlatesCovered()) {
							objects[15][colTrigger] = 1;
						} else {
							objects[15][colTrigger] = 0;
						}

						if (firstPlateCovered()) {
							objects[14][colTrigger] = 1;
						} else {
							objects[14][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 8) {

						// Stage 8 uses the same rule as stage 3, with row 13 as the door.
						if (objects[i][colType] == 1 || objects[i][colType] == 0) {
							if (plateCoveredByBlockOrStone(i)) {
								objects[i][colAlive] = 1;
							} else {
								objects[i][colAlive] = 0;
							}
						}

						if (allPlatesCovered()) {
							if (!transitionDone) {
								transitionPending = true;
							} else {
								objects[13][colTrigger] = 1;
							}
						} else {
							objects[13][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 9) {

						// On stage 9, row 1 opens row 9 and row 0 opens row 8.
						if (secondPlateCovered()) {
							objects[9][colTrigger] = 1;
						} else {
							objects[9][colTrigger] = 0;
						}
						if (firstPlateCovered()) {
							objects[8][colTrigger] = 1;
						} else {
							objects[8][colTrigger] = 0;
						}
					}

					else if (game.currentStage == 10) {

						// On stage 10 the type 1 rows together open row 28 and the type 0 rows
						// together open row 29.
						try {
							if (objects[i][colType] == 1) {
								if (typeOnePlateCoveredByBlockStoneOrBox(i)) {
									objects[i][colAlive] = 1;
								} else {
									objects[i][colAlive] = 0;
								}
							}
						} catch (Exception ex) {
							System.out.println("\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765\u51fa\u6765" + ex);
						}

						try {
							if (allTypeOnePlatesCovered()) {
								objects[28][colTrigger] = 1;
							} else {
								objects[28][colTrigger] = 0;
							}
						} catch (Exception ex) {
							System.out.println("haohaohaohaohaohoahoahoahah" + ex);
						}

						try {
							if (objects[i][colType] == 0) {
								if (typeZeroPlateCoveredByBlockOrStone(i)) {
									objects[i][colAlive] = 1;
								} else {
									objects[i][colAlive] = 0;
								}
							}
						} catch (Exception ex) {
							System.out.println("\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d\u4e0d\u597d" + ex);
						}

						try {
							if (allTypeZeroPlatesCovered()) {
								objects[29][colTrigger] = 1;
							} else {
								objects[29][colTrigger] = 0;
							}
						} catch (Exception ex) {
							System.out.println("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + ex);
						}
					}
				} catch (Exception ex) {
					System.out.println("4444444444" + ex);
				}

				// collisions with the player
				try {

					// Collisions depend on the row type: gates and closed doors stop the player,
					// blocks and boxes are pushed, and rows that request a message hand their
					// index to drawMessage.
					switch (objects[i][colType]) {
					case 2:
						try {
							// Without the key a gate behaves like any locked row and requests its
							// message.
							if (hasKey) {
								bumpPlayerFromGateWithKey(i);
							} else {
								bumpPlayerFromLockedObject(i);
							}

							if (objects[i][colCollected] == 1) {
								triggeredIndex = i;
								showMessage = true;
							}
						} catch (Exception ex) {
							System.out.println("aaaaaaa" + ex);
						}
						break;

					case 3:
						try {
							updateObject(i);
						} catch (Exception ex) {
							System.out.println("xxxxxxxxxxxxx" + ex);
						}
						break;

					case 5:
						try {
							// A type 5 row stops the player only while its trigger is not 1.
							if (objects[i][colTrigger] != 1) {
								bumpPlayerFromLockedObject(i);
							}

							if (objects[i][colCollected] == 1) {
								triggeredIndex = i;
								showMessage = true;
							}
						} catch (Exception ex) {
							System.out.println("fffffffffffffff" + ex);
						}
						break;

					case 7:
						try {
							updateObject(i);
						} catch (Exception ex) {
							System.out.println("bbbbbbbbbbbb" + ex);
						}
						break;

					case 8:
						// A type 8 row can be pushed only with the tool; otherwise it stops the
						// player and requests its message.
						if (hasTool) {
							try {
								updateObject(i);
							} catch (Exception ex) {
								System.out.println("zzzzzzzzzzzzzz" + ex);
							}
						} else {
							bumpPlayerFromLockedObject(i);
						}
						if (objects[i][colCollected] == 1) {
							triggeredIndex = i;
							showMessage = true;
						}
						break;

					case 10:
						try {
							// A type 10 row stops the player only while alive is 0, since the bump
							// checks that flag; once opened it can be entered.
							bumpPlayerFromLockedObject(i);
							if (objects[i][colCollected] == 1) {
								triggeredIndex = i;
								showMessage = true;
							}
						} catch (Exception ex) {
							System.out.println("jjjjjjjjjjjjjjjjj" + ex);
						}
						break;
					}

				} catch (Exception ex) {

					System.out.println("wwwwwwwwwwwww" + ex);
				}

				// reaching the exit of the stage
				try {
					// Each stage ends on one exit type: a type 2 row on stages 4, 5, 6, 7, 9 and
					// 10, a type 5 row on stages 1, 3 and 8, and the type 10 row on stage 2.
					if (overlapsObject(i)) {
						switch (objects[i][colType]) {

						case 2:
							if (game.currentStage == 4 || game.currentStage == 5 || game.currentStage == 6 || game.currentStage == 9
									|| game.currentStage == 7 || game.currentStage == 10) {
								advanceLevel();
								// advanceLevel has already raised the stage number, so returning
								// at once keeps the rest of this pass from applying the new
								// stage's rules and row numbers to the old table.
								return;
							}
							break;

						case 5:
							if (game.currentStage == 1 || game.currentStage == 3 || game.currentStage == 8) {
								advanceLevel();
								return;
							}
							break;

						case 10:
							if (game.currentStage == 2) {
								advanceLevel();
								return;
							}
							break;
						}
					}
				} catch (Exception ex) {
					System.out.println("ddddddddddd" + ex);
				}
			}
		}
	}

	/**
	 * Grows a centred black box for 15 calls, from 16 by 8 up to 240 by 120, and then plays four
	 * banner frames for five calls each. The 36th call draws the last frame again, resets both
	 * counters, sets transitionDone and clears transitionPending.
	 */
	public void drawTransition(Graphics g) {
		if (transitionTick++ < 15) {
			g.setColor(0);
			g.fillRect((game.screenWidth / 2) - (transitionTick * 8), (game.screenHeight / 2) - (transitionTick * 4), transitionTick * 16, transitionTick * 8);

		} else {
			transitionTick = 15;
			g.setColor(0);
			g.fillRect((game.screenWidth / 2) - (transitionTick * 8), (game.screenHeight / 2) - (transitionTick * 4), transitionTick * 16, transitionTick * 8);
			// bannerStep 1–5 shows the first banner frame, 6–10 the second, 11–15 the third and
			// 16–20 the fourth; the 21st call finishes.
			bannerStep++;
			if (bannerStep <= 5) {

				if ((game.currentStage == 1) || (game.currentStage == 3) || (game.currentStage == 8)) {
					g.drawImage(bannerImages[0], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if ((game.currentStage == 4) || (game.currentStage == 5) || (game.currentStage == 6) || (game.currentStage == 7) || (game.currentStage == 10) || (game.currentStage == 9)) {
					g.drawImage(bannerImages[8], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if (game.currentStage == 2) {
					g.drawImage(bannerImages[4], game.screenWidth / 2, game.screenHeight / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				}

			} else if (bannerStep <= 10) {

				if ((game.currentStage == 1) || (game.currentStage == 3) || (game.currentStage == 8)) {
					g.drawImage(bannerImages[1], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if ((game.currentStage == 4) || (game.currentStage == 5) || (game.currentStage == 6) || (game.currentStage == 7) || (game.currentStage == 10) || (game.currentStage == 9)) {
					g.drawImage(bannerImages[9], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if (game.currentStage == 2) {
					g.drawImage(bannerImages[5], game.screenWidth / 2, game.screenHeight / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				}

			} else if (bannerStep <= 15) {
				if ((game.currentStage == 1) || (game.currentStage == 3) || (game.currentStage == 8)) {
					g.drawImage(bannerImages[2], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if ((game.currentStage == 4) || (game.currentStage == 5) || (game.currentStage == 6) || (game.currentStage == 7) || (game.currentStage == 10) || (game.currentStage == 9)) {
					g.drawImage(bannerImages[10], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if (game.currentStage == 2) {
					g.drawImage(bannerImages[6], game.screenWidth / 2, game.screenHeight / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				}

			} else if (bannerStep <= 20 * 1) {

				if ((game.currentStage == 1) || (game.currentStage == 3) || (game.currentStage == 8)) {
					g.drawImage(bannerImages[3], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if ((game.currentStage == 4) || (game.currentStage == 5) || (game.currentStage == 6) || (game.currentStage == 7) || (game.currentStage == 10) || (game.currentStage == 9)) {
					g.drawImage(bannerImages[11], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if (game.currentStage == 2) {
					g.drawImage(bannerImages[7], game.screenWidth / 2, game.screenHeight / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				}

			} else {

				if ((game.currentStage == 1) || (game.currentStage == 3) || (game.currentStage == 8)) {
					g.drawImage(bannerImages[3], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if ((game.currentStage == 4) || (game.currentStage == 5) || (game.currentStage == 6) || (game.currentStage == 7) || (game.currentStage == 10) || (game.currentStage == 9)) {
					g.drawImage(bannerImages[11], (game.screenWidth / 2), (game.screenHeight / 2) + 40, Graphics.BOTTOM | Graphics.HCENTER);
				} else if (game.currentStage == 2) {
					g.drawImage(bannerImages[7], game.screenWidth / 2, game.screenHeight / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				}

				// After this reset renderScene stops calling this method, and the waiting gate,
				// door or trigger can now proceed.
				bannerStep = 0;
				transitionTick = 0;
				transitionDone = true;
				transitionPending = false;
			}
		}
	}

	/**
	 * Moves on from a finished stage unless the player has been caught.
	 */
	public void advanceLevel() {
		if (playerState != stateCaught) {
			// Below stage 10 the next stage number is saved, the current map and sprite sets are
			// released, and the game is put into its loading state.
			if (game.currentStage < 10) {
				game.currentStage++;
				game.saveStage(game.currentStage);
				// release the current map and level sprites before loading the next stage
				clearLevelData();
				System.out.println("jjjjjjjjjjjjjjjjj");
				moveSteps = 0;
				playerState = stateIdle;
				game.state = game.STATE_LOADING;
				System.out.println("bbbbbbbbbbbbbbbbb");

			} else {
				// Finishing stage 10 clears fastForward and switches the game to its ending state.
				game.fastForward = false;
				game.state = game.STATE_ENDING;
			}
		}
	}

	/**
	 * Clears the walk request whatever row index is passed, so the player stops at the end of the
	 * current cell.
	 */
	public void clearTurnRequest(int i) {

		turnRequested = false;
	}

	/**
	 * Handles key presses. Fire or '5' places the bomb, the direction keys or their number keys
	 * either start a turn or start walking, and '1' returns to level select.
	 */
	public void handleKey(int keyCode) {
		switch (keyCode) {
		// place a bomb in front of the player
		case GameCanvas.KEY_FIRE:
		case '5':
			// Every type 9 row is placed while bombReady is set; the stage tables hold at most
			// one. The bomb goes onto the cell 20 pixels ahead in moveDir, if canMove finds that
			// the probe point there is walkable and free of any row.
			for (int i = 0; i < objects.length; i++) {
				if (objects[i][colType] == 9 && bombReady) {

					if (moveDir == 0) {
						if (canMove(i, moveDir)) {
							objects[i][colActive] = 1;
							objects[i][colAlive] = 1;
							objects[i][colX] = playerX;
							objects[i][colY] = playerY - 20 * 1;
						}
					} else if (moveDir == 1) {
						if (canMove(i, moveDir)) {
							objects[i][colActive] = 1;
							objects[i][colAlive] = 1;
							objects[i][colX] = playerX - 20 * 1;
							objects[i][colY] = playerY;
						}
					} else if (moveDir == 2) {
						if (canMove(i, moveDir)) {
							objects[i][colActive] = 1;
							objects[i][colAlive] = 1;
							objects[i][colX] = playerX;
							objects[i][colY] = playerY + 20 * 1;
						}
					} else if (moveDir == 3 && canMove(i, moveDir)) {
						objects[i][colActive] = 1;
						objects[i][colAlive] = 1;
						objects[i][colX] = playerX + 20 * 1;
						objects[i][colY] = playerY;
					}
				}
			}
			break;

		case GameCanvas.KEY_RIGHT:
		case '6':

			// Keys are ignored until the current cell is finished, so direction changes only
			// happen on cell boundaries.
			if (moveSteps != 0) {
				return;
			}

			moveDir = 3;

			// moveDir - lastDir picks the turn: for right (3), coming from left (1) gives 2 and
			// the five-frame turn, from down (2) gives 1, and from up (0) gives 3. A press during
			// a turn changes nothing else.
			if (lastDir != moveDir && playerState != stateTurnOne && playerState != stateTurnTwo && playerState != stateTurnThree) {
				frameIndex = 0;

				if (moveDir - lastDir == 1)
					playerState = stateTurnOne;
				else if (moveDir - lastDir == 2)
					playerState = stateTurnTwo;
				else if (moveDir - lastDir == 3)
					playerState = stateTurnThree;
			} else {
				// Pressing the key for the direction already faced enables walking. When idle, the
				// press also sets the walk request that updatePlayer turns into the walking state.
				if (lastDir == moveDir) {
					isMoving = true;
				}

				if (playerState == stateIdle) {
					turnRequested = true;
				}
			}
			break;

		case GameCanvas.KEY_LEFT:
		case '4':
			if (moveSteps != 0) {
				return;
			}

			moveDir = 1;

			if (lastDir != moveDir && playerState != stateTurnOne && playerState != stateTurnTwo && playerState != stateTurnThree) {

				frameIndex = 0;
				// For left (1), coming from up gives 1, from down -1, and from right -2.
				if (moveDir - lastDir == 1)
					playerState = stateTurnOne;
				else if (moveDir - lastDir == -1)
					playerState = stateTurnTwo;
				else if (moveDir - lastDir == -2)
					playerState = stateTurnThree;
			} else {

				if (lastDir == moveDir) {
					isMoving = true;
				}
				if (playerState == stateIdle) {
					turnRequested = true;
				}
			}
			break;

		case GameCanvas.KEY_DOWN:
		case '8':

			if (moveSteps != 0) {
				return;
			}

			moveDir = 2;

			if (lastDir != moveDir && playerState != stateTurnOne && playerState != stateTurnTwo && playerState != stateTurnThree) {

				frameIndex = 0;
				// For down (2), coming from left gives 1, from up 2, and from right -1.
				if (moveDir - lastDir == 1)
					playerState = stateTurnOne;
				else if (moveDir - lastDir == 2)
					playerState = stateTurnTwo;
				else if (moveDir - lastDir == -1)
					playerState = stateTurnThree;
			} else {
				if (lastDir == moveDir) {
					isMoving = true;
				}
				if (playerState == stateIdle) {
					turnRequested = true;
				}
			}
			break;

		case GameCanvas.KEY_UP:
		case '2':
			if (moveSteps != 0) {
				return;
			}

			moveDir = 0;

			if (lastDir != moveDir && playerState != stateTurnOne && playerState != stateTurnTwo && playerState != stateTurnThree) {

				frameIndex = 0;
				// For up (0), coming from left gives -1, from down -2, and from right -3.
				if (moveDir - lastDir == -1)
					playerState = stateTurnOne;
				else if (moveDir - lastDir == -2)
					playerState = stateTurnTwo;
				else if (moveDir - lastDir == -3)
					playerState = stateTurnThree;
			} else {
				if (lastDir == moveDir) {
					isMoving = true;
				}

				if (playerState == stateIdle) {
					turnRequested = true;
				}
			}
			break;

		case '1':

			// Sends the game to level select at once, leaving the stage state as it is.
			game.state = game.STATE_LEVEL_SELECT;
			break;
		}
	}

	/**
	 * Checks the same probe points as updatePlayer for the given direction. It returns false if
	 * the probe shares a cell with any row, whatever that row's flags, or if the probe is not
	 * walkable. With an empty table the loop never runs and the result is true.
	 */
	public boolean canMove(int i, int direction) {

		switch (direction) {

		case 0:

			for (int j = 0; j < objects.length; j++) {
				if (game.tileIndexAt(playerX, playerY - 5 * 1) == game.tileIndexAt(objects[j][colX], objects[j][colY])
						|| !game.isWalkable(playerX, playerY - 5 * 1)) {
					return false;
				}
			}

			break;

		case 1:
			for (int j = 0; j < objects.length; j++) {

				if (game.tileIndexAt(playerX - 5 * 1, playerY) == game.tileIndexAt(objects[j][colX], objects[j][colY])
						|| !game.isWalkable(playerX - 5 * 1, playerY)) {
					return false;
				}
			}

			break;

		case 2:
			for (int j = 0; j < objects.length; j++) {
				if (game.tileIndexAt(playerX, playerY + 20 * 1) == game.tileIndexAt(objects[j][colX], objects[j][colY])
						|| !game.isWalkable(playerX, playerY + 20 * 1)) {
					return false;
				}
			}

			break;

		case 3:
			for (int j = 0; j < objects.length; j++) {
				if (game.tileIndexAt(playerX + 20 * 1, playerY) == game.tileIndexAt(objects[j][colX], objects[j][colY])
						|| !game.isWalkable(playerX + 20 * 1, playerY)) {
					return false;
				}
			}

			break;
		}

		return true;
	}
}
