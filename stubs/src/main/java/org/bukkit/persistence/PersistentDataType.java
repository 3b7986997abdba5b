// Stand-in for Bukkit's PersistentDataType (Paper API), written for AxoMobs' calls.
package org.bukkit.persistence;

/**
 * Unlike Bukkit's, these types have no toPrimitive or fromPrimitive conversion.
 */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Boolean> BOOLEAN = new Simple<>(Byte.class, Boolean.class);
    PersistentDataType<String, String> STRING = new Simple<>(String.class, String.class);
    PersistentDataType<Integer, Integer> INTEGER = new Simple<>(Integer.class, Integer.class);
    PersistentDataType<Double, Double> DOUBLE = new Simple<>(Double.class, Double.class);

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    record Simple<P, C>(Class<P> getPrimitiveType, Class<C> getComplexType) implements PersistentDataType<P, C> {
    }
}
