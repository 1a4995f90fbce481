/*
 * Checked exception carrying only a detail message about null configuration JSON.
 */
package com.zendenia.exceptions;

public class NullConfigJSONException extends Exception {

  public NullConfigJSONException(String detailMessage) {
    super(detailMessage);
  }

}
