/*
 * Resolves a value from its stored source on each get, in a way chosen by kind. Kind 0 gets a
 * component through a PermissionHandler's first provider and rejects null. Any other kind wraps
 * the c field of an x_2 in a new qf.a_2. A source of the wrong type for its kind throws
 * ClassCastException.
 */
package di.providers;

import app.handlers.PermissionHandler;

import i0.x_2;

public final class ProviderWrapper implements Hg.h {
    public final int kind;
    public final Object source;

    public ProviderWrapper(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The first field is read at get time, not when the wrapper is built.
                qg.d_2 component = (qg.d_2) ((Hg.h)((PermissionHandler)this.source).first).get();
                if (component == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }

                return component;
            default:
                return new qf.a_2((x_2)((x_2)this.source).c);
        }
    }
}
