// Stand-in for the Paper server: a YAML file's values, reached by dotted paths into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> root;

    public FileConfiguration(File file) {
        Map<String, Object> values = null;
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                values = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        root = values == null ? new LinkedHashMap<>() : values;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public List<String> getStringList(String path) {
        // Every element becomes a string through String.valueOf, nested maps and lists included;
        // Bukkit keeps only strings and primitive wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    /**
     * Unlike Bukkit, which creates missing parent folders before saving, the FileWriter here fails
     * when the folder is absent.
     */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
