/*
 * Callbacks through which a GenericTask reports its start, progress, result and cancellation.
 */
package com.belnevio.saida.newtask;

import android.os.Bundle;

public interface TaskListener {
	public void onPostExecute(GenericTask task, Bundle result);

	public void onPreExecute(GenericTask task);

	public void onCancelled(GenericTask task, Bundle result);

	public void onProgressUpdate(GenericTask task, Bundle progress);

}
