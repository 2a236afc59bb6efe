package unnamed;

/**
 * Stand-in for the outside library's reproduction code: a text form of a seed (base 36) that
 * gives the same seed back for every long, negative ones included.
 */
public final class ReproductionCode {
	private ReproductionCode() {
	}

	public static String toCode(long seed) {
		return Long.toString(seed, Character.MAX_RADIX);
	}

	public static long toSeed(String code) {
		return Long.parseLong(code.trim(), Character.MAX_RADIX);
	}
}
