package com.braladex.polyglot.diff;

/**
 * Represents a snake within a diff edit path. Snakes are paths with no change.
 */
final class DiffSnake extends DiffNode
{
  /**
   * x and y mark the end of a run of matching words. prevNode is where the run began.
   */
  public DiffSnake(int x, int y, DiffNode prevNode)
  {
    super(x, y, prevNode);
  }
    @Override
    public boolean isSnake() {
        return true;
    }

}
