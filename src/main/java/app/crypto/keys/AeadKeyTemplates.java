/*
 * Builds four static key-handling objects once, in the static initializer, and maps an output
 * prefix type to an AES-GCM-SIV key variant. Two of the objects are constructed from the same
 * AES-GCM-SIV type URL.
 */
package app.crypto.keys;

import java.security.GeneralSecurityException;

import y9.OutputPrefixType;

public abstract class AeadKeyTemplates {
   public static final t9.m_2 aesGcmSivKeyManager;
   public static final t9.l_2 aesGcmSivKeySerializer;
   public static final t9.c_2 chaCha20Poly1305KeyManager;
   public static final t9.a_2 aesGcmSivKeyFactory;

   /**
    * CRUNCHY and LEGACY both map to AES_GCM_SIV_CRUNCHY. Any prefix type other than TINK, CRUNCHY,
    * LEGACY or RAW throws instead of returning a variant.
    */
   public static KeyVariant toVariant(OutputPrefixType prefixType) throws GeneralSecurityException {
      switch (prefixType) {
         case TINK:
            return KeyVariant.AES_GCM_SIV_TINK;
         case CRUNCHY:
         case LEGACY:
            return KeyVariant.AES_GCM_SIV_CRUNCHY;
         case RAW:
            return KeyVariant.AES_GCM_SIV_NO_PREFIX;
         default:
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.b());
      }
   }

   static {
      // This one type URL value is passed to both aesGcmSivKeySerializer and aesGcmSivKeyFactory,
      // so the two always agree on it.
      A9.a_2 typeUrl = t9.v_2.b("type.googleapis.com/google.crypto.tink.AesGcmSivKey");
      aesGcmSivKeyManager = new t9.m_2(AesGcmSivKeyClass.class);
      aesGcmSivKeySerializer = new t9.l_2(typeUrl);
      chaCha20Poly1305KeyManager = new t9.c_2(ChaCha20Poly1305KeyClass.class);
      k8.e_2 creator = new k8.e_2(12);
      aesGcmSivKeyFactory = new t9.a_2(typeUrl, creator);
   }
}
