/*
 * Builds the outgoing payload for a command bound to type 1, code 26 by handing the stored command
 * bytes and vehicle ID to the DKTAHelper2 singleton, which returns the bytes to send. Incoming
 * bytes are not parsed. Both fields are set through the setters before proto2byte runs, because
 * the helper call reads them.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.OtaResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;

@ProtocolBinding(info = @CommandInfo(type = 1, code = 26, subCode = 0), protocol = OtaResponse.class)
public class OtaRequest implements IBaseProtocol, IResendProtocol {



    byte[] goToOtaCommand;

    String vehicleId;

    @Override
    public BleResendManager getResendManager() {
        // Later calls reuse the first manager, so its settings are applied only once.
        if (null != resendManager) {
            return resendManager;
        }
        resendManager = new BleResendManager() {
            @Override
            public void receiveProto(BleWholeProtocol receiveProto, BleWholeProtocol sendProto) {
            }
        };
        // Zero resends, with a split time of 5*1000 = 5000. The anonymous receiveProto ignores
        // replies.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(5*1000);
        return resendManager;
    }

    private BleResendManager resendManager = null;

    @Override
    public void byte2proto(byte[] data, byte channelFlag, String address) throws BleException2 {

    }

    @Override
    public byte[] proto2byte() {

        DKTAHelper2 helper = DKTAHelper2.getInstance();

            // The short value 26 matches the code in the ProtocolBinding annotation.
            ApiResponse response = helper.sendCommandWithId(this.getVehicleId(),this.goToOtaCommand,(short) 26);
        // On failure an empty array is returned rather than null.
        byte[] res = new byte[0];
        if (!response.isSuccess()) {


            return res;
        }

        // On success the response data must be a byte array, or the cast throws
        // ClassCastException.
        return (byte[]) response.getData();
    }

    public byte[] getGoToOtaData() {
        return goToOtaCommand;
    }


    public String getVehicleId() {
        return vehicleId;
    }

    public void setGoToOtaData(byte[] goToOtaCommand) {
        this.goToOtaCommand = goToOtaCommand;
    }


    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
