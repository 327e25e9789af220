// Stand-in for Google Play billing's SkuDetails: a product's title, price and description.
package cc.calraria.asensetek.SpectrumGeniusEssence.billing.util;

public class SkuDetails {
    private final String mTitle;
    private final String mPrice;
    private final String mDescription;

    SkuDetails(String title, String price, String description) {
        mTitle = title;
        mPrice = price;
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
