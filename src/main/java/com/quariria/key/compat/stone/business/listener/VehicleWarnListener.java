package com.quariria.key.compat.stone.business.listener;

import java.util.List;

/**
 * 车辆告警状态
 * */
public interface VehicleWarnListener {

    /**
     * key过期警告
     */
    void onExpireWarn();

    /**
     * 离车前，门禁提醒
     * @param eventList 告警事件列表
     */
    void onLeaveCarWarn(List<Integer> eventList);
}
