/*
 * Requests a license check from a bound authorization service and reports the result code to the
 * Flutter side. The constructor binds the service, and the connection callback builds a parameter
 * from the stored sn, calls getAuth once, unbinds, then sends the code as "returnAuthResult"
 * through MethodSender. Any exception during the request is reported as 100001 instead. The
 * channel's reply callbacks are empty, so whatever the Dart side answers is ignored.
 */
package com.kernal.sdk.plateid.recog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.kernal.plateid.AuthService;
import com.kernal.plateid.PlateAuthParameter;

import io.flutter.plugin.common.MethodChannel;
import plateid.flutter.plugin.channel.MethodSender;

public class AuthRequester {

    private AuthService.MyBinder authBinder;
    private String sn;
    private Context context;

    public AuthRequester(Context context, String sn) {
        this.context = context;
        this.sn = sn;

        Intent serviceIntent = new Intent(context, AuthService.class);
        // The connection field is set by its initializer before this constructor body runs, so it
        // is already non-null when passed here.
        context.bindService(serviceIntent, connection, context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {

        // Held in the connection rather than the outer class; it is overwritten on every connect
        // before being sent.
        private int authResult;

        public void onServiceConnected(ComponentName name, IBinder boundService) {
            authBinder = (AuthService.MyBinder) boundService;
            try {
                PlateAuthParameter pap = new PlateAuthParameter();
                pap.sn = sn;
                authResult = authBinder.getAuth(pap);
            } catch (Exception e) {
                authResult = 100001;
                e.printStackTrace();
            } finally {
                // Unbinds after the single request whether getAuth returned or threw, so the
                // service is held only for one call.
                if (authBinder != null) {
                    context.unbindService(connection);
                }
            }
            // Runs after unbinding, so the code is sent even when the request failed.
            MethodSender.send("returnAuthResult", authResult, new MethodChannel.Result() {
                @Override
                public void success(Object o) {

                }

                @Override
                public void error(String s, String s1, Object o) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }

        public void onServiceDisconnected(ComponentName name) {
            authBinder = null;
        }
    };
}
