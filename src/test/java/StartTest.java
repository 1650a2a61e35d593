/*
 * Checks that the host starts the MIDlet in the logo state and reaches the main menu within ten
 * seconds, and that stage 6's map reads and draws its tiles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest {

	@Test
	public void theHostStartsTheMidletOnTheLogosThenTheMainMenu() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "midlet" });
		GameCanvas game = midlet.instance.mainScreen;
		assertEquals(game.STATE_LOGO, game.state);
		for (int i = 0; i < 100 && game.state == game.STATE_LOGO; i++) {
			Thread.sleep(100);
		}
		assertEquals(game.STATE_MAIN_MENU, game.state);
	}

	@Test
	public void aStageMapHoldsItsTilesAndIsDrawnUnderItsObjects() {
		Driver d = new Driver();
		// Setting currentStage and calling update loads that stage's map without playing it.
		d.game.currentStage = 6;
		d.game.map.update();
		assertEquals(41, d.tile(1, 0));
		assertEquals(0, d.tile(0, 0));
		assertEquals(20, d.tile(2, 1));
		assertEquals(14, d.tile(9, 8));
		assertEquals(0, d.tile(5, 5));

		d.game.map.clear();
		// clear drops the tile array, and update builds it again before draw.
		assertNull(d.game.map.tiles);
		d.game.map.update();
		d.game.map.draw(d.screen.getGraphics());
		// a tile's bottom-left corner is at (col * 20, row * 20), as an object's on it
		assertEquals(0xBEF0FF, pixel(d.screen, 2 * 20 + 10, 1 * 20 - 10));
		assertEquals(0x6E6E6E, pixel(d.screen, 0 * 20 + 10, 2 * 20 - 10));
		assertEquals(0xC8B482, pixel(d.screen, 1 * 20 + 10, 2 * 20 - 10));
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha is masked off so only the RGB is compared.
		return rgb[0] & 0xFFFFFF;
	}
}
