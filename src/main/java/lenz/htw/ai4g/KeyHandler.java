package lenz.htw.ai4g;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The space bar pauses and resumes the round by stopping and starting the tick timer.
 */
final class KeyHandler extends KeyAdapter
{
	@Override
	public final void keyPressed(KeyEvent event)
	{
		if (event.getKeyCode() != KeyEvent.VK_SPACE)
			return;
		// Space toggles the timer, but a round whose time has run out is never restarted.
		if (Simulator.tickTimer.isRunning())
			Simulator.tickTimer.stop();
		else if (Simulator.remainingTime > 0)
			Simulator.tickTimer.start();
	}
}
