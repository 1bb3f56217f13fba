/*
 * Wraps a reflected Type as a value. The constructor rejects null, keeps the type returned by
 * d_2.a, and computes its raw class and hash once, so hashCode never recomputes. Equality and text
 * both go through d_2 on the stored type.
 */
package reflect.typetoken;

import Xb.d_2;

import java.lang.reflect.Type;
import java.util.Objects;

public final class TypeToken {
    public final Type type;
    public final Class rawClass;
    public final int hash;
    public TypeToken( Type type) {
        // A null type throws NullPointerException before any field is set.
        Objects.requireNonNull(type);
        this.type = d_2.a(type);
        rawClass = d_2.h(this.type);
        // The hash comes from the stored type, not the argument.
        hash = this.type.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a TypeToken, null included, is unequal; otherwise d_2.e decides on
        // the two stored types.
        return obj instanceof TypeToken && d_2.e(this.type, ((TypeToken)obj).type);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return d_2.k(this.type);
    }
}
