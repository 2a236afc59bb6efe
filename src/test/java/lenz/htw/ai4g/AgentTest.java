/*
 * Tests Agent's per-tick rules on a scene from ScriptedBot.scene, with a ScriptedBot supplying
 * each agent's next action. The helpers place the agent and call update directly with chosen tick
 * numbers, so no simulator timer is involved. Each test traces exact numbers: acceleration and
 * speed caps, blocking and clamping, stream push, air, pearls, fortune, fish stuns and shop items.
 */
package lenz.htw.ai4g;

import static lenz.htw.ai4g.ScriptedBot.agent;
import static lenz.htw.ai4g.ScriptedBot.bot;
import static lenz.htw.ai4g.ScriptedBot.scene;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.ai.DivingAction;
import lenz.htw.ai4g.ai.ShoppingAction;
import lenz.htw.ai4g.ai.ShoppingItem;
import lenz.htw.ai4g.scene.MovingFish;
import lenz.htw.ai4g.scene.SceneGenerator;

class AgentTest
{
	/**
	 * Angles in radians for DivingAction; NORTH moves toward smaller y, the surface side, and
	 * -NORTH toward the seabed.
	 */
	private static final float EAST = 0, NORTH = (float) Math.PI / 2, WEST = (float) Math.PI;

	private static int dive(Agent agent, float power, float direction, int fromTick, int ticks)
	{
		// The same action is used on every tick from fromTick to fromTick + ticks - 1, and the
		// next unused tick is returned so calls can be chained.
		bot(agent).next = new DivingAction(power, direction);
		for (int t = fromTick; t < fromTick + ticks; t++)
			agent.update(t);
		return fromTick + ticks;
	}

	/** Gives the agent one fortune a tick from the scene's recycling products. */
	private static void collect(Agent agent, SceneGenerator scene, int first, int count)
	{
		// With a null action the bot gives no dive, and each product is visited on its own tick,
		// 1000 + i.
		bot(agent).next = null;
		for (int i = first; i < first + count; i++)
		{
			Point product = scene.getRecyclingProducts()[i];
			agent.posX = product.x;
			agent.posY = product.y;
			agent.update(1000 + i);
		}
	}

	/** The centre of a stream that lies in open water, moved along by one upward tick. */
	private static float drift(Agent agent, SceneGenerator scene, Rectangle[] streams)
	{
		for (Rectangle stream : streams)
			if (!scene.isInsideObstacle((float) stream.getCenterX(), (float) stream.getCenterY() - 5))
			{
				agent.posX = (float) stream.getCenterX();
				agent.posY = (float) stream.getCenterY();
				dive(agent, 1, NORTH, 5000, 1);
				// One northward tick gives speed 0.03, so any change in x comes from the stream;
				// dividing by the speed gives the push per unit of speed, for example 0.045 / 0.03
				// = 1.5.
				return (agent.posX - (float) stream.getCenterX()) / agent.getVelocity();
			}
		throw new AssertionError("no stream in open water");
	}

	@Test
	void divingClampsPowerAndSpeedAndTurningCostsSpeed()
	{
		scene(0, 100, 0, 0);
		Agent agent = agent(100, 100);
		// Power 5 is cut to the maximum acceleration 0.03, so one tick gives speed 0.03 and x =
		// 100.03.
		dive(agent, 5, EAST, 1, 1);
		assertEquals(0.03f, agent.getVelocity(), 1e-6f);
		assertEquals(100.03f, agent.posX, 1e-4f);
		// A hundred more ticks would add 3.0, but the speed stops at the cap of 1.4.
		int t = dive(agent, 5, EAST, 2, 100);
		assertEquals(1.4f, agent.getVelocity(), 1e-6f);

		// A quarter turn with zero power leaves no speed.
		dive(agent, 0, NORTH, t, 1);
		assertEquals(0, agent.getVelocity(), 1e-6f);

		// Back at the 1.4 cap, since 100 ticks of 0.03 from zero would reach 3.0.
		t = dive(agent, 5, EAST, t + 1, 100);
		float x = agent.posX;
		// a reversal brakes: the agent keeps drifting east while its speed turns negative
		dive(agent, 0.03f, WEST, t, 1);
		// Turning round negates the speed and adds the power: -1.4 + 0.03 = -1.37.
		assertEquals(-1.37f, agent.getVelocity(), 1e-5f);
		assertTrue(agent.posX > x);
	}

