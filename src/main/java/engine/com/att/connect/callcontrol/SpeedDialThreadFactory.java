/*
 * Creates the executor threads for the loader, each with the name speed_dial, which makes them
 * easy to spot in thread listings.
 */
package engine.com.att.connect.callcontrol;

import java.util.concurrent.ThreadFactory;

final class SpeedDialThreadFactory implements ThreadFactory {

  final SpeedDialNumbersLoader owner;

  SpeedDialThreadFactory(SpeedDialNumbersLoader loader) {
    this.owner = loader;
  }

  @Override
  public final Thread newThread(Runnable r) {
    return new Thread(r, "speed_dial");
  }

}
