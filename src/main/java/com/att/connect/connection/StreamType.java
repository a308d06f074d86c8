/*
 * Lists the stream kinds; each flag goes into the login request.
 */
package com.att.connect.connection;

public enum StreamType {
  AUDIO(2),
  VIDEO(4),
  AS(8);

  final int flag;

  StreamType(int flag) {
    this.flag = flag;
  }
}
