/*
 * Process-wide timeout scheduler. Each ScheduledTask is kept in a list and backed by a delayed
 * Handler message whose code is the task id. When that message arrives, the callback of every
 * listed task with that id runs once and is then cleared. Scheduling an id first removes any
 * pending message and listed task with the same id, and cancel does the same removal without
 * re-adding.
 */
package com.quariria.key.compat.stone.business.timer;

import android.os.Handler;
import android.os.Message;

import com.quariria.key.components.implementation.log.LogUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * 业务计时器
 */
public final class TimerManager {
    
    /**
     * Created eagerly when the class loads. The constructor's Handler(Callback) binds to the
     * Looper of that loading thread, and fails if that thread has none.
     */
    private static TimerManager instance = new TimerManager();
    
    private ArrayList<ScheduledTask> tasks = new ArrayList<>();
    private Handler handler;
    
    private TimerManager() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                
                // Iterates over a copy of the list, so a callback that schedules or cancels tasks
                // does not modify the list being iterated.
                for (ScheduledTask task : new ArrayList<>(tasks)) {
                    if (msg.what == task.getTaskId()) {
                        if (task.getCallback() != null) {
                            task.getCallback().onTimeout();
                        }
                        // The task stays in the list with a null callback until it is removed by
                        // id or scheduled again.
                        task.withCallback(null);
                    }
                }
                // Returning false does not mark the message as handled in the Handler's own
                // handling.
                return false;
            }
        });
        
    }
    
    public static TimerManager getInstance() {
        return instance;
    }
    
    /**
     * 计时器调度
     *
     * @param task 任务
     */
    public final void schedule(ScheduledTask task) {
        LogUtils.d(this, "加入业务计时器:" + task.getTaskId());
        // Removing first makes rescheduling an id restart its timer. For example, scheduling id 7
        // twice leaves one task and one pending message, timed from the second call.
        removeTask(task.getTaskId());
        tasks.add(task);
        handler.sendEmptyMessageDelayed(task.getTaskId(), task.getDelay());
    }
    
    /**
     * 取消调度
     *
     * @param taskId 任务id
     */
    public final void cancel(int taskId) {
        removeTask(taskId);
    }
    
    private void removeTask(int taskId) {
        // Drops pending messages with this code, then rebuilds the list without the id. For
        // example, ids [1, 2, 1] with taskId 1 become [2], because every match is removed, not
        // just the first.
        handler.removeMessages(taskId);
        AbstractCollection<ScheduledTask> taskCollection = new ArrayList<>();
        //过滤
        for (ScheduledTask task : tasks) {
            if (task.getTaskId() != taskId) {
                taskCollection.add(task);
            }
        }
        tasks.clear();
        tasks.addAll(taskCollection);
    }
}
