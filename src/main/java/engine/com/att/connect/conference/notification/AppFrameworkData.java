/*
 * Plain holder for an app-framework message: four public fields filled by the constructor and
 * printed by toString for logging.
 */
package engine.com.att.connect.conference.notification;

public final class AppFrameworkData {
	public int type;
	public int show;
	public int messageId;
	public String text;

	public AppFrameworkData(int type, int show, int messageId, String text) {
		this.type = type;
		this.show = show;
		this.messageId = messageId;
		this.text = text;
	}

	@Override
	public final String toString() {
		// Output looks like AppFrameworkNotification [type=1, show=0, messsageId=5, text=hi],
		// spelled exactly as appended here.
		StringBuilder builder = new StringBuilder("AppFrameworkNotification [");
		builder.append("type=").append(this.type).append(", show=")
				.append(this.show).append(", messsageId=").append(this.messageId)
				.append(", text=").append(this.text).append(']');
		return builder.toString();
	}
}
