/*
 * A bot that fails during construction, after AI's constructor has run; loading must survive this,
 * and SimulatorTest checks that "Throwing" never joins.
 */
package broken;

import java.awt.Color;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.ai.PlayerAction;

/** Its constructor throws. */
public class ThrowingBot extends AI {
	public ThrowingBot(Info info) {
		super(info);
		throw new IllegalStateException("broken bot");
	}

	public String getName() { return "Throwing"; }

	public Color getColor() { return Color.RED; }

	public PlayerAction update() { return null; }
}
