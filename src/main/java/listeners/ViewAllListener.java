package listeners;

/**
 * Set on a catalogue list whose "view all" row is tapped.
 */
public interface ViewAllListener {
}
