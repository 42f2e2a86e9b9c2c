/*
 * Keeps a single shared set of six game pieces (Plane), three per side, and runs turn logic on
 * them: which pieces may move for a roll, take-off, knocking back or swapping with opponents, and
 * sending a piece home. Most operations act on the piece at selectedIndex, so a piece must be
 * selected before they are called. A separate order array lists piece indices in painting order;
 * every move that changes a piece's position calls moveToFront followed by insertOrder, or
 * swapOrder, to keep pieces nearer cell 15 painted on top. reset drops the shared instance and the
 * piece images, and the next getInstance builds both again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardHand {
    /**
     * Created eagerly and recreated lazily by getInstance after reset sets it to null.
     */
    private static CardHand instance = new CardHand();
    private Plane[] cards;

    /**
     * Step count passed to every piece's paint call; set by startMove.
     */
    private byte steps = 0;
    /**
     * Index into cards; -1 until one of the selection methods sets it, so selection-based methods
     * need a selection first.
     */
    private int selectedIndex = -1;
    // Drawing order of the cards
    private int[] order;
    /**
     * Index of the second piece in the latest swap, read by swapOrder.
     */
    private int pendingIndex = 0;

    private CardHand() {
        this.cards = new Plane[6];
        this.steps = 0;
        this.selectedIndex = -1;
        this.order = new int[6];
        this.pendingIndex = 0;
        // Images are loaded before any Plane is created.
        Plane.loadImages();

        // Cards 0-2 belong to side 0, cards 3-5 to side 1
        for (int i = 0; i < 6; ++i) {
            byte group = i < 3 ? (byte) 0 : (byte) 1;
            this.cards[i] = Plane.create(group);
            // Starts as 5,4,3,2,1,0, so piece 5 is painted first and piece 0 last, on top.
            this.order[i] = 5 - i;
        }

        this.initCards();
    }

    public static final CardHand getInstance() {
        if (instance == null) {
            instance = new CardHand();
        }
        return instance;
    }

    /**
     * Places the six pieces on cells 38 to 43 in index order, and sets column 1 of Board.cellTypes
     * rows 0 to 5 to 1.
     */
    private void initCards() {
        byte cell = 38;
        for (byte i = 0; i < 6; ++i) {
            cards[i].moveTo(cell);
            Board.cellTypes[i][1] = 1;
            ++cell;
        }
    }

    /**
     * True when every piece of the side is either in the hangar or finished, meaning none is out
     * on the track.
     */
    public final boolean noneOnTrack(final byte group) {
        int start;
        int end;

        if (group == 0) {
            start = 0;
            end = 3;
        } else {
            start = 3;
            end = 6;
        }

        for (int i = start; i < end; ++i) {
            if (!this.cards[i].inHangar && !this.cards[i].finished) {
                return false;
            }
        }
        return true;
    }

    /**
     * With choosing on, movable pieces at position 37 or beyond lose movable, and the last
     * remaining movable piece becomes the selection and is flagged selectable. With choosing off,
     * every piece of the side loses both movable and selectable, and the trailing step is skipped.
     */
    public final void setChoosing(final byte group, final boolean choosing) {
        int start;
        int end;

        if (group == 0) {
            start = 0;
            end = 3;
        } else {
            start = 3;
            end = 6;
        }
        boolean noneInactive = true;

        for (int i = start; i < end; ++i) {
            cards[i].setChoosing(choosing);

            if (choosing) {
                if (cards[i].movable) {
                    if (cards[i].position >= 37) {
                        cards[i].movable = false;
                    } else {
                        selectedIndex = i;
                    }
                }
            } else {
                cards[i].movable = false;

                if (cards[i].selectable) {
                    cards[i].selectable = false;
                }
                noneInactive = false;
            }
        }

        if (noneInactive) {
            cards[selectedIndex].selectable = true;
        }
    }

    /**
     * Sets movable for each piece of the side that is on the track and not blocked by a teammate
     * on its target cell; returns false only when all three end up not movable. Example for side
     * 1: position 28 plus offset 6 gives 34, which wraps to 2, so the piece is blocked if a
     * teammate sits on cell 2.
     */
    public final boolean markMovable(final byte offset, byte group) {
        int start, end;

        if (group == 0) {
            start = 0;
            end = 3;
            group = 0;
        } else {
            start = 3;
            end = 6;
            group = 1;
        }

        for (int i = start; i < end; ++i) {
            cards[i].movable = false;
            if (!cards[i].finished && !cards[i].inHangar) {
                cards[i].movable = true;

                for (int j = start; j < end; ++j) {
                    if (i != j) {
                        // The target does not depend on j, so any early-exit branch below is taken
                        // for every teammate alike.
                        int target = cards[i].position + offset;

                        // Side 1 wraps around the 32-cell track
                        if (group != 0) {
                            if (target > 31) {
                                target -= 32;
                            } else if (target > 15 && cards[i].position < 16) {
                                cards[i].movable = true;
                                continue;
                            }

                        } else if (target > 31) {
                            // For side 0, a target past 31 is never blocked by a teammate.
                            cards[i].movable = true;
                            continue;
                        }

                        if (cards[j].position == target) {
                            cards[i].movable = false;
                        }
                    }
                }
            }
        }

        if (!cards[start].movable && !cards[start + 1].movable && !cards[start + 2].movable) {
            return false;
        }

        return true;
    }

    /**
     * Selects the first hangar piece of the side, in index order.
     */
    public final boolean selectInHangar(final byte group) {
        final int start, end;

        if (group == 0) {
            start = 0;
            end = 3;
        } else {
            start = 3;
            end = 6;
        }

        for (int i = start; i < end; ++i) {
            if (this.cards[i].inHangar) {
                this.selectedIndex = i;
                return true;
            }
        }

        return false;
    }

    /**
     * The narrowing cast keeps only the low byte of steps; state 1 is set on the selected piece.
     */
    public final void startMove(final int steps) {
        this.steps = (byte) steps;
        this.cards[this.selectedIndex].state = 1;
    }

    /**
     * Direction 3 or 52 steps to the previous index and 4 or 54 to the next, wrapping between 0
     * and 2; if the neighbour cannot move, the one after it is tried, and otherwise the selection
     * stays. Each switch refreshes movable through canPlaceAt.
     */
    public final void moveSelection(final int direction, final byte steps) {
        switch (direction) {
            case 3:
            case 52: {
                int idx = (selectedIndex == 0) ? 2 : (selectedIndex - 1);
                if (cards[idx].movable && !cards[idx].inHangar && !cards[idx].finished) {
                    cards[selectedIndex].selectable = false;
                    selectedIndex = idx;
                    cards[selectedIndex].selectable = true;
                    canPlaceAt(steps);
                    return;
                }

                idx = (idx == 0) ? 2 : (idx - 1);
                if (cards[idx].movable && !cards[idx].inHangar && !cards[idx].finished) {
                    cards[selectedIndex].selectable = false;
                    selectedIndex = idx;
                    cards[selectedIndex].selectable = true;
                    canPlaceAt(steps);
                }
                break;
            }
            case 4:
            case 54: {
                int idx = (selectedIndex == 2) ? 0 : (selectedIndex + 1);
                if (cards[idx].movable && !cards[idx].inHangar && !cards[idx].finished) {
                    cards[selectedIndex].selectable = false;
                    selectedIndex = idx;
                    cards[selectedIndex].selectable = true;
                    canPlaceAt(steps);
                    return;
                }

                idx = (idx == 2) ? 0 : (idx + 1);
                if (cards[idx].movable && !cards[idx].inHangar && !cards[idx].finished) {
                    cards[selectedIndex].selectable = false;
                    selectedIndex = idx;
                    cards[selectedIndex].selectable = true;
                    canPlaceAt(steps);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Moves the selected piece directly to the given cell and sets its state to 3.
     */
    public final void jumpTo(final int targetPos) {
        cards[selectedIndex].moveTo((byte) targetPos);
        cards[selectedIndex].state = 3;
    }

    /**
     * Offset 0 checks the side's entry cell; the piece takes off only when no teammate occupies
     * it, and it is then re-sorted in the painting order.
     */
    public final boolean takeOffSelected() {
        if (this.canPlaceAt((byte) 0)) {
            this.cards[this.selectedIndex].takeOff();
            this.moveToFront(this.selectedIndex);
            this.insertOrder(this.selectedIndex);
            return true;
        }
        return false;
    }

    /**
     * Sends the first opposing piece found on the selected piece's cell back to the hangar and
     * re-sorts it; only that one piece is affected.
     */
    public final void knockBackOpponent() {
        int startIndex, endIndex;
        if (cards[selectedIndex].side == 1) {
            startIndex = 0;
            endIndex = 3;
        } else {
            startIndex = 3;
            endIndex = 6;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (cards[selectedIndex].position == cards[i].position) {
                cards[i].returnToHangar();
                moveToFront(i);
                insertOrder(i);
                break;
            }
        }
    }

    /**
     * Compares the target cell only against teammates, stores the result in the selected piece's
     * movable flag and returns it. With offset 0 the target is the side's entry cell, 0 for side 0
     * and 16 for side 1; otherwise it is the position plus the offset, with the same wrap and
     * never-blocked cases as markMovable.
     */
    public final boolean canPlaceAt(final byte offset) {
        final boolean excludeLast;
        int start, end;
        int cursor = 0;

        if (cards[selectedIndex].side == 0) {
            excludeLast = false;
            start = 0;
            end = 3;

            if (offset == 0) {
                cursor = 0;
            }
        } else {
            excludeLast = true;
            start = 3;
            end = 6;

            if (offset == 0) {
                cursor = 16;
            }
        }

        for (int i = start; i < end; ++i) {
            if (selectedIndex != i) {
                if (offset != 0) {
                    cursor = cards[selectedIndex].position + offset;
                }

                if (excludeLast) {
                    if (cursor > 31) {
                        cursor -= 32;
                    } else if (cursor > 15 && cards[selectedIndex].position < 16) {
                        cards[selectedIndex].movable = true;
                        return true;
                    }
                } else if (cursor > 31) {
                    cards[selectedIndex].movable = true;
                    return true;
                }

                if (cards[i].position == cursor) {
                    cards[selectedIndex].movable = false;
                    return false;
                }
            }
        }

        cards[selectedIndex].movable = true;
        return true;
    }

    /**
     * Clears the current PieceManager selection, then selects the piece found at the selected
     * card's position and returns true, or returns false when there is none.
     */
    public final boolean hitMine() {
        PieceManager pm = PieceManager.getInstance();
        pm.removeSelected();
        Mine mine = pm.findPiece(cards[selectedIndex].position);
        if (mine == null) {
            return false;
        }
        pm.select(mine);
        return true;
    }

    /**
     * Starts with an offset of -6, or -position for side 0 at or below cell 6, or 16 - position
     * for side 1 on cells 16 to 21. It then raises the offset by 1 when a teammate sits on
     * position - offset, returning after at most a second rise. Example: side 0 at 10 starts at -6
     * and checks 16; if that cell is taken it checks 15, and if that one is too it returns -4.
     */
    public final int stepsBack() {
        final byte position = (byte) cards[selectedIndex].position;
        int offset = 0;
        final int startIndex, endIndex;

        if (cards[selectedIndex].side == 0) {
            if (position > 6) {
                offset = -6;
            } else {
                offset = -position;
            }
            startIndex = 0;
            endIndex = 3;
        } else {
            if (position > 15 && position < 22) {
                offset = 16 - position;
            } else {
                offset = -6;
            }
            startIndex = 3;
            endIndex = 6;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (cards[i].position == position - offset) {
                ++offset;
                for (int j = startIndex; j < endIndex; ++j) {
                    if (cards[j].position == position - offset) {
                        ++offset;
                        return offset;
                    }
                }
            }
        }
        return offset;
    }

    public final boolean isIdle() {
        if (cards[selectedIndex].state == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks only side 1's pieces, indices 3 to 5, and selects the first movable one.
     */
    public final boolean selectMovable() {
        for (int i = 3; i < 6; ++i) {
            if (cards[i].movable) {
                selectedIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * True when all three pieces on the selected piece's side are finished.
     */
    public final boolean sideFinished() {
        int startIndex;
        int endIndex;

        if (cards[selectedIndex].side == 1) {
            startIndex = 3;
            endIndex = 6;
        } else {
            startIndex = 0;
            endIndex = 3;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (cards[i].finished == false) {
                return false;
            }
        }

        return true;
    }

    public final void reorderSelected() {
        moveToFront(selectedIndex);
    }

    public final void insertSelected() {
        insertOrder(selectedIndex);
    }

    /**
     * Removes the piece from its slot and shifts the later slots down, so the piece lands in slot
     * 5 and is painted last. insertOrder relies on it being there.
     */
    private void moveToFront(final int cardIndex) {
        int orderIndex = 0;
        for (int i = 0; i < 6; ++i) {
            if (order[i] == cardIndex) {
                orderIndex = i;
                break;
            }
        }

        for (int i = orderIndex; i < 5; ++i) {
            order[i] = order[i + 1];
        }
        order[5] = cardIndex;
    }

    // Re-inserts the last card in the drawing order by its distance from cell 15
    private void insertOrder(final int cardIndex) {
        byte position = cards[cardIndex].position;
        // Cells 32 and 34 swap places before the distance is taken, so 34 is treated as distance
        // 17 and 32 as 19.
        if (position == 32) {
            position = 34;
        } else if (position == 34) {
            position = 32;
        }
        final int dist = Math.abs(position - 15);
        int insertAt = 0;

        for (int i = 4; i >= 0; --i) {
            byte orderPosition = cards[order[i]].position;
            if (orderPosition == 32) {
                orderPosition = 34;
            } else if (orderPosition == 34) {
                orderPosition = 32;
            }
            final int orderDist = Math.abs(orderPosition - 15);
            if (orderDist > dist) {
                insertAt = i + 1;
                break;
            }
        }

        final int moved = order[5];
        for (int i = 5; i > insertAt; --i) {
            order[i] = order[i - 1];
        }
        order[insertAt] = moved;
    }

    /**
     * Paints in slot order, so later slots appear over earlier ones.
     */
    public final void draw(final Graphics g) {
        for (int i = 0; i < 6; ++i) {
            this.cards[this.order[i]].paint(g, this.steps);
        }
    }

    /**
     * Dropping the instance makes the next getInstance rebuild the pieces and reload the images.
     */
    public static void reset() {
        CardHand.instance = null;
        Plane.releaseImages();
    }

    /**
     * True when column 0 of the cell type row for the selected piece's position is 2.
     */
    public final boolean isSpecial() {
        byte position = cards[selectedIndex].position;
        if (Board.cellTypes[position][0] == 2) {
            return true;
        }
        return false;
    }

    /**
     * Sends the selected piece to its side's next free home cell: with 0, 1 or 2 pieces already
     * finished, side 0 uses 34, 33 or 32 and side 1 uses 37, 36 or 35. With three already finished
     * it is not moved but is still marked finished with state 3.
     */
    public final void flyHome() {
        int finished = 0;
        final int startIndex;
        final int endIndex;
        boolean isLeft = false;
        if (cards[selectedIndex].side == 0) {
            startIndex = 0;
            endIndex = 3;
            isLeft = true;
        } else {
            startIndex = 3;
            endIndex = 6;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (cards[i].finished) {
                finished++;
            }
        }

        if (finished == 0) {
            if (isLeft) {
                cards[selectedIndex].moveTo((byte) 34);
            } else {
                cards[selectedIndex].moveTo((byte) 37);
            }
        } else if (finished == 1) {
            if (isLeft) {
                cards[selectedIndex].moveTo((byte) 33);
            } else {
                cards[selectedIndex].moveTo((byte) 36);
            }
        } else if (finished == 2) {
            if (isLeft) {
                cards[selectedIndex].moveTo((byte) 32);
            } else {
                cards[selectedIndex].moveTo((byte) 35);
            }
        }

        cards[selectedIndex].state = 3;
        cards[selectedIndex].finished = true;
    }

    /**
     * Swaps positions with the first opposing piece on the track, marks the selected piece's new
     * cell with type 4, swaps the two painting slots, and returns false if no opposing piece is
     * out.
     */
    public final boolean swapWithOpponent() {
        final int startIndex, endIndex;
        if (cards[selectedIndex].side == 0) {
            startIndex = 3;
            endIndex = 6;
        } else {
            startIndex = 0;
            endIndex = 3;
        }

        for (int i = startIndex; i < endIndex; ++i) {
            if (!cards[i].inHangar && !cards[i].finished) {
                byte temp = cards[selectedIndex].position;
                jumpTo(cards[i].position);
                cards[i].moveTo(temp);
                cards[i].state = 3;
                Board.cellTypes[cards[selectedIndex].position][1] = 4;
                pendingIndex = i;
                swapOrder();
                return true;
            }
        }
        return false;
    }

    /**
     * targetPos is used as a card index, not a cell; the swap otherwise matches swapWithOpponent.
     */
    public final void swapWith(final int targetPos) {
        pendingIndex = targetPos;
        int temp = cards[selectedIndex].position;
        jumpTo(cards[targetPos].position);
        cards[targetPos].moveTo((byte) temp);
        cards[targetPos].state = 3;
        Board.cellTypes[cards[selectedIndex].position][1] = 4;
        swapOrder();
    }

    /**
     * Finds the slots of the selected and pending pieces and exchanges them, so each keeps the
     * painting depth the other had.
     */
    private final void swapOrder() {
        int orderIndex1 = 0;
        int orderIndex2 = 0;

        for (int i = 0; i < 6; ++i) {
            if (order[i] == selectedIndex) {
                orderIndex1 = i;
            } else if (order[i] == pendingIndex) {
                orderIndex2 = i;
            }
        }

        final int temp = order[orderIndex1];
        order[orderIndex1] = order[orderIndex2];
        order[orderIndex2] = temp;
    }
}
