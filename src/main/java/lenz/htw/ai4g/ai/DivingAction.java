package lenz.htw.ai4g.ai;

/**
 * Implementierung eines Tauch-Befehls bezogen auf einen {@link AI}-Agenten den
 * Sie schreiben.
 * 
 */
public class DivingAction implements PlayerAction {

	/**
	 * Only read through the getters; Agent clamps the power to the maximum acceleration.
	 */
	private float power;
	private float direction;

	/**
	 * @param power
	 *            Beschleunigungskraft in Richtung der Bewegung.
	 * @param direction
	 *            Richtung der Beschleunigung
	 */
	public DivingAction(float power, float direction) {
		this.power = power;
		this.direction = direction;
	}

	@Override
	public float getPower() {
		return power;
	}

	@Override
	public float getDirection() {
		return direction;
	}
	
	/**
	 * Final, so a DivingAction never buys anything; Agent tells the two kinds apart with
	 * instanceof.
	 */
	@Override
	public final ShoppingItem getProductToBuy() {
		return null;
	}
}
