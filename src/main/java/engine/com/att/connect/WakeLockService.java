/*
 * Service whose only job is to hold a PowerManager wake lock for as long as it exists: the lock is
 * acquired in onCreate and released in onDestroy.
 */
package engine.com.att.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.att.log.Logger2;

public class WakeLockService extends Service {
	private PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to it; the service runs only while it is
		// started.
		return null;
	}

	@Override
	public void onCreate() {
		Logger2.info("WakeLockService onCreate");
		PowerManager.WakeLock w
			= wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(26, "My Tag");
		w.acquire();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger2.info("WakeLockService onDestroy");
		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int startFlags, int startId) {
		Logger2.info("WakeLockService onStart");
		// The same fixed value is returned for every start request, whatever the intent holds.
		int flags = 1;
		return flags;
	}
}
