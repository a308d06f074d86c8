package engine.com.att.connect.ftbn;

import java.util.concurrent.ThreadFactory;

/**
 * Creates thread to execute Ftbn poll task.
 * 
 *
 */
final class FtbnThreadFactory implements ThreadFactory {

	
	final FtbnManager manager;
	
	FtbnThreadFactory(FtbnManager manager) { 
		 super(); 
		 this.manager = manager; 
	}

	/**
	 * Threads are named ftbn_manager; daemon status and priority come from the creating thread.
	 */
	@Override
	public final Thread newThread(Runnable r) {
		// Create new thread from the given polling task
		return new Thread(r, "ftbn_manager");
	}
}
