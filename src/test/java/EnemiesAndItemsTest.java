/*
 * Covers level 0's enemies in one game: the gunner in actor slot 1, a thrown item that downs it
 * and is dropped and picked up again, and the patrollers in slots 3 and 4. The methods run in name
 * order on the same game, so b needs the play that a started and c needs the gunner that b downed.
 * The tests replace BoyGameCanvas.random with subclasses whose nextInt returns a fixed value,
 * which makes the drop and the patrol choices predictable. c puts back a plain Random once the
 * drop has happened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 0's enemies: the gunner that stands and shoots, the item throw, the two patrollers. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemiesAndItemsTest {

	/**
	 * Scans bullet slots 30 to 49 for a live bullet whose state[1] equals kind. These tests look
	 * for kind 1 from the gunner and kinds 2 and 3 from the patrollers, matching their
	 * actors[i][0].
	 */
	static boolean shotOfKind(int kind) {
		for (int i = 30; i < 50; i++) {
			if (BoyGameCanvas.bullets[i] != null && BoyGameCanvas.bullets[i].state[1] == kind) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void a_gunnerStandsAndItsShotsHurtTheHero() throws Exception {
		Harness.startGame();
		// The hero's health, actors[0][7], starts at 10. The gunner's map position must be the
		// same after it has hit the hero, which shows it stands still.
		short x = BoyGameCanvas.actorPos[1][2], y = BoyGameCanvas.actorPos[1][3];
		Harness.waitFor("a shot to hurt the hero", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.actors[0][7] < 10;
			}
		});
		assertTrue(shotOfKind(1));
		assertEquals(x, BoyGameCanvas.actorPos[1][2]);
		assertEquals(y, BoyGameCanvas.actorPos[1][3]);
	}

	@Test
	public void b_thrownItemIsCountedAndDownsTheEnemyWhereItLands() throws Exception {
		// Every draw is 0, so the downed gunner drops the item.
		BoyGameCanvas.random = new Random() {
			public int nextInt() {
				return 0;
			}
		};
		// playerStats[1] counts the hero's items and starts at 3. The loop stops as soon as the
		// count drops, so at most one item is thrown, and a missed press is simply retried up to
		// five times.
		for (int tries = 0; tries < 5 && BoyGameCanvas.playerStats[1] == 3; tries++) {
			Harness.press(Harness.KEY_1);
		}
		assertEquals(2, BoyGameCanvas.playerStats[1]);
		Harness.waitFor("the gunner to go down", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.actors[1][3] == 32;
			}
		}, 3000);
		// actors[i][3] reaching 32 marks the gunner as down. Downing it with the item adds nothing
		// to scores[2], while shots give 200 in PlayTest.
		assertEquals(0, BoyGameCanvas.scores[2]);
	}

	@Test
	public void c_droppedItemIsCollectedByWalkingOverItAndCounted() throws Exception {
		Harness.waitFor("the gunner to drop the item", new Harness.Condition() {
			public boolean holds() {
				// Waits for the gunner's slot to take the values this test treats as the dropped
				// item. Its entry [5] then changes from 8 to 9 when the item is picked up.
				return BoyGameCanvas.actors[1][0] == 8 && BoyGameCanvas.actors[1][2] == 22 && BoyGameCanvas.actors[1][5] == 8;
			}
		});
		BoyGameCanvas.random = new Random();
		// actorPos[i][0] and [1] are screen coordinates and [2] is the map x. The pixel 5 above
		// and left of the item's screen point must show its colour.
		int mapX = BoyGameCanvas.actorPos[1][2], y = BoyGameCanvas.actorPos[1][1] - 5;
		assertEquals(0x00FFFF, Harness.pixel(Harness.paint(), BoyGameCanvas.actorPos[1][0] - 5, y));
		// The key is pressed without a release so the hero keeps walking right until the pickup,
		// and it is released only afterwards.
		BoyGameCanvas.app.game.keyPressed(Harness.action(Canvas.RIGHT));
		Harness.waitFor("the hero to pick the item up", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.actors[1][5] == 9;
			}
		});
		BoyGameCanvas.app.game.keyReleased(Harness.action(Canvas.RIGHT));
		Harness.waitFor("the item to reach the HUD", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.playerStats[1] == 3;
			}
		});
		// After collection the item's map x is -32. Its old screen spot is the map x minus viewX,
		// which is scrollTile[0] * 24 - scrollPos[0]. For example, scrollTile 2 and scrollPos -10
		// give viewX 58, so map x 100 draws at 42.
		assertEquals(-32, BoyGameCanvas.actorPos[1][2]);
		int viewX = BoyGameCanvas.scrollTile[0] * 24 - BoyGameCanvas.scrollPos[0];
		assertTrue(Harness.pixel(Harness.paint(), mapX - viewX - 5, y) != 0x00FFFF);
	}

	@Test
	public void d_patrollersWalkTurnAndShoot() throws Exception {
		// Off screen a patroller stands still, and random turns can walk it there for good: both
		// start their routes again from their cells, and every draw keeps the route and fires.
		BoyGameCanvas.random = new Random() {
			public int nextInt() {
				return 5;
			}
		};
		// patrolState keeps three entries per actor starting at actor * 3. For actors 3 and 4 the
		// code resets entries 10 and 11, and 13 and 14, together with their map cells.
		short[][] cells = {{142, 190}, {94, 238}};
		for (int i = 0; i < 2; i++) {
			BoyGameCanvas.actorPos[3 + i][2] = cells[i][0];
			BoyGameCanvas.actorPos[3 + i][3] = cells[i][1];
			BoyGameCanvas.patrolState[(3 + i) * 3 + 1] = -1;
			BoyGameCanvas.patrolState[(3 + i) * 3 + 2] = 0;
		}
		final short[] start = {BoyGameCanvas.actorPos[3][2], BoyGameCanvas.actorPos[3][3],
				BoyGameCanvas.actorPos[4][2], BoyGameCanvas.actorPos[4][3]};
		final boolean[] turned = new boolean[2];
		final byte[] dirs = {BoyGameCanvas.actors[3][2], BoyGameCanvas.actors[4][2]};
		// Turns are recorded as they happen across polls, because a patroller can turn back before
		// the next check. Both kinds must have fired, and both patrollers must have left their
		// start cells.
		Harness.waitFor("both patrollers to walk, turn and shoot", new Harness.Condition() {
			public boolean holds() {
				for (int i = 0; i < 2; i++) {
					turned[i] |= BoyGameCanvas.actors[3 + i][2] != dirs[i];
				}
				return turned[0] && turned[1] && shotOfKind(2) && shotOfKind(3)
						&& (BoyGameCanvas.actorPos[3][2] != start[0] || BoyGameCanvas.actorPos[3][3] != start[1])
						&& (BoyGameCanvas.actorPos[4][2] != start[2] || BoyGameCanvas.actorPos[4][3] != start[3]);
			}
		});
		// Neither patroller's type changed while it walked, turned and fired.
		assertEquals(2, BoyGameCanvas.actors[3][0]);
		assertEquals(3, BoyGameCanvas.actors[4][0]);
	}
}
