// Stand-in for Bukkit's FileConfiguration: nested sections reached by dotted paths, kept as YAML
// through SnakeYAML, with ConfigurationSerializable values saved and loaded as "==" maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit's, this class has no defaults, no custom path separator and no
 * ConfigurationSection type: sections are plain maps.
 */
public abstract class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) return null;
            node = section.get(key);
        }
        // A section comes back as a Map, where Bukkit hands out a ConfigurationSection.
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public List<?> getList(String path, List<?> def) {
        return get(path) instanceof List<?> value ? value : def;
    }

    public List<String> getStringList(String path) {
        // Every element is turned into text, null as "null" and maps too, where Bukkit keeps only
        // strings and primitive wrappers.
        return getList(path, List.of()).stream().map(String::valueOf).toList();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(toYaml(root)));
    }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, ReflectiveOperationException {
        Object data = fromYaml(new Yaml().load(Files.readString(file.toPath())));
        root = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }

    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSerializable object) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", object.getClass().getName());
            map.putAll(object.serialize());
            value = map;
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> out = new LinkedHashMap<>();
            map.forEach((key, child) -> out.put(key, toYaml(child)));
            return out;
        }
        if (value instanceof List<?> list) return list.stream().map(FileConfiguration::toYaml).toList();
        return value;
    }

    private static Object fromYaml(Object value) throws ReflectiveOperationException {
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) out.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
            return out.containsKey("==") ? ConfigurationSerialization.deserializeObject(out) : out;
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object child : list) out.add(fromYaml(child));
            return out;
        }
        return value;
    }
}
