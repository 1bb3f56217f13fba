/*
 * Validates and assembles a ChaCha20-Poly1305 key description from a variant, wrapped key
 * material, a derived output prefix and an optional id. The constructor is private, so createKey
 * is the only entry point. It checks the id against the variant, then the key length, and only
 * then derives the prefix.
 */
package app.crypto.keys;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class ChaCha20Poly1305KeyCreator extends KeyCreator {
   private final KeyVariant variant;
   private final W5.b_2 keyBytes;
   private final A9.a_2 outputPrefix;
   private final Integer idRequirement;

   private ChaCha20Poly1305KeyCreator(KeyVariant variant, W5.b_2 keyBytes, A9.a_2 outputPrefix, Integer idRequirement) {
      this.variant = variant;
      this.keyBytes = keyBytes;
      this.outputPrefix = outputPrefix;
      this.idRequirement = idRequirement;
   }

   public static ChaCha20Poly1305KeyCreator createKey(KeyVariant variant, W5.b_2 wrapped, Integer idRequirement) throws GeneralSecurityException {
      // NO_PREFIX demands a null id, and every other variant demands a non-null one. This rule
      // also guarantees that putInt below never unboxes a null.
      if (variant != KeyVariant.NO_PREFIX && idRequirement == null) {
         throw new GeneralSecurityException("For given Variant " + variant + " the value of idRequirement must be non-null");
      } else if (variant == KeyVariant.NO_PREFIX && idRequirement != null) {
         throw new GeneralSecurityException("For given Variant NO_PREFIX the value of idRequirement must be null");
      } else {
         // The key is taken from the b field of wrapped, and its array a must have length exactly
         // 32.
         A9.a_2 key = (A9.a_2) wrapped.b;
         if (key.a.length != 32) {
            throw new GeneralSecurityException("ChaCha20Poly1305 key must be constructed with key of length 32 bytes, not " + key.a.length);
         } else {
            A9.a_2 outputPrefix;
            if (variant == KeyVariant.NO_PREFIX) {
               outputPrefix = A9.a_2.a(new byte[0]);
            } else if (variant == KeyVariant.CRUNCHY_ID) {
               // The prefix is five bytes: a marker byte followed by the id in ByteBuffer's
               // default big-endian order. For example, CRUNCHY_ID with id 1 gives 00 00 00 00 01,
               // while LEGACY with id 1 gives 01 00 00 00 01.
               outputPrefix = A9.a_2.a(ByteBuffer.allocate(5).put((byte) 0).putInt(idRequirement).array());
            } else if (variant == KeyVariant.LEGACY) {
               outputPrefix = A9.a_2.a(ByteBuffer.allocate(5).put((byte) 1).putInt(idRequirement).array());
            } else {
               // A variant other than the three handled ones passes the id check whenever its id
               // is non-null. It then fails here with an unchecked IllegalStateException rather
               // than a GeneralSecurityException.
               throw new IllegalStateException("Unknown Variant: " + variant);
            }

            // The wrapped object itself is stored, not the array extracted from it for the length
            // check.
            return new ChaCha20Poly1305KeyCreator(variant, wrapped, outputPrefix, idRequirement);
         }
      }
   }
}
