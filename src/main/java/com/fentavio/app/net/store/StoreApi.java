/*
 * Declares no endpoints. StoreRetrofitHolder asks Retrofit for a proxy of this interface against
 * the store base address.
 */
package com.fentavio.app.net.store;

public interface StoreApi {
}
