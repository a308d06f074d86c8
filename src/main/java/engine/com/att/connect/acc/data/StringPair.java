/*
 * Mutable holder that pairs a key string with a value string.
 */
package engine.com.att.connect.acc.data;

public final class StringPair {
	public StringPair(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String	key;
	public String	value;
}
