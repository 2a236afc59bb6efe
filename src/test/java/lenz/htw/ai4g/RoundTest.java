/*
 * Drives rounds through Simulator's static state: TickListener ticks, the ranking order,
 * KeyHandler and CpuWatchdog. round installs the scene, the agents and a started timer. AfterEach
 * stops the timer and clears currentAi so no state carries into the next test.
 */
package lenz.htw.ai4g;

import static lenz.htw.ai4g.ScriptedBot.agent;
import static lenz.htw.ai4g.ScriptedBot.bot;
import static lenz.htw.ai4g.ScriptedBot.scene;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.scene.SceneGenerator;

class RoundTest
{
	private static void round(SceneGenerator scene, Agent... agents)
	{
		Simulator.landscape = scene;
		Simulator.aiPlayers = new ArrayList(Arrays.asList(agents));
		// A 60-second delay keeps the timer from firing during a test; it is started only so that
		// isRunning reports a live round.
		Simulator.tickTimer = new Timer(60000, null);
		Simulator.tickTimer.start();
	}

	@AfterEach
	void stopTimer()
	{
		if (Simulator.tickTimer != null)
			Simulator.tickTimer.stop();
		Simulator.currentAi = null;
	}

	@Test
	void aTickMovesFishUpdatesRunningAgentsRanksThemAndCountsDown()
	{
		SceneGenerator scene = scene(0, 100, 3, 0);
		Point pearl = scene.getPearls()[0];
		Agent diver = agent(800, 100), finder = agent(pearl.x, pearl.y), finished = agent(800, 100);
		finished.finishTime = 5;
		round(scene, diver, finder, finished);
		int fishX = scene.getMovingFish()[0].x;
		Simulator.remainingTime = 0.05f;

		// On one tick the fish move, running agents update and call their debug hook, the finished
		// agent is skipped, the list is ranked, and the time drops by 0.033 to 0.017.
		new TickListener().actionPerformed(null);
		assertNotEquals(fishX, scene.getMovingFish()[0].x);
		assertEquals(2999, diver.air);
		assertEquals(3000, finished.air);
		assertEquals(1, bot(diver).debugCalls);
		assertEquals(0, bot(finished).debugCalls);
		// The finder took a pearl and ranks first; the agent that had already finished ranks last.
		assertEquals(Arrays.asList(finder, diver, finished), Simulator.aiPlayers);
		assertEquals(0.017f, Simulator.remainingTime, 1e-6f);

		new TickListener().actionPerformed(null);
		assertTrue(Simulator.tickTimer.isRunning());
		// The timer is still running after the second tick; the third leaves the time at zero and
		// stops it.
		new TickListener().actionPerformed(null);
		assertEquals(0, Simulator.remainingTime);
		assertFalse(Simulator.tickTimer.isRunning());
	}

	@Test
	void aBotThatThrowsIsDisqualifiedAndTheOthersGoOn()
	{
		SceneGenerator scene = scene(0, 100, 0, 0);
		Agent broken = agent(800, 100), other = agent(800, 100);
		// Its update throws on every tick.
		bot(broken).failure = new IllegalStateException("bot fault");
		round(scene, broken, other);
		Simulator.remainingTime = 10;
		Simulator.tickCount = 0;
		new TickListener().actionPerformed(null);
		new TickListener().actionPerformed(null);
		assertTrue(broken.isDone());
		// Disqualification finishes it as at tick 1: 9090 ticks in five minutes, less 1.
		assertEquals(5 * 60 * 1000 / 33 - 1, broken.finishTime);
		// The other agent still loses air on both ticks: 3000 - 2.
		assertEquals(2998, other.air);
	}

	@Test
	void aThrowingDebugHookStopsNeitherTheTickNorTheOthers()
	{
		SceneGenerator scene = scene(0, 100, 0, 0);
		Point pearl = scene.getPearls()[0];
		Agent noisy = agent(800, 100), finder = agent(pearl.x, pearl.y);
		// Only the debug hook throws; update returns normally.
		bot(noisy).debugFailure = new IllegalStateException("debug fault");
		round(scene, noisy, finder);
		Simulator.remainingTime = 10;
		new TickListener().actionPerformed(null);
		assertEquals(1, bot(finder).debugCalls);
		assertEquals(Arrays.asList(finder, noisy), Simulator.aiPlayers);
		// currentAi is cleared even though the hook threw.
		assertNull(Simulator.currentAi);
		// Exactly one tick of 0.033 was counted.
		assertEquals(9.967f, Simulator.remainingTime, 1e-4f);
	}

	@Test
	void rankingPutsMorePearlsFirstThenTheEarlierFinish()
	{
		scene(0, 100, 0, 0);
		Agent late = agent(0, 0), early = agent(0, 0), best = agent(0, 0);
		late.score = early.score = 3;
		best.score = 4;
		late.finishTime = 90;
		early.finishTime = 40;
		ArrayList agents = new ArrayList(Arrays.asList(late, early, best));
		// More pearls come first; at equal pearls, the smaller finish time comes first.
		agents.sort(Simulator.scoreOrder);
		assertEquals(Arrays.asList(best, early, late), agents);
	}

	@Test
	void theSpaceBarPausesAndResumesTheRound()
	{
		// No agents are needed, but remainingTime must be positive or the space bar would not
		// restart the timer.
		round(scene(0, 100, 0, 0));
		Simulator.remainingTime = 10;
		KeyEvent space = new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
		new KeyHandler().keyPressed(space);
		assertFalse(Simulator.tickTimer.isRunning());
		new KeyHandler().keyPressed(space);
		assertTrue(Simulator.tickTimer.isRunning());
	}

	@Test
	void theWatchdogNamesABotWhoseUpdateHasNotReturned() throws Exception
	{
		round(scene(0, 100, 0, 0));
		// Marks this agent as the one whose update is running and has not returned.
		Simulator.currentAi = agent(0, 0);
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Error output is captured here and restored in the finally block.
		System.setErr(new PrintStream(printed, true));
		try
		{
			Thread watchdog = new Thread(new CpuWatchdog());
			// As a daemon thread, the watchdog cannot keep the JVM alive after the test.
			watchdog.setDaemon(true);
			watchdog.start();
			// each interrupt cuts one five-second wait short: the first check only notes the tick
			Thread.sleep(300);
			watchdog.interrupt();
			Thread.sleep(300);
			assertEquals("", printed.toString());
			watchdog.interrupt();
			Thread.sleep(300);
		}
		finally
		{
			System.setErr(err);
		}
		// The report gives the bot's name followed by lenz in brackets.
		assertTrue(printed.toString().contains("Scripted (lenz) creates a heavy CPU load..."), printed.toString());
	}
}
