/*
 * Moves a fish to and fro along x. Each move steps by speed along the fixed direction (1, 0). Once
 * it reaches range from its origin, it reverses and the turn point becomes the new origin. The new
 * position goes into the generator's shared fishPositions slot at index, which Scene reads.
 */
package lenz.htw.ai4g.scene;

public final class MovingFish {
    public int x, y;
    public final int size;
    private float[] direction;
    private float speedScale;
    public int speed;
    private int originX, originY;
    private int range;
    private int index;
    private SceneGenerator generator;

    public MovingFish(SceneGenerator generator, int x, int y, int direction, int range, int index) {
        this.generator = generator;
        size = Math.max(SceneGenerator.badFishSprite.getWidth(), SceneGenerator.badFishSprite.getHeight());
        this.direction = new float[]{1f, 0f};
        speedScale = 1f;
        this.originX = x;
        this.x = x;
        this.originY = y;
        this.y = y;
        // The ±1 direction argument becomes the signed speed.
        this.speed = direction;
        this.range = range;
        this.index = index;
    }

    public final void move() {
        x += speed * direction[0] * speedScale;
        y += speed * direction[1] * speedScale;
        float originDistance = SceneGenerator.distance(this.x - originX, y - originY);
        // Starting at x 100 with speed 1 and range 50, the fish turns at 150, then again at 100.
        if (originDistance >= range) {
            speed = -speed;
            originX = x;
            originY = y;
        }

        generator.fishPositions[index].x = x;
        generator.fishPositions[index].y = y;
    }
}
