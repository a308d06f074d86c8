package engine.com.att.connect.ftbn;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.HasFeatureTask;

/**
 * One poll step: reports an expired poll, otherwise posts a HasFeatureTask
 * with the stored FTBN token.
 */

final class FtbnPollRunnable implements Runnable {

	final FtbnManager manager;

	FtbnPollRunnable(FtbnManager manager) {
		this.manager = manager;
	}

	
	@Override
	public final void run() {

		FtbnManager manager = this.manager;
		String token = FtbnManager.getAccountToken();

		// Expiry is checked again at run time, since the window may end or stopPolling may reset
		// it after scheduling.
		if (manager.isPollExpired()) {
			
			ConnectController.InstanceHolder.instance.startFtbnFlow();
		}
		else {

			ConnectController controller = ConnectController.InstanceHolder.instance;
			// The token may be null here if stopPolling cleared it.
			controller.postTask(new HasFeatureTask(controller, token));
		}

	}
}
