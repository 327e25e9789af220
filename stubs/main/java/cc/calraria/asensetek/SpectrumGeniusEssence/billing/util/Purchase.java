// Stand-in for Google Play billing's Purchase: the SKU of a purchase (only tests create one).
package cc.calraria.asensetek.SpectrumGeniusEssence.billing.util;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase(" + mSku + ")";
    }
}
