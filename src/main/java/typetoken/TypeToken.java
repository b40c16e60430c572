package typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Forces clients to create a
 * subclass of this class which enables retrieval the type information even at
 * runtime.
 *
 * <p>For example, to create a type literal for
 * {@code List<String>}, you can create an empty anonymous inner class:
 *
 * <pre>
 * TypeToken&lt;List&lt;String&gt;&gt; list
 *     = new TypeToken&lt;List&lt;String&gt;&gt;(){};
 * </pre>
 *
 * <p>Note that this class doesn't implement {@code Serializable}.
 *
 * @param <T> the type represented by this object
 */
public  class TypeToken<T> {

    final Class/*Plain java class */<? super T> rawType;
    final Type type;
    final int hash;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * @throws RuntimeException if this class is not parameterized with
     * an actual type parameter.
     */
    protected TypeToken() {
        // Needs an anonymous subclass with a type argument. For new TypeToken<List<String>>(){},
        // type is List<String> and rawType is List.
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once. The type cannot change after construction.
        this.hash = type.hashCode();
    }

    /**
     * Determines how the wrapped type appears.
     */
    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }

    /**
     * Gets raw type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    @Override public final int hashCode() {
        return this.hash;
    }

    @Override public final boolean equals(Object o) {
        // Compares the wrapped types, so a subclass token and one built by fromType for the same
        // type are equal.
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    /**
     * Constructs a type literal for the given type.
     */
    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken(type);
    }

    public static TypeToken fromClass(java.lang.Class type) {
        return new TypeToken(type);
    }

    /**
     * Returns type parameter of given {@code clazz}'s superclass.
     */
    static Type getSuperclassTypeParameter(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        // A plain Class superclass means the subclass gave no type argument, such as a raw new
        // TypeToken(){}.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
            }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is used. TypeToken takes exactly one.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
