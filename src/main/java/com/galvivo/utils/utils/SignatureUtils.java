/*
 * Reads this app's signing certificates from PackageManager and hashes the first one as MD5 or
 * SHA1 through MessageDigestUtils. getSignatureInfo joins the two digests and the package name
 * with fixed separators, and getSignatureWithVersion adds the version code. encryptSignature
 * AES-encrypts that joined text with a 32-character key cut from the caller's uuid followed by the
 * key field. The digest helpers are static; only the three string builders need the lazily created
 * instance.
 */
package com.galvivo.utils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.galvivo.utils.encrypt.AESUtl;
import com.galvivo.utils.system.AppUtils;

import java.security.GeneralSecurityException;

public class SignatureUtils {

    private static SignatureUtils instance;
    String key = "REPLACE_WITH_SIGNATURE_KEY_PLACEHOLDER_000";

    private SignatureUtils() {
    }

    public static String getMd5(Context context) {
        try {
            Signature[] signatures = getSignatures(context);
            // A missing package makes getSignatures throw a RuntimeException, which is caught
            // below and gives null.
            if (signatures.length > 0) {
                byte[] cert = signatures[0].toByteArray();
                return MessageDigestUtils.digest(cert, "MD5");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSha1(Context context) {
        try {
            Signature[] signatures = getSignatures(context);
            if (signatures.length > 0) {
                byte[] cert = signatures[0].toByteArray();
                return MessageDigestUtils.digest(cert, "SHA1");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SignatureUtils getInstance() {
        // Every call takes the class lock, even after the instance exists.
        synchronized (SignatureUtils.class) {
            if (instance == null) {
                instance = new SignatureUtils();
            }
        }
        return instance;
    }

    public static Signature[] getSignatures(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is looked up, so this wraps a checked exception that the digest
            // helpers catch.
            throw new RuntimeException(e);
        }
        return packageInfo.signatures;
    }

    public String getSignatureWithVersion(Context context) {
        int version = AppUtils.getVersionCode(context);
        return getSignatureInfo(context) + ">>>+++" + version;
    }

    public String getSignatureInfo(Context context) {

        String md5 = "";
        String sha1 = "";
        String pkgName = "";
        pkgName = context.getPackageName();
        md5 = getMd5(context);
        sha1 = getSha1(context);
        // A digest that failed appears here as the text "null", since string concatenation prints
        // null that way.
        return md5 + "######" + sha1 + "~~~~~~" + pkgName;
    }

    public String encryptSignature(Context context, String uuid) {
        String info = getSignatureInfo(context);
        String result = "";
        try {
            String enkey = uuid + key;
            // uuid plus key must be at least 32 characters or substring throws, which is not
            // caught here; a 36-character uuid alone fills all 32, so then the key field adds
            // nothing.
            enkey = enkey.substring(0, 32);
            result = AESUtl.encrypt(enkey, info);
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
        }
        // The result is empty if encryption throws GeneralSecurityException.
        return result;
    }
}
