/*
 * Declares the reads a structure decoder offers. Each decode*Element method takes a descriptor or
 * a decoder plus an element index, and returns that element as the named primitive, a String, an
 * inline ValueDecoder, or a value produced by a supplied KSerializer.
 */
package ui;

import descriptors.Descriptor;

import internal.Decoder;

import app.media2.MediaUtils;

import serial.KSerializer;

public interface StructDecoder {
   Object decodeSerializableElement(Descriptor descriptor, int index, KSerializer deserializer, Object previousValue);

   /**
    * Takes the same parameters as decodeSerializableElement; the two declarations differ only by
    * name.
    */
   Object decodeNullableSerializableElement(Descriptor descriptor, int index, KSerializer deserializer, Object previousValue);

   MediaUtils getDescriptor();

   void endStructure(Descriptor descriptor);

   ValueDecoder decodeInlineElement(Decoder decoder, int index);

   char decodeCharElement(Decoder decoder, int index);

   int decodeElementIndex(Descriptor descriptor);

   byte decodeByteElement(Decoder decoder, int index);

   String decodeStringElement(Descriptor descriptor, int index);

   double decodeDoubleElement(Descriptor descriptor, int index);

   short decodeShortElement(Decoder decoder, int index);

   float decodeFloatElement(Decoder decoder, int index);

   boolean decodeBooleanElement(Descriptor descriptor, int index);

   long decodeLongElement(Descriptor descriptor, int index);

   int decodeIntElement(Descriptor descriptor, int index);
}
