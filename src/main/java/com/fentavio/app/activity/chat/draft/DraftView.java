/*
 * Callback the presenter uses to ask the screen to remove a draft.
 */
package com.fentavio.app.activity.chat.draft;

public interface DraftView {
    void deleteDraft(int position);
}
