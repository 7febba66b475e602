// Stand-in for Bukkit's ConfigurationSerializable: an object saved in YAML as the map serialize() gives;
// the class also has a static deserialize(Map) that makes it again.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
