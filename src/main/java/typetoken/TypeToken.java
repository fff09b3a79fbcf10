/*
 * Captures a full generic type as a value, either from an anonymous subclass's type argument or
 * from a given Type. Both constructors canonicalize it with Gson's $Gson$Types, derive the raw
 * class and cache the hash; equals, hashCode and toString all work from that canonical type.
 */
package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
   public final Class<? super T> rawType;
   public final Type type;
   public final int hash;

   /**
    * Meant for anonymous subclasses such as new TypeToken<List<String>>() {}. Their generic
    * superclass is TypeToken<List<String>>, whose argument List<String> becomes type and whose raw
    * class List becomes rawType.
    */
   @SuppressWarnings({"unchecked"})
   public TypeToken() {
      Type superclass = getClass().getGenericSuperclass();
      if (superclass instanceof ParameterizedType) {
         ParameterizedType parameterized = (ParameterizedType) superclass;
         if (parameterized.getRawType() == TypeToken.class) {
            type = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(type);
            // Computed once from the canonical type, so hashCode just returns it.
            hash = type.hashCode();
            return;
         }
      } else if (superclass == TypeToken.class) {
         throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; " +
                 "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
      }
      // Reached for a subclass of a subclass, whose generic superclass is not TypeToken itself,
      // and for any other superclass that is neither parameterized nor TypeToken.
      throw new IllegalStateException("Must only create direct subclasses of TypeToken");
   }

   @Override
   public final boolean equals(Object o) {
      // Compares canonical types, so tokens for List<String> and List<Integer> differ even though
      // both have rawType List.
      return o instanceof TypeToken
              && com.google.gson.internal.$Gson$Types.equals(type, ((TypeToken<?>)o).type);
   }

   /**
    * Wraps a Type obtained at runtime. A null argument throws NullPointerException; otherwise the
    * same canonicalize, raw-class and hash steps follow.
    */
   @SuppressWarnings({"unchecked"})
   public TypeToken(Type typeToken) {
      this.type = com.google.gson.internal.$Gson$Types.canonicalize(Objects.requireNonNull(typeToken));
      this.rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.type);
      hash = this.type.hashCode();
   }

   public final Type getType() {
      return type;
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override public final String toString() {
      return com.google.gson.internal.$Gson$Types.typeToString(type);
   }

}
