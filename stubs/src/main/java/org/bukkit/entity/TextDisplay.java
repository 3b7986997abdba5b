// Stand-in for Bukkit's TextDisplay (Paper API), written for AxoMobs' calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.World;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER, LEFT, RIGHT }

    private Component text = Component.empty();
    private Color backgroundColor;
    private boolean seeThrough;
    private boolean shadowed;
    private TextAlignment alignment = TextAlignment.CENTER;

    public TextDisplay(World world, EntityType type, Location location) { super(world, type, location); }

    public Component text() { return text; }
    public void text(Component text) { this.text = text == null ? Component.empty() : text; }
    public Color getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(Color color) { this.backgroundColor = color; }
    public boolean isSeeThrough() { return seeThrough; }
    public void setSeeThrough(boolean seeThrough) { this.seeThrough = seeThrough; }
    public boolean isShadowed() { return shadowed; }
    public void setShadowed(boolean shadowed) { this.shadowed = shadowed; }
    public TextAlignment getAlignment() { return alignment; }
    public void setAlignment(TextAlignment alignment) { this.alignment = alignment; }
}
