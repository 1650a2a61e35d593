import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The music, run in the host's own class loader (where loadMusic finds /mu.mid, as on a phone),
// on the silent sound device that the build gives the tests.
public class AudioTest {
	Object game;

	@Test
	public void theMusicPlaysInAStageWhileTheAudioIsOn() throws Exception {
		Headless.main(new String[] { "midlet" });
		MIDlet instance = MIDletBridge.getCurrentMIDlet();
		game = get(instance, "mainScreen");
		Player player = (Player) get(game, "player");
		assertNotNull(player);
		// the host's player, counting the game's calls to start()
		int[] starts = new int[1];
		field(game, "player").set(game, Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
				(proxy, method, args) -> {
					if (method.getName().equals("start")) {
						starts[0]++;
					}
					return method.invoke(player, args);
				}));
		waitFor(1);

		// up and down switch it in the audio screen, the prompt and the setup
		keys(-2, -5, -2);
		assertEquals((byte) 1, get(game, "audioOption"));
		keys(-1, -7, -5, -2);
		assertEquals((byte) 1, get(game, "audioOption"));
		keys(-1);
		assertEquals((byte) 0, get(game, "audioOption"));

		keys(-5, -7);
		waitFor(2);
		Thread.sleep(500);
		assertEquals(Player.STARTED, player.getState());
		assertEquals(1, starts[0]);
		keys(-6);
		Thread.sleep(500);
		assertEquals(Player.PREFETCHED, player.getState());
		keys(-6);
		Thread.sleep(500);
		assertEquals(Player.STARTED, player.getState());
		assertEquals(2, starts[0]);

		keys(-7, -2, -5, -2);
		assertEquals((byte) 1, get(game, "audioOption"));
		keys(-7, -5);
		Thread.sleep(500);
		assertEquals((byte) 2, get(game, "state"));
		assertEquals(Player.PREFETCHED, player.getState());
	}

	// as the host delivers them
	void keys(int... keys) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
			Thread.sleep(50);
		}
	}

	void waitFor(int state) throws Exception {
		for (int i = 0; i < 100 && ((Byte) get(game, "state")) != state; i++) {
			Thread.sleep(100);
		}
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static Field field(Object o, String name) throws Exception {
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
