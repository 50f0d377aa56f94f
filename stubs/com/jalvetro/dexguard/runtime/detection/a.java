// Stand-in for the runtime-protection library's debug detector (obfuscated as `a` in its
// com.jalvetro.dexguard.runtime.detection package; the library is not served by Maven Central).
// Only the members the key SDK's checks and RootDetectorService call. Each check returns the
// value it is given when nothing is found and another value when it finds something.
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class a implements FileFilter {

    /** The app is built debuggable. */
    public static int g(Context context, int okValue) {
        ApplicationInfo info = context.getApplicationInfo();
        boolean found = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return found ? ~okValue : okValue;
    }

    /** A debugger is attached or awaited. */
    public static int i(int okValue) {
        boolean found = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        return found ? ~okValue : okValue;
    }

    /** The app is signed with an Android debug certificate. */
    @SuppressWarnings("deprecation")
    public static int k(Context context, int okValue) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (Signature signature : info.signatures) {
                    X509Certificate cert = (X509Certificate) factory.generateCertificate(
                            new ByteArrayInputStream(signature.toByteArray()));
                    if (cert.getSubjectX500Principal().getName().contains("CN=Android Debug")) {
                        return ~okValue;
                    }
                }
            }
        } catch (Exception e) {
            // no readable signature: nothing found
        }
        return okValue;
    }

    /** Process entries of /proc: directories named by a number. */
    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (!file.isDirectory() || name.isEmpty()) {
            return false;
        }
        for (int n = 0; n < name.length(); n++) {
            if (!Character.isDigit(name.charAt(n))) {
                return false;
            }
        }
        return true;
    }
}
