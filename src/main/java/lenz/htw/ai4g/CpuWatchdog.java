package lenz.htw.ai4g;

import lenz.htw.ai4g.ai.Agent;

final class CpuWatchdog implements Runnable
{
	private int lastTickCount = -1;
	
	@Override
	public final void run()
	{
		// reports the AI that is still computing when no tick has passed for five seconds
		while (true)
		{
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
			}
			final Agent currentAi = Simulator.currentAi;
			// An unchanged tick count over five seconds while the timer runs and an agent is
			// marked means that agent's update has not returned.
			if (Simulator.tickTimer.isRunning() && lastTickCount == Simulator.tickCount && currentAi != null)
				System.err.println(currentAi.getName()+" ("+currentAi.getPackageRoot()+") creates a heavy CPU load...");
			lastTickCount = Simulator.tickCount;
		}
	}
}
