/*
 * Declares the callbacks for one vehicle command, each receiving the VckCommandBean it concerns: a
 * send outcome, an executing notice, then an execute outcome.
 */
package com.quariria.key.compat.stone.business.listener;

import com.quariria.key.compat.stone.business.bean.VckCommandBean;
import com.quariria.key.compat.stone.business.exception.VckException;

import java.util.ArrayList;

public interface VckCommandListener {

    /**
     * 发送指令成功表示已经手机端向车端已经发送指令，后续车端会回应指令执行情况。
     * 发送指令失败表示手机端向车端发送指令没有成功，车端不会回应指令执行情况。
     */
    void onSendSuccess(VckCommandBean commandBean);

    void onSendFail(VckCommandBean commandBean, VckException e);

    /**
     * 正在执行表示车端已经收到手机端的指令，并且正在执行这次指令，但还没有结果。
     */
    void onExecuting(VckCommandBean commandBean);

    /**
     * 执行成功表示手机端已经收到车端的指令执行结果则返回执行成功，代表车已执行该指令。
     * 执行失败表示手机端已经收到车端的指令执行结果但执行失败，代表车没有执行该指令，失败的原因可能是车没锁门等车决绝执行的条件没有达成。
     */
    void onExecuteSuccess(VckCommandBean commandBean, ArrayList<Integer> arrayList);

    /**
     * Failure causes arrive as a VckException, while the matching success callback receives an
     * integer list instead.
     */
    void onExecuteFailure(VckCommandBean commandBean, VckException e);

}
