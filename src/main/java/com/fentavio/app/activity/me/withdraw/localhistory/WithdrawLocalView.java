/*
 * Callback through which the presenter asks the screen to delete a row.
 */
package com.fentavio.app.activity.me.withdraw.localhistory;

public interface WithdrawLocalView {
    void deleteAt(int index);
}
