package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;

/**
 * Holds a location in the scene together with the offset between a given
 * point and that location.
 */
class Space {

    Point location, move;

    public Space(Point location) {
        this.location = location;
    }

    /**
     * Stores the offset from the held location, e.g. location (10,20) and point (15,26) give move
     * (5,6).
     */
    public void setMove(Point location) {
        move = new Point(location.x - this.location.x, location.y - this.location.y);
    }

    /**
     * Adds the stored offset: with move (5,6), (100,100) gives (105,106). move is null until
     * setMove is called.
     */
    public Point getMove(Point location) {
        return new Point(location.x + move.x, location.y + move.y);
    }
}
