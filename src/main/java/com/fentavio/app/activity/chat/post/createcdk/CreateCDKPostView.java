/*
 * Lets the presenter report the create request's outcome message.
 */
package com.fentavio.app.activity.chat.post.createcdk;

public interface CreateCDKPostView {
    void showSuccess(String toast);

    void showError(String toast);
}
