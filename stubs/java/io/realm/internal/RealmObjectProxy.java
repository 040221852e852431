// Stand-in for Realm's RealmObjectProxy. The stand-in store keeps plain model objects, so nothing
// implements this interface.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
