/*
 * An empty view contract passed to UploadKeyPresenter; it declares no callbacks.
 */
package com.fentavio.app.activity.chat.post.uploadkey;

public interface UploadKeyView {

}
