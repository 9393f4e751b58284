/*
 * Empty interface that declares no callbacks, so implementing it requires nothing.
 */
package com.fentavio.app.fragment.pytest;

public interface PytestView {

}
