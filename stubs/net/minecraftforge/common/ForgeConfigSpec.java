// Stand-in for Forge's ForgeConfigSpec (host code, not LightAura's): only what LightAura calls,
// plus the host side's loading of values, which it corrects as the host's loader would.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Named values in pushed sections ("general.updateFrequency"), each with its default. */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host side: loads a config file's entries by path. A value the file leaves out takes its
     * default; a number out of its range, or a value of the wrong type, is corrected to the default;
     * list elements that the element validator refuses are dropped.
     */
    public void load(Map<String, ?> file) {
        for (String path : file.keySet()) {
            if (!values.containsKey(path)) throw new IllegalArgumentException("No config value " + path);
        }
        values.forEach((path, value) -> value.load(file.get(path)));
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /** The stand-in writes no config file, so the comments go nowhere. */
        public Builder comment(String... comment) { return this; }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, v -> v instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, v -> v instanceof Double d && d >= min && d <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return add(name, new ListValue<>(defaultValue, elementValidator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> path = new ArrayList<>(sections);
            path.add(name);
            values.put(String.join(".", path), value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() { return value; }

        @SuppressWarnings("unchecked")
        void load(Object loaded) {
            value = loaded != null && validator.test(loaded) ? correct((T) loaded) : defaultValue;
        }

        T correct(T loaded) { return loaded; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Object> validator) { super(defaultValue, validator); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Predicate<Object> validator) { super(defaultValue, validator); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, v -> v instanceof Boolean); }
    }

    private static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(defaultValue, v -> v instanceof List);
            this.elementValidator = elementValidator;
        }

        @Override
        List<? extends T> correct(List<? extends T> loaded) {
            return loaded.stream().filter(elementValidator).toList();
        }
    }
}
