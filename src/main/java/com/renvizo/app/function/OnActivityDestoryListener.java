/*
 * A callback with no arguments, named for an activity's destruction.
 */
package com.renvizo.app.function;

public interface OnActivityDestoryListener {
	void OnActivityDestory();
}
