package com.fentavio.app.steam.enums;

/**
 * Specifies the position in a stream to use for seeking.
 */
public enum SeekOrigin {

  /**
   * Specifies the beginning of a stream.
   */
  BEGIN,
  /**
   * Specifies the current position within a stream.
   */
  CURRENT,

  /**
   * Specifies the end of a stream.
   */
  END
}
