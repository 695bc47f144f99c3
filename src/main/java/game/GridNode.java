/*
 * One cell of the maze. It stores its grid position, a pixel box derived from the shared static
 * size, links to up to four neighbours, and a pellet kind. Each missing link is drawn as a wall
 * line on that side, and the pellet as a red disc sized by its kind. The static size must be set
 * before construction, since the pixel box is fixed then.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.CommanFunctions;

public class GridNode 
{
	public static final int NO_PELLET = 0;
	public static final int SMALL_PELLET = 1;
	public static final int BIG_PELLET = 2;

	/**
	 * Pixel side length shared by every cell.
	 */
	private static int size;

	private int pellet;
	private GridNode left;
	private GridNode right;
	private GridNode up;
	private GridNode down;
	private int column;
	private int row;
	private int leftPx;
	private int topPx;
	private int rightPx;
	private int bottomPx;
	private int centerX;
	private int centerY;
	private Image image;

	public static void setSize(int size) {
		GridNode.size = size;
	}

	public static int getSize() {
		return size;
	}

	public GridNode(int column, int row) {
		this.column = column;
		this.row = row;
		left = null;
		right = null;
		up = null;
		down = null;
		pellet = SMALL_PELLET;

		// With size 30, node (2,1) spans x 60..89 and y 30..59, which gives a center of (74,44).
		leftPx = this.column * size;
		topPx = this.row * size;
		rightPx = (leftPx + size) - 1;
		bottomPx = (topPx + size) - 1;
		centerX = (leftPx + rightPx) / 2; 
		centerY = (topPx + bottomPx) / 2; 
		
		try {
			image=Image.createImage("/templateRes/Apple.png");
			image=CommanFunctions.scale(image, 10, 10);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int pixelCenterX() {
		return centerX;
	}

	public int pixelCenterY() {
		return centerY;
	}

	/************* Accessor methods *********************/

	public void setLeft(GridNode node) {
		left = node;
	}

	public void setRight(GridNode node) {
		right = node;
	}

	public void setUp(GridNode node) {
		up = node;
	}

	public void setDown(GridNode node) {
		down = node;
	}

	public GridNode getLeft() {
		return left;
	}

	public GridNode getRight() {
		return right;
	}

	public GridNode getUp() {
		return up;
	}

	public GridNode getDown() {
		return down;
	}

	public void setPellet(int pellet) {
		this.pellet = pellet;
	}

	public int getPellet() { return pellet; }

	/************* Draw node *************/

	public void paint(Graphics g) {
		g.setColor(0x000000);
		if (left == null) g.drawLine(leftPx, topPx, leftPx, bottomPx);
		if (right == null) g.drawLine(rightPx, topPx, rightPx, bottomPx);
		if (up == null) g.drawLine(leftPx, topPx, rightPx, topPx);
		if (down == null) g.drawLine(leftPx, bottomPx, rightPx, bottomPx);

		// This local shadows the static field, so GridNode.size is written to reach the cell size;
		// with a 30 px cell a big pellet is 15 px wide and a small one 7.
		int size = 0;
		if (pellet == BIG_PELLET) size = GridNode.size / 2; 
		if (pellet == SMALL_PELLET) size = GridNode.size / 4; 
		if (pellet != NO_PELLET) g.setColor(0xcc0000);
		// The disc's top-left corner is at the center point. With NO_PELLET the colour stays black
		// and the width is zero.
		g.fillArc(centerX, centerY, size, size, 0, 360);
	}

}
