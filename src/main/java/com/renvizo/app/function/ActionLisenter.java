/*
 * A callback with no arguments; PopupMenuEntry holds one as its listener.
 */
package com.renvizo.app.function;

public interface ActionLisenter {
	void performAction();
}
