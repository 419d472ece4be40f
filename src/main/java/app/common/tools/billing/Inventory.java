package app.common.tools.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The products that a query of the store found owned.
 */
public class Inventory
{
    private final List<String> ownedSkus = new ArrayList<>();

    public void addPurchase(String sku)
    {
        ownedSkus.add(sku);
    }
}
