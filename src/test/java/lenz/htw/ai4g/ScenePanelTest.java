/*
 * Paints a ScenePanel with six landscape layers, one agent and a scene with products, fish and
 * streams into an off-screen 1600 by 900 image. It then checks by colour that the agent's name and
 * the remaining time were drawn.
 */
package lenz.htw.ai4g;

import static lenz.htw.ai4g.ScriptedBot.agent;
import static lenz.htw.ai4g.ScriptedBot.scene;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import lenz.htw.ai4g.scene.SceneGenerator;
import unnamed.LandscapeBuilder;

class ScenePanelTest
{
	/** Pixels in the box whose colour is near the given one. */
	private static int count(BufferedImage image, int x0, int y0, int x1, int y1, int red, int green, int blue)
	{
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
			{
				int rgb = image.getRGB(x, y);
				// The colour distance is the sum of the red, green and blue differences, and under
				// 40 counts as near; for example, 250, 5, 250 is 15 away from magenta.
				if (Math.abs((rgb >> 16 & 255) - red) + Math.abs((rgb >> 8 & 255) - green) + Math.abs((rgb & 255) - blue) < 40)
					n++;
			}
		return n;
	}

	@Test
	void paintingShowsEachAgentsNameAndTheRemainingTime() throws Exception
	{
		LandscapeBuilder builder = new LandscapeBuilder();
		builder.setLandscapeCode("k3x");
		List layers = new ArrayList();
		for (int i = 0; i <= 5; i++)
			layers.add(builder.buildLayer(5 + i * 0.7f));
		SceneGenerator scene = scene(12, 100, 7, 6);
		ScenePanel panel = new ScenePanel(layers, Arrays.asList(agent(800, 120)), scene, 1);
		// A positive remaining time gives the panel some text to draw.
		Simulator.remainingTime = 125;
		BufferedImage image = new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();

		// the name in the bot's magenta above the air ring, the time in white at the top right
		assertTrue(count(image, 740, 70, 860, 87, 255, 0, 255) > 10);
		// The white box covers the top-right strip, x 1550 to 1600.
		assertTrue(count(image, 1550, 5, 1600, 22, 255, 255, 255) > 10);
	}
}
