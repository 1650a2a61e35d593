/*
 * Each test drives a fresh Driver through the menus, the story, pause and the level select, with
 * key strings or with taps at points of the 176 by 220 image, and reads the fields the GameCanvas
 * keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The screens around the stages, driven by keys, taps and frames.
public class ScreensTest {

	@Test
	public void theMainMenuWrapsAndOpensAudioHelpAboutAndExit() {
		Driver d = new Driver();
		d.until(d.game.STATE_MAIN_MENU);
		d.play("U");
		// The five items wrap: up from 0 gives 4, and down from 4 gives 0.
		assertEquals(4, d.game.menuCursor);
		d.play("D");
		assertEquals(0, d.game.menuCursor);
		d.play("DF");
		assertEquals(d.game.STATE_AUDIO, d.game.state);
		d.play("B");
		assertEquals(d.game.STATE_MAIN_MENU, d.game.state);
		// The cursor is back on 0 after each return, so two downs reach the rules and three the
		// credits.
		d.play("DDF");
		assertEquals(d.game.STATE_RULES, d.game.state);
		d.play("BDDDF");
		assertEquals(d.game.STATE_CREDITS, d.game.state);
		d.play("B");
		assertEquals(d.game.STATE_MAIN_MENU, d.game.state);
		d.play("DDDD");
		// The exit press goes to keyPressed alone, so state is read before any frame runs.
		d.game.keyPressed(d.game.KEY_FIRE);
		assertEquals(d.game.STATE_EXIT, d.game.state);
	}

	@Test
	public void startingPlaysTheStoryThenLoadsTheStageReached() {
		Driver d = new Driver();
		d.game.saveStage((byte) 4);
		d.until(d.game.STATE_MAIN_MENU);
		d.play("F");
		assertEquals(d.game.STATE_ENTER_PROMPT, d.game.state);
		d.play("F");
		assertEquals(d.game.STATE_STORY, d.game.state);
		// -6 speeds the story: one frame then adds 10 to frameCounter instead of 2.
		d.play("A");
		int line = d.game.frameCounter;
		d.frames(1);
		assertEquals(line + 10, d.game.frameCounter);
		d.play("B");
		assertEquals(d.game.STATE_LOADING, d.game.state);
		d.until(d.game.STATE_TRANSITION);
		assertEquals(4, d.game.currentStage);
		d.until(d.game.STATE_GAME);
		assertEquals(d.game.STATE_GAME, d.game.state);

		// the next story scrolls at its own pace again
		d.frames(40);
		// Pause, then the main menu item, then fire through the menu and the prompt.
		d.play("BDDFFF");
		assertEquals(d.game.STATE_STORY, d.game.state);
		line = d.game.frameCounter;
		d.frames(1);
		assertEquals(line + 2, d.game.frameCounter);
	}

	@Test
	public void thePauseMenuContinuesSetsUpAndLeaves() {
		Driver d = new Driver().stage(1);
		d.play("RR");
		d.play("B");
		assertEquals(d.game.STATE_PAUSE_MENU, d.game.state);
		d.play("F");
		assertEquals(d.game.STATE_GAME, d.game.state);
		// Resuming keeps the hero's tile and facing.
		assertEquals(212, d.heroAt());
		assertEquals(3, d.hero.lastDir);

		// Item 1 of the pause menu is the setup, item 2 the main menu and item 3 exit.
		d.play("BDF");
		assertEquals(d.game.STATE_SETUP, d.game.state);
		d.play("B");
		assertEquals(d.game.STATE_PAUSE_MENU, d.game.state);
		d.play("DDF");
		assertEquals(d.game.STATE_MAIN_MENU, d.game.state);

		d.start().play("BDDD");
		d.game.keyPressed(d.game.KEY_FIRE);
		assertEquals(d.game.STATE_EXIT, d.game.state);
	}

	@Test
	public void pauseHoldsTheStageUntilResumed() {
		Driver d = new Driver().stage(1);
		d.play("A");
		assertEquals(d.game.STATE_PAUSED, d.game.state);
		d.play("R");
		// Keys are ignored while paused: lastDir stays 0.
		assertEquals(0, d.hero.lastDir);
		d.play("A");
		assertEquals(d.game.STATE_GAME, d.game.state);
		// The host hiding the canvas pauses it as well.
		d.game.hideNotify();
		assertEquals(d.game.STATE_PAUSED, d.game.state);
	}

	@Test
	public void theLevelSelectLoadsOnlyTheStagesReached() {
		Driver d = new Driver().stage(3);
		// Key '1' opens the level select, and -7 closes it.
		d.play("1");
		assertEquals(d.game.STATE_LEVEL_SELECT, d.game.state);
		d.play("B");
		assertEquals(d.game.STATE_GAME, d.game.state);

		d.play("1L");
		assertEquals(0, d.game.selectedStage);
		// Left stops at index 0 and right at 9; index i is stage i + 1, so with stage 3 reached,
		// fire on 9 stays put, and eight lefts to index 1 load stage 2.
		d.play("RRRRRRRRRR");
		assertEquals(9, d.game.selectedStage);
		d.play("F");
		assertEquals(d.game.STATE_LEVEL_SELECT, d.game.state);
		d.play("LLLLLLLLF");
		assertEquals(d.game.STATE_LOADING, d.game.state);
		assertEquals(2, d.game.currentStage);
	}

	@Test
	public void helpTurnsItsPagesFromTheFirstToTheLast() {
		Driver d = new Driver();
		d.until(d.game.STATE_MAIN_MENU);
		d.play("DDFL");
		assertEquals(0, d.game.frameCounter);
		// Twelve rights stop at the last page, helpPageCount - 1.
		d.play("RRRRRRRRRRRR");
		assertTrue(d.game.helpPageCount > 1);
		assertEquals(d.game.helpPageCount - 1, d.game.frameCounter);
		d.play("L");
		assertEquals(d.game.helpPageCount - 2, d.game.frameCounter);
	}

	@Test
	public void progressIsKeptAndNotLowered() throws Exception {
		Driver d = new Driver().stage(2);
		d.play(StagesTest.MOVES[2]);
		assertEquals(3, d.saved());

		// a restart loads the stage reached; finishing a lower one keeps it
		d = new Driver().start();
		assertEquals(3, d.game.currentStage);
		// Fire in the select loads stage 1, whose moves take it to stage 2, while the saved 3 is
		// kept.
		d.play("1F");
		d.until(d.game.STATE_GAME);
		d.frames(40);
		d.play(StagesTest.MOVES[1]);
		assertEquals(2, d.game.currentStage);
		assertEquals(3, d.saved());
	}

	@Test
	public void theTouchKeypadSendsKeysAndItsEditorMovesAndResizesThem() {
		Driver d = new Driver();
		d.until(d.game.STATE_MAIN_MENU);
		tap(d, 88, 205); // down
		assertEquals(1, d.game.menuCursor);
		tap(d, 88, 15); // up
		assertEquals(0, d.game.menuCursor);
		tap(d, 88, 205);
		tap(d, 88, 205);
		tap(d, 88, 110); // fire
		assertEquals(d.game.STATE_RULES, d.game.state);
		tap(d, 160, 110); // right
		assertEquals(1, d.game.frameCounter);
		tap(d, 15, 110); // left
		assertEquals(0, d.game.frameCounter);
		tap(d, 30, 15); // -6
		assertTrue(d.game.fastForward);
		tap(d, 146, 15); // -7
		assertEquals(d.game.STATE_MAIN_MENU, d.game.state);

		// The keypad's keys are rows of game.objects: columns 0 and 1 hold the position, 2 the
		// hidden flag, 4 and 5 the size; row 19's column 2 is 0 while the editor is open.
		int[][] keys = d.game.objects;
		tap(d, 40, 60);
		tap(d, 150, 175); // the panel button opens the editor
		assertEquals(0, keys[19][2]);
		tap(d, 127, 187); // next key
		assertEquals(1, d.game.selectedIndex);
		tap(d, 55, 180); // previous key
		assertEquals(0, d.game.selectedIndex);
		tap(d, 88, 180); // hide it
		assertEquals(1, keys[0][2]);
		tap(d, 88, 180); // show it
		assertEquals(0, keys[0][2]);

		d.game.pointerPressed(88, 15);
		d.game.pointerDragged(100, 60);
		d.game.pointerReleased(100, 60);
		// A drag by (12, 45) from inside key 0 moves it to (85, 45).
		assertEquals(85, keys[0][0]);
		assertEquals(45, keys[0][1]);
		d.game.pointerPressed(112, 72); // its corner
		d.game.pointerDragged(135, 90);
		d.game.pointerReleased(135, 90);
		// Dragging its corner by (23, 18) sets its size to 50 by 45.
		assertEquals(50, keys[0][4]);
		assertEquals(45, keys[0][5]);

		tap(d, 150, 175); // the panel button closes it
		assertEquals(1, keys[19][2]);
	}

	/**
	 * A frame runs after the press and again after the release.
	 */
	static void tap(Driver d, int x, int y) {
		d.game.pointerPressed(x, y);
		d.frames(1);
		d.game.pointerReleased(x, y);
		d.frames(1);
	}
}
