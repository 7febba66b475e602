// Stand-in for Bukkit's ConfigurationSerialization: the registered classes, by class name, that a
// saved map's "==" key names.
package org.bukkit.configuration.serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationSerialization {
    private static final Map<String, Class<? extends ConfigurationSerializable>> CLASSES = new ConcurrentHashMap<>();

    public static void registerClass(Class<? extends ConfigurationSerializable> type) {
        CLASSES.put(type.getName(), type);
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> map) throws ReflectiveOperationException {
        Class<?> type = CLASSES.get(map.get("=="));
        if (type == null) throw new ClassNotFoundException("No registered class " + map.get("=="));
        // Only a static deserialize(Map) is tried; Bukkit also tries valueOf(Map) and a Map
        // constructor.
        return (ConfigurationSerializable) type.getMethod("deserialize", Map.class).invoke(null, map);
    }
}
