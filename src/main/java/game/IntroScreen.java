/*
 * Form shown before play. Any change to its choice group builds a new MainGameCanvas and calls its
 * show, which makes the canvas current and starts its frame thread.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import smapps.ApplicationMidlet;

/**
 * A one-entry menu form; choosing its "Start Game" entry starts a game. Its frame methods do
 * nothing.
 */
public class IntroScreen extends Form implements ItemStateListener {
	private Display display;
	public IntroScreen(Display display) {
		super("Intro Screen");	
		this.display = display;

		ChoiceGroup choiceGroup = new ChoiceGroup("Menu", ChoiceGroup.EXCLUSIVE);
		choiceGroup.append("Start Game", null);
		append(choiceGroup);
		setItemStateListener(this);
	}

	/**
	 * The changed item is not inspected, so any state change starts a game.
	 */
	public void itemStateChanged(Item item) {
		new MainGameCanvas(ApplicationMidlet.midlet, display).show();
	}

	public void setScreen(int screen) {
	}

	public void advanceFrame() {
	}

	public void paint() {
	}

	public void show() {
		display.setCurrent(this);
	}
}
