/*
 * Blends two packed ARGB colour ints for property animations, mixing red, green and blue in
 * approximately linear light and alpha directly, so midpoints avoid the darkening of a plain sRGB
 * blend; getInstance hands out one shared instance.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArgbEvaluator2 implements TypeEvaluator {

    private static final ArgbEvaluator2 INSTANCE = new ArgbEvaluator2();

    public static ArgbEvaluator2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {

        // Convert from sRGB to linear.
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        int endInt = (Integer) endValue;
        // Each channel is scaled to 0..1 and raised to 2.2 to approximate linear light.
        float r = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float g = (float) Math.pow(((startInt >> 8) & 0xff) / 255.0f, 2.2);
        float b = (float) Math.pow(((startInt >> 0) & 0xff) / 255.0f, 2.2);
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255.0f, 2.2);
        float endB = (float) Math.pow(((endInt >> 0) & 0xff) / 255.0f, 2.2);

        // Interpolate and convert back to gamma
        r = (float) Math.pow(r + (endR - r) * fraction, 1 / 2.2) * 255.0f;
        g = (float) Math.pow(g + (endG - g) * fraction, 1 / 2.2) * 255.0f;
        b = (float) Math.pow(b + (endB - b) * fraction, 1 / 2.2) * 255.0f;
        // Alpha is blended linearly with no gamma step.
        int a = Math.round((startA + fraction * (((endInt >> 24) & 0xff) / 255.0f - startA)) * 255.0f);
        // Example: black to white at fraction 0.5 gives linear 0.5, then 0.5^(1/2.2) ≈ 0.73, times
        // 255 ≈ 186 per channel.
        return Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b) | a << 24;
    }
}
