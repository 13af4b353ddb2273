package com.galroto.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil
{
    /**
     * Encrypts text with the server's public key (Base64 X.509, from /common/sys/getPublicKey)
     * using RSA/ECB/PKCS1Padding; returns the Base64 result, or "" when the key is unusable.
     */
    public static String encryptByCertificate(String text, String publicKey)
    {
        try
        {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
