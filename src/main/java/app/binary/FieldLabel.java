/*
 * The three cardinalities a schema field can declare.
 */
package app.binary;

/**
 * The label of a field in a message schema.
 */
public enum FieldLabel {
    OPTIONAL,
    REQUIRED,
    REPEATED
}
