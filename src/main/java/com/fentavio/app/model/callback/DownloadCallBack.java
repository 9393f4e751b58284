/*
 * Listener with three callbacks: a failure message, completion, and an int progress.
 */
package com.fentavio.app.model.callback;

public interface DownloadCallBack {

    //失败
    public  void onError(String msg);
    //成功
    public   void onCompleted();
    //进度
    public  void onProgress(int progress);

}
