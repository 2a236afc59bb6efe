package lenz.htw.ai4g.scene;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import lenz.htw.ai4g.ScenePanel;
import unnamed.ReproductionCode;

/**
 * Generates a random scene.
 */
public class SceneGenerator {
    /**
     * The number of pearls to collect before the level is finished.
     */
    private static final int PEARL_COUNT = 10;

    /**
     * The width, height and offset of the surface (the upper part where
     * you cannot move).
     */
    private static final int WIDTH = 1600, HEIGHT = 900, SURFACE_Y = 50;

    /**
     * The type is reduced modulo 4 to pick one of the four recycle frames; a negative type would
     * give a negative index.
     */
    public static Sprite getRecycleSprite(int type) {
        return recycleSprites[type % 4];
    }

    public static Sprite getShellSprite(int type) {
        // Cycles through four shell frames, one every 800 ms since the game start; adding type
        // offsets the animation per shell.
        int shellSpriteFrame = (int) ((System.currentTimeMillis() - ScenePanel.startTime + type) / 800) % 4;
        return shellSprites[shellSpriteFrame];
    }

    public static Sprite getBadFishSprite() {
        return badFishSprite;
    }

    public static Sprite getBoatShopSprite() {
        return boatShopSprite;
    }

    public final Shop getShop() {
        return shop;
    }

    private static final Sprite[] recycleSprites = new Sprite[4];
    private static final Sprite[] shellSprites = new Sprite[4];
    static final Sprite badFishSprite;
    private static final Sprite boatShopSprite;

    static {
        for (int i = 0; i < recycleSprites.length; i++) {
            recycleSprites[i] = new Sprite("recycle_items.png", i * 18, 18, 0.8f);
        }

        for (int i = 0; i < shellSprites.length; i++) {
            shellSprites[i] = new Sprite("shell.png", i * 50, 50, 0.7f);
        }

        badFishSprite = new Sprite("bad_fish.png", 0.7f);
        boatShopSprite = new Sprite("Boat Shop.png", 1f);
    }

    static int getWidth() {
        return WIDTH;
    }

    static int getHeight() {
        return HEIGHT;
    }

    public static int getSurfaceY() {
        return SURFACE_Y;
    }

    /**
     * Mirrors y about SURFACE_Y: flipY(flipY(y)) == y, and flipY(50) == 0.
     */
    public static int flipY(int y) {
        return SURFACE_Y - y;
    }

    /**
     * Clamps to the range 0 through WIDTH - 1, matching the exclusive upper bound in
     * isInsideBounds.
     */
    public static float clampX(float x) {
        if (x < 0) {
            return 0;
        } else if (x >= WIDTH) {
            return WIDTH - 1;
        } else {
            return x;
        }
    }

    /**
     * Clamps to the range SURFACE_Y through HEIGHT - 1, so the surface strip above SURFACE_Y is
     * never returned.
     */
    public static float clampY(float y) {
        if (y >= HEIGHT) {
            return HEIGHT - 1;
        } else if (y < SURFACE_Y) {
            return SURFACE_Y;
        } else {
            return y;
        }
    }

    public static boolean isInsideBounds(float x, float y) {
        return y >= SURFACE_Y && y < HEIGHT && x >= 0 && x < WIDTH;
    }

