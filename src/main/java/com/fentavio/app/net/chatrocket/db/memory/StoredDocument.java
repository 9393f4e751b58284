/*
 * Pairs a document id with its Fields; only the fields can be read within the package, and
 * toString prints just them.
 */
package com.fentavio.app.net.chatrocket.db.memory;

import com.fentavio.app.net.chatrocket.Fields;

public final class StoredDocument {

	private final String documentId;
	private final Fields fields;
	
	protected StoredDocument(String documentId, Fields fields) {
		this.documentId = documentId;
		this.fields = fields;
	}

	protected Fields getFields() {
		return fields;
	}
	
	@Override
	public String toString() {
		return this.fields.toString();
	}
}
