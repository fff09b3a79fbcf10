/*
 * No-argument callback whose only method, onRefresh, is declared on one line.
 */
package callbacks;

public interface RefreshListener { void onRefresh(); }
