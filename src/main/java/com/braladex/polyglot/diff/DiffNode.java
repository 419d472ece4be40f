package com.braladex.polyglot.diff;

/**
 * Represents a path node within a compare.
 */
abstract class DiffNode
{
  /** The x position within the source file lines to compare. */
  public final int xPos;

  /** The y position within the target file lines to compare. */
  public final int yPos;

  /**
   * The previous node within the diff path or <code>null</code> if this is the
   * first node.
   */
  public final DiffNode previous;

  /**
   * Coordinates are word indices into the first and second list. prev links back toward the path
   * start.
   */
  public DiffNode(int x, int y, DiffNode prev)
  {
    this.xPos = x;
    this.yPos = y;
    this.previous = prev;
  }
  /**
   * Returns <code>true</code> if this is a snake, which means it's based on
   * diagonal moves.
   */
  abstract public boolean isSnake();

  /**
   * Return <code>true</code> if this node is positioned outside of the edit
   * grids defined by the compared files.
   */
  public boolean isOutOfBounds()
  {
    // The start sentinel with y = -1 is out of bounds, which ends snapToSnake chains.
    return xPos < 0 || yPos < 0;
  }
  /**
   * Snaps to the last snake from the current node.
   */
  public final DiffNode snapToSnake()
  {
    // if we're out of bounds, we're obviously not on a path so go to null
    if(isOutOfBounds())
      return null;

    // if we're not on a snake, we ask our previous node
    if(!isSnake() && previous != null)
      return previous.snapToSnake();

    // if we're on a snake, or we don't have a previous node to ask, we
    // return this node.
    return this;
  }

}
