/*
 * Wraps a Gson adapter so that writing follows the class a value actually has, while reading
 * always goes straight to the wrapped delegate. The Gson instance, delegate and declared type are
 * fixed at construction and shared by every call. Write derives the runtime type and asks Gson for
 * another adapter only when that type differs from the declared one.
 */
package adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter extends TypeAdapter {
    private final Gson gson;
    private final TypeAdapter delegate;
    private final Type declaredType;

    RuntimeTypeAdapter(Gson gson, TypeAdapter delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    /**
     * Null values, and declared types that are neither a plain class nor a type variable, keep the
     * declared type. A parameterized List<String> is one such case. Otherwise the value's own
     * class wins: declared Object holding an Integer gives Integer.
     */
    private Type runtimeType(final Type declared, final Object value) {
        if (value == null) return declared;
        if (declared == Object.class || declared instanceof TypeVariable || declared instanceof Class) {
            return value.getClass();
        }
        return declared;
    }

    @Override
    public Object read(final JsonReader in) throws IOException {
        return delegate.read(in);
    }

    // Uses the adapter of the value's runtime type, unless that one is reflective and the declared one is not.
    @Override
    public void write(final JsonWriter out, final Object value) throws IOException {
        TypeAdapter adapter = delegate;
        final Type runtimeType = runtimeType(declaredType, value);
        // Identity check, so a value whose class is exactly the declared class keeps the delegate
        // with no Gson lookup.
        if (runtimeType != declaredType) {
            final TypeAdapter chosen = gson.getAdapter(TypeToken.get(runtimeType));
            if (!(chosen instanceof ReflectiveTypeAdapterFactory.Adapter) || adapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
                adapter = chosen;
            }
        }
        adapter.write(out, value);
    }
}
