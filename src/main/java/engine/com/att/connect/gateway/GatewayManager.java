package engine.com.att.connect.gateway;

import com.att.log.Logger2;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleHttpTaskQueue;
import engine.com.att.connect.http.TaskQueue;

/**
 * Holds the queue for gateway requests and the http client that processes it.
 */
final public class GatewayManager {

    /** Queue for gateway requests */
    private TaskQueue requestQueue = new SimpleHttpTaskQueue();

	public HttpClient gateway;
	public boolean legalNoticeAccepted = false;
	
	private GatewayManager() {}
    /**
     * Holder-class singleton: the instance is created when Holder is first used. The methods below
     * lock on this same instance.
     */
    public static final class Holder {
        public static final GatewayManager instance = new GatewayManager();
    }

	/**
	 * Sends a login request built from the current session.
	 * @param listener receives the response
	 * @param acceptLegalNotice if true, marks the legal notice as accepted
	 */
	public void sendRequest(RequestListener listener, boolean acceptLegalNotice) {
        // Does nothing when the client has not been started, or after stop.
        synchronized (Holder.instance) {
		    if (gateway != null) {
                ConferenceManager manager = ConferenceManager.SingletonHolder.INSTANCE;
                LoginRequest mLoginRequest=new LoginRequest(manager.session.deviceInfo,
                        manager.session.clientInfo,manager.session.credentials,
                        manager.session.loginParams,
                        manager.session.serverInfo,
                        manager.session.headers);

                // The manager flag stays true until stop resets it. Only this request gets the
                // flag; later requests do not read it here.
                if (acceptLegalNotice) {
                    mLoginRequest.legalNoticeAccepted = true;
                    this.legalNoticeAccepted=true;
                }
                gateway.send(mLoginRequest,listener);
		    }
        }
	}
 
    /**
     * Creates the gateway http client if there is none.
     */
	public void start() {
		Logger2.info("GG starting connections");

        synchronized (Holder.instance) {
            if (gateway == null) {
                gateway = HttpClient.create("GGManager", requestQueue, EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
            }
        }
	}
    
    /**
     * Clears the queue and shuts down the gateway http client.
     */
	public void stop() {
		Logger2.info("GG stopping connections");

        // The flag reset and queue clear happen outside the lock.
        legalNoticeAccepted = false;
        requestQueue.clear();
        synchronized (Holder.instance) {
            if (gateway != null) {
                gateway.shutdown();
                gateway=null;
            }
        }

	}
}
