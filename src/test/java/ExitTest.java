/*
 * Starts the MIDlet in the host for each route to exit, presses keys straight into the GameCanvas
 * and waits until the host holds no context for it. Keys go in without releases, while the host's
 * own frames run the game.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Exit ends the MIDlet in the host, from the main menu and from the pause menu.
public class ExitTest {

	@Test
	public void exitFromTheMainMenuOrThePauseMenuDestroysTheMidlet() throws Exception {
		exit(false);
		exit(true);
	}

	void exit(boolean fromStage) throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "midlet" });
		midlet instance = midlet.instance;
		GameCanvas game = instance.mainScreen;
		assertNotNull(MIDletBridge.getMIDletContext(instance));
		waitFor(game, game.STATE_MAIN_MENU);
		// From the first item, four downs reach the last one, the exit.
		int[] keys = { -2, -2, -2, -2, -5 };
		if (fromStage) {
			// Fire passes the menu and the prompt, and -7 skips the story, as Driver.start does.
			game.keyPressed(-5);
			game.keyPressed(-5);
			game.keyPressed(-7);
			waitFor(game, game.STATE_GAME);
			keys = new int[] { -7, -2, -2, -2, -5 };
		}
		for (int key : keys) {
			game.keyPressed(key);
		}
		for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(instance) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(MIDletBridge.getMIDletContext(instance));
	}

	static void waitFor(GameCanvas game, int state) throws InterruptedException {
		for (int i = 0; i < 100 && game.state != state; i++) {
			Thread.sleep(100);
		}
	}
}
