package engine.com.att.connect.selection;

import android.os.Handler;

import engine.com.att.connect.model.TCSConnectionInfo;

import java.util.List;

/**
 * <code>SelectionStrategy</code> describes an interface for a strategy to select a server from a list of server candidates.
 */
public interface SelectionStrategy
{
	/**
	 * Scans the given list of <code>ServerCandidate</code> objects according to the strategy implemented
	 * by the class implementing it. The result is reported to the given <code>handler</code> object with a
	 * message that contains the <code>TCSConnectionInfo</code> (accessible as <code>message.obj</code>).
	 *
	 * @param candidates The server candidates to scan.
	 * @param handler The handler to notify.
	 */
	void select(final List<ServerCandidate> candidates, Handler handler);

	/**
	 * Creates a new instance of the <code>ServerCandidate</code> extension that is specific to the implementing
	 * <code>SelectionStrategy</code>.
	 *
	 * @param server The actual server represented by the candidate object.
	 * @return The new, specifc candidate object instance.
	 */
	ServerCandidate newCandidate(TCSConnectionInfo server);
}
