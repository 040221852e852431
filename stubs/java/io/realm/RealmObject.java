// Stand-in for Realm's RealmObject: base class of the stored models. It has no fields, so Gson sees
// only the model's own fields.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store. The change is saved when the enclosing transaction ends.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
