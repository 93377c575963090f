package io.melnetix.utility;

import io.melnetix.utility.views.View;

/**
 * What a button does when it is triggered; parent is the view that holds it.
 */
public abstract class Action {
	/**
	 * Whoever adds the action sets this, so onTrigger can reach the view holding the button.
	 */
	public View parent;

	/**
	 * Runs each time the button holding this action is triggered.
	 */
	public abstract void onTrigger();
}
