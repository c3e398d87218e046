/*
 * Callback that receives a version-check status and a response carrying optional text.
 */
package com.cf.update;

/**
 * 更新状态回调
 */
public interface UpdateListenerC {
    /**已经是最新版本*/
    int UPDATE_ALREADY_NEW = 1;
    /**有新版本或检查失败*/
    int UPDATE_ALREADY_DONE = 2;

    void onUpdateReturned(int updateStatus, UpdateResponseC updateResponse);
}
