/*
 * Runs one diver through the game tick by tick: each update asks the AI for an action, applies a
 * purchase or a swim step with speed limits, currents and obstacles, then handles air, fish bumps,
 * fortune items and pearls. The static world must be set through setWorld before any Agent is
 * built, because the constructor reads its length. update returns true when the agent drowns or
 * its AI throws, and also on any tick a pearl is collected. getTransform and getCurrentImage serve
 * drawing, and the animation advances by wall-clock time rather than by ticks.
 */
package lenz.htw.ai4g.ai;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import lenz.htw.ai4g.scene.MovingFish;
import lenz.htw.ai4g.scene.Scene;
import lenz.htw.ai4g.scene.SceneGenerator;
import unnamed.ImageLoader;

public class Agent {
	
	private AI ai;
	private static SceneGenerator world;
	private Scene scene;
	private String name;

	private static BufferedImage[] idleFrames; 
	private static BufferedImage[] swimFrames;
	private static BufferedImage[] collideFrames;
	
	// Current agent position
	public float posX = 800.0f, posY = 50.0f;
	
	private float pushSpeed = 0.0f;
	private float speed = 0.0f;
	private float direction = 0.0f;

	// Current game score
	public int score = 0;
	private int fortune = 0;
	public int air;
	private List collected = new ArrayList();
		
	public int finishTime;
	private long updateNanos;
	
	private int boughtItems;
	private float accelerationFactor = 1.0f;
	private float velocityFactor = 1.0f;
	private float airFactor = 1.0f;
	private boolean cornerCutter;

	private int frameIndex = 0;
	private long frameTime = System.currentTimeMillis();
	private String animState = "idle";
	
	static {
		// Slices a sheet of 56-pixel square tiles: idle from the top row, swim from y 56, and
		// collide from y 224 starting at the second tile.
		BufferedImage image = ImageLoader.loadImage("player.png");
		
		idleFrames = new BufferedImage[6];
		for (int i = 0; i < idleFrames.length; i++) {
			idleFrames[i] = image.getSubimage(i * 56, 0, 56, 56);
		}
		
		swimFrames = new BufferedImage[7];
		for (int i = 0; i < swimFrames.length; i++) {
			swimFrames[i] = image.getSubimage(i * 56, 56, 56, 56);
		}
		
		collideFrames = new BufferedImage[5];
		for (int i = 0; i < collideFrames.length; i++) {
			collideFrames[i] = image.getSubimage((i + 1) * 56, 224, 56, 56);
		}
	}
	
	public Agent() {
		this.scene = new Scene(world);
		this.air = world.getLength();
	}

	public final AffineTransform getTransform() {
		// Shifting by half a tile makes posX/posY the sprite's centre; facing beyond ±π/2 mirrors
		// the image and moves it back one tile width.
		AffineTransform transform = AffineTransform.getTranslateInstance(posX - 56 / 2, posY - 56 / 2);
		
		if (direction > Math.PI / 2 || direction < -Math.PI / 2) {
			transform.scale(-1, 1);
			transform.translate(-56, 0);
		}
		
		float offset = (float) (Math.abs(direction) - Math.PI / 2);		
		// Example: direction π/4 gives offset -π/4 and tilt π/4; direction 3π/4 (mirrored) also
		// gives tilt π/4; direction -π/4 gives tilt -π/4.
		float tilt = direction < 0 ? (float) (-Math.PI / 2 + Math.abs(offset)) : (float) (Math.PI / 2 - Math.abs(offset));
		transform.rotate(-tilt, 56 / 2, 56 / 2);
		
		return transform;
	}
	
	public final Image getCurrentImage() {
		float seconds = (System.currentTimeMillis() - frameTime) / 1000f;
		
		// Zero speed with nonzero push is shown as a collision. Each state switch resets
		// frameIndex, so an index from the 7-frame swim array cannot overrun the 5-frame collide
		// array.
		if (speed == 0 && pushSpeed == 0) {			
			if (!animState.equals("idle")) {
				frameIndex = 0;
				animState = "idle";
			}
			
			if (seconds > 0.1f) {
				frameIndex = (frameIndex + 1) % idleFrames.length;
				frameTime = System.currentTimeMillis();
			}
			
			return idleFrames[frameIndex];
		} else if (speed == 0) {
			if (!animState.equals("collide")) {
				frameIndex = 0;
				animState = "collide";
			}
			
			if (seconds > 0.2f) {
				frameIndex = (frameIndex + 1) % collideFrames.length;
				frameTime = System.currentTimeMillis();
			}
			
			return collideFrames[frameIndex];
		} else {
			if (!animState.equals("swim")) {
				frameIndex = 0;
				animState = "swim";
			}
			
			// Faster swimming shortens the frame period, e.g. speed 1.4 gives about 0.143 s per
			// frame.
			if (seconds > 0.2f / speed) {
				frameIndex = (frameIndex + 1) % swimFrames.length;
				frameTime = System.currentTimeMillis();
			}
			
			return swimFrames[frameIndex];
		}
	}
	
