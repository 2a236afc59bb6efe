/*
 * Checks that Info and its Scene show the agent and the world in flipped coordinates. Here y
 * becomes 50 minus the world y, so the surface at world y 50 becomes 0 and depths are negative.
 */
package lenz.htw.ai4g;

import static lenz.htw.ai4g.ScriptedBot.agent;
import static lenz.htw.ai4g.ScriptedBot.scene;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.scene.MovingFish;
import lenz.htw.ai4g.scene.Scene;
import lenz.htw.ai4g.scene.SceneGenerator;

class BotApiTest
{
	@Test
	void infoAndSceneShowTheAgentAndTheWorldWithYUpAndTheSurfaceAtZero()
	{
		SceneGenerator world = scene(16, 100, 5, 6);
		Agent agent = agent(812.9f, 150);
		Info info = new Info(agent);
		// x is truncated from 812.9 to 812, and y 150 becomes 50 - 150 = -100.
		assertEquals(812, info.getX());
		assertEquals(-100, info.getY());
		// Length 100 gives 3000 air; the speed and acceleration caps are the unboosted ones.
		assertEquals(3000, info.getMaxAir());
		assertEquals(1.4f, info.getMaxVelocity());
		assertEquals(0.03f, info.getMaxAcceleration());

		Scene scene = info.getScene();
		Point pearl = world.getPearls()[0];
		assertEquals(new Point(pearl.x, 50 - pearl.y), scene.getPearl()[0]);
		Point product = world.getRecyclingProducts()[0];
		assertEquals(new Point(product.x, 50 - product.y), scene.getRecyclingProducts()[0]);
		Rectangle stream = world.getStreamsToTheLeft()[0];
		// A flipped rectangle's top edge is its old bottom edge: 50 - y - height.
		assertEquals(new Rectangle(stream.x, 50 - stream.y - stream.height, stream.width, stream.height),
				scene.getStreamsToTheLeft()[0]);
		assertEquals(world.getStreamsToTheRight().length, scene.getStreamsToTheRight().length);
		int bed = 60;
		while (!world.isInsideObstacle(800, bed))
			bed++;
		// The seabed pixel maps into the obstacle, while the pixel just above it does not.
		assertTrue(scene.getObstacles()[0].contains(800, 50 - bed));
		assertFalse(scene.getObstacles()[0].contains(800, 50 - bed + 1));
		assertEquals(world.getShop().getPosition().x, scene.getShopPosition());

		MovingFish fish = world.getMovingFish()[0];
		// The Scene's fish show a move made after getScene was called.
		fish.move();
		assertEquals(new Point(fish.x, 50 - fish.y), scene.getFish()[0]);
	}
}
