/*
 * Runs Simulator.main with real arguments up to the point where it would open a window, then
 * inspects the static landscape, aiPlayers and tickTimer it set. The arguments are a level number
 * with an optional f, then optional landscape and treasure codes. Bots are found on the test
 * classpath, so the scripted, example and broken bots all take part.
 */
package lenz.htw.ai4g;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.scene.SceneGenerator;

class SimulatorTest
{
	/** Runs the start up to where the window would open, which a headless test cannot. */
	static void startHeadless(String... args)
	{
		// A HeadlessException shows that the start got as far as the window.
		assertThrows(HeadlessException.class, () -> Simulator.main(args));
	}

	@Test
	void wrongArgumentCountPrintsUsageAndOpensNothing() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			Simulator.main(new String[0]);
			// Both zero and four arguments print the usage and return without starting.
			Simulator.main(new String[] { "1", "a", "b", "c" });
		}
		finally
		{
			System.setOut(out);
		}
		// Counts how often the usage text appears in the output: once for each of the two calls.
		assertEquals(2, printed.toString().split("Runtime parameters: <level number>\\[f\\]").length - 1);
	}

	@Test
	void unknownLevelStops()
	{
		RuntimeException e = assertThrows(RuntimeException.class, () -> Simulator.main(new String[] { "7" }));
		assertEquals("Unknown level number: 7", e.getMessage());
	}

	@Test
	void startBuildsSceneAndLoadsValidBots()
	{
		// The f after the level number gives a 1 ms tick delay.
		startHeadless("6f", "k3x", "2s1op64fcdqi");
		List<String> names = new ArrayList<>();
		for (Object agent : Simulator.aiPlayers)
			names.add(((Agent) agent).getName());
		assertTrue(names.containsAll(Arrays.asList("Matching", "Scripted", "Pearl Diver")), names.toString());
		// Bots with a wrong enlistment number, no Info constructor or a throwing constructor are
		// left out.
		assertFalse(names.contains("Wrong") || names.contains("NoInfo") || names.contains("Throwing"), names.toString());
		assertEquals(10, Simulator.landscape.getPearls().length);
		assertEquals(1, Simulator.tickTimer.getDelay());
	}

	@Test
	void sameCodesGiveTheSameSceneAndAnotherLandscapeCodeOtherShapes()
	{
		startHeadless("6", "k3x", "2s1op64fcdqi");
		SceneGenerator first = Simulator.landscape;
		// Starting again with the same codes must rebuild an equal scene.
		startHeadless("6", "k3x", "2s1op64fcdqi");
		SceneGenerator second = Simulator.landscape;
		assertEquals(first.getObstacles()[0].getBounds2D(), second.getObstacles()[0].getBounds2D());
		assertArrayEquals(first.getPearls(), second.getPearls());
		// seaweed comes shuffled, so only its set counts
		assertEquals(new HashSet<>(Arrays.asList(first.getSeaweed())), new HashSet<>(Arrays.asList(second.getSeaweed())));
		assertArrayEquals(first.getRecyclingProducts(), second.getRecyclingProducts());
		assertArrayEquals(first.getStreamsToTheLeft(), second.getStreamsToTheLeft());
		assertArrayEquals(first.getStreamsToTheRight(), second.getStreamsToTheRight());
		assertEquals(first.getShop().getPosition(), second.getShop().getPosition());
		assertEquals(first.getMovingFish()[0].x, second.getMovingFish()[0].x);

		// Only the landscape code changes, and the rock outline's bounds change with it.
		startHeadless("6", "zz9", "2s1op64fcdqi");
		assertNotEquals(first.getObstacles()[0].getBounds2D(), Simulator.landscape.getObstacles()[0].getBounds2D());
	}

	@Test
	void treasureLiesMoreThan30PixelsApart()
	{
		// Each treasure code places the products differently, and every pair must still be more
		// than 30 apart.
		for (String code : new String[] { "2s1op64fcdqi", "1", "abc", "zz9zz9" })
		{
			startHeadless("5", "k3x", code);
			java.awt.Point[] products = Simulator.landscape.getRecyclingProducts();
			for (int i = 0; i < products.length; i++)
				for (int j = 0; j < i; j++)
					assertTrue(products[i].distance(products[j]) > 30, code + ": " + products[i] + " " + products[j]);
		}
	}

	@ParameterizedTest
	@CsvSource({ "1, 10, 6000, 0, 0, 0", "2, 7, 420, 0, 0, 0", "3, 4, 240, 0, 6, 0", "4, 5, 33, 0, 0, 0",
			"5, 5, 25, 16, 5, 0", "6, 5, 25, 12, 7, 6" })
	void eachLevelHasItsSettings(String level, int minutes, int length, int products, int fish, int streams)
	{
		startHeadless(level);
		SceneGenerator scene = Simulator.landscape;
		assertEquals(minutes, scene.getLevel());
		assertEquals(length * 30, scene.getLength());
		assertEquals(products, scene.getRecyclingProducts().length);
		assertEquals(fish, scene.getMovingFish().length);
		assertEquals(streams, scene.getStreamsToTheLeft().length + scene.getStreamsToTheRight().length);
		// Each row lists level, minutes, length, products, fish and stream count; the first
		// agent's air starts at length * 30, the same value as the scene length, for example 25 *
		// 30 = 750 for level 5.
		assertEquals(length * 30, ((Agent) Simulator.aiPlayers.get(0)).air);
	}
}
