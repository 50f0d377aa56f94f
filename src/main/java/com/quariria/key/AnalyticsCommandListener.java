/*
 * Wraps a caller's vehicle-command listener so each send result is first reported to analytics and
 * then passed on. The command is kept only to supply its ECU id and hex-encoded value for that
 * report. Forwarding runs on the main thread through MainHandler when the SDK config asks for
 * main-queue dispatch, and otherwise runs at once on the thread that delivered the result.
 */
package com.quariria.key;

import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.listener.QuaririaSendVehicleCommandListener;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;

final class AnalyticsCommandListener extends QuaririaSendVehicleCommandListener {
    /**
     * Read only when building the analytics report.
     */
    private QuaririaVehicleCommand command;
    private QuaririaSendVehicleCommandListener listener;

    AnalyticsCommandListener(QuaririaVehicleCommand quaririaVehicleCommand, QuaririaSendVehicleCommandListener quaririaSendVehicleCommandListener) {
        super();
        this.command = quaririaVehicleCommand;
        this.listener = quaririaSendVehicleCommandListener;
    }

    @Override
    public void onSendVehicleCommand(final QuaririaVehicleCommandResponse commandResponse, final int tspError) {
        // 车辆命令发送结果埋点

        AnalyticsManager.getInstance();
        // A tspError of 0 is reported as success "1". Any other code, such as 5, is reported as
        // "0" together with "5" as text.
        AnalyticsEvents.reportCommandSend(
                this.command.getEcuId(),
                ByteTools.hexBytes2String(this.command.getValue()),
                tspError == 0 ? "1" : "0",
                String.valueOf(tspError)
        );

        if (QuaririaSdkConfig.getInstance().isDispatchedOnMainQueue()) {
            // Copied to a final local so the posted lambda captures the listener as it is when the
            // result arrives.
            final QuaririaSendVehicleCommandListener mainThreadListener = this.listener;
            MainHandler.getInstance().post(() -> notifyListener(mainThreadListener, commandResponse, tspError));
        } else {
            this.listener.onSendVehicleCommand(commandResponse, tspError);
        }
    }

    private static void notifyListener(QuaririaSendVehicleCommandListener listener, QuaririaVehicleCommandResponse response, int tspError) {
        listener.onSendVehicleCommand(response, tspError);
    }
}
