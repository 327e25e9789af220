package cc.calraria.asensetek.SpectrumGeniusEssence.billing.util;

/** The products the billing stand-in reports as bought; static, so a test that sets them clears them after. */
public class Owned {

	/** Owns exactly skus; no skus clears. */
	public static void set(String... skus) {
		Inventory.sPurchaseMap.clear();
		for (String sku : skus) Inventory.sPurchaseMap.put(sku, new Purchase(sku));
	}
}
