// Stand-in for Realm's RealmList: a plain list. A stored object's list is the stored list itself,
// so changes made to it inside a transaction are saved when the transaction ends.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
