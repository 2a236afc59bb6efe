/*
 * Holds one item to buy; power and direction are always zero, since Agent reads only the item.
 */
package lenz.htw.ai4g.ai;

public class ShoppingAction implements PlayerAction {

	private ShoppingItem item;
		
	public ShoppingAction(ShoppingItem item) {
		this.item = item;
	}
	
	@Override
	public final float getPower() {
		return 0f;
	}
	
	@Override
	public final float getDirection() {
		return 0f;
	}
	
	@Override
	public ShoppingItem getProductToBuy() {
		return item;
	}
}