    public final boolean isInsideObstacle(float x, float y) {
        for (int i = 0; i < obstacles.length; i++) {
            if (obstacles[i].contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The random number generator used to generate the scene (if random is used).
     */
    private Random random;

    /**
     * The shop of the scene.
     */
    private Shop shop;

    /**
     * The shapes which act as obstacles.
     */
    private Path2D[] obstacles;

    /**
     * The pearls to collect.
     */
    private Point[] pearls;

    /**
     * The seaweed growing on the obstacle edges.
     */
    private Point[] seaweed;

    /**
     * The fish to dodge.
     */
    private MovingFish[] movingFish;

    /**
     * The streams blowing to the left and to the right.
     */
    private Rectangle[] streamsToTheLeft, streamsToTheRight;

    /**
     * The recycling products to collect.
     */
    private Point[] recyclingProducts;

    /**
     * The length, scaled by 30.
     */
    private int length;

    /**
     * The to-be-generated level.
     */
    private int level;

    public final Path2D[] getObstacles() {
        return obstacles;
    }

    public final int getLevel() {
        return level;
    }

    public final int getLength() {
        return length;
    }

    Point[] fishPositions;

    /**
     * Constructs a new scene generator with the specified parameters.
     *
     * @param templateShapes          The shapes representing the obstacles.
     * @param level                   The level of the scene.
     * @param pollutionCount          The number of recycling products.
     * @param length                  The length of the scene.
     * @param movingFishCount         The number of moving fish.
     * @param streams                 The number of streams.
     * @param reproductionCode        The reproduction code used for reproducing
     *                                the scene, or {@code null} for a new one.
     */
    public SceneGenerator(Path2D[] templateShapes, int level, int pollutionCount,
                          int length, int movingFishCount, int streams, String reproductionCode) {
        // Obstacles are used as given; pearl and seaweed placement walk their outlines.
        this.obstacles = templateShapes;
        this.level = level;
        // Stored scaled by 30, so a length of 10 is kept as 300.
        this.length = length * 30;

        // A fresh generator draws a seed only when no code is given; after setSeed every placement
        // below is reproducible from the printed code.
        this.random = new Random();

        if (reproductionCode == null) {
            reproductionCode = ReproductionCode.toCode(this.random.nextLong());
        }

        System.out.println("Reproduction code: " + reproductionCode);
        this.random.setSeed(ReproductionCode.toSeed(reproductionCode));

        // The order of placement calls fixes the random sequence; reordering them changes the
        // scene a given code produces.
        placeRecyclingProducts(pollutionCount);
        placePearlsAndSeaweed();
        placeMovingFish(movingFishCount);

        fishPositions = new Point[movingFishCount];
        for (int i = 0; i < movingFishCount; i++) {
            fishPositions[i] = new Point();
        }
        placeStreams(streams);

        // Shop x falls in the middle half of the width, from 400 up to below 1200.
        shop = new Shop((int) (random.nextFloat() * WIDTH / 2) + WIDTH / 4);
    }

    /**
     * Splits the count randomly between left and right; with no streams both sides are empty.
     * Rectangles are redrawn until none overlap, so a count that cannot fit never finishes.
     */
    private void placeStreams(int streams) {
        streamsToTheLeft = new Rectangle[streams > 0 ? random.nextInt(streams) : 0];
        streamsToTheRight = new Rectangle[streams - streamsToTheLeft.length];
        Rectangle[] rectangles = new Rectangle[streams];

        for (int i = 0; i < streams; ) {
            final int x = random.nextInt(WIDTH - 200), y = random.nextInt(HEIGHT - 150) + SURFACE_Y + 50,
                    width = random.nextInt(533) + 40, height = random.nextInt(50) + 30;

            Rectangle rect = new Rectangle(x, y, width, height);
            boolean intersect = false;
            for (Rectangle rectangle : rectangles)
                if (rectangle != null && rect.intersects(rectangle)) {
                    intersect = true;
                    break;
                }

            if (!intersect) {
                rectangles[i++] = rect;
            }
        }

        for (int i = 0; i < streams; i++) {
            if (i < streamsToTheLeft.length) {
                streamsToTheLeft[i] = rectangles[i];
            } else {
                streamsToTheRight[i - streamsToTheLeft.length] = rectangles[i];
            }
        }
    }

    private void placeMovingFish(int fish) {
        this.movingFish = new MovingFish[fish];

        for (int i = 0; i < fish; ) {
            MovingFish newMovingFish;

            placement:
            while (true) {
                // Keeps y at least one sprite height below the surface and above the bottom.
                int x = random.nextInt(WIDTH), y = random.nextInt(HEIGHT - SURFACE_Y - (badFishSprite.getHeight() << 1))
                        + SURFACE_Y + badFishSprite.getHeight();
                boolean tooClose = false;
                for (int j = 0; j < i; j++)
                    if (squaredDistance(x, y, movingFish[j].x, movingFish[j].y) <= 900) {
                        tooClose = true;
                        break;
                    }
                if (!tooClose && !intersectsObstacle(x, y, badFishSprite.getWidth(),
                        badFishSprite.getHeight())) {
                    // try up to 20 directions and ranges for a free path
                    for (int count = 20; count > 0; count--) {
                        final int direction = random.nextFloat() < 0.5 ? -1 : 1;
                        final int range = (int) (random.nextFloat() * 350 + 50);
                        // The swept box covers the whole patrol: direction 1 extends right from
                        // the fish, direction -1 shifts left by the range.
                        if (!intersectsObstacle(
                                x - (badFishSprite.getWidth() / 2)
                                        - ((1 - direction) / 2) * range,
                                y - (badFishSprite.getHeight() / 2), range + badFishSprite.getWidth(),
                                badFishSprite.getHeight())) {
                            // If all 20 tries fail, a new position is drawn; the loop only ends
                            // once a fish is placed.
                            newMovingFish = new MovingFish(this, x, y, direction, range,
                                    i);
                            break placement;
                        }
                    }
                }
            }

            movingFish[i++] = newMovingFish;
        }
    }

    private boolean intersectsObstacle(int x, int y, int width, int height) {
        for (Path2D obstacle : obstacles)
            if (obstacle.intersects(x, y, width, height))
                return true;
        return false;
    }

    private void placePearlsAndSeaweed() {
        List<Point> pearlList = new ArrayList<>();

        for (Path2D shape : obstacles) {
            // Curves are flattened to line segments with flatness 1 so only SEG_MOVETO and
            // SEG_LINETO need handling.
            PathIterator pathIterator = new FlatteningPathIterator(shape.getPathIterator(null), 1);
            float[] floatCoords = new float[6];
            while (!pathIterator.isDone()) {
                float[] currentCoords = new float[6];
                int type = pathIterator.currentSegment(currentCoords);
                switch (type) {
                    case PathIterator.SEG_MOVETO:
                        floatCoords = currentCoords;
                        break;
                    case PathIterator.SEG_LINETO:
                        float xDif = currentCoords[0] - floatCoords[0];
                        float yDif = currentCoords[1] - floatCoords[1];
                        // Short steps are merged until the segment exceeds 5 pixels; only edges
                        // that run left to right and are no steeper than 45 degrees become
                        // candidate spots.
                        if (distance(xDif, yDif) > 5) {
                            if ((Math.abs(yDif) <= Math.abs(xDif)) && xDif >= 0
                                    && isInsideBounds(floatCoords[0], floatCoords[1])) {
                                pearlList.add(new Point((int) floatCoords[0], (int) floatCoords[1]));
                            }
                            floatCoords = currentCoords;
                        }
                }

                pathIterator.next();
            }

        }

        // Place pearls on the scene.
        pearls = new Point[PEARL_COUNT];
        for (int i = 0; i < pearls.length; ) {
            while (true) {
                boolean tooClose = false;
                // Loops until a spot farther than 55 pixels from every placed pearl is found; too
                // few candidates make this endless, and an empty list throws.
                int candidateIndex = random.nextInt(pearlList.size());
                Point candidate = pearlList.get(candidateIndex);

                for (int j = 0; j < i; j++) {
                    if (candidate.distance(pearls[j]) <= 55) {
                        tooClose = true;
                        break;
                    }
                }

                if (!tooClose && isInsideBounds(candidate.x, candidate.y)) {
                    // The point is taken from the list and changed in place, then removed so no
                    // seaweed reuses it.
                    candidate.y -= 10; // offset
                    pearls[i++] = candidate;

                    pearlList.remove(candidateIndex);

                    break;
                }
            }
        }

        // Between 35 and 59 seaweed, placed in runs of 2 to 6 consecutive edge points below SURFACE_Y
        // + 70; the shuffle mixes the runs.
        seaweed = new Point[random.nextInt(25) + 35];
        for (int i = 0; i < seaweed.length; ) {
            int available = random.nextInt(pearlList.size());
            Point position = pearlList.get(available);
            if (position.y > SURFACE_Y + 70) {
                // The run never passes the list end or the remaining seaweed count, and can be 0, in
                // which case another spot is drawn.
                int n = Math.min((seaweed.length - i), Math.min((pearlList.size() - 1 - available), random.nextInt(5) + 2));
                while (--n >= 0) {
                    seaweed[i++] = pearlList.remove(available);
                }
            }
        }

        Collections.shuffle(Arrays.asList(seaweed));
    }

    private void placeRecyclingProducts(int recyclingProducts) {
        this.recyclingProducts = new Point[recyclingProducts];
        for (int i = 0; i < this.recyclingProducts.length; ) {
            int x, y;

            while (true) {
                x = random.nextInt(WIDTH);
                y = random.nextInt(HEIGHT);

                boolean tooClose = false;
                for (int j = 0; j < i; j++) {
                    if (squaredDistance(x, y, this.recyclingProducts[j].x, this.recyclingProducts[j].y) <= 900) {
                        tooClose = true;
                        break;
                    }
                }
                if (!tooClose && isInsideBounds(x, y) && !isInsideObstacle(x, y)) {
                    this.recyclingProducts[i++] = new Point(x, y);
                    break;
                }
            }
        }
    }

    private static float squaredDistance(int x0, int y0, int x1, int y1) {
        int xDif = x1 - x0;
        int yDif = y1 - y0;

        return xDif * xDif + yDif * yDif;
    }

    static float distance(float xDif, float yDif) {
        return (float) Math.sqrt((xDif * xDif) + (yDif * yDif));
    }

    public final Rectangle[] getStreamsToTheLeft() {
        return streamsToTheLeft;
    }

    public final Rectangle[] getStreamsToTheRight() {
        return streamsToTheRight;
    }

    public final Point[] getPearls() {
        return pearls;
    }

    public final Point[] getRecyclingProducts() {
        return recyclingProducts;
    }

    public final Point[] getSeaweed() {
        return seaweed;
    }

    public final MovingFish[] getMovingFish() {
        return movingFish;
    }
}
