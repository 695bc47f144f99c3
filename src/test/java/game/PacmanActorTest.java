/*
 * Checks pacman's movement, pellet eating, invincibility and the ghosts' flight, and the board's
 * lives and game-over handling, on the real test board and on small hand-linked rows of nodes.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import smapps.ApplicationMidlet;
import smapps.Emulator;
import smapps.MainCanvas;

public class PacmanActorTest {
	@BeforeClass
	public static void startDevice() throws Exception {
		// Nodes load their image, which needs the emulated device.
		Emulator.start();
		GridNode.setSize(30);
	}

	@Test
	public void arrowsSteerPacmanAlongTheRealBoardsLinksEatingPellets() {
		MainGameCanvas.width = 240;
		GameBoard board = GameBoardFactory.test();
		PacmanActor pacman = board.getPacman();
		GridNode start = pacman.getNode();

		pacman.setDesiredDirection(PacmanActor.UP); // a wall above the start
		board.advanceFrame();
		assertSame(start, pacman.getNode());
		assertEquals(GridNode.NO_PELLET, start.getPellet());
		// Arrival is checked before any step, so with pacman already on its target the first frame
		// eats, and the failed UP and NONE leave it stopped.
		assertEquals(1, pacman.score);

		pacman.setDesiredDirection(PacmanActor.LEFT);
		// One frame takes the left link, then 30 one-pixel steps cover the gap between the two
		// centres.
		frames(board, 31);
		assertSame(start.getLeft(), pacman.getNode());
		assertEquals(start.getLeft().pixelCenterX(), pacman.getX());
		// On arrival it eats and, asked for nothing new, keeps going left.
		board.advanceFrame();
		assertEquals(2, pacman.score);
		assertSame(start.getLeft().getLeft(), pacman.getNode());
	}

	@Test
	public void bigPelletMakesGhostsFleeUntilInvincibilityWearsOff() {
		GridNode[] line = line(3);
		line[2].setPellet(GridNode.BIG_PELLET);
		PacmanActor pacman = new PacmanActor(line[2]);
		GhostActor ghost = new GhostActor(line[1], pacman);

		// The first frame eats the big pellet: 5 points, 200 invincible frames, and the ghosts set
		// to flee.
		pacman.advanceFrame();
		assertEquals(PacmanActor.BIG_PELLET_SCORE, pacman.score);
		assertTrue(pacman.isInvincible());
		// Fleeing from pacman on line[2], the ghost on line[1] takes the only other link, to
		// line[0].
		ghost.advanceFrame();
		assertSame(line[0], ghost.getNode());

		// The first frame set the counter to 200; 199 more leave it at 1, and the next takes it to
		// 0 and stops the fleeing.
		for (int i = 1; i < PacmanActor.INVINCIBLE_FRAMES; i++) pacman.advanceFrame();
		assertTrue(pacman.isInvincible());
		pacman.advanceFrame();
		assertFalse(pacman.isInvincible());
		ghost.restart();
		// No longer fleeing after its restart, the ghost heads toward pacman on line[2].
		ghost.advanceFrame();
		assertSame(line[2], ghost.getNode());
	}

	@Test
	public void ghostTouchedWhileInvincibleScoresFiveAndGoesHome() {
		GridNode[] line = line(2);
		line[1].setPellet(GridNode.BIG_PELLET);
		GameBoard board = board(line);
		PacmanActor pacman = board.getPacman();

		board.advanceFrame();
		// Plays until the score moves past the pellet's 5, at most 100 frames; a rise of exactly 5
		// with lives still at 3 shows the ghost was eaten rather than pacman.
		for (int i = 0; i < 100 && pacman.score == PacmanActor.BIG_PELLET_SCORE; i++) board.advanceFrame();
		assertEquals(PacmanActor.BIG_PELLET_SCORE + 5, pacman.score);
		assertEquals(3, pacman.getLivesLeft());
	}

	@Test
	public void aGhostCostsALifeAndAfterTheLastTheBoardEndsTheGame() {
		GridNode[] line = line(2);
		GameBoard board = board(line);
		PacmanActor pacman = board.getPacman();

		pacman.setDesiredDirection(PacmanActor.LEFT);
		// Every frame before the hit reports the game still running.
		for (int i = 0; i < 100 && pacman.getLivesLeft() == 3; i++) assertTrue(board.advanceFrame());
		assertEquals(2, pacman.getLivesLeft());
		frames(board, 5);
		// The restart cleared the wanted direction, so five frames later pacman still sits on its
		// start centre.
		assertEquals(line[1].pixelCenterX(), pacman.getX()); // back at the start, no move pending

		boolean running = true;
		// advanceFrame returns false once the game ends; starting from three lives, the fourth
		// death leaves livesLeft at -1.
		for (int i = 0; i < 1000 && running; i++) running = board.advanceFrame();
		assertFalse(running);
		assertEquals(-1, pacman.getLivesLeft());
	}

	@Test
	public void gameOverShowsTheMainCanvas() throws Exception {
		ApplicationMidlet midlet = Emulator.start();
		MainGameCanvas canvas = new MainGameCanvas(midlet, Display.getDisplay(midlet));
		canvas.show();
		canvas.destroyFrameTrigger(); // the test plays the frames itself
		// Held left, pacman meets the ghosts four times.
		for (int i = 0; i < 2000 && midlet.gameOver == 0; i++) {
			// Pressed before every frame because each death clears the wanted direction.
			canvas.keyPressed(-3);
			canvas.advanceFrame();
		}
		// Game over sets the MIDlet's flag to 1 and brings back the main canvas.
		assertEquals(1, midlet.gameOver);
		Emulator.waitFor(MainCanvas.class);
	}

	private static void frames(GameBoard board, int count) {
		for (int i = 0; i < count; i++) board.advanceFrame();
	}

	/** Nodes in one row, linked left to right. */
	private static GridNode[] line(int length) {
		GridNode[] nodes = new GridNode[length];
		for (int i = 0; i < length; i++) {
			nodes[i] = new GridNode(i, 0);
			// Each link is set both ways, so actors can walk the row in either direction.
			if (i > 0) {
				nodes[i - 1].setRight(nodes[i]);
				nodes[i].setLeft(nodes[i - 1]);
			}
		}
		return nodes;
	}

	/** Pacman on the last node, a ghost on the first. */
	private static GameBoard board(GridNode[] nodes) {
		GameBoard board = new GameBoard();
		PacmanActor pacman = new PacmanActor(nodes[nodes.length - 1]);
		board.setPacman(pacman);
		board.addGhost(new GhostActor(nodes[0], pacman));
		return board;
	}
}
