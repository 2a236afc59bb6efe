package s0654321;

import java.awt.Color;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.ai.PlayerAction;

/** Enlisted with a number that does not end its package root. */
public class WrongNumberBot extends AI {
	public WrongNumberBot(Info info) {
		super(info);
		// 123456 does not end s0654321, so the loader drops this bot.
		enlistForTournament(123456);
	}

	public String getName() { return "Wrong"; }

	public Color getColor() { return Color.RED; }

	public PlayerAction update() { return null; }
}
