package lenz.htw.ai4g.ai;

import java.awt.Color;

/**
 * Base class for a diving bot; the engine calls update() once per world tick and applies the
 * returned action to the owning Agent.
 */
public abstract class AI {
	protected Info info;

	private int[] matrikelnummern;
	
	public AI(Info info) {
		this.info = info;
	}
	
	/**
	 * Der Name ihres Taucher-Bots
	 * 
	 * @return Der Name Ihres Agenten oder <code>null</code>
	 */
	public abstract String getName();

	/**
	 * Die Farbe Ihres Taucher-Bots
	 * 
	 * @return Die Farbe Ihres Agenten
	 */
	public abstract Color getColor();

	/**
	 * Wird zu jedem Update der "Welt" aufgerufen.
	 * 
	 * @return Ihre Aktion für die aktuelle Runde. Eine Instanz von
	 *         {@link DivingAction} um zu tauchen oder bspw. eine
	 *         Instanz von {@link ShoppingAction} um einen Gegenstand zu kaufen.
	 */
	public abstract PlayerAction update();

	/**
	 * Einstiegspunkt für eigene Debug-Ausgaben; standardmäßig leer.
	 */
	public void doDebugStuff() {
	}
	
	/**
	 * Replaces any earlier enlistment; getMatrikelnummern() returns null until one of these
	 * overloads is called.
	 */
	protected final void enlistForTournament(int matrikelnummer) {
		matrikelnummern = new int[] { matrikelnummer };
	}
	
	protected final void enlistForTournament(int matrikelnummer1, int matrikelnummer2) {
		matrikelnummern = new int[] { matrikelnummer1, matrikelnummer2 };
	}
	
	/**
	 * Returns the internal array itself, so a caller can change it.
	 */
	public final int[] getMatrikelnummern() {
		return matrikelnummern;
	}
}
