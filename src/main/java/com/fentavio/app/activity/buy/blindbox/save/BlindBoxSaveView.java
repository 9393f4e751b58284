package com.fentavio.app.activity.buy.blindbox.save;

/**
 * View contract of the saved blind box list.
 */
public interface BlindBoxSaveView {
}
