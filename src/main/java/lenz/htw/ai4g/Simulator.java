/*
 * Starts the game from the command-line arguments: it builds the landscape layers, picks level
 * settings, loads every non-abstract AI implementation into an Agent, and opens a window with the
 * scene panel. Two Swing timers then run independently, one firing TickListener to advance the
 * simulation and one repainting at 33 ms, while a daemon watchdog thread reads tickCount and
 * currentAi. The static fields are the state these parts share.
 */
package lenz.htw.ai4g;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.Path2D;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.Timer;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.Agent;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.scene.SceneGenerator;

import unnamed.ClassFinder;
import unnamed.LandscapeBuilder;

public class Simulator
{
	/**
	 * Agents in ranking order; TickListener re-sorts the list when rankings change, and ScenePanel
	 * draws from it.
	 */
	static List aiPlayers;
	static SceneGenerator landscape;
	protected static volatile float remainingTime;
	protected static volatile Timer tickTimer;
	/**
	 * Milliseconds between simulation ticks; a trailing "f" on the level argument lowers it to 1.
	 */
	private static int tickDelay = 33;
	protected static volatile int tickCount;
	/**
	 * Set only while an agent is being updated, so the watchdog can name the agent a stalled tick
	 * is stuck in.
	 */
	protected static volatile Agent currentAi;
	static final Comparator scoreOrder = new ScoreComparator();
	
	private static void loadAis()
	{
		Collection aiClasses = new ClassFinder().findImplementations(AI.class);
		aiPlayers = new ArrayList();
		
		for (Object object : aiClasses)
		{
			Class cls = (Class) object;
			if (!Modifier.isAbstract(cls.getModifiers()))
			{
				try
				{
					Agent agent = new Agent();
					System.err.println("Trying to construct "+cls.getName());
					// The Agent is created first so the AI can be built with an Info wrapping it;
					// a class without a public Info constructor lands in the NoSuchMethodException
					// branch.
					AI instance = (AI) cls.getConstructor(Info.class).newInstance(new Info(agent));
					agent.setAi(instance);
					if (instance.getMatrikelnummern() != null)
					{
						boolean correct = false;
						String packageName = agent.getPackageRoot();
						// The package root passes if it ends with any one of the returned numbers;
						// an empty array fails the check.
						for (int matNr : instance.getMatrikelnummern())
							correct |= packageName.endsWith(String.valueOf(matNr));
						if (!correct)
							throw new RuntimeException("Package name must be your matriculation number!");
					}
					else
						System.err.println("Non-tournament AI running for "+agent.getPackageRoot());
					
					aiPlayers.add(agent);
				}
				catch (NoSuchMethodException | SecurityException e)
				{
					System.err.println("AI "+cls.getName()+" does not provide or expose the required constructor!");
				}
				catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					System.err.println("AI "+cls.getName()+" cannot be instanciated!");
					e.printStackTrace();
				}
				catch (Exception e)
				{
					System.err.println("AI "+cls.getName()+" was disqualified for raising an exception during construction: "+e);
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void main(String[] args) throws IOException
	{
		if (args.length <= 0 || args.length > 3)
		{
			System.out.println("Runtime parameters: <level number>[f] [<landscape code> [<reproduction code>]]\n"
					+ "\tlevel number determines the restrictions and features\n"
					+ "\tlandscape code determines the shape of the obstacles\n"
					+ "\treproduction code determines the positions of features and collectables");
			return;
		}
		
		LandscapeBuilder landscapeBuilder = new LandscapeBuilder();
		// Without a landscape code a random one is generated, so each run gets a different shape.
		if (args.length >= 2)
			landscapeBuilder.setLandscapeCode(args[1]);
		else
			landscapeBuilder.setLandscapeCode(LandscapeBuilder.createLandscapeCode(Math.abs(new Random().nextLong())));
		
		final int LAST_LAYER = 5;
		List<List<Path2D.Float>> layers = new ArrayList<>(LAST_LAYER + 1);
		for (int i = 0; i <= LAST_LAYER; i++)
			layers.add(landscapeBuilder.buildLayer(5 + i * 0.7f));
		Path2D[] borders = layers.get(LAST_LAYER).toArray(new Path2D[layers.get(LAST_LAYER).size()]);
		
		String recover = null;
		if (args.length >= 3)
			recover = args[2];
		
		if (args[0].endsWith("f"))
			tickDelay = 1;
		
		// Only the first character is read, so "3f" selects level 3 with fast ticks.
		final int levelNumber = args[0].charAt(0) - '0';
		switch (levelNumber)
		{
		case 1:
			landscape = new SceneGenerator(borders, 10, 0, 100 * 60, 0, 0, recover);
			break;
		case 2:
			landscape = new SceneGenerator(borders, 7, 0, 420, 0, 0, recover);
			break;
		case 3:
			landscape = new SceneGenerator(borders, 4, 0, 240, 6, 0, recover);
			break;
		case 4:
			landscape = new SceneGenerator(borders, 5, 0, 33, 0, 0, recover);
			break;
		case 5:
			landscape = new SceneGenerator(borders, 5, 16, 25, 5, 0, recover);
			break;
		case 6:
			landscape = new SceneGenerator(borders, 5, 12, 25, 7, 6, recover);
			break;
		default:
			throw new RuntimeException("Unknown level number: "+levelNumber);
		}
		// The world is set before any Agent is constructed in loadAis.
		Agent.setWorld(landscape);
		
		loadAis();
		if (aiPlayers.isEmpty())
			throw new RuntimeException("No valid AI implementation found!");
		
		tickTimer = new Timer(tickDelay, new TickListener());
		
		JFrame frame = new JFrame("The Great Dive");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.addKeyListener(new KeyHandler());
		
		float scale = 1;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = (int) screenSize.getWidth(), screenHeight = (int) screenSize.getHeight();
		if (screenWidth < 1600 || screenHeight < 900)
		{
			// On a 1366x768 screen the smaller ratio is 768/900, about 0.853, giving a scale of
			// about 0.768.
			scale = Math.min(screenWidth / 1600f, screenHeight / 900f) * 0.9f;
			System.out.println("Running on a screen resolution "+screenWidth+"x"+screenHeight+", scaling by a factor of "+scale);
		}
		
		ScenePanel content = new ScenePanel(layers, aiPlayers, landscape, scale);
		frame.add(content);
		frame.pack();
		frame.setVisible(true);
		
		// The countdown starts here and TickListener lowers it by 0.033 per tick.
		remainingTime = landscape.getLevel() * 60;
		new Timer(33, new RepaintListener(content)).start();
		Thread cpuWatchdog = new Thread(new CpuWatchdog());
		cpuWatchdog.setDaemon(true);
		cpuWatchdog.start();
		
		tickTimer.start();
	}
}
