/*
 * Checked exception raised when the diff search finds no edit path.
 */
package com.braladex.polyglot.diff;

class DiffException extends Exception
{
  public DiffException(String message)
  {
    super(message);
  }
}
