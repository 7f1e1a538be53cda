/*
 * Runtime retention lets JsonMapper's naming strategy read the annotation by reflection; it may be
 * placed on fields only.
 */
package json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a model field has in the JSON of the server; an empty name leaves the field its own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String value();
}
