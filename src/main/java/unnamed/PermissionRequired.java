package unnamed;

/**
 * Names the permission a method needs; a plain marker, nothing checks it.
 */
public @interface PermissionRequired {
    String value();
}
