/*
 * Holds the maze nodes, the pacman and the ghosts, paints them in that order, and steps them once
 * per frame. advanceFrame tests each ghost against pacman before moving that ghost. A hit on a
 * pacman that is not invincible sets collisionState, and the following step restarts pacman and
 * every ghost, or ends the game once lives fall below zero. setPacman must be called before paint
 * or advanceFrame.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameBoard {
	public static final int ALIVE = 0;
	public static final int DEAD = 1;

	private Vector nodes = new Vector();
	private Vector ghosts = new Vector();
	private PacmanActor pacman;
	private int collisionState = ALIVE;

	public void addGridNode(GridNode node) {
		nodes.addElement(node);
	}

	public void paint(Graphics g) {
		for (int i = 0; i < nodes.size(); i++) {
			GridNode node = (GridNode)nodes.elementAt(i);
			node.paint(g);
		}

		pacman.paint(g);

		for (int i = 0; i < ghosts.size(); i++) {
			GhostActor ghost = (GhostActor)ghosts.elementAt(i);
			ghost.paint(g);
		}
// The score and lives line sits above the bottom ad strip, with a 30 px gap on screens under 320
// px high and 50 px otherwise.
int heightAdd = 50;
		if(MainGameCanvas.height<320){
		
			heightAdd = 30;
		}
		g.drawString("Score : " + Integer.toString(pacman.score), 0, MainGameCanvas.height-(MainGameCanvas.bottamAddHeight+heightAdd), Graphics.BOTTOM |Graphics.LEFT);
		g.drawString("Life : " + Integer.toString(pacman.getLivesLeft()), MainGameCanvas.width, MainGameCanvas.height-(MainGameCanvas.bottamAddHeight+heightAdd), Graphics.BOTTOM |Graphics.RIGHT);
	}
	
	/** 
	 * @return  false = Game Over
	 * 			true = Game not over
	 */
	public boolean advanceFrame() { 
		for (int i = 0; i < ghosts.size(); i++) {
			GhostActor ghost = (GhostActor)ghosts.elementAt(i);
			// A hit needs both axes within 2 pixels, e.g. ghost at (45,30) and pacman at (47,31);
			// an invincible pacman scores 5 and sends that ghost home.
			if ((Math.abs(ghost.getX() - pacman.getX()) < 3) && (Math.abs(ghost.getY() - pacman.getY()) < 3)) {
				if (!pacman.isInvincible()) {
					collisionState = DEAD;
				} else {
					pacman.score += 5;
					ghost.restart();
				}
			}
			ghost.advanceFrame();
		}
		if (collisionState == DEAD) {
			pacman.restart();	
			// Game over is reported only when the lives count read after restart is negative;
			// otherwise the state resets and all ghosts go back to their start nodes.
			if(pacman.getLivesLeft()<0)
			{
				return false;
			}
			collisionState = ALIVE;
			for (int i = 0; i < ghosts.size(); i++) {
				GhostActor ghost = (GhostActor)ghosts.elementAt(i);
				ghost.restart();
			}
		} else {
			pacman.advanceFrame();
		}
		return true;
	}

	public void setPacman(PacmanActor pacman) {
		this.pacman = pacman;
	}

	public PacmanActor getPacman() {
		return pacman;
	}

	public void addGhost(GhostActor ghost) {
		ghosts.addElement(ghost);
	}
}
