/*
 * Sends a chat note to one participant through the controller's current state, then tracks a Chat
 * button press. It also tracks a reply event when the last note in that participant's conversation
 * had a visibility other than 1. The conversation is looked up before the note is sent, so the
 * outcome depends on notes that already existed.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class ChatTask
  implements Runnable
{
  final ConnectController conference;
  final int participantId;
  final int type;
  final int flags;
  final String message;

  public ChatTask(ConnectController paramConferenceController, int paramInt, String paramString)
  {
    this.conference = paramConferenceController;
    this.participantId = paramInt;
    // Every chat note sent this way uses type 2 and flags 0.
    this.type = 2;
    this.flags = 0;
    this.message = paramString;
  }

  @Override
  public final void run()
  {
    ConversationManager localConversationManager = ConversationManager.Holder.instance;
    Note localNote;
    boolean replied = false;
    Conversation conversation = localConversationManager.findConversation(this.participantId);
    localNote = null;
    if (conversation != null) {
      localNote = conversation.getLastNote();
    }
    // The message counts as a reply when the last note in the conversation has another visibility than 1
    if (localNote != null) {
      replied = localNote.visibility != 1;
    }
    this.conference.stateMachine.currentState.sendNote(this.type, this.participantId, this.flags, this.message);
    Analytics.Connect.trackEvent("UI", "Button Press", "Chat");
    if(replied)
    {
      Analytics.Connect.trackEvent("Conference", "Chat Reply Rate", "Replied");
    }
  }
}
