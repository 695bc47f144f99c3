/*
 * Builds the one fixed board. It sets the cell size from the screen width, creates an 8 by 6 grid
 * of nodes, places pacman and three ghosts, puts big pellets in the four corners, and links
 * neighbouring cells into corridors. A cell that is not linked in a direction keeps a null
 * neighbour, which GridNode draws as a wall and the actors treat as blocked. The grid lives in a
 * static field so the link helpers can reach it, which means test must fill it before they run.
 */
package game;

public class GameBoardFactory
{
	private static GridNode nodes[][];
	/**
	 * Integer percentage, truncated toward zero: getPercentage(240, 13) = 3120 / 100 = 31.
	 */
	public static int getPercentage(int value, int percent) {
		return (value * percent) / 100;
	}
	public static GameBoard test() {

		// Thirteen percent of the width minus one, so width 240 gives 31 - 1 = 30 px per cell. It
		// must be set before any GridNode is built, because each node fixes its pixel box in its
		// constructor.
		GridNode.setSize(getPercentage(MainGameCanvas.width, 13)-1);
		GameBoard board = new GameBoard();

		nodes = new GridNode[8][6];	
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				nodes[i][j] = new GridNode(i, j);
				board.addGridNode(nodes[i][j]);
			}
		}

		PacmanActor pac = new PacmanActor(nodes[4][3]);
		board.setPacman(pac);
		
		GhostActor ghost = new GhostActor(nodes[0][0], pac);
		board.addGhost(ghost);
		ghost = new GhostActor(nodes[0][5], pac);
		board.addGhost(ghost);
		ghost = new GhostActor(nodes[7][0], pac);
		board.addGhost(ghost);

		nodes[0][0].setPellet(GridNode.BIG_PELLET);		
		nodes[0][5].setPellet(GridNode.BIG_PELLET);		
		nodes[7][0].setPellet(GridNode.BIG_PELLET);		
		nodes[7][5].setPellet(GridNode.BIG_PELLET);		

		// The link helpers take 1-based column,row pairs, so linkVertical(1, 1, 1, 2) joins
		// nodes[0][0] to nodes[0][1].
		linkVertical(1, 1, 1, 2);
		linkVertical(1, 2, 1, 3);
		linkVertical(1, 3, 1, 4);
		linkVertical(1, 4, 1, 5);
		linkVertical(1, 5, 1, 6);

		linkVertical(2, 2, 2, 3);
		linkVertical(2, 3, 2, 4);
		linkVertical(2, 4, 2, 5);

		linkVertical(3, 2, 3, 3);
		linkVertical(3, 4, 3, 5);

		linkVertical(4, 1, 4, 2);
		linkVertical(4, 5, 4, 6);
		
		linkVertical(5, 1, 5, 2);
		linkVertical(5, 5, 5, 6);
		
		linkVertical(6, 2, 6, 3);
		linkVertical(6, 4, 6, 5);

		linkVertical(7, 2, 7, 3);
		linkVertical(7, 3, 7, 4);
		linkVertical(7, 4, 7, 5);
		
		linkVertical(8, 1, 8, 2);
		linkVertical(8, 2, 8, 3);
		linkVertical(8, 3, 8, 4);
		linkVertical(8, 4, 8, 5);
		linkVertical(8, 5, 8, 6);

		linkHorizontal(1, 1, 2, 1);
		linkHorizontal(2, 1, 3, 1);
		linkHorizontal(3, 1, 4, 1);
		linkHorizontal(4, 1, 5, 1);
		linkHorizontal(5, 1, 6, 1);
		linkHorizontal(6, 1, 7, 1);
		linkHorizontal(7, 1, 8, 1);

		linkHorizontal(1, 2, 2, 2);
		linkHorizontal(3, 2, 4, 2);
		linkHorizontal(5, 2, 6, 2);
		linkHorizontal(7, 2, 8, 2);

		linkHorizontal(2, 3, 3, 3);
		linkHorizontal(3, 3, 4, 3);
		linkHorizontal(4, 3, 5, 3);
		linkHorizontal(5, 3, 6, 3);
		linkHorizontal(6, 3, 7, 3);

		linkHorizontal(2, 4, 3, 4);
		linkHorizontal(3, 4, 4, 4);
		linkHorizontal(4, 4, 5, 4);
		linkHorizontal(5, 4, 6, 4);
		linkHorizontal(6, 4, 7, 4);

		linkHorizontal(1, 5, 2, 5);
		linkHorizontal(3, 5, 4, 5);
		linkHorizontal(5, 5, 6, 5);
		linkHorizontal(7, 5, 8, 5);

		linkHorizontal(1, 6, 2, 6);	
		linkHorizontal(2, 6, 3, 6);
		linkHorizontal(3, 6, 4, 6);
		linkHorizontal(4, 6, 5, 6);
		linkHorizontal(5, 6, 6, 6);
		linkHorizontal(6, 6, 7, 6);
		linkHorizontal(7, 6, 8, 6);

		return board;
	}

	/**
	 * Links in both directions: the first cell's down points to the second cell, and the second
	 * cell's up points back. Arguments outside 1..8 or 1..6 throw ArrayIndexOutOfBoundsException.
	 */
	private static void linkVertical(int column1, int row1, int column2, int row2) {
		nodes[column1 - 1][row1 - 1].setDown(nodes[column2 - 1][row2 - 1]);
		nodes[column2 - 1][row2 - 1].setUp(nodes[column1 - 1][row1 - 1]);
	}

	/**
	 * Same as linkVertical but along a row, with the first cell on the left.
	 */
	private static void linkHorizontal(int column1, int row1, int column2, int row2) {
		nodes[column1 - 1][row1 - 1].setRight(nodes[column2 - 1][row2 - 1]);
		nodes[column2 - 1][row2 - 1].setLeft(nodes[column1 - 1][row1 - 1]);
	}
}
