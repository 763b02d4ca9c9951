/*
 * Stand-in for Realm's @PrimaryKey (io.realm.annotations), part of the in-memory object store that
 * replaces Realm here: the field that identifies an object; copyToRealmOrUpdate replaces by it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
