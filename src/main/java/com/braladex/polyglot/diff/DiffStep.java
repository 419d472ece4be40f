/*
 * A non-matching edit-path node; its constructor links it past earlier steps via snapToSnake.
 */
package com.braladex.polyglot.diff;

/**
 * Represents a basic diff step.
 */
final class DiffStep extends DiffNode
{
  public DiffStep(int x, int y, DiffNode prev)
  {
    super(x, y, prev == null ? null : prev.snapToSnake());
  }

    @Override
    public boolean isSnake() {
        return false;
    }
}
