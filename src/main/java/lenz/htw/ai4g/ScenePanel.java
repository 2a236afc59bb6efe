/*
 * Draws one frame of the underwater scene on each paint call: sky and animated waves, six
 * landscape layers, streams, collectables, fish, the shop, agent markers, bubbles, seaweed and the
 * timer and ranking texts. Animation state such as the time value, stream offset and bubble ring
 * lives in the panel and advances once per paint. Everything is drawn in 1600x900 scene
 * coordinates and scaled by the factor given at construction. The competitor list is the same one
 * TickListener sorts, so the ranking column follows its order.
 */
package lenz.htw.ai4g;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.scene.MovingFish;
import lenz.htw.ai4g.scene.SceneGenerator;
import lenz.htw.ai4g.scene.Sprite;

public final class ScenePanel extends JPanel
{
	public static long startTime = System.currentTimeMillis();
	private static final Color skyColor = new Color(135, 206, 235);
	private static final Color backgroundColor = new Color(0, 0.2f, 0.3f);
	private static final Color[] layerColors;
	private static final Color[] seaweedColors;
	/**
	 * Holds 105 zeros used to seed the polygon: 101 wave points plus four that close the shape
	 * along the top edge.
	 */
	private final int[] waveCoords = new int[105];
	private final Polygon wavePolygon = new Polygon(waveCoords, waveCoords, 105);
	private final float[] layerPhaseX = new float[5];
	private final float[] layerPhaseY = new float[5];
	private final BufferedImage bubbleImage;
	/**
	 * A bubble's slot index is its age in frames; the array shifts by one slot per paint.
	 */
	private final Point[] bubbles = new Point[64];
	private final Random random = new Random();
	private Rectangle2D clipBounds;
	/**
	 * Advances by 0.004 per paint and drives layer sway, item wobble and seaweed motion.
	 */
	private float time = 0;
	private Font font;
	/**
	 * Six lists of Path2D.Float; index 5 is drawn without motion, and the lower indices sway.
	 */
	private List pathLayers;
	private List competitors;
	private SceneGenerator landscape;
	static
	{
		// Index 5 is sand-coloured; indices 0 to 4 get lighter in steps of 0.15 per channel, for
		// example index 2 is (0.3, 0.57, 0.63).
		layerColors = new Color[6];
		layerColors[5] = new Color(0.96f, 0.8f, 0.5f);
		for (int i = 0; i < 5; i++)
			layerColors[i] = new Color(i * 0.15f, 0.27f + i * 0.15f, 0.33f + i * 0.15f);
		seaweedColors = new Color[] { new Color(46, 139, 87), new Color(55, 150, 93), new Color(69, 170, 111) };
	}
	
	public ScenePanel(List pathLayers, List competitors, SceneGenerator landscape, float scale) throws IOException
	{
		this.pathLayers = pathLayers;
		this.competitors = competitors;
		this.landscape = landscape;
		this.scale = scale;
		// For a scale of 0.768 this gives 1228x691.
		preferredSize = new Dimension((int) (1600 * scale), (int) (900 * scale));
		
		for (int i = 0; i < 5; i++)
		{
			// Each phase is (i+1) times a random factor in [1, 6), so higher layers tend to sway
			// faster and no two panels move alike.
			layerPhaseX[i] = (i+1) * (1 + (float) (Math.random() * 5));
			layerPhaseY[i] = (i+1) * (1 + (float) (Math.random() * 5));
		}
		
		bubbleImage = ImageIO.read(getClass().getResourceAsStream("/res/bubble.png"));
		
		try
		{
			font = Font.createFont(Font.TRUETYPE_FONT, getClass().getResourceAsStream("/res/MulledWineSeason-Medium.otf"));
			font = font.deriveFont(Font.PLAIN, 14);
		}
		catch (FontFormatException | IOException exc)
		{
			// Falls back to a system font when the bundled font cannot be read or parsed.
			font = new Font("Arial", Font.PLAIN, 14);
		}
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return preferredSize;
	}
	
	@Override
	public final void paint(Graphics gfx)
	{
		final Graphics2D g2 = (Graphics2D) gfx;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (scale != 1) g2.scale(scale, scale);
		
		// The clip covers the whole scene in unscaled coordinates and is restored after each
		// clipped pass.
		clipBounds = new Rectangle2D.Double(0, 0, 1600, 900);
		
		time += 0.004f;
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, 1600, 900);
		
