/*
 * Gives the roster callbacks listed here empty bodies, so a subclass overrides only the events it
 * cares about; being abstract and package-private, it is only subclassed inside this package.
 */
package engine.com.att.connect.callcontrol;

import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;

abstract class EmptyConferenceListener implements ParticipantListener {

  @Override
  public void onRosterReady() {
  }

  @Override
  public void onParticipantJoined(Participant participant) {
  }

  @Override
  public void onParticipantChanged(Participant participant) {
  }

  @Override
  public void onParticipantUpdated(Participant participant) {
  }

  @Override
  public void onRosterClear() {
  }
}
