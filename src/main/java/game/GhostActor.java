/*
 * Moves a ghost across the node graph toward pacman, one pixel per axis per frame, and draws it as
 * an arc. When the ghost reaches its target node's center, it compares its position with pacman's
 * node and tries the four directions in order of preference, taking the first one that has a link.
 * While the shared runFromPac flag is set, that order is reversed for every ghost. restart puts
 * the ghost back on its starting node.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class GhostActor {
	public static final int NONE = 0;
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	private GridNode node, startNode;
	private PacmanActor pacman;
	private int x, y;
	private int targetX, targetY;
	/**
	 * Static, so a single call to setRunFromPac changes the behaviour of every ghost.
	 */
	private static boolean runFromPac = false;
	private int direction;
	private int arcStart = 20;
	private int arcExtent;
	private int arcStep;
	private int size=20;

	public GhostActor(GridNode node, PacmanActor pacman) {
		this.node = node;
		this.startNode = node;
		this.pacman = pacman;
		this.x = this.node.pixelCenterX();
		this.y = this.node.pixelCenterY();
		targetX = x;
		targetY = y;
		arcExtent = 320;
		arcStep = 10;
	}

	public static void setRunFromPac(boolean runFromPac) {
		GhostActor.runFromPac = runFromPac;
	}

	public GridNode getNode() {
		return node;
	}

	public void advanceFrame() {
		// A new direction is chosen only when the ghost sits exactly on its target center; between
		// centers it keeps stepping toward the target.
		if ((x == targetX) && (y == targetY)) {
			int px = pacman.getNode().pixelCenterX();
			int py = pacman.getNode().pixelCenterY();

			int dx = px - x;
			int dy = py - y;

			System.out.println("(" + dx + "," + dy + ")");

			// The larger axis wins, and a tie goes to the vertical branch; e.g. dx = -60, dy = 30
			// tries LEFT, DOWN, UP, RIGHT in that order.
			if (Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0) {
					tryDirections(RIGHT, UP, DOWN, LEFT);
				} else {
					tryDirections(LEFT, DOWN, UP, RIGHT);
				}
			} else {
				if (dy > 0) {
					tryDirections(DOWN, LEFT, RIGHT, UP);
				} else {
					tryDirections(UP, RIGHT, LEFT, DOWN);
				}
			}
		} else {
			// Each coordinate moves at most one pixel per frame toward the target.
			if (x < targetX) x++;
			if (x > targetX) x--;
			if (y < targetY) y++;
			if (y > targetY) y--;
		}
	}

	private void tryDirections(int first, int second, int third, int fourth) {
		if (runFromPac) {
			if (tryDirection(fourth)) return;
			if (tryDirection(third)) return;
			if (tryDirection(second)) return;
			if (tryDirection(first)) return;
		} else {
			if (tryDirection(first)) return;
			if (tryDirection(second)) return;
			if (tryDirection(third)) return;
			if (tryDirection(fourth)) return;
		}
	}

	private boolean tryDirection(int dir) {
		// direction is set even when the move fails, so it ends up holding the direction taken, or
		// the last one tried if every link is null.
		direction = dir;
		if (dir == LEFT) return moveTo(node.getLeft());
		if (dir == RIGHT) return moveTo(node.getRight());
		if (dir == UP) return moveTo(node.getUp());
		if (dir == DOWN) return moveTo(node.getDown());
		return false;
	}

	/**
	 * A null neighbour is a wall; in that case node and target stay unchanged.
	 */
	private boolean moveTo(GridNode node) {
		if (node == null) return false;
		this.node = node;
		targetX = node.pixelCenterX();
		targetY = node.pixelCenterY();
		return true;
	}

	public void paint(Graphics g) {
		// The arc extent swings between 300 and 360 degrees, 10 degrees per paint, so the gap
		// opens and closes.
		if (arcExtent <= 300) arcStep = 10;
		if (arcExtent >= 360) arcStep = -10;
		arcExtent += arcStep;

		// arcStart points the gap toward the current direction; NONE keeps the previous start.
		switch (direction) {
			case GhostActor.UP: arcStart = 120; break;
			case GhostActor.DOWN: arcStart = 300; break;
			case GhostActor.LEFT: arcStart = 210; break;
			case GhostActor.RIGHT: arcStart = 30; break;
		}

		g.setColor(0x339900);
		if(MainGameCanvas.height<320){
			size=12;
		}
		// The bounding box starts 4 px up and left of the center, whatever the size.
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
	public void restart()
	{
		node = startNode;
		x=startNode.pixelCenterX();
		y=startNode.pixelCenterY();
		targetX = x;
		targetY = y;
	}
}
