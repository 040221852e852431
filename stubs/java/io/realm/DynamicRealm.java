// Stand-in for Realm's DynamicRealm: handed to RealmMigration.migrate. The stand-in store has no
// schema to edit, so it carries nothing.
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }
}
