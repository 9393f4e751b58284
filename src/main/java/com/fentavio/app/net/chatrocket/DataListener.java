/*
 * Declares callbacks for entries added to, changed in or removed from a named collection, each
 * keyed by id.
 */
package com.fentavio.app.net.chatrocket;

public interface DataListener {

  void onDataAdded(String collection, String id, String fields);

  void onDataChanged(String collection, String id, String fields, String oldValues);

  void onDataRemoved(String collection, String id);
}
