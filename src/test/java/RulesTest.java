/*
 * Each test builds a fresh Driver, so the saved stage starts anew, and reads the hero, its object
 * rows and the map between key strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rules the stages rest on, each played through keys and frames in a stage that has the thing.
// Tiles and objects are named by col * 100 + row.
public class RulesTest {

	@Test
	public void walkingTurnsFirstStepsATileAndStopsAtWallsAndWater() {
		Driver d = new Driver().stage(1);
		// A first press to a new side only turns him, to lastDir 3 for right, and leaves him on
		// 112; the next press steps.
		d.play("R");
		assertEquals(3, d.hero.lastDir);
		assertEquals(112, d.heroAt());
		d.play("R");
		assertEquals(212, d.heroAt());
		d.play("DD");
		assertEquals(213, d.heroAt());
		// A blocked step leaves him where he was.
		d.play("D");
		assertEquals(213, d.heroAt());
		d.play("RRRRRRUU");
		assertEquals(712, d.heroAt());
		assertTrue(d.game.scrollX > 0);
		d.play("U");
		assertEquals(712, d.heroAt());

		// a stage that starts at the right edge shows the hero
		d = new Driver().stage(9);
		assertTrue(d.hero.playerX + d.hero.playerWidth - d.game.scrollX <= d.game.screenWidth);
	}

	@Test
	public void pushingMovesABoxOneTileAndAStoneOnlyWithTheTool() {
		Driver d = new Driver().stage(1);
		d.play("RRUUUUUUUUUUR");
		// Without the tool, object 1 goes one tile, from 203 to 303, and message 1 shows.
		d.play("R");
		assertEquals(303, d.objectAt(1));
		assertEquals(203, d.heroAt());
		assertTrue(d.hero.showMessage);
		assertEquals(1, d.hero.triggeredIndex);

		d.play("LLDDDDDDUUUUUURR");
		assertTrue(d.hero.hasTool);
		// With the tool, one push carries it on to 1003; the '.' gives it ten frames.
		d.play("R.");
		assertEquals(1003, d.objectAt(1));

		d.play("RUU");
		assertEquals(401, d.objectAt(8));
		// Object 8 will not move, so the hero stays below it on 402.
		d.play("U");
		assertEquals(401, d.objectAt(8));
		assertEquals(402, d.heroAt());

		d.play("DDDDDDDDRRRDD");
		assertEquals(611, d.objectAt(3));
		d.play("D");
		assertEquals(611, d.objectAt(3));
		assertEquals(610, d.heroAt());
	}

	@Test
	public void waterSinksAPushedBoxAndBecomesFloor() {
		Driver d = new Driver().stage(1);
		assertEquals(14, d.tile(7, 11));
		d.play("UUURRRRRRRDD.");
		// The box sinks: its colAlive reads 1 and tile (7, 11) goes from 14 to 0, floor he can
		// then step on.
		assertEquals(1, d.hero.objects[4][d.hero.colAlive]);
		assertEquals(0, d.tile(7, 11));
		d.play("D");
		assertEquals(711, d.heroAt());
	}

	@Test
	public void pitsSwallowABlockAndAreFilledByAStone() {
		Driver d = new Driver().stage(7);
		d.play("RRUUURRRRRDDD.");
		// Block 17 is no longer active and the pit tile reads 21.
		assertEquals(0, d.hero.objects[17][d.hero.colActive]);
		assertEquals(21, d.tile(7, 13));

		d = new Driver().stage(2);
		d.play("LLLDDLLLUUDDDRRRRDD.");
		assertEquals(406, d.objectAt(9));
		d.play("LLDDDRR.");
		// Object 9 ends on 706 and the tile at (7, 6) reads 0.
		assertEquals(706, d.objectAt(9));
		assertEquals(0, d.tile(7, 6));
	}

	@Test
	public void iceStopsTheHeroWithAHintUntilTheBootsClearIt() {
		Driver d = new Driver().stage(6);
		d.play("UUUUUUUUUULLLLLL");
		d.play("L");
		// Ice at (2, 1) stops him on 301 and shows the hint.
		assertEquals(301, d.heroAt());
		assertTrue(d.hero.showHint);

		d.play("DDLLLUULLUUDDRR");
		assertTrue(d.hero.hasBoots);
		d.play("R");
		// With the boots, the ice tile turns to 0 and he walks onto it.
		assertEquals(0, d.tile(2, 1));
		assertEquals(201, d.heroAt());
	}

	@Test
	public void theGateStopsTheHeroUntilHeBringsTheKey() {
		Driver d = new Driver().stage(1);
		d.play("UUUUUURRRRRRUU");
		assertEquals(606, d.heroAt());
		assertTrue(d.hero.showMessage);
		assertEquals(2, d.hero.triggeredIndex);

		d.play("LLDDDDDDDRRUULLUUUUUURRU");
		assertTrue(d.hero.hasKey);
		d.play("U..");
		// Holding the key, two '.' later object 2's colAlive reads 1 and he passes on to 605.
		assertEquals(1, d.hero.objects[2][d.hero.colAlive]);
		d.play("U");
		assertEquals(605, d.heroAt());
	}

	@Test
	public void aDoorIsOpenWhileItsPlateIsCovered() {
		// stage 9: door 9 opens on plate 1 (4, 8); box 4 is pushed down onto it, then off it
		Driver d = new Driver().stage(9);
		d.play("DDDDDDDDDDLLDDLLLUUUURRUULLLLLUULLD");
		assertEquals(407, d.objectAt(4));
		assertEquals(0, d.hero.objects[9][d.hero.colTrigger]);
		d.play("D");
		assertEquals(408, d.objectAt(4));
		assertEquals(1, d.hero.objects[9][d.hero.colTrigger]);
		d.play("D");
		assertEquals(409, d.objectAt(4));
		assertEquals(0, d.hero.objects[9][d.hero.colTrigger]);
	}

	@Test
	public void aBombPlacedNextToTheHeroKillsHimAndOpensTheLevelSelect() {
		Driver d = new Driver().stage(2);
		d.play("DDRRRRUUD");
		assertTrue(d.hero.bombReady);
		d.play("F");
		assertEquals(802, d.objectAt(11));
		// its fuse burns 300 frames, however many objects the stage holds
		d.frames(290);
		assertEquals(d.game.STATE_GAME, d.game.state);
		// until gives up to 500 more frames; the blast catches the hero and clears bombReady.
		d.until(d.game.STATE_LEVEL_SELECT);
		assertEquals(d.game.STATE_LEVEL_SELECT, d.game.state);
		assertEquals(d.hero.stateCaught, d.hero.playerState);
		assertFalse(d.hero.bombReady);
	}
}