		// Point i sits near x = 16 * i with up to 26 pixels of jitter; the first phase steps every
		// 200 ms and the second every 73 ms. The height factor stays within 0.5 to 1.0 of the
		// surface line, since 0.75 minus or plus 0.14 + 0.11 gives those bounds.
		for (int i = 0; i <= 100; i++)
		{
			double x_a = (i - (int) ((System.currentTimeMillis() - startTime) / 200)) * 10 * Math.PI / 100;
			double x_b = (i - (int) ((System.currentTimeMillis() - startTime) / 73)) * 7 * Math.PI / 100;
			wavePolygon.xpoints[i] = i * 1600 / 100 + (int) (15 * Math.cos(x_a)) + (int) (11 * Math.cos(x_b));
			wavePolygon.ypoints[i] = (int) (SceneGenerator.getSurfaceY() * (0.75 - 0.14 * Math.sin(x_a) - 0.11 * Math.sin(x_b)));
		}
		// Point 101 drops to the right edge. Points 102 and 103 keep their zero entries, giving
		// (1600, 0) and (0, 0), and point 104 returns to x 0 at the first wave height, so the
		// polygon is the sky above the waves.
		wavePolygon.xpoints[101] = 1600;
		wavePolygon.ypoints[101] = wavePolygon.ypoints[100];
		wavePolygon.xpoints[102] = 1600;
		wavePolygon.ypoints[104] = wavePolygon.ypoints[0];
		
		g2.setColor(skyColor);
		g2.fillPolygon(wavePolygon);
		
		// Layers are clipped below the surface line so they never cover the sky.
		g2.setClip(new Rectangle2D.Double(0, SceneGenerator.getSurfaceY(), 1600, 900));
		
		for (int i = 0; i <= 5; i++)
		{
			final List layer = (List) pathLayers.get(i);
			
			// Streams are drawn before the last, static layer so that layer paints over them.
			if (i == 5)
				drawStreams(g2);
			
			for (final Object path : layer)
			{
				g2.setColor(layerColors[i]);
				if (i == 5)
				{
					g2.fill((Path2D.Float) path);
				}
				else
				{
					// Amplitude shrinks from 20 pixels for layer 0 to 4 pixels for layer 4; the
					// translate is undone after each path so the next path starts from the same
					// origin.
					double amplitude = 4 * (5 - i);
					double x = amplitude * Math.cos(time * layerPhaseX[i]);
					double y = amplitude * Math.sin(time * layerPhaseY[i]);
					g2.translate(x, y);
					g2.fill((Path2D.Float) path);
					g2.translate(-x, -y);
				}
			}
		}
		
		g2.setFont(font);
		// Later items may reach above the surface, so the full-scene clip replaces the underwater
		// one.
		g2.setClip(clipBounds);
		
		drawRecyclingProducts(g2);
		drawPearls(g2);
		drawMovingFish(g2);
		Sprite boatShop = SceneGenerator.getBoatShopSprite();
		Point shop = landscape.getShop().getPosition();
		g2.drawImage(boatShop.getImage(),
				shop.x - boatShop.getWidth() / 2, shop.y - boatShop.getHeight() + 20,
				this);
		
