/*
 * A BaseCollection that also hands out its underlying NativeCollection.
 */
package app.realm;

import db.BaseCollection;
import db.NativeCollection;

public interface RealmBackedCollection extends BaseCollection {

    NativeCollection getCollection();}
