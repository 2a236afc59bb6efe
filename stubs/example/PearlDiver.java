package example;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.DivingAction;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.ai.PlayerAction;

/**
 * Example bot, standing in for a user's own bot: dives toward the nearest pearl it has not
 * reached yet and goes up for air when its air runs low.
 */
public class PearlDiver extends AI {
	private final List<Point> reached = new ArrayList<>();
	private boolean surfacing;

	public PearlDiver(Info info) {
		super(info);
	}

	@Override
	public String getName() {
		return "Pearl Diver";
	}

	@Override
	public Color getColor() {
		return Color.ORANGE;
	}

	@Override
	public PlayerAction update() {
		int x = info.getX(), y = info.getY();
		Point target = null;
		for (Point pearl : info.getScene().getPearl()) {
			if (pearl.distance(x, y) < 10)
				reached.add(pearl);
			else if (!reached.contains(pearl) && (target == null || pearl.distance(x, y) < target.distance(x, y)))
				target = pearl;
		}
		// Scene coordinates grow upward with the surface at 0, so the depth is -y.
		if (info.getAir() < -y / info.getMaxVelocity() + 150)
			surfacing = true;
		else if (info.getAir() == info.getMaxAir())
			surfacing = false;
		if (surfacing || target == null)
			target = new Point(x, 0);
		else if (Math.abs(target.x - x) > 30)
			// over the hills first: up to a depth of 40, then across
			target = y < -40 ? new Point(x, -40) : new Point(target.x, -40);
		return new DivingAction(info.getMaxAcceleration(), (float) Math.atan2(target.y - y, target.x - x));
	}
}
