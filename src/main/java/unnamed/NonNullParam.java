package unnamed;

/**
 * Marks a method result or parameter; a plain marker, nothing checks it.
 */
public @interface NonNullParam {
}
