/*
 * Sets up process-wide state when the application starts and serves as the fallback handler for
 * uncaught exceptions. onCreate runs one fixed sequence: logging, the sharing service intent, the
 * static instance and context, a network snapshot, controller setup, crash-handler chaining, a
 * font-scale override, parsing the capabilities asset into the conference session, analytics,
 * notification icons, a preference reset after a version change, and StrictMode in debug builds.
 * Objects outside the Android runtime read the static instance and context through getInstance and
 * getAppContext, so both are null until onCreate has set them. uncaughtException records the crash
 * in preferences, where the launcher activity finds it on the next start, and then passes the
 * exception on to the previously installed handler.
 */
package com.att.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.att.appsharing.control.SharingController;
import com.att.log.Logger2;
import com.att.connect.dialogs.EndConferenceDialogActivity;
import com.att.connect.ssl.SslSockets;
import com.att.connect.services.AppSharingService;
import com.att.util.AppSharingPriorityLogger;
import com.att.util.CallUiUtils;

import engine.com.att.errors.Analytics;
import engine.com.att.analytics.provider.AnalyticsProvider;
import engine.com.att.connect.ConferenceNotifier;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.FeatureType;
import engine.com.att.util.CapabilitiesXml;
import engine.com.att.util.DeviceEnvironment;
import engine.com.att.util.PrefsStore;
import engine.com.att.util.XmlErrorHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ATTConnectApp extends Application
	implements Thread.UncaughtExceptionHandler
{

	/**
	 * The handler that was the default before onCreate replaced it; uncaughtException forwards to
	 * it, so the platform's usual crash handling still runs after this class is done.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	/**
	 * Assigned partway through onCreate, after logging and the sharing controller are configured,
	 * so getInstance returns null to any caller that runs earlier.
	 */
	private static ATTConnectApp instance;
	private static Context appContext;
	/**
	 * True for release builds; it selects the log levels, the mode named in the startup log line,
	 * and whether StrictMode policies are installed.
	 */
	private boolean releaseMode;

	/**
	 * Access to our application class instance.
	 *
	 * @return ATTConnectApp
	 */
	public static ATTConnectApp getInstance() {
		return ATTConnectApp.instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		releaseMode = DeviceEnvironment.isReleaseBuild(this);
		
		// configure logging
		int logLevel = releaseMode ? 4 : 2;
		// Release builds pass 4 and 5 to the log config; debug builds pass 2 for both values.
		int maxLogLevel = releaseMode ? 5 : 2;
		Logger2.LogConfig logConfig = new Logger2.LogConfig(logLevel, this.getFilesDir().getPath(), "att", maxLogLevel);
		Logger2.setConfig(logConfig);
		// Channel priority changes are read from the log lines the bandwidth policies write.
		AppSharingPriorityLogger.registerLogger();

		new StringBuilder().append("Configuring Logging, minimum log level is ").append(Logger2.getLevelName(logLevel));
		
		// our context will be used by many objects not part of the Android runtime.
		ATTConnectApp.appContext = this.getApplicationContext();

		// The intent names the sharing service class and is restricted to this package, and the
		// pointer-arrow drawable id travels with it under MOUSE_ARROW_EXTRA.
		Intent sharingIntent = new Intent(appContext, AppSharingService.class);
		sharingIntent.setPackage(appContext.getPackageName());
		sharingIntent.putExtra("MOUSE_ARROW_EXTRA", R.drawable.pointer_arrow);
		SharingController.setServiceContext(this, sharingIntent);

		Logger2.info(this.getPackageName() + " created, running in " + (releaseMode ? "RELEASE" : "DEBUG") + " mode");

		String version = DeviceEnvironment.getVersionName(this);
		Logger2.info("APPLICATION INIT version: %s", version);
				
		ATTConnectApp.instance = this;

		// initial network state
		NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
		// The managers are assigned before the snapshot because the lines below read the active
		// network through connectivityManager.
		networkMonitor.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkMonitor.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkMonitor.dataEnabled = networkMonitor.isDataConnected();
		NetworkInfo activeNetworkInfo = networkMonitor.connectivityManager.getActiveNetworkInfo();
		// When there is no active network, the type is stored as -1.
		networkMonitor.networkType = activeNetworkInfo != null ? activeNetworkInfo.getType() : -1;
		
		// The controller is initialised with the instance set just above, and its singleton is
		// then read through InstanceHolder further down.
		ConnectController.init(instance);
		
		ConnectController.InstanceHolder.instance.userId = version;

		Logger2.info("APPLICATION INIT isPhone: %s", CallUiUtils.isPhone());

		// register ourselves as the uncaught exception handler
		// and save the existing handler so we can chain to it
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default is saved first so the chain is not lost; after this, exceptions
		// left uncaught on threads that have no handler of their own reach this class first.
		Thread.setDefaultUncaughtExceptionHandler(this);

		// Overriding system font size to 100%
		Configuration configuration = getResources().getConfiguration();
	    // A font scale of 1 makes the app's resources ignore the user's system font-size setting.
	    configuration.fontScale = (float) 1;
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    getResources().updateConfiguration(configuration, metrics);
		
		UIController.getInstance();

		// Clear the permanent menu key flag on tablets
		if (CallUiUtils.isTablet()) {

			try {
				ViewConfiguration config = ViewConfiguration.get(this);
				// getDeclaredField throws if the private field does not exist, and the catch only
				// logs a warning, so startup goes on with the menu-key flag left as it was.
				Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
				if(menuKeyField != null) {
					menuKeyField.setAccessible(true);
					menuKeyField.setBoolean(config, false);
				}
			}
			catch (Exception ex) {
				Logger2.warn(ex);
			}
		}

		// parse the conference capabilities and features from the assets
		Context context = appContext;
		// The handler collects capabilities and feature names while parsing. A SAXException or
		// IOException is only logged, so whatever the handler holds at that point is still copied
		// into the session below.
		CapabilitiesXml.CapabilitiesHandler capabilitiesHandler = new CapabilitiesXml.CapabilitiesHandler((byte) 0);
		try {
			InputStream stream = context.getAssets().open("confCapabilitiesFeatures.xml");
			if (stream == null) {
				String message = new StringBuilder().append("ConfCapabilitiesFeatures: ")
						.append("No valid source for getting XML!").toString();
				Logger2.warn(message);
				throw new IllegalArgumentException(message);
			}
			// This property makes XMLReaderFactory create the xmlpull-based SAX driver.
			System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
			XmlErrorHandler errorHandler = new XmlErrorHandler("ConfCapabilitiesFeatures: ");
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			try {
				XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				xmlReader.setContentHandler(capabilitiesHandler);
				xmlReader.setErrorHandler(errorHandler);
				// External general and parameter entities are switched off, so the asset's XML
				// cannot pull in outside content.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Logger2.info(new StringBuilder().append("ConfCapabilitiesFeatures: ").append("Start parsing XML...")
						.toString());
				xmlReader.parse(new InputSource(bufferedReader));
				Logger2.info(new StringBuilder().append("ConfCapabilitiesFeatures: ").append("Finished parsing XML")
						.toString());
			} finally {
				// Closing the BufferedReader also closes the wrapped asset stream, and a failure
				// while closing is logged, not thrown.
				try {
					bufferedReader.close();
				} catch (Exception ex) {
					Logger2.error(ex, "Fail to close BufferedReader");
				}
			}
		} catch (SAXException ex) {
			Logger2.error("ConfCapabilitiesFeatures: Failed to parse XML!", ex);
		} catch (IOException ex) {
			Logger2.error("ConfCapabilitiesFeatures: Failed to parse XML!", ex);
		}
		// The session receives the parsed capabilities, and the feature names are mapped to ids by
		// FeatureType before they are stored.
		ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
		session.conferenceInfo = CapabilitiesXml.CapabilitiesHandler.getCapabilities(capabilitiesHandler);
		session.setFeatures(FeatureType.toFeatureIds(CapabilitiesXml.CapabilitiesHandler.getFeatureNames(capabilitiesHandler)));

		// Analytics must be initialised before either tracker starts. Only the Connect tracker has
		// its enabled flag set here.
		Analytics.init(this, "Android");
		Analytics.Connect.startTracking("UA-XXXXXXXX-1", AnalyticsProvider.GOOGLE_ANALYTICS);
		Analytics.Connect.setEnabled(true);
		Analytics.Ftbn.startTracking("UA-XXXXXXXX-2", AnalyticsProvider.GOOGLE_ANALYTICS);

		FtbnManager.INSTANCE.pendingMessage = version;

		ConferenceNotifier notifier = ConferenceNotifier.Instance.getInstance();
		notifier.notificationId = R.drawable.ic_stat_notify_chat;
		notifier.smallIconResId = R.drawable.ic_stat_notify_connect;
		notifier.actionIconResId = R.drawable.ic_stat_notify_exit;
		
		ConnectController controller = ConnectController.InstanceHolder.instance;
		controller.targetActivity = EndConferenceDialogActivity.class;
		controller.defaultActivity = OnlineActivity.class;
		
		PrefsStore prefs = PrefsStore.getInstance();
		String lastVersion = prefs.getString("LAST_APP_VERSION", "");

		// When no version was stored yet, or the stored version differs from the running one, the
		// new version is saved and the rating prompt state is reset. A restart on the same version
		// leaves the rating state untouched.
		if (!version.equals(lastVersion)) {
			prefs.setString("LAST_APP_VERSION", version);

			// reset RateMe considerations related to upgrade.
			prefs.setBoolean("RatingShowDialog", true);
			prefs.setBoolean("RatingShowInHomeNextDialog", false);
			prefs.setInt("RatingSuccessfulEventEntries", 0);
		}

		if (!releaseMode) {
			// Non-release builds detect every thread and VM policy violation and only log it. The
			// thread policy applies to the thread running onCreate.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.build());
		}
		SslSockets.appContext = appContext;

	}

	/**
	 * Returns the context for any objects outside the Android runtime
	 *
	 * @return {@link Context} of the Application using which any resource can be accessed  
	 */
	static public Context getAppContext() {
		return ATTConnectApp.appContext;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger2.warn("memory is low");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the trim level is logged; nothing is released here.
		Logger2.warn("android asks to trim memory to " + level);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exc) {

		// The crash flag is written first, so the launcher can offer a crash report on the next
		// start even if logging or reporting fails afterwards.
		PrefsStore.getInstance().setBoolean("CrashLastRun", true);

		Logger2.error(exc, "CRASHING EXCEPTION: " + exc + "\nCRASHING THREAD: " + thread.getName());
		Analytics.Connect.reportCrash(thread.getName(), exc, true);
		
		// Flush the logger's buffer before the process dies.
		Logger2.flush();

		// Forwarding to the handler saved in onCreate lets its normal crash behaviour finish the
		// process.
		defaultExceptionHandler.uncaughtException(thread, exc);
	}

	@Override
	public String toString() {
		return "ATTConnectApp";
	}
}
