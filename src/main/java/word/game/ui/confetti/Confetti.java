/*
 * Confetti kept as parallel arrays, one slot per bit, which render both updates and draws. Each
 * bit falls at its own speed and spin, and once it passes below -10 it wraps to the top at a new
 * random x. render advances by the frame's delta time, so it belongs once per frame, and it leaves
 * the batch colour set to white.
 */
package word.game.ui.confetti;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import word.game.graphics.AtlasRegions;

/**
 * Coloured paper bits that fall through a width x height area and start again at its top, drawn
 * at the batch colour's alpha.
 */
public class Confetti {

    public static final Color[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.ORANGE};

    public boolean running;
    public float width, height;
    public float[] x, y, speed, rotation, spin;
    public Color[] colors;

    public Confetti(float width, float height, int count) {
        this.width = width;
        this.height = height;
        x = new float[count];
        y = new float[count];
        speed = new float[count];
        rotation = new float[count];
        spin = new float[count];
        colors = new Color[count];
        for (int i = 0; i < count; i++) {
            x[i] = MathUtils.random(width);
            // Spread above the top, so the bits rain in over the first seconds.
            y[i] = height + MathUtils.random(height);
            // Each bit falls 20% to 40% of the area's height per second, so on an 800-high area it
            // takes 2 to 4 seconds to cross.
            speed[i] = MathUtils.random(height * 0.2f, height * 0.4f);
            rotation[i] = MathUtils.random(360f);
            spin[i] = MathUtils.random(-360f, 360f);
            colors[i] = COLORS[i % COLORS.length];
        }
    }

    public void render(Batch batch) {
        float delta = Gdx.graphics.getDeltaTime();
        float alpha = batch.getColor().a;
        for (int i = 0; i < x.length; i++) {
            y[i] -= speed[i] * delta;
            rotation[i] += spin[i] * delta;
            if (y[i] < -10f) {
                y[i] = height;
                x[i] = MathUtils.random(width);
            }
            // The caller's alpha is kept, so fading the batch fades all the bits together.
            batch.setColor(colors[i].r, colors[i].g, colors[i].b, alpha);
            // Each bit is a 10x6 rectangle rotated about its centre point (5, 3).
            batch.draw(AtlasRegions.rect, x[i], y[i], 5f, 3f, 10f, 6f, 1f, 1f, rotation[i]);
        }
        batch.setColor(Color.WHITE);
    }
}
