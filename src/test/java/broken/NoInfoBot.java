/*
 * A bot with only a no-argument constructor, so loading has to leave it out; SimulatorTest checks
 * that "NoInfo" never appears.
 */
package broken;

import java.awt.Color;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.PlayerAction;

/** Lacks the constructor taking an Info. */
public class NoInfoBot extends AI {
	public NoInfoBot() {
		super(null);
	}

	public String getName() { return "NoInfo"; }

	public Color getColor() { return Color.RED; }

	public PlayerAction update() { return null; }
}
