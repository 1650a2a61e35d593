import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

// Drives a GameCanvas as the host does: key codes, and one paint a frame.
class Driver {
	static {
		Headless.main(new String[0]);
	}

	final GameCanvas game = new GameCanvas();
	final LevelScreen hero = game.hero;
	final Image screen = Image.createImage(176, 220);

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.paint(screen.getGraphics());
		}
	}

	void until(int state) {
		for (int i = 0; i < 500 && game.state != state; i++) {
			frames(1);
		}
	}

	// One character a key: U D L R the arrows, F fire, A and B the soft keys -6 and -7,
	// any other as its own code; '.' waits ten frames. A key is held for one frame,
	// then the frames run until the hero stands again.
	Driver play(String keys) {
		for (char c : keys.toCharArray()) {
			if (c == '.') {
				frames(10);
				continue;
			}
			int named = "UDLRFAB".indexOf(c);
			int key = named < 0 ? c : -1 - named;
			game.keyPressed(key);
			frames(1);
			game.keyReleased(key);
			for (int i = 0; i < 20 && game.state == game.STATE_GAME
					&& (hero.playerState != hero.stateIdle || hero.moveSteps != 0); i++) {
				frames(1);
			}
		}
		return this;
	}

	// The menu's start, the story skipped, the stage loaded and the hero's entrance played.
	Driver start() {
		until(game.STATE_MAIN_MENU);
		play("FFB");
		until(game.STATE_GAME);
		frames(40);
		return this;
	}

	// Stage n as the saved progress, started.
	Driver stage(int n) {
		game.saveStage((byte) n);
		return start();
	}

	int saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("clmx", false);
		int stage = store.getRecord(1)[0];
		store.closeRecordStore();
		return stage;
	}

	int tile(int col, int row) {
		return game.tileAt(col * 20, row * 20);
	}

	// the tile the hero stands on, as col * 100 + row
	int heroAt() {
		return hero.playerX / 20 * 100 + hero.playerY / 20;
	}

	int objectAt(int i) {
		return hero.objects[i][hero.colX] / 20 * 100 + hero.objects[i][hero.colY] / 20;
	}
}
