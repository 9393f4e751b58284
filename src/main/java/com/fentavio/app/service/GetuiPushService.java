/*
 * Subclasses the Getui SDK's PushService unchanged, giving the app its own service class.
 */
package com.fentavio.app.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
