// Stand-in for Bukkit's MemorySection (Paper API), written for AxoMobs' calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected MemorySection() {
        this.parent = null;
        this.name = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        this.name = path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        collect(this, "", deep, out);
        return out;
    }

    private static void collect(ConfigurationSection sec, String prefix, boolean deep, Map<String, Object> out) {
        Map<String, Object> src = sec instanceof MemorySection ms ? ms.map : sec.getValues(false);
        for (Map.Entry<String, Object> e : src.entrySet()) {
            String key = prefix + e.getKey();
            out.put(key, e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection child) {
                collect(child, key + ".", true, out);
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    /**
     * Paths always split on '.' here, and only the given default stands in for a missing value;
     * Bukkit takes the separator from the root's options and lets the forms without a default fall
     * back on a defaults section, which this stub does not have.
     */
    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        ConfigurationSection section = this;
        int start = 0, dot;
        while ((dot = path.indexOf('.', start)) != -1) {
            section = section.getConfigurationSection(path.substring(start, dot));
            if (section == null) return def;
            start = dot + 1;
        }
        String key = path.substring(start);
        if (section == this) {
            Object val = map.get(key);
            return val == null ? def : val;
        }
        return section.get(key, def);
    }

    @Override
    public void set(String path, Object value) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot set to an empty path");
        ConfigurationSection section = this;
        int start = 0, dot;
        while ((dot = path.indexOf('.', start)) != -1) {
            String node = path.substring(start, dot);
            ConfigurationSection sub = section.getConfigurationSection(node);
            if (sub == null) {
                if (value == null) return;
                sub = section.createSection(node);
            }
            section = sub;
            start = dot + 1;
        }
        String key = path.substring(start);
        if (section != this) {
            section.set(key, value);
        } else if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        if (path.isEmpty()) throw new IllegalArgumentException("Cannot create section at empty path");
        ConfigurationSection section = this;
        int start = 0, dot;
        while ((dot = path.indexOf('.', start)) != -1) {
            String node = path.substring(start, dot);
            ConfigurationSection sub = section.getConfigurationSection(node);
            section = sub == null ? section.createSection(node) : sub;
            start = dot + 1;
        }
        String key = path.substring(start);
        if (section != this) return section.createSection(key);
        MemorySection result = new MemorySection(this, key);
        map.put(key, result);
        return result;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null && !(val instanceof ConfigurationSection) ? val.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    /**
     * Unlike Bukkit, which returns the default for any value that is not a Number, a numeric
     * string is parsed here: " 12 " gives 12 and "1.9" gives 1.
     */
    @Override
    public int getInt(String path, int def) {
        Object val = get(path);
        if (val instanceof Number n) return n.intValue();
        Double parsed = parse(val);
        return parsed == null ? def : parsed.intValue();
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    /**
     * As with getInt, a numeric string such as "2.5" gives 2.5 here, where Bukkit would return the
     * default.
     */
    @Override
    public double getDouble(String path, double def) {
        Object val = get(path);
        if (val instanceof Number n) return n.doubleValue();
        Double parsed = parse(val);
        return parsed == null ? def : parsed;
    }

    private static Double parse(Object val) {
        if (!(val instanceof String s)) return null;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof Number n) {
                out.add(n.intValue());
            } else if (o instanceof Character c) {
                out.add((int) c);
            } else if (o instanceof String s) {
                try {
                    out.add(Integer.valueOf(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof Map<?, ?> m) out.add(m);
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection cs ? cs : null;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public String getName() {
        return name;
    }
}
