// Stand-in part for the SMS-code helper the app imports as otp.auto.detect (no registry serves it): the app hash SMS Retriever messages end with.
package otp.auto.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class AppHash {
    private AppHash() {
    }

    /**
     * The 11-character hash SMS Retriever matches messages by: SHA-256 of "package signature" in Base64,
     * cut to 9 bytes. Null when the package has no signature to hash.
     */
    @SuppressWarnings("deprecation")
    public static String of(Context context) {
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            String appInfo = packageName + " " + signatures[0].toCharsString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = Arrays.copyOfRange(digest.digest(appInfo.getBytes(StandardCharsets.UTF_8)), 0, 9);
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
