// Stand-in for Google Play billing's Inventory: product details by SKU; purchases only where a test puts them.
package cc.calraria.asensetek.SpectrumGeniusEssence.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    static final Map<String, Purchase> sPurchaseMap = new HashMap<>();
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return sPurchaseMap.containsKey(sku);
    }
}