		drawCompetitorMarkers(g2);
		updateBubbles(g2);
		drawStreamers(g2);
		drawTimer(g2);
		drawRankings(g2);
	}
	
	private void drawStreams(final Graphics2D g2)
	{
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.white);
		// The offset cycles through 0 to 10 in steps of 0.2, so the arc pattern moves one 10-pixel
		// spacing every 50 paints.
		streamOffset = (streamOffset + 0.2f) % 10;
		
		for (Rectangle streamRect : landscape.getStreamsToTheRight())
		{
			g2.setClip(streamRect);
			int h = streamRect.getBounds().height, w = streamRect.getBounds().width, x0 = streamRect.getBounds().x, y0 = streamRect.getBounds().y;
			// Each arc is half of a 30-wide ellipse twice the stream height, centred on the
			// rectangle's middle row; the angles -80 to 80 make it bulge to the right, while the
			// left loop uses 110 to 270 to bulge left.
			for (int x = Math.round(-20 + streamOffset); x < w - 10; x += 10)
				g2.drawArc(x0 - 15 + x, y0 - h / 2, 30, h << 1, -80, 160);
		}
		
		for (Rectangle streamRect : landscape.getStreamsToTheLeft())
		{
			g2.setClip(streamRect);
			int h = streamRect.getBounds().height, w = streamRect.getBounds().width, x0 = streamRect.getBounds().x, y0 = streamRect.getBounds().y;
			for (int x = Math.round(w + 20 - streamOffset); x >= 10; x -= 10)
				g2.drawArc(x0 - 15 + x, y0 - h / 2, 30, h << 1, 110, 160);
		}
		
		g2.setClip(clipBounds);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
	}
	
	private void drawMovingFish(final Graphics2D g2)
	{
		final Sprite badFishSprite = SceneGenerator.getBadFishSprite();
		g2.setColor(Color.black);
		// Both the width and the left offset scale with fish.speed, so the image stays centred on
		// fish.x; with speed 2 it is twice as wide and starts one full sprite width to the left.
		for (MovingFish fish : landscape.getMovingFish())
			g2.drawImage(badFishSprite.getImage(), 
					fish.x - ((badFishSprite.getWidth() / 2) * fish.speed), fish.y - (badFishSprite.getHeight() / 2),
					(badFishSprite.getWidth() * fish.speed), badFishSprite.getHeight(),
					this);
	}
	
	private void drawPearls(final Graphics2D g2)
	{
		for (Point point : landscape.getPearls())
		{
			// The sprite is chosen by the product of the coordinates, so a given pearl shows the
			// same shell every frame.
			final Sprite pearlSprite = SceneGenerator.getShellSprite(point.x * point.y);
			g2.drawImage(pearlSprite.getImage(),
					point.x - (pearlSprite.getWidth() / 2), point.y - (pearlSprite.getHeight() / 2),
					pearlSprite.getWidth(), pearlSprite.getHeight(),
					null);
		}
	}
	
	private void drawRecyclingProducts(final Graphics2D g2)
	{
		for (Point point : landscape.getRecyclingProducts())
		{
			final Sprite sprite = SceneGenerator.getRecycleSprite(point.x);
			// Adding the item's own coordinates to the phase keeps items from bobbing in step; the
			// shared layer-4 phase matches the front layer's sway.
			double x = 4 * Math.cos(time * layerPhaseX[4] + (point.x * 10));
			double y = 4 * Math.sin(time * layerPhaseY[4] + (point.y * 10));
			AffineTransform oldTransform = g2.getTransform();
			// Rotation swings up to 0.3 radians around the item's own point; the saved transform
			// is restored so the next item starts unrotated.
			final double radians = 0.30f * Math.cos(time * 10 + point.x + point.y);
			
			g2.rotate(radians, point.x, point.y);
			g2.translate(x, y);
			g2.drawImage(sprite.getImage(),
					point.x - (sprite.getWidth() / 2), point.y - (sprite.getHeight() / 2),
					sprite.getWidth(), sprite.getHeight(),
					null);
			g2.setTransform(oldTransform);
		}
	}
	
	private void updateBubbles(final Graphics2D g2)
	{
		// bubbles rise by two pixels per slot and vanish at the surface
		for (int j = 1; j < 64; j++)
		{
			if (bubbles[j] != null)
			{
				// A bubble in slot j has risen 2 * j pixels, and its sideways drift is 4 * sin(j /
				// 10).
				int y = bubbles[j].y - 2 * j;
				if (y <= SceneGenerator.getSurfaceY())
					bubbles[j] = null;
				else
					g2.drawImage(bubbleImage, 
							bubbles[j].x + (int) (Math.sin((double) j / 10) * 4), y,
							null);
			}
		}
		
		// Shifting drops the bubble in slot 63, so no bubble lives longer than 63 frames.
		System.arraycopy(bubbles, 0, bubbles, 1, 63);
		// A pearl emits with chance 1/4; otherwise a fish emits with chance 1/6 when any exist,
		// and failing that a random competitor emits with chance size/10, for example 30 percent
		// with three competitors; finished competitors emit nothing.
		if (random.nextInt(4) == 0)
			bubbles[0] = landscape.getPearls()[random.nextInt(landscape.getPearls().length)];
		else
		{
			bubbles[0] = null;
			int numToxicFish = landscape.getMovingFish().length;
			if (numToxicFish > 0 && random.nextInt(6) == 0)
			{
				MovingFish fish = landscape.getMovingFish()[random.nextInt(numToxicFish)];
				bubbles[0] = new Point(fish.x, fish.y - 4);
			}
			else if (random.nextInt(10) < competitors.size())
			{
				Agent comp = (Agent) competitors.get(random.nextInt(competitors.size()));
				if (!comp.isDone())
					bubbles[0] = new Point((int) comp.posX, (int) comp.posY - 4);
			}
		}
	}
	
	private void drawStreamers(Graphics2D g2)
	{
		for (final Point streamer : landscape.getSeaweed())
		{
			final int index = streamer.x;
			Path2D.Float path = new Path2D.Float();
			path.moveTo(streamer.x, streamer.y);
			// The tip sways 10 pixels and stands 20 to 58 pixels above the root depending on x mod
			// 20; for x 45 it is 30 pixels up and uses the first colour.
			float x_t = streamer.x + (float) (10 * Math.cos(time * 20 + streamer.x));
			float y_t = streamer.y - 20 - 2 * (index % 20);
			float y1 = streamer.y * 0.8f + y_t * 0.2f;
			float x1 = streamer.x + (float) (10 * Math.sin(time * 15));
			float y2 = streamer.y * 0.3f + y_t * 0.7f;
			float x2 = streamer.x + (float) (10 * Math.sin(time * 11));
			
			path.curveTo(x1, y1, x2, y2, x_t, y_t);
			g2.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.setColor(seaweedColors[index % 3]);
			g2.draw(path);
		}
	}
	
	private void drawCompetitorMarkers(final Graphics2D g2)
	{
		for (final Object competitor : competitors)
		{
			Agent agent = (Agent) competitor;
			if (!agent.isDone())
			{
				g2.setColor(agent.getColor());
				int agentX = (int) (agent.posX - 28);
				int agentY = (int) (agent.posY - 28);
				FontMetrics fontMetrics = g2.getFontMetrics(font);
				g2.drawString(agent.getName(), agentX + 28 - fontMetrics.stringWidth(agent.getName()) / 2, agentY - 6);
				// The ring starts at the top and sweeps counterclockwise by the remaining share of
				// air, so half the air gives a 180-degree arc.
				float arcSize = 360 * agent.air / agent.getMaxAir();
				Area area = new Area(new Arc2D.Float(agent.posX - 32, agent.posY - 32, 64, 64, 90, arcSize, Arc2D.PIE));
				// Subtracting the radius-28 disc from the radius-32 pie leaves a 4-pixel ring
				// around the agent.
				area.subtract(new Area(new Ellipse2D.Float(agent.posX - 28, agent.posY - 28, 56, 56)));
				g2.fill(area);
				g2.drawImage(agent.getCurrentImage(), agent.getTransform(), this);
			}
		}
	}
	
	private void drawTimer(Graphics2D g2)
	{
		// For 125.4 remaining seconds this shows 2:05.
		int minutes = (int) (Simulator.remainingTime / 60);
		int seconds = (int) (Simulator.remainingTime % 60);
		String time = minutes + (seconds < 10 ? ":0" : ":") + seconds;
		
		g2.setColor(Color.WHITE);
		g2.drawString(time, 1555, 20);
	}
	
	private static final Color[] rankColors = { new Color(0xffd700), new Color(0xc0c0c0), new Color(0xcd7f32), Color.WHITE };
	private final float scale;
	private float streamOffset;
	private static Dimension preferredSize;
	
	private void drawRankings(final Graphics2D g2)
	{
		int rank = 0;
		for (final Object r : competitors)
		{
			final Agent comp = (Agent) r;
			final int y = 40 + rank * 25;
			if (comp.isDone())
			{
				// Colours depend on list position: the first three rows get gold, silver and
				// bronze, and every later row white.
				g2.setColor(rankColors[Math.min(rank, 3)]);
				// Finish time is counted in ticks and converted at 33 ms each; 1900 ticks give
				// 62700 ms, shown as 1:02.7.
				final int ms = (comp.finishTime * 33);
				final int s = ((ms / 1000) % 60);
				g2.drawString((ms / 60000) + (s < 10 ? ":0" : ":") + s + "." + ((ms / 100) % 10), 1555, y);
			}
			else
			{
				g2.setColor(Color.WHITE);
				// Unfinished competitors show their fortune and the number of items bought instead
				// of a time.
				g2.drawString(comp.getFortune() + " / " + comp.getBoughtItemCount(), 1555, y);
			}
			g2.drawString(comp.score + " " + comp.getName(), 1410, y);
			rank++;
		}
	}
}
