/*
 * Advances the game by one tick on each timer event: it increments the tick count, moves fish,
 * updates every unfinished agent, re-sorts rankings when an update reports a change, and counts
 * the remaining time down. The countdown is tied to ticks, not wall time, so fast mode finishes
 * sooner. At zero the tick timer stops while repainting continues.
 */
package lenz.htw.ai4g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;

import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.scene.MovingFish;

final class TickListener implements ActionListener
{
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Simulator.tickCount++;
		for (final MovingFish fish : Simulator.landscape.getMovingFish())
			fish.move();
		boolean rankingsChanged = false;
		for (final Iterator iterator = Simulator.aiPlayers.iterator(); iterator.hasNext();)
		{
			Agent currentAi = (Agent) iterator.next();
			if (currentAi.isDone())
				continue;
			// Marking the agent as current lets the watchdog report it if this update takes too
			// long.
			Simulator.currentAi = currentAi;
			rankingsChanged |= currentAi.update(Simulator.tickCount);
			try
			{
				currentAi.getAi().doDebugStuff();
			}
			catch (Throwable throwable)
			{
				// A bot's debug hook may fail without stopping the tick for the others.
				throwable.printStackTrace();
			}
			Simulator.currentAi = null;
		}
		
		if (rankingsChanged)
			Collections.sort(Simulator.aiPlayers, Simulator.scoreOrder);
		
		if (Simulator.remainingTime > 0)
			Simulator.remainingTime -= 0.033f;
		else
		{
			Simulator.remainingTime = 0;
			Simulator.tickTimer.stop();
		}
	}
}
