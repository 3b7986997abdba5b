// Stand-in for Bukkit's AttributeInstance (Paper API), written for AxoMobs' calls: a base value and no modifiers.
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { this.baseValue = value; }
    public double getValue() { return baseValue; }
    public double getDefaultValue() { return defaultValue; }
}
