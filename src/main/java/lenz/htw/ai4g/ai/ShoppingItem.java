package lenz.htw.ai4g.ai;

/**
 * Agent keeps purchases as a bit mask indexed by ordinal(), so reordering constants changes which
 * bit each item uses; more than 32 constants would overflow the int mask.
 */
public enum ShoppingItem {
	
	/**
	 * Preiss: 2 Schätze
	 * 
	 * Ein Satz Luftballons, der Ihren maximalen Sauerstoffvorrat verdoppelt (für die aktuelle Spielrunde)
	 */
	BALLOON_SET,
	
	/**
	 * Preiss: 2 Schätze
	 * 
	 * Erhöht ihre Höchstgeschwindigkeit (für die aktuelle Spielrunde)
	 */
	STREAMLINED_WIG,
	
	/**
	 * Preiss: 2 Schätze
	 * 
	 * Erhöht ihre Beschleunigungswerte sehr deutlich und ihre Höchstgeschwindigkeit ein wenig (für die aktuelle Spielrunde) 
	 */
	MOTORIZED_FLIPPERS,
	
	/**
	 * Preiss: 2 Schätze
	 * 
	 * Halbiert den Einfluss von Strömungen, verkürzt die Erholung nach Kollisionen und
	 * erhält die Geschwindigkeit bei Richtungswechseln (für die aktuelle Spielrunde).
	 */
	CORNER_CUTTER
}
