/*
 * Holds six application-sharing settings fixed at construction; within this class they are only
 * read by toString, which renders them for logging.
 */
package engine.com.att.connect.config;

/**
 * <code>AsConfig</code> represents all of the available Application Sharing Configuration options.
 * 
 */
@SuppressWarnings("UnusedDeclaration")
public final class AsConfig
{
	// Attributes
	@SuppressWarnings("CanBeFinal")
	private int ssWidth;
	@SuppressWarnings("CanBeFinal")
	private int ssHeight;
	@SuppressWarnings("CanBeFinal")
	private int tsX;
	@SuppressWarnings("CanBeFinal")
	private int tsY;
	@SuppressWarnings({ "CanBeFinal", "MismatchedQueryAndUpdateOfStringBuilder" })
	private String path;
	@SuppressWarnings("CanBeFinal")
	private String imageExt;

	/**
	 * Stores each argument as given, without checks, so path and imageExt may be null.
	 */
	public AsConfig(int ssWidth, int ssHeight, int tsX, int tsY, String path, String imageExt)
	{
		this.ssWidth = ssWidth;
		this.ssHeight = ssHeight;
		this.tsX = tsX;
		this.tsY = tsY;
		this.path = path;
		this.imageExt = imageExt;
	}

	@Override
	public final String toString()
	{
		// Each value goes on its own line under a short key, indented by one space; a null path or
		// imageExt prints as "null".
		StringBuilder sb = new StringBuilder("AS Configuration: \n ");
		sb.append("ssw = ").append(ssWidth).append("\n ");
		sb.append("ssh = ").append(ssHeight).append("\n ");
		sb.append("tsx = ").append(tsX).append("\n ");
		sb.append("tsy = ").append(tsY).append("\n ");
		sb.append("path = ").append(path).append("\n ");
		sb.append("iext = ").append(imageExt);

		return sb.toString();
	}

}
