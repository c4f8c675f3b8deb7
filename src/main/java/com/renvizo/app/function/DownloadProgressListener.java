/*
 * A callback that receives a download size as an int.
 */
package com.renvizo.app.function;

public interface DownloadProgressListener {
	void onDownloadSize(int value);
}
