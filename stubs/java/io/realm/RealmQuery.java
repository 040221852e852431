// Stand-in for Realm's RealmQuery: matches stored objects of one class on one field.
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private Field field;
    private String value;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Keeps objects whose declared field named fieldName equals value exactly.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
        }
        field.setAccessible(true);
        this.value = value;
        return this;
    }

    /**
     * Returns the first matching stored object, or null.
     */
    public E findFirst() {
        for (E object : Realm.stored(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Returns every matching stored object in store order.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : Realm.stored(clazz)) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    private boolean matches(E object) {
        return field == null || Objects.equals(value, Realm.get(field, object));
    }
}
