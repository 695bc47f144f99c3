package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * A one-entry menu form; its listener and frame methods do nothing.
 */
public class IntroScreen extends Form implements ItemStateListener {
	private Display display;
	public IntroScreen(Display display) {
		super("Intro Screen");	
		this.display = display;

		ChoiceGroup choiceGroup = new ChoiceGroup("Menu", ChoiceGroup.EXCLUSIVE);
		choiceGroup.append("Start Game", null);
		append(choiceGroup);
	}

	public void itemStateChanged(Item item) {
	}

	public void setScreen(int screen) {
	}

	public void advanceFrame() {
	}

	public void paint() {
	}

	/**
	 * Makes this form the visible screen on the given display.
	 */
	public void show() {
		display.setCurrent(this);
	}
}
