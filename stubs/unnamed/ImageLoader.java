package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside library's image loader: reads images from the folder /res/ on the
 * classpath.
 */
public final class ImageLoader {
	private ImageLoader() {
	}

	public static BufferedImage loadImage(String name) {
		try (InputStream in = ImageLoader.class.getResourceAsStream("/res/" + name)) {
			if (in == null)
				throw new IOException("Missing resource /res/" + name);
			return ImageIO.read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Image load(String name) {
		return loadImage(name);
	}

	/**
	 * Cuts one square frame of the given size, starting at x, out of a strip of frames laid side
	 * by side.
	 */
	public static Image load(String name, int x, int size) {
		return loadImage(name).getSubimage(x, 0, size, size);
	}
}
