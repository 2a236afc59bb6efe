package s0123456;

import java.awt.Color;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.ai.PlayerAction;

/** Enlisted with a number that ends its package root. */
public class MatchingBot extends AI {
	public MatchingBot(Info info) {
		super(info);
		// 123456 ends the package name s0123456, so the loader keeps this bot.
		enlistForTournament(123456, 42);
	}

	public String getName() { return "Matching"; }

	public Color getColor() { return Color.RED; }

	public PlayerAction update() { return null; }
}
