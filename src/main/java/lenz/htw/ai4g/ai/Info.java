package lenz.htw.ai4g.ai;

import lenz.htw.ai4g.scene.Scene;
import lenz.htw.ai4g.scene.SceneGenerator;

/**
 * Read-only view of the owning Agent, handed to the AI so it never touches the Agent itself.
 */
public class Info {
	
	private Agent agent;
	
	public Info(Agent agent) {
		this.agent = agent;
	}
	
	/**
	 * Bestimmt Ihre zur Verfügung stehenden Barmittel ("Schätze" genannt)
	 * 
	 * @return Ihre Barmittel (für aktuelle Spielrunde)
	 */
	public int getFortune() {
		return agent.getFortune();
	}

	/**
	 * Szenenknoten des Agenten mit allen unbeweglichen Objekten
	 * 
	 * @return Szenenknoten des Agenten (für aktuelle Spielrunde)
	 */
	public Scene getScene() {
		return agent.getScene();
	}

	/**
	 * Ihre Blickrichtung
	 * 
	 * @return Gemessen im Bogenmaß (+/-) mit 0 pointing East
	 */
	public float getOrientation() {
		// The direction of the last accepted DivingAction; collisions and drowning reset it to 0.
		return agent.getDirection();
	}

	/**
	 * Ihre Geschwindigkeit
	 * 
	 * Muss im bereich [-getMaxVelocity(),getMaxVelocity()] liegen
	 * 
	 * @return Kopie der aktuellen Geschwindigkeit (Magnitude)
	 */
	public float getVelocity() {
		// Can be negative, because the clamp in Agent keeps the sign range of ±getMaxVelocity().
		return agent.getVelocity();
	}

	/**
	 * Bestimmt die maximal erlaubte Geschwindigkeit (Magnitude) ihres Agenten.
	 * 
	 * Abhängig von den gekauften Gegenständen.
	 * 
	 * @return Obere Grenzewert für die Geschwindigkeit des Agenten
	 */
	public float getMaxVelocity() {
		return agent.getMaxVelocity();
	}
	
	/**
	 * Bestimmt den maximalen Betrag ihrer Beschleunigung, d.h. der durch einen 
	 * {@link DivingAction} Befehl erzeugten Kraft
	 * 
	 * @return Ihre maximale Beschleunigung durch die eigenen Muskelkraft
	 */
	public float getMaxAcceleration() {
		return agent.getMaxAcceleration();
	}

	/**
	 * Ihre aktuelle x-Pos
	 * 
	 * @return Aktuelle x-Pos
	 */
	public int getX() {
		// Truncated toward zero, so 12.9 reports as 12.
		return (int) agent.posX;
	}

	/**
	 * Ihre aktuelle y-Pos
	 * 
	 * @return Ihre y-Pos
	 */
	public int getY() {
		// Agent stores y growing downward; flipY turns it into the scene's coordinate system
		// before it is returned.
		return SceneGenerator.flipY((int) agent.posY);
	}

	/**
	 * Die Anzahl von Pearlen, die Sie für die aktuelle Spielrunde gesammelt haben
	 * 
	 * @return Aktuelle Anzahl gesammelter Pearles
	 */
	public int getScore() {
		return agent.score;
	}
	
	/**
	 * Menge an Sauerstoff, die Ihr Agent aktuell noch hat
	 * 
	 * @return Anzahl der Updates, die Sie noch tauchen können
	 */
	public int getAir() {
		// Refills to getMaxAir() whenever the agent is at y <= 50 in agent coordinates; the agent
		// drowns at 0.
		return agent.air;
	}
	
	 /**
	 * Gesamte Menge an Sauerstoff, die eingeatmet werden kann, bevor der Agen ertrinkt
	 * 
	 * @return Ausdauer des Agenten in Updates
	 */
	public int getMaxAir() {
		return agent.getMaxAir();
	}
}
