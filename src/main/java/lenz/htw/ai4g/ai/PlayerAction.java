package lenz.htw.ai4g.ai;

/**
 * Interface, das alle Aktionen zusammenfasst, die Sie ausführen können.
 * 
 * Verwenden Sie entweder {@link DivingAction}
 * um zu tauchen oder {@link ShoppingAction} um ein weiteres Objekt zu kaufen
 * 
 */
public interface PlayerAction {
	
	/**
	 * @return Ihre aktuelle Tauch-Kraft (Beschleunigung)
	 */
	float getPower();
	/**
	 * @return Richtung, in die Ihr Agent gehen soll
	 */
	float getDirection();
	
	/**
	 * Kauf eines Gegenstands
	 * 
	 * @return Instanz von ShoppingItem oder <code>null</code> falls Sie keine der Items kaufen möchten und stattdessen mit einer {@link DivingAction}  tauchen
	 */
	ShoppingItem getProductToBuy();
}
