package callbacks2;

/**
 * Marker interface without methods.
 * */
public interface MarkerInterface {
}
