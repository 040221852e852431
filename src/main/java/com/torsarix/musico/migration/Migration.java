package com.torsarix.musico.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Schema steps between stored versions. The store starts at version 1, so there is no step yet.
 */
public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
