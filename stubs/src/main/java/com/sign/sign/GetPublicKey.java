// Stand-in for the signing library's GetPublicKey: the public key of the app's signing
// certificate, read through PackageManager.
package com.sign.sign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

public class GetPublicKey {
    /** Empty text when the app has no signing certificate. */
    public static String getSignInfo(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()))
                    .getPublicKey().toString();
        } catch (Exception e) {
            return "";
        }
    }
}
