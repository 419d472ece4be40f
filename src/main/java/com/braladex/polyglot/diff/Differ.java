/*
 * Computes a word-level diff of two string lists in two passes. findPath runs a greedy
 * shortest-edit search that builds a chain of step and snake nodes joined through previous, and
 * returns the node that reaches the end of both lists. buildDeltas walks that chain backwards and
 * turns each gap between matching runs into an insert, delete or change delta. diff joins the two
 * and returns an empty list if no path is found. Word equality comes from WordMatcher, whose
 * synonym table must be loaded first.
 */
package com.braladex.polyglot.diff;

import java.util.LinkedList;
import java.util.List;

public class Differ {
    // Greedy search for the shortest edit path between the two word lists
    private static DiffNode findPath(List<String> aLines, List<String> bLines)
            throws DiffException {

        final int M = aLines.size();
        final int N = bLines.size();

        // The edit distance never exceeds M + N, so d runs over 0..M+N. The array spans diagonals
        // k from -MAX to MAX around middle, so k-1 and k+1 always stay in range.
        final int MAX = M + N + 1;
        final int size = 1 + 2 * MAX;
        final int middle = size / 2;
        final DiffNode[] diagonal = new DiffNode[size];

        // Sentinel on diagonal 1 with x 0, so round 0 starts at (0, 0). Its y of -1 puts it out of
        // bounds, so the first step links to null.
        diagonal[middle + 1] = new DiffSnake(0, -1, null);

        for (int d = 0; d < MAX; d++) {
            for (int k = -d; k <= d; k += 2) {
                final int kmiddle = middle + k;
                final int kplus = kmiddle + 1;
                final int kminus = kmiddle - 1;
                DiffNode prev;
                int x;

                // Takes a down move (x kept, an insert) from diagonal k+1 at the lower edge, or
                // when k+1 reaches further in x. Otherwise it takes a right move (x+1, a delete)
                // from k-1.
                if ((k == -d)
                        || ((k != d) && (diagonal[kminus].xPos < diagonal[kplus].xPos))) {
                    x = diagonal[kplus].xPos;
                    prev = diagonal[kplus];
                } else {
                    x = diagonal[kminus].xPos + 1;
                    prev = diagonal[kminus];
                }

                diagonal[kminus] = null;

                int y = x - k;

                DiffNode node = new DiffStep(x, y, prev);

                while ((x < M) && (y < N) && WordMatcher.wordsMatch(aLines.get(x), bLines.get(y))) {
                    x++;
                    y++;
                }

                // A snake is added only if at least one pair of words matched, and its previous is
                // the step just made.
                if(x > node.xPos) {
                    node = new DiffSnake(x, y, node);
                }

                diagonal[kmiddle] = node;

                if ((x >= M) && (y >= N)) {
                    return diagonal[kmiddle];
                }
            }

            diagonal[middle + d - 1] = null;
        }

        throw new DiffException("could not find a diff path");
    }

    private static LinkedList<Delta> buildDeltas(DiffNode diffPath) {
        LinkedList<Delta> stack = new LinkedList<Delta>();
        // A trailing snake is skipped. Deltas are appended while walking backwards, so the list
        // starts with the change nearest the end.
        DiffNode current = diffPath.isSnake() ? diffPath.previous : diffPath;

        while(current != null)
        {
            DiffNode prev = current.previous;

            if(prev == null)
                break;

            int bPrevPosition = prev.yPos;
            if(bPrevPosition < 0)
                break;

            int aPosition = current.xPos;
            int bPosition = current.yPos;
            int aPrevPosition = prev.xPos;
            int xDiff = aPosition - aPrevPosition;
            int yDiff = bPosition - bPrevPosition;

            Delta delta = new Delta(aPrevPosition, xDiff, bPrevPosition, yDiff);

            if((xDiff == 0) && (yDiff != 0))
            {
                delta.type = Delta.TYPE.INSERT;
            }
            else if((xDiff > 0) && (yDiff == 0)) {
                delta.type = Delta.TYPE.DELETE;
            }
            else {
                delta.type = Delta.TYPE.CHANGE;
            }

            stack.add(delta);

            if(prev.isSnake()) {
                current = prev.previous;
            }
            else {
                current = prev;
            }
        }

        return stack;
    }

    public static List<Delta> diff(List<String> a, List<String> b) {
        List<Delta> result = null;
        try {
            result = buildDeltas(findPath(a, b));
        } catch (DiffException e) {
            e.printStackTrace();
            result = new LinkedList<Delta>();
        }

        return result;

    }

}
