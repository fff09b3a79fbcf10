package sales.listeners;

/**
 * The screen the purchase history adapters belong to; a row click opens that sale from it.
 */
public interface SalesHistoryListener {
}
