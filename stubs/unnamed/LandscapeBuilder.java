package unnamed;

import java.awt.geom.Path2D;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the outside library's landscape builder: a seabed line from a few seeded waves
 * with a few seeded rocks on it. The same code gives the same shapes; a layer with a smaller
 * parameter reaches a little beyond one with a larger parameter.
 */
public class LandscapeBuilder {
	private static final int WIDTH = 1600, HEIGHT = 900, MARGIN = 40, STEP = 10;

	private long seed;

	public static String createLandscapeCode(long seed) {
		return ReproductionCode.toCode(seed);
	}

	public void setLandscapeCode(String code) {
		seed = ReproductionCode.toSeed(code);
	}

	/**
	 * One closed outline whose upper edge is walked from left to right.
	 */
	public List<Path2D.Float> buildLayer(float parameter) {
		Random random = new Random(seed);
		float grow = (8.5f - parameter) * 14;
		float base = 360 + random.nextFloat() * 80;
		// amplitude, wave length and phase of each wave
		float[][] waves = new float[3][3];
		for (float[] wave : waves) {
			wave[0] = 10 + random.nextFloat() * 25;
			wave[1] = 300 + random.nextFloat() * 600;
			wave[2] = (float) (random.nextFloat() * 2 * Math.PI);
		}
		// centre x, half width and height of each rock
		float[][] rocks = new float[2 + random.nextInt(4)][3];
		for (float[] rock : rocks) {
			rock[0] = random.nextFloat() * WIDTH;
			rock[1] = 40 + random.nextFloat() * 100 + grow;
			rock[2] = 30 + random.nextFloat() * 70 + grow;
		}

		Path2D.Float path = new Path2D.Float();
		for (int x = -MARGIN; x <= WIDTH + MARGIN; x += STEP) {
			float y = base - grow;
			for (float[] wave : waves)
				y += wave[0] * (float) Math.sin(2 * Math.PI * x / wave[1] + wave[2]);
			float bump = 0;
			for (float[] rock : rocks) {
				float u = (x - rock[0]) / rock[1];
				if (Math.abs(u) < 1)
					bump = Math.max(bump, rock[2] * (float) Math.sqrt(1 - u * u));
			}
			if (x == -MARGIN)
				path.moveTo(x, y - bump);
			else
				path.lineTo(x, y - bump);
		}
		path.lineTo(WIDTH + MARGIN, HEIGHT + MARGIN);
		path.lineTo(-MARGIN, HEIGHT + MARGIN);
		path.closePath();
		return List.of(path);
	}
}
