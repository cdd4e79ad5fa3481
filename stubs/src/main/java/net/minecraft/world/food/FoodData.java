// Stand-in for the host's class net.minecraft.world.food.FoodData: only what the mod uses.
package net.minecraft.world.food;

/** A player's hunger (stays full unless set). */
public class FoodData {
    private int foodLevel = 20;

    public int m_38702_() { return foodLevel; }
    public void setFoodLevelInternal(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }
}
