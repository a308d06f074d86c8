/*
 * Sends resource 1310721 for the given id with no arguments.
 */
package engine.com.att.connect.tcs;

public final class StartVideoTransmissionRequest extends TcsRequest {

  public StartVideoTransmissionRequest(int requestId) {
    super(1310721, requestId);
  }
  
  public String toString() {
    return "TCSStartVideoTransmissionRequest";
  }
}
