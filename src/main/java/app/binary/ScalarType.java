/*
 * Maps schema type names to protobuf wire types: the integer types use varint 0, FLOAT uses 5
 * (32-bit), DOUBLE uses 1 (64-bit), and STRING and MESSAGE share length-delimited type 2.
 */
package app.binary;

import java.util.Locale;

/**
 * The type of a field in a message schema, with its protobuf wire type; a name that is no scalar type names a
 * message.
 */
public enum ScalarType {
    INT32(0),
    UINT32(0),
    INT64(0),
    SINT16(0),
    SINT32(0),
    FLOAT(5),
    DOUBLE(1),
    STRING(2),
    MESSAGE(2);

    private final int wireType;

    ScalarType(int wireType) {
        this.wireType = wireType;
    }

    /** The wire type that goes in a field's tag. */
    public int getValue() {
        return wireType;
    }

    /**
     * Matches case-insensitively under the root locale, so "int32" yields INT32 on every device
     * locale. Any other name, such as a message type's, yields MESSAGE; a null name throws.
     */
    public static ScalarType fromName(String name) {
        for (ScalarType type : values()) {
            if (type.name().equals(name.toUpperCase(Locale.ROOT))) {
                return type;
            }
        }
        return MESSAGE;
    }
}
