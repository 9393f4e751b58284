/*
 * Declares three writes to a document addressed by collection name and id: without fields, with a
 * Fields value, or with a Fields value plus an array of keys.
 */
package com.fentavio.app.net.chatrocket.db;

import com.fentavio.app.net.chatrocket.Fields;

public interface DocumentWriter {
	void putDocument(String collectionName, String id);
	void putDocumentFields(String collectionName, String id, Fields fields);
	void putDocumentFieldsWithKeys(String collectionName, String id, Fields fields, String[] fieldsToUpdate);
}
