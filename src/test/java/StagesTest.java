/*
 * Parameterized over stages 1 to 10, each run starts the saved stage with a fresh Driver and plays
 * its key string. Reaching the exit must load the next stage and save it, or, for stage 10, play
 * the ending and return to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

// Each stage played from its start to its exit with its own objects.
@RunWith(Parameterized.class)
public class StagesTest {
	/**
	 * Indexed by stage, so entry 0 is unused; ScreensTest reuses entries 1 and 2, and each '.'
	 * waits ten frames.
	 */
	static final String[] MOVES = { null,
			"UUUUUUUUURRR......DDDDDDDDDDDRRRRRRRRR",
			"DDRRRRUUDDLLLLLLLDDDL5RR......................................LLLL",
			"RRDDRRDDRRDDDDDDDDUUUUUUUULLUUURRDDDDDDDUUUUUUULLLLDDDDDDDDDDUUUUUUUUURRDDDDDDDDUUUUUUURRDDDDDD"
					+ "UUUUUURRRDDDDDDUUUUUUURRDDDDDDDDUUUUUUUUURRDDDDDDDDDD......UUUULLLLLLLLDDDDDDDRRRRR",
			"DDDDDDDDDDDDLLRRUUUUUUUUUUUUURRRRRRRRUU......U",
			"DDDDDDRRRRRRRUUUUUUUUUUUU......U",
			"LLLLUULLLLLUUUUUUUUURRRUURRRRRRRRRRUU......U",
			"RRRRRRRRRDDRRUUUULLUULLUULLUUUUUUUURRRRUU......U",
			"RRRUULLLLUU.UUURRRUUULLL.DDDDDDDRRUU.URRRUUULLL.DDDDDRRUULLUUUURRRDDDLL.DDDRRUU.UUULLUURR."
					+ "DDDDDDRRUU.ULLUURR.DDDRR.UUUUUUUUUUURRR......UU",
			"LLLLLLLLLDDDLLDDDUUULLUUUU......U",
			"AAUULLUULLUUUULLLLLRRRRRRRRRRRRRUU......U" };

	@Parameters(name = "stage {0}")
	public static Object[] stages() {
		return new Object[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	}

	@Parameter
	public int stage;

	@Test
	public void isFinishedAtItsExit() throws Exception {
		Driver d = new Driver().stage(stage);
		assertEquals(stage, d.game.currentStage);
		d.play(MOVES[stage]);
		if (stage < 10) {
			// the next stage is loading, and kept as the progress
			assertEquals(d.game.STATE_LOADING, d.game.state);
			assertEquals(stage + 1, d.game.currentStage);
			assertEquals(stage + 1, d.saved());
		} else {
			assertEquals(d.game.STATE_ENDING, d.game.state);
			// the ending scrolls at its own pace, though -6 paused the stage
			int line = d.game.frameCounter;
			d.frames(1);
			// Two lines a frame is the normal pace, even after the two -6 presses that open stage
			// 10's moves.
			assertEquals(line + 2, d.game.frameCounter);
			d.until(d.game.STATE_MAIN_MENU);
			assertEquals(d.game.STATE_MAIN_MENU, d.game.state);
		}
	}
}
