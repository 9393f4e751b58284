/*
 * A map from string keys to arbitrary values, usable anywhere a HashMap is.
 */
package com.fentavio.app.net.chatrocket;

import java.util.HashMap;
import java.util.Map;

public class Fields extends HashMap<String, Object> implements Map<String, Object> {


  public Fields() {

  }
}
