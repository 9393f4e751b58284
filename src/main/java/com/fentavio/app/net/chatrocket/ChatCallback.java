/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.fentavio.app.net.chatrocket;

public interface ChatCallback {
}
