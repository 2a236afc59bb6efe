package lenz.htw.ai4g;

import java.awt.Color;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.ai.PlayerAction;
import lenz.htw.ai4g.scene.SceneGenerator;
import unnamed.LandscapeBuilder;

import java.awt.geom.Path2D;

/** A bot that does what the test says, plus the tests' scene and agent helpers. */
public class ScriptedBot extends AI {
	/**
	 * Returned on every tick until changed, so one assignment drives a whole dive.
	 */
	public PlayerAction next;
	public RuntimeException failure, debugFailure;
	public int debugCalls;

	public ScriptedBot(Info info) {
		super(info);
	}

	public String getName() { return "Scripted"; }

	public Color getColor() { return Color.MAGENTA; }

	public PlayerAction update() {
		if (failure != null)
			throw failure;
		return next;
	}

	@Override
	public void doDebugStuff() {
		debugCalls++;
		if (debugFailure != null)
			throw debugFailure;
	}

	/** A scene on the real landscape's last layer, set as the agents' world. */
	static SceneGenerator scene(int products, int length, int fish, int streams) {
		LandscapeBuilder builder = new LandscapeBuilder();
		builder.setLandscapeCode("k3x");
		// Layer 8.5 is the last of the six ScenePanelTest builds.
		SceneGenerator scene = new SceneGenerator(builder.buildLayer(8.5f).toArray(new Path2D[0]), 5, products, length, fish,
				streams, "2s1op64fcdqi");
		// Agents read this shared world, so each test's scene replaces the last one's.
		Agent.setWorld(scene);
		return scene;
	}

	/** An agent made the way Simulator.loadAis makes it, at the given place. */
	static Agent agent(float x, float y) {
		Agent agent = new Agent();
		agent.setAi(new ScriptedBot(new Info(agent)));
		agent.posX = x;
		agent.posY = y;
		return agent;
	}

	static ScriptedBot bot(Agent agent) {
		return (ScriptedBot) agent.getAi();
	}
}
