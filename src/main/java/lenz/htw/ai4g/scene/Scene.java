package lenz.htw.ai4g.scene;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * Precomputed information about the current scene/level and obstacles.
 */
public class Scene {
    /**
     * The width of the scene.
     */
    private final int width;
    /**
     * The height of the scene.
     */
    private final int height;

    /**
     * The x position of the boat shop.
     */
    private int shopPosition;
    /**
     * Streams blowing to the left.
     */
    private final Rectangle[] streamsToTheLeft;
    /**
     * Streams blowing to the right.
     */
    private final Rectangle[] streamsToTheRight;

    /**
     * The positions of the pearls to collect before a level is finished.
     */
    private final Point[] pearl;

    /**
     * The shapes representing obstacles within the scene.
     */
    private final Path2D[] obstacles;

    /**
     * The positions of the recycling products.
     */
    private final Point[] recyclingProducts;

    /**
     * The positions of the fish to dodge.
     */
    private final Point[] fish;
    /**
     * Live positions of the moving fish, shared with the generator; MovingFish.move writes into
     * these points and getFish reads them back.
     */
    private final Point[] fishPositions;


    /**
     * Shared zero-length results returned when the generator supplies no obstacles or streams, so
     * callers never see null.
     */
    private static final Path2D[] emptyObstacles = new Path2D[0];
    private static final Rectangle[] emptyStreams = new Rectangle[0];

    /**
     * Creates a scene.
     */
    public Scene(SceneGenerator generator) {
        // Width and height are the generator's constants, 1600 by 900, not values taken from this
        // generator instance.
        this.width = SceneGenerator.getWidth();
        this.height = SceneGenerator.getHeight();

        this.shopPosition = generator.getShop().getPosition().x;
        // Every position is converted with the same flip so obstacles, pearls, products and
        // streams share one y axis.
        this.obstacles = flipObstacles(generator.getObstacles());
        this.pearl = flipPoints(generator.getPearls());
        this.recyclingProducts = flipPoints(generator.getRecyclingProducts());
        this.streamsToTheLeft = flipStreams(generator.getStreamsToTheLeft());
        this.streamsToTheRight = flipStreams(generator.getStreamsToTheRight());
        // One reusable point per moving fish; getFish overwrites these in place instead of
        // allocating on each call.
        this.fish = new Point[generator.getMovingFish().length];
        for (int i = 0; i < fish.length; i++) {
            fish[i] = new Point();
        }
        // The array is shared, not copied, so later moves by the fish show up here.
        fishPositions = generator.fishPositions;
    }

    /**
     * Returns emptyStreams for null input. Subtracting the height moves the anchor to the other
     * edge, since the flip reverses the y axis; a stream at y 100, height 30 becomes y 50 - 100 -
     * 30 = -80.
     */
    private static Rectangle[] flipStreams(Rectangle[] rectangles) {
        if (rectangles == null) {
            return emptyStreams;
        }

        Rectangle[] flipped = new Rectangle[rectangles.length];

        for (int i = 0; i < rectangles.length; i++) {
            flipped[i] = new Rectangle(
                    rectangles[i].x,
                    SceneGenerator.flipY(rectangles[i].y) - rectangles[i].height,
                    rectangles[i].width,
                    rectangles[i].height
            );
        }

        return flipped;
    }

    /**
     * Returns emptyObstacles for null input. The translate is applied before the scale, so a point
     * maps to y' = 50 - y, matching flipY with SURFACE_Y 50.
     */
    private static Path2D[] flipObstacles(Path2D[] obstacles) {
        if (obstacles == null) {
            return emptyObstacles;
        }
        AffineTransform flipTransform = AffineTransform.getScaleInstance(1d, -1d);
        flipTransform.translate(0, -SceneGenerator.getSurfaceY());

        Path2D[] flipped = new Path2D[obstacles.length];
        for (int i = 0; i < obstacles.length; i++) {
            flipped[i] = (Path2D) obstacles[i].createTransformedShape(flipTransform);
        }
        return flipped;
    }

    /**
     * Unlike the other flips this has no null check and fails on a null array.
     */
    private static Point[] flipPoints(Point[] points) {
        Point[] flipped = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            flipped[i] = new Point(point.x, SceneGenerator.flipY(point.y));
        }

        return flipped;
    }

    /**
     * Returns the width of the scene.
     * <p>
     * Note: {@code width == 1600}
     *
     * @return the width of the scene.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the scene.
     * <p>
     * Note: {@code height == 900}
     *
     * @return the height of the scene.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the shapes which represent obstacles.
     *
     * @return the obstacles.
     */
    public Path2D[] getObstacles() {
        return obstacles;
    }

    /**
     * Returns the positions of the pearls to collect.
     *
     * @return the positions of the pearls to collect.
     */
    public Point[] getPearl() {
        return pearl;
    }

    /**
     * Returns the positions of the pollution objects.
     *
     * @return the positions of the pollution objects.
     */
    public Point[] getRecyclingProducts() {
        return recyclingProducts;
    }

    /**
     * Returns the x-position of the shop.
     *
     * @return the x-position of the shop.
     */
    public int getShopPosition() {
        return shopPosition;
    }

    public Rectangle[] getStreamsToTheLeft() {
        return streamsToTheLeft;
    }

    public Rectangle[] getStreamsToTheRight() {
        return streamsToTheRight;
    }

    /**
     * Refreshes the shared points from the current fish positions and flips y; the same array is
     * returned on every call, so callers must not keep it as a snapshot.
     */
    public Point[] getFish() {
        for (int i = 0; i < fish.length; i++) {
            fish[i].x = fishPositions[i].x;
            fish[i].y = SceneGenerator.flipY(fishPositions[i].y);
        }
        return fish;
    }
}
