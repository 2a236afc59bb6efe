/*
 * Holds a shop's position: the given x, with y at the surface offset.
 */
package lenz.htw.ai4g.scene;

import java.awt.Point;

public final class Shop {
    private Point position;

    protected Shop(int xPos) {
        this.position = new Point(xPos, SceneGenerator.getSurfaceY());
    }

    public final Point getPosition() {
        return position;
    }
}
