/*
 * Holds one named collection's documents in a LinkedHashMap from id to StoredDocument, so
 * iteration and toString follow insertion order. Package code reaches the map through getDocuments
 * and reads or changes it directly.
 */
package com.fentavio.app.net.chatrocket.db.memory;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InMemoryCollection {

	@SuppressWarnings("serial")
	protected static class DocumentsMap extends LinkedHashMap<String, StoredDocument> {
		
		public DocumentsMap() {
			super();
		}
		public DocumentsMap(Map<? extends String, ? extends StoredDocument> m) {
			super(m);
		}
	}

	private final String name;
	private final DocumentsMap documents;
	
	protected InMemoryCollection(String name) {
		this.name = name;
		
		this.documents = new DocumentsMap();
	}

	protected DocumentsMap getDocuments() {
		return documents;
	}

	@Override
	public String toString() {
		return this.documents.toString();
	}
}