	@Test
	void obstaclesBlockMovesAndTheSceneClampsThem()
	{
		SceneGenerator scene = scene(0, 100, 0, 0);
		// Walks down from y = 60 at x = 800 to the first rock pixel, the seabed there.
		int bed = 60;
		while (!scene.isInsideObstacle(800, bed))
			bed++;
		Agent agent = agent(800, bed - 3);
		// Fifty ticks of -NORTH push toward the bed three pixels below, and the move is stopped
		// before rock.
		dive(agent, 1, -NORTH, 1, 50);
		assertFalse(scene.isInsideObstacle(agent.posX, agent.posY));
		assertTrue(agent.posY < bed && agent.posY >= bed - 3);

		agent = agent(20, 60);
		// 3π/4 heads up and to the left, so the agent ends clamped at the left edge x = 0 and the
		// surface y = 50.
		dive(agent, 1, 3 * NORTH / 2, 1, 100);
		assertEquals(0, agent.posX);
		assertEquals(50, agent.posY);
	}

	@Test
	void streamsPushSidewaysInProportionToSpeed()
	{
		SceneGenerator scene = scene(0, 100, 5, 6);
		// A push of 1.5 times the speed, positive for streams to the right and negative for those
		// to the left.
		assertEquals(1.5f, drift(agent(0, 0), scene, scene.getStreamsToTheRight()), 0.01f);
		assertEquals(-1.5f, drift(agent(0, 0), scene, scene.getStreamsToTheLeft()), 0.01f);
	}

	@Test
	void airDrainsBelowTheSurfaceRefillsAtItAndDrownsAtZero()
	{
		// Length 1 makes the air supply 30.
		scene(0, 1, 0, 0);
		Agent agent = agent(800, 100);
		agent.update(1);
		assertFalse(agent.update(2));
		// Two ticks at depth 100 cost one air each: 30 - 2 = 28.
		assertEquals(28, agent.air);
		agent.posY = 50;
		// At y = 50, the surface, a single tick fills the air back to 30.
		agent.update(3);
		assertEquals(30, agent.air);
		agent.posY = 51;
		int t = 4;
		while (!agent.update(t))
			t++;
		// One pixel below the surface it drains again: the 30 air lasts ticks 4 to 33, and update
		// returns true on the tick it reaches zero.
		assertEquals(33, t);
		assertEquals(0, agent.air);
		assertTrue(agent.isDone());
		// 5 * 60 * 1000 / 33 is 9090 ticks of 33 ms in five minutes; less the drowning tick 33,
		// that gives 9057.
		assertEquals(5 * 60 * 1000 / 33 - 33, agent.finishTime);
	}

	@Test
	void eachPearlScoresOnceAndTheLastFinishesTheRun()
	{
		SceneGenerator scene = scene(0, 100, 0, 0);
		Agent agent = agent(0, 0);
		int t = 1;
		for (Point pearl : scene.getPearls())
		{
			agent.posX = pearl.x;
			agent.posY = pearl.y;
			// update returns true on the tick a pearl is taken and false while the agent stays on
			// it, so no pearl counts twice.
			assertTrue(agent.update(t++));
			assertFalse(agent.update(t++));
		}
		assertEquals(10, agent.score);
		assertTrue(agent.isDone());
		// The last pearl was taken two calls before the loop ended, at tick t - 2.
		assertEquals(t - 2, agent.finishTime);
	}

