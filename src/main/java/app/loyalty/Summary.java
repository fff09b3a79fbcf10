/*
 * Mutable summary with a name, a double total and a list of Item objects, which carry no fields;
 * SummaryMapper fills it.
 */
package app.loyalty;

import java.util.List;

public final class Summary {

    public static final class Item {}

    public String name;
    public double total;
    public List<Item> items;

    public Summary(String name,
                   double total,
                   List<Item> items
    ) {
        this.name           = name;
        this.total          = total;
        this.items          = items;
    }
}
