// Stand-in for the host's class net.minecraft.world.food.FoodData: only what the mod uses.
package net.minecraft.world.food;

/** A player's hunger (stays full unless set). */
public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;

    public int m_38702_() { return foodLevel; }
    public void setFoodLevelInternal(int level) { this.foodLevel = Math.max(0, Math.min(20, level)); }
    public float saturationInternal() { return saturation; }
    public void eatInternal(int food, float saturationModifier) {
        foodLevel = Math.min(20, foodLevel + food);
        saturation = Math.min(foodLevel, saturation + food * saturationModifier * 2.0F);
    }
}
