package engine.com.att.connect.config;

/**
 *  <code>Status</code> contains necessary information from a generic response from the AS
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public final class Status
{
	public static final int SUCCESS = 1;

	// Attributes
	private final int code;
	private final Object payload;

	// The default is a SUCCESS status with no payload.
	public Status()
	{
		this.code = SUCCESS;
		this.payload = null;
	}

	public Status(int code, Object payload)
	{
		this.code = code;
		this.payload = payload;
	}

	@Override
	public final String toString()
	{
		// Only the code is printed, and the payload is left out.
		return String.valueOf(code);
	}
}
