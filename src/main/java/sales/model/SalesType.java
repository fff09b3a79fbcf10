package sales.model;

/**
 * The kind of a sale, read from the order's sales type name.
 */
public enum SalesType {
    /**
     * SalesFilter parcels these by name, so renaming one breaks parceled filters.
     */
    UNKNOWN, DINE_IN, RETAIL, RETURN, FOOD_TRUCK, TAKEAWAY, CATERING, DRIVE_THRU, DELIVERY
}
