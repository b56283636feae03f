package unnamed;

/**
 * Names the API level a method needs; a plain marker, nothing checks it.
 */
public @interface MinApi {
    int api();
}
