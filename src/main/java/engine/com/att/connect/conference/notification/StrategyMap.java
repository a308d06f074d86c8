/*
 * Name-to-integer map that both strategy classes fill; the first value stored for a name wins.
 */
package engine.com.att.connect.conference.notification;

import java.util.HashMap;
import java.util.Map;

public class StrategyMap {
	public Map<String, Integer> strategies = new HashMap<>();

	public final void putStrategy(String name, int strategy) {
		if (!this.strategies.containsKey(name))
			this.strategies.put(name, strategy);
	}

	/**
	 * The value is unboxed, so asking for a name that was never put throws NullPointerException.
	 */
	public final int getStrategy(String name) {
		return this.strategies.get(name).intValue();
	}
}
