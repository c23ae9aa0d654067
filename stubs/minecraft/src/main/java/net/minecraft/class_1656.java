/* Stand-in for Minecraft (intermediary names), which no registry serves here: only what the mod calls. */
package net.minecraft;

/** Player abilities: field_7478 allow flying, field_7479 flying. */
public class class_1656 {

    public boolean field_7478;
    public boolean field_7479;
    private float flySpeed = 0.05F;

    /** Sets the fly speed. */
    public void method_7248(float flySpeed) {
        this.flySpeed = flySpeed;
    }

    public float getFlySpeed() {
        return flySpeed;
    }
}
