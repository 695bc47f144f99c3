package game;

import javax.microedition.lcdui.Graphics;

/**
 * The player: moves one pixel per frame toward the centre of its current node and, on arrival,
 * eats the pellet there and turns the way the keys ask where a link allows.
 */
public class PacmanActor {
	public static final int NONE = 0;
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	public static final int SMALL_PELLET_SCORE = 1;
	public static final int BIG_PELLET_SCORE = 5;
	/** How long a big pellet keeps pacman invincible, 10 seconds at 50 ms a frame. */
	public static final int INVINCIBLE_FRAMES = 200;

	private GridNode node, startNode;
	private int x, y;
	private int targetX, targetY;
	private int direction;
	private int desiredDirection;
	private int invincibleFrames;
	private int livesLeft = 3;
	public int score;
	private int arcStart = 20;
	private int arcExtent;
	private int arcStep;
	private int size=20;

	public PacmanActor(GridNode node) {
		this.startNode = node;
		restartAt();
		arcExtent = 320;
		arcStep = 10;
		// Ghosts are shared statics, so a game left while they fled must not start with them fleeing.
		GhostActor.setRunFromPac(false);
	}

	public void setDesiredDirection(int direction) {
		desiredDirection = direction;
	}

	public GridNode getNode() {
		return node;
	}

	public boolean isInvincible() {
		return invincibleFrames > 0;
	}

	public int getLivesLeft() {
		return livesLeft;
	}

	public void advanceFrame() {
		if (invincibleFrames > 0) {
			invincibleFrames--;
			if (invincibleFrames == 0) GhostActor.setRunFromPac(false);
		}
		// Turns are decided only at a node centre, so a key pressed between nodes waits until
		// arrival.
		if ((x == targetX) && (y == targetY)) {
			eatPellet();
			// Turns the asked way where a link allows, else goes on the same way, else stops.
			if (!tryDirection(desiredDirection) && !tryDirection(direction)) {
				direction = NONE;
			}
		} else {
			// Each axis still off target steps one pixel this frame.
			if (x < targetX) x++;
			if (x > targetX) x--;
			if (y < targetY) y++;
			if (y > targetY) y--;
		}
	}

	private void eatPellet() {
		int pellet = node.getPellet();
		if (pellet == GridNode.SMALL_PELLET) {
			score += SMALL_PELLET_SCORE;
		} else if (pellet == GridNode.BIG_PELLET) {
			score += BIG_PELLET_SCORE;
			invincibleFrames = INVINCIBLE_FRAMES;
			GhostActor.setRunFromPac(true);
		}
		// Cleared after scoring, so a node passed again adds nothing.
		node.setPellet(GridNode.NO_PELLET);
	}

	/**
	 * Node and target change at once and the pixels catch up over the next frames; NONE finds no
	 * link and gives false.
	 */
	private boolean tryDirection(int dir) {
		GridNode next = null;
		if (dir == LEFT) next = node.getLeft();
		if (dir == RIGHT) next = node.getRight();
		if (dir == UP) next = node.getUp();
		if (dir == DOWN) next = node.getDown();
		if (next == null) return false;
		direction = dir;
		node = next;
		targetX = node.pixelCenterX();
		targetY = node.pixelCenterY();
		return true;
	}

	public void paint(Graphics g) {
		// The drawn arc swings between 300 and 360 degrees, 10 a paint, so every paint also
		// animates the mouth.
		if (arcExtent <= 300) arcStep = 10;
		if (arcExtent >= 360) arcStep = -10;
		arcExtent += arcStep;

		// NONE keeps the last start angle, so a stopped pacman faces the way it last went.
		switch (direction) {
			case UP: arcStart = 120; break;
			case DOWN: arcStart = 300; break;
			case LEFT: arcStart = 210; break;
			case RIGHT: arcStart = 30; break;
		}

		g.setColor(0xffcc00);
		// Below 320 pixels high the size drops to 12 and stays 12.
		if(MainGameCanvas.height<320){
			size=12;
		}
		g.fillArc(x-4, y-4, size, size, arcStart, arcExtent);
	}

	public int getX()
	{
		return x;
	}
	public int getY()
	{
		return y;
	}
	/**
	 * A death: one life fewer, and back on the start node with no move pending.
	 */
	public void restart()
	{
		// Lives are not held at 0; after the fourth death they stand at -1.
		livesLeft--;
		restartAt();
	}

	private void restartAt() {
		node = startNode;
		x = startNode.pixelCenterX();
		y = startNode.pixelCenterY();
		// A target equal to the position makes the next frame an arrival, so the start pellet is
		// eaten and keys are read at once.
		targetX = x;
		targetY = y;
		direction = NONE;
		desiredDirection = NONE;
	}
}
