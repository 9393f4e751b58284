/*
 * Holds the mutable download and book base URLs, which are empty until assigned.
 */
package com.fentavio.app.net.download;

public class ApiUrls {
  public static String downloadUrl = "";
  public static String bookUrl = "";

}
