/*
 * Receives an UpdateError describing why an update failed.
 */
package org.cocos2dx.service;

/**
 * 
 * 更新失败的回调
 */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError updateError);
}
