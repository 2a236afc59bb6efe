package lenz.htw.ai4g.scene;

import java.awt.Image;

import unnamed.ImageLoader;

public final class Sprite {
    private Image image;
    private int width, height;

    /**
     * The frame's x and size are handed to ImageLoader unchanged; width and height are the loaded
     * image size times scale, truncated to int.
     */
    public Sprite(String resourceName, int x, int size, float scale) {
        image = ImageLoader.load(resourceName, x, size);
        width = (int) (image.getWidth(null) * scale);
        height = (int) (image.getHeight(null) * scale);
    }

    public Sprite(String resourceName, float scale) {
        image = ImageLoader.load(resourceName);
        width = (int) (image.getWidth(null) * scale);
        height = (int) (image.getHeight(null) * scale);
    }

    public final Image getImage() {
        return image;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