	/**
	 * Starts far in the past so the first ticks are not treated as bump recovery.
	 */
	private int lastBumpTick = -999999;
	private MovingFish lastBumpedFish = null;
	public final boolean update(int tick) {
		long before = System.nanoTime();
		
		PlayerAction action;
		try {
			action = ai.update();
		} catch (Throwable throwable) {
			System.err.println(ai.getName() + " disqualified for raising an exception!");
			throwable.printStackTrace();
			
			// Example: level 1 gives 1818, so an exception at tick 300 stores 1518.
			finishTime = world.getLevel() * 60 * 1000 / 33 - tick;
			return true;
		} finally {
			// Runs even when the AI throws, so its time is still counted.
			updateNanos += System.nanoTime() - before;
		}
		
		if (action instanceof ShoppingAction) {			
			int itemBit = 1 << action.getProductToBuy().ordinal();
			
			// An item already owned, or fortune below 2, makes the action a no-op.
			if ((boughtItems & itemBit) == 0 && fortune >= 2) {				
				int shopX = world.getShop().getPosition().x;
                // Near the shop means within 20 px of its x and at or above the surface.
                boolean nearShop = posX > shopX - 20
                        && posX < shopX + 20
                        && (int) posY <= SceneGenerator.getSurfaceY();
				
				if (nearShop) {
					boughtItems |=itemBit; //Markiere als gekauft
					fortune -= 2;
					// Factors are reset and rebuilt from every owned bit, so effects never stack
					// twice. Flippers and wig together give velocityFactor 1.2 × 1.6 = 1.92, a top
					// speed of about 2.69.
					airFactor = 1;
					accelerationFactor = 1;
					velocityFactor = 1;
					
					//Wende Effekte an
					if ((boughtItems >> ShoppingItem.BALLOON_SET.ordinal() & 1) != 0) airFactor = 2.0f; 
					if ((boughtItems >> ShoppingItem.MOTORIZED_FLIPPERS.ordinal() & 1) != 0) { accelerationFactor = 4.0f;velocityFactor *= 1.2f; }
					if ((boughtItems >> ShoppingItem.STREAMLINED_WIG.ordinal() & 1) != 0) velocityFactor *= 1.6f;
					
					cornerCutter = (boughtItems >> ShoppingItem.CORNER_CUTTER.ordinal() & 1) != 0;
				}
			}
		} else if (action instanceof DivingAction) {
			// A non-finite action skips movement, but air is still used below.
			if (Float.isFinite(action.getPower()) && Float.isFinite(action.getDirection())) {
				float lastDirection = direction;
				direction = action.getDirection();
				
				float nx = (float) Math.cos(direction);
				float ny = (float) Math.sin(direction);
				
				if (!cornerCutter) {
					// Speed is scaled by the cosine of the turn: 90° stops the diver and 180°
					// flips the sign.
					speed *= Math.cos(lastDirection) * nx + Math.sin(lastDirection) * ny;
				}
				
				// Power is clamped to ±0.03, or ±0.12 with flippers.
				pushSpeed = Math.max(-0.03f * accelerationFactor, Math.min(0.03f * accelerationFactor, action.getPower()));

				float px = pushSpeed * nx;
				float py = pushSpeed * ny;
				
				// The corner cutter doubles elapsed ticks, so the 90-tick freeze after a bump
				// lasts 45 ticks.
				float ticksSinceBump = (tick - lastBumpTick) * (cornerCutter ? 2 : 1);
				float fx = speed * nx + px; 
				float fy = speed * ny + py;
				// Magnitude comes from the vector sum and sign from speed + pushSpeed. Example:
				// speed 1.0 and push 0.03 in the same direction give 1.03.
				speed = ticksSinceBump < 90 ? 0 : (float) Math.max(-1.4f * velocityFactor, Math.min(1.4f * velocityFactor, Math.copySign(Math.sqrt(fx * fx + fy * fy), speed + pushSpeed)));
				
				float streamFactor = getStreamFactor();
				
				float streamScale = cornerCutter ? 0.5f : 1.0f;
				// A current adds ±1.5 per unit of speed, halved by the corner cutter. The vertical
				// step is negated, so a positive sine lowers posY.
				float newX = speed * (nx + streamFactor * streamScale) + posX;
				float newY = -speed * ny + posY;
				
				if (!SceneGenerator.isInsideBounds(newX, newY)) {
					newX = SceneGenerator.clampX(newX);				
					newY = SceneGenerator.clampY(newY);
				}
				
				// A step into an obstacle is dropped whole; position stays and speed is kept.
				if (!world.isInsideObstacle(newX, newY)) {
					posX = newX; 
					posY = newY;
				}
			}
		}
		
		// At or above the surface, air refills to the maximum; below it, one unit is used per
		// tick.
		if ((int) posY <= SceneGenerator.getSurfaceY())
			air = getMaxAir();
		else {
			air--;
			if (air <= 0) {
				finishTime = world.getLevel() * 60 * 1000 / 33 - tick;
				
				speed = 0;
				pushSpeed = 0;
				direction = 0;
				return true;
			}
		}
		
		collideWithFish(tick);
		collectFortune();		
		return collectPearl(tick);
	}
	
