/*
 * A store type that inherits DocumentWriter's three write operations and adds none.
 */
package com.fentavio.app.net.chatrocket.db;

public interface DocumentStore extends DocumentWriter{
}
