package engine.com.att.connect.callcontrol;

import com.att.connect.ConnectionController;
import com.att.connect.MediaManagerImpl;
import com.att.connect.StubMediaController;
import engine.com.att.util.DeviceEnvironment;

/**
 * A facade factory that provides present working variant of {@link ConnectionController}
 */
public final class SpeedDialFactory {

  /**
   * Emulators get StubMediaController; real devices share the MediaManagerImpl singleton.
   */
  public static ConnectionController create() {
    return DeviceEnvironment.isEmulator() ? new StubMediaController() : MediaManagerImpl.getInstance();
  }

}