	// Horizontale Verschiebung durch eine Strömung an der aktuellen Position
	private float getStreamFactor() {
		for (Rectangle rectangle : world.getStreamsToTheLeft()) {
			if (rectangle.contains(posX, posY)) {
				return -1.5f;
			}
		}
		
		for (Rectangle rectangle : world.getStreamsToTheRight()) {
			if (rectangle.contains(posX, posY)) {
				return 1.5f;
			}
		}
		
		return 0;
	}
	
	private void collideWithFish(int tick) {
		// A 150-tick grace period follows a bump, and the same fish never bumps twice in a row.
		// Several fish can still each cost fortune in one tick.
		if (tick - lastBumpTick < 150f)
			return;
		
		for (MovingFish movingFish : world.getMovingFish()) {
			if (isWithin(movingFish.x, movingFish.y, movingFish.size / 2) && !movingFish.equals(lastBumpedFish)) {
				if (fortune > 0)
					fortune--;
				
				speed = 0;
				direction = 0;
				
				lastBumpTick = tick;
				lastBumpedFish = movingFish;
			}
		}
	}

	private void collectFortune() {
		for (Point fortuneProduct : world.getRecyclingProducts()) {
			if (isWithin(fortuneProduct.x, fortuneProduct.y, 12) && !collected.contains(fortuneProduct)) {
				collected.add(fortuneProduct);
				fortune++;
				// Returning here limits collection to one fortune item per tick.
				return;
			}
		}
	}

	private boolean collectPearl(int tick) {
		for (Point pearl : world.getPearls()) {
			if (isWithin(pearl.x, pearl.y, 10) && !collected.contains(pearl))	{
				collected.add(pearl);
				score++;
				
				// Collecting the last pearl records the tick as finishTime and stops the diver.
				if (score == world.getPearls().length) {
					finishTime = tick;
					
					speed = 0;
					pushSpeed = 0;
					direction = 0;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isWithin(int x, int y, int radius) {
		// Strict comparison: a point exactly at the radius is outside.
		if (((posX - x) * (posX - x) + (posY - y) * (posY - y)) < radius * radius)
			return true;
		else
			return false;
	}
	
	public final boolean isDone() {
		if(finishTime != 0)
			return true;
		else
			return false;
	}

	public final void setAi(AI ai) {
		this.ai = ai;
		
		name = ai.getName();
		
		// A null name gets a default, and every name is cut to 15 characters.
		if (name == null)
			name = "Eine 0";
		
		if (name.length() > 15)
			name = name.substring(0, 15);
	}
	
	public final AI getAi() {
		return ai;
	} 
	
	public final int getFortune() {
		return fortune;
	}
	
	public final String getName() {
		return name;
	}	
	
	public final Color getColor() {
		return ai.getColor();
	}
	
	protected final Scene getScene() {
		return scene;
	}

	public final float getDirection() {
		return direction;
	}
	
	public final float getVelocity() {
		return speed;
	}

	public final float getMaxVelocity() {
		return 1.4f * velocityFactor;
	}

	public final float getMaxAcceleration() {
		return 0.03f * accelerationFactor;
	}

	public final int getMaxAir() {
		return (int) (world.getLength() * airFactor);
	}

	public static void setWorld(SceneGenerator aWorld) {
		world = aWorld;
	}
	
	public final String getPackageRoot() {
		Package pkg;
		// Returns the first segment of the AI's package name, or "(default)" when there is no
		// package.
		if ((pkg = ai.getClass().getPackage()) == null)
			return "(default)";
		else
			return pkg.getName().split("\\.")[0];
	}
	
	public final int getBoughtItemCount() {
		// Each purchase sets one bit, so this counts distinct items bought.
		return Integer.bitCount(boughtItems);
	}
}
