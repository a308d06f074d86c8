package com.att.connect.connection;

/**
 * A convenience class to store one connection information in one place.
 */
public class ConnectionInformation {
  /** The domain of the server. */
  public final String domain;

  /** The TCP port on the server to connect to. */
  public final int port;

  /**
   * The IP version of the server address(es) to use.
   * 1 = IPv4;
   * 2 = IPv6.
   */
  public final int ipVersion;

  public ConnectionInformation(String domain, int port, int ipVersion) {
    this.domain = domain;
    this.port = port;
    this.ipVersion = ipVersion;
  }

  @Override
  public String toString() {
    return "ConnectionInformation [domain=" + domain + ", port=" + port + "; ipv=" + ipVersion + "]";
  }
}