	@Test
	void treasureAddsFortuneOnceAndAFishCostsOneAndStuns()
	{
		SceneGenerator scene = scene(12, 100, 7, 0);
		Agent agent = agent(0, 0);
		collect(agent, scene, 0, 1);
		// Picking up the same product a second time adds no fortune.
		collect(agent, scene, 0, 1);
		assertEquals(1, agent.getFortune());

		MovingFish fish = scene.getMovingFish()[0];
		agent.posX = fish.x;
		agent.posY = fish.y;
		// Touching a fish costs one fortune and stops the agent at once.
		agent.update(2000);
		assertEquals(0, agent.getFortune());
		assertEquals(0, agent.getVelocity());
		// The stun holds the speed at zero through tick 2089 and lets it rise on tick 2090, 90
		// ticks after the hit.
		dive(agent, 1, EAST, 2001, 89);
		assertEquals(0, agent.getVelocity());
		dive(agent, 1, EAST, 2090, 1);
		assertEquals(0.03f, agent.getVelocity(), 1e-6f);
	}

	@Test
	void theShopSellsEachItemOnceForTwoAtTheShopOnly()
	{
		SceneGenerator scene = scene(12, 100, 0, 0);
		Agent agent = agent(0, 0);
		// Seven products give fortune 7.
		collect(agent, scene, 0, 7);
		int shopX = scene.getShop().getPosition().x;
		// Twenty pixels right of the shop is too far, so the purchase is refused and the fortune
		// stays 7.
		agent.posX = shopX + 20;
		agent.posY = 50;
		bot(agent).next = new ShoppingAction(ShoppingItem.BALLOON_SET);
		agent.update(1);
		assertEquals(7, agent.getFortune());

		agent.posX = shopX + 19;
		// At 19 pixels the balloon set is sold; the second call with the same action buys nothing
		// more, so 7 - 2 = 5, and the maximum air doubles from 3000 to 6000.
		agent.update(2);
		agent.update(3);
		assertEquals(5, agent.getFortune());
		assertEquals(6000, agent.getMaxAir());
		bot(agent).next = new ShoppingAction(ShoppingItem.MOTORIZED_FLIPPERS);
		agent.update(4);
		// The flippers quadruple acceleration, 0.03 to 0.12, and raise top speed by a fifth, 1.4
		// to 1.68.
		assertEquals(0.12f, agent.getMaxAcceleration(), 1e-6f);
		assertEquals(1.68f, agent.getMaxVelocity(), 1e-5f);
		bot(agent).next = new ShoppingAction(ShoppingItem.STREAMLINED_WIG);
		agent.update(5);
		// The wig multiplies the raised top speed again by 1.6.
		assertEquals(1.4f * 1.2f * 1.6f, agent.getMaxVelocity(), 1e-5f);
		bot(agent).next = new ShoppingAction(ShoppingItem.CORNER_CUTTER);
		agent.update(6);
		// Three items at two each leave 1, too little for the fourth, so it is not bought.
		assertEquals(1, agent.getFortune());
		assertEquals(3, agent.getBoughtItemCount());
	}

	@Test
	void cornerCutterKeepsSpeedOnTurnsAndHalvesStreamsAndStun()
	{
		SceneGenerator scene = scene(12, 100, 7, 6);
		Agent agent = agent(0, 0);
		// Two products pay for the corner cutter.
		collect(agent, scene, 0, 2);
		agent.posX = scene.getShop().getPosition().x;
		agent.posY = 50;
		bot(agent).next = new ShoppingAction(ShoppingItem.CORNER_CUTTER);
		agent.update(1);
		assertEquals(1, agent.getBoughtItemCount());

		agent.posY = 100;
		int t = dive(agent, 1, EAST, 2, 20);
		float speed = agent.getVelocity();
		// A quarter turn with no power keeps the speed, where without the item it falls to zero.
		dive(agent, 0, -NORTH, t, 1);
		assertEquals(speed, agent.getVelocity(), 1e-6f);

		// The stream push halves, from 1.5 to 0.75 times the speed.
		assertEquals(0.75f, drift(agent, scene, scene.getStreamsToTheRight()), 0.01f);

		MovingFish fish = scene.getMovingFish()[0];
		agent.posX = fish.x;
		agent.posY = fish.y;
		bot(agent).next = null;
		agent.update(6000);
		// The stun halves too: still stopped at tick 6044 and moving at 6045, 45 ticks after the
		// hit.
		dive(agent, 1, EAST, 6001, 44);
		assertEquals(0, agent.getVelocity());
		dive(agent, 1, EAST, 6045, 1);
		assertTrue(agent.getVelocity() > 0);
	}
}
