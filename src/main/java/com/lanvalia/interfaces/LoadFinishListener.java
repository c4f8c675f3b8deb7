/*
 * Single-method callback with no arguments, used to tell a waiting caller that loading is done.
 */
package com.lanvalia.interfaces;

public interface LoadFinishListener {
	public void onFinish();
}
