/*
 * Handles messages on the given looper's thread. Code 8 carries a list of finished image tasks,
 * and each task's bitmap and load result go to its single action and to every action in its list.
 * Code 3 cancels the request tied to an action's target. Any other code throws an AssertionError.
 */
package com.image.dispatch;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

final class MainHandler extends Handler {
	MainHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8: // deliver the results of a batch of finished tasks
			List<?> batch = (List<?>) msg.obj;
			int batchSize = batch.size();
			for (int t = 0; t < batchSize; t++) {
				ImageTask task = (ImageTask) batch.get(t);
				ImageLoader loader = task.loader;
				ImageAction action = task.action;
				List<ImageAction> actionCollection = task.actions;

				boolean hasMultiActions = (actionCollection != null
						&& !actionCollection.isEmpty() ? true : false);
				// A task with no single action and a null or empty action list is skipped
				// entirely.
				boolean shouldDeliver = (action != null || hasMultiActions);
				if (shouldDeliver) {
					Uri uri = task.request.uri;
					Exception ex = task.exception;
					Bitmap result = task.bitmap;
					ImageLoader.LoadResult loadedFrom = task.getResult();
					// The single action gets the result before the list does, and every action
					// receives the same bitmap and load result through loader.deliverAction.
					if (action != null) {
						loader.deliverAction(result, loadedFrom, action);
					}
					if (hasMultiActions) {
						int n = actionCollection.size();
						for (int i = 0; i < n; i++) {
							ImageAction ia = actionCollection.get(i);
							loader.deliverAction(result, loadedFrom, ia);
						}
					}
				}
			}
			break;
		case 3: // cancel the request bound to the action's target
			ImageAction gcRequest = (ImageAction) msg.obj;
			// The target is read through get() when the message is handled and is passed to
			// cancelExistingRequest unchanged.
			gcRequest.loader.cancelExistingRequest(gcRequest.target.get());
			break;

		default:
			// An unknown code stops the handler at once instead of being dropped without notice.
			throw new AssertionError("Unknown handler message received: "
					+ msg.what);
		}
	}
}
