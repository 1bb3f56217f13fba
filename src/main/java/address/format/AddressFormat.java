/*
 * Maps a numeric format index to an ordered list of address field specifications, each pairing an
 * AddressField with a required flag and an optional label holder. Thirty shared instances with
 * indices 0 through 29 are created once in the static initializer, and the public constructor
 * accepts any other int as well. getAddressFields switches on the stored index and builds fresh
 * AddressFieldSpec objects for that layout. It hands the array to a_2.g0 and returns that call's
 * result as the raw List that AddressFieldProvider declares. The immutable index is the only
 * state, so the method can be called any number of times, in any order.
 */
package address.format;

import android.support.v4.media.session.a_2;
import bg.AddressFieldProvider;
import bg.AddressField;
import bg.AddressFieldLabel;
import bg.AddressFieldSpec;
import bg.TaskTokenStore;

import java.util.List;

public final class AddressFormat
implements AddressFieldProvider {
   /**
    * Shared instances, one per index: each constant's numeric suffix equals the index it is built
    * with in the static block, so FORMAT_12 selects case 12 of getAddressFields. The declarations
    * run in text order (0, 1, 10 to 19, 2, 20 to 29, 3 to 9), which has no effect; they are
    * assigned in numeric order below.
    */
   public static final address.format.AddressFormat FORMAT_0;
   public static final address.format.AddressFormat FORMAT_1;
   public static final address.format.AddressFormat FORMAT_10;
   public static final address.format.AddressFormat FORMAT_11;
   public static final address.format.AddressFormat FORMAT_12;
   public static final address.format.AddressFormat FORMAT_13;
   public static final address.format.AddressFormat FORMAT_14;
   public static final address.format.AddressFormat FORMAT_15;
   public static final address.format.AddressFormat FORMAT_16;
   public static final address.format.AddressFormat FORMAT_17;
   public static final address.format.AddressFormat FORMAT_18;
   public static final address.format.AddressFormat FORMAT_19;
   public static final address.format.AddressFormat FORMAT_2;
   public static final address.format.AddressFormat FORMAT_20;
   public static final address.format.AddressFormat FORMAT_21;
   public static final address.format.AddressFormat FORMAT_22;
   public static final address.format.AddressFormat FORMAT_23;
   public static final address.format.AddressFormat FORMAT_24;
   public static final address.format.AddressFormat FORMAT_25;
   public static final address.format.AddressFormat FORMAT_26;
   public static final address.format.AddressFormat FORMAT_27;
   public static final address.format.AddressFormat FORMAT_28;
   public static final address.format.AddressFormat FORMAT_29;
   public static final address.format.AddressFormat FORMAT_3;
   public static final address.format.AddressFormat FORMAT_4;
   public static final address.format.AddressFormat FORMAT_5;
   public static final address.format.AddressFormat FORMAT_6;
   public static final address.format.AddressFormat FORMAT_7;
   public static final address.format.AddressFormat FORMAT_8;
   public static final address.format.AddressFormat FORMAT_9;
   /**
    * Selects the field layout; it is fixed at construction and is the only per-instance state.
    * Values 0 through 28 each have their own case, while 29, negative values and anything larger
    * take the default layout.
    */
   public final int index;


   static {
      // Runs once when the class initializes and creates one instance per index from 0 to 29.
      // FORMAT_29 has no dedicated case, so it resolves to the default layout, which is identical
      // to the one for indices 7, 12 and 26.
      FORMAT_0 = new AddressFormat(0);
      FORMAT_1 = new AddressFormat(1);
      FORMAT_2 = new AddressFormat(2);
      FORMAT_3 = new AddressFormat(3);
      FORMAT_4 = new AddressFormat(4);
      FORMAT_5 = new AddressFormat(5);
      FORMAT_6 = new AddressFormat(6);
      FORMAT_7 = new AddressFormat(7);
      FORMAT_8 = new AddressFormat(8);
      FORMAT_9 = new AddressFormat(9);
      FORMAT_10 = new AddressFormat(10);
      FORMAT_11 = new AddressFormat(11);
      FORMAT_12 = new AddressFormat(12);
      FORMAT_13 = new AddressFormat(13);
      FORMAT_14 = new AddressFormat(14);
      FORMAT_15 = new AddressFormat(15);
      FORMAT_16 = new AddressFormat(16);
      FORMAT_17 = new AddressFormat(17);
      FORMAT_18 = new AddressFormat(18);
      FORMAT_19 = new AddressFormat(19);
      FORMAT_20 = new AddressFormat(20);
      FORMAT_21 = new AddressFormat(21);
      FORMAT_22 = new AddressFormat(22);
      FORMAT_23 = new AddressFormat(23);
      FORMAT_24 = new AddressFormat(24);
      FORMAT_25 = new AddressFormat(25);
      FORMAT_26 = new AddressFormat(26);
      FORMAT_27 = new AddressFormat(27);
      FORMAT_28 = new AddressFormat(28);
      FORMAT_29 = new AddressFormat(29);
   }

   /**
    * No range check is made, so new AddressFormat(-1) or new AddressFormat(100) is accepted and
    * yields the default layout. An instance built here is a separate object from the shared
    * constant with the same index, since this class does not override equals.
    */
   public AddressFormat(int index) {
      this.index = index;
   }

   // Field layout (order, required flag, label) selected by the format index
   @Override
   public final List getAddressFields() {
      // Every branch assigns this, including default, so it is definitely set before the return;
      // each call builds new spec objects and nothing is cached between calls.
      List result;
      // Every layout starts with a required AddressLine1 and an optional AddressLine2, both with a
      // null label holder. The branches differ only in which of Locality, PostalCode,
      // AdministrativeArea and DependentLocality follow, in their order, required flags and
      // AddressFieldLabel. The array order is the order of the returned fields, so swapping two
      // entries in a specs array changes the layout even though the same specs are present.
      switch(this.index) {
      case 0: {
         // Case 0 is the minimal three-field layout: the two address lines plus a required
         // Locality labeled City. Indices 2, 10, 15, 16, 18, 22, 23, 24, 27 and 28 build exactly
         // the same specs.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         // Every field after the address lines wraps its label in a TaskTokenStore whose first
         // argument is false in every branch; only the AddressFieldLabel varies.
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 1: {
         // Case 1 adds an optional PostalCode after the required City, giving four fields. Indices
         // 19 and 20 repeat this layout, while 6 and 21 keep the same order but make PostalCode
         // required.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 2: {
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 3: {
         // Case 3 is the only layout that uses the Island label: AdministrativeArea is optional
         // and comes after the required Locality.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec adminArea = new AddressFieldSpec(AddressField.AdministrativeArea, false, new TaskTokenStore(false, AddressFieldLabel.Island));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, adminArea};
         result = a_2.g0(specs);
         break;
      }
      case 4: {
         // Case 4 puts a required PostalCode before Locality and labels Locality PostTown rather
         // than City. That label appears only here and in case 8, which builds the same four
         // specs.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.PostTown));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 5: {
         // Case 5 is the only branch with no Locality at all: just the two address lines and a
         // required PostalCode, three fields in total.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 6: {
         // Case 6 requires both Locality and PostalCode, in that order; case 21 is identical.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 7: {
         // Case 7 places an optional PostalCode ahead of the required City. Cases 12 and 26 and
         // the default branch produce the same layout, so FORMAT_29 yields this result too.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 8: {
         // Same specs as case 4: a required PostalCode first, then a required Locality labeled
         // PostTown.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.PostTown));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 9: {
         // Case 9 matches case 4 in field order and required flags but labels Locality City
         // instead of PostTown.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 10: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 11: {
         // Case 11 inverts the usual flags: PostalCode is required and Locality optional. This is
         // the only branch where Locality is present but not required.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, false, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 12: {
         // Same as case 7: optional PostalCode, then required City.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 13: {
         // Case 13 has five fields: the address lines, a required City, a required
         // AdministrativeArea labeled Province, then an optional PostalCode. Case 17 uses the same
         // three specs but moves PostalCode ahead of Locality, and case 14 drops PostalCode and
         // makes Province optional.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec adminArea = new AddressFieldSpec(AddressField.AdministrativeArea, true, new TaskTokenStore(false, AddressFieldLabel.Province));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, adminArea, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 14: {
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         // Optional here, whereas cases 13 and 17 mark the Province field as required.
         AddressFieldSpec adminArea = new AddressFieldSpec(AddressField.AdministrativeArea, false, new TaskTokenStore(false, AddressFieldLabel.Province));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, adminArea};
         result = a_2.g0(specs);
         break;
      }
      case 15: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 16: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 17: {
         // Case 17 orders PostalCode, Locality, AdministrativeArea, with only the postal code
         // optional. It is the only layout that both starts its extra fields with PostalCode and
         // includes AdministrativeArea.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec adminArea = new AddressFieldSpec(AddressField.AdministrativeArea, true, new TaskTokenStore(false, AddressFieldLabel.Province));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality, adminArea};
         result = a_2.g0(specs);
         break;
      }
      case 18: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 19: {
         // Same as case 1: required City followed by optional PostalCode.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 20: {
         // Same as cases 1 and 19.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 21: {
         // Same as case 6, with PostalCode required.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, true, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 22: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 23: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 24: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 25: {
         // Case 25 is the largest layout, with six fields, and the only one with
         // DependentLocality, labeled Suburb. Of the four fields after the address lines, only
         // Locality is marked required; suburb, Province and postal code are all optional.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec dependentLocality = new AddressFieldSpec(AddressField.DependentLocality, false, new TaskTokenStore(false, AddressFieldLabel.Suburb));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec adminArea = new AddressFieldSpec(AddressField.AdministrativeArea, false, new TaskTokenStore(false, AddressFieldLabel.Province));
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, dependentLocality, locality, adminArea, postalCode};
         result = a_2.g0(specs);
         break;
      }
      case 26: {
         // Same as case 7: optional PostalCode before required City.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
         break;
      }
      case 27: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      case 28: {
         // Identical to case 0.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, locality};
         result = a_2.g0(specs);
         break;
      }
      default: {
         // Reached for index 29 and for any value outside 0 to 28, for example FORMAT_29 or new
         // AddressFormat(-5). It yields line1, line2, an optional PostalCode and a required City,
         // the same four specs as cases 7, 12 and 26.
         AddressFieldSpec line1 = new AddressFieldSpec(AddressField.AddressLine1, true, (TaskTokenStore)null);
         AddressFieldSpec line2 = new AddressFieldSpec(AddressField.AddressLine2, false, (TaskTokenStore)null);
         AddressFieldSpec postalCode = new AddressFieldSpec(AddressField.PostalCode, false, new TaskTokenStore(false, AddressFieldLabel.Postal));
         AddressFieldSpec locality = new AddressFieldSpec(AddressField.Locality, true, new TaskTokenStore(false, AddressFieldLabel.City));
         AddressFieldSpec[] specs = new AddressFieldSpec[]{line1, line2, postalCode, locality};
         result = a_2.g0(specs);
      }
      }

      // The value a_2.g0 returned for the chosen branch's array is passed back unchanged; every
      // branch supplies between three and six specs, never an empty array.
      return result;
   }
}
