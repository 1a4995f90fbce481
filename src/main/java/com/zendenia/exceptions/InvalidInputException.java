/*
 * Checked exception carrying only a message about rejected input.
 */
package com.zendenia.exceptions;

public class InvalidInputException extends Exception {

  public InvalidInputException(String message) {
    super(message);
  }

}
