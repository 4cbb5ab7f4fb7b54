package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Replacement for the ExplosionField library, which no registry serves: a transparent view laid
 * over the window that draws a view bursting into particles of its own colours.
 */
public class ExplosionField extends View {
    private static final int STEP = 6;
    private static final long DURATION = 700;
    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    private ExplosionField(Context context) {
        super(context);
    }

    /** Attaches a field over the activity's window. */
    public static ExplosionField attach2Window(Activity activity) {
        ExplosionField field = new ExplosionField(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(field,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Draws the view bursting where it stands; the caller removes the view itself. */
    public void explode(View view) {
        // The view is left as it stands, whereas the library's explode first jitters the view,
        // then shrinks and fades it to nothing while the particles fly.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] at = new int[2];
        int[] own = new int[2];
        view.getLocationOnScreen(at);
        getLocationOnScreen(own);
        final Burst burst = new Burst();
        for (int x = 0; x < bitmap.getWidth(); x += STEP) {
            for (int y = 0; y < bitmap.getHeight(); y += STEP) {
                int color = bitmap.getPixel(x, y);
                if (Color.alpha(color) != 0) {
                    burst.add(at[0] - own[0] + x, at[1] - own[1] + y, color, random);
                }
            }
        }
        bitmap.recycle();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            burst.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        bursts.add(burst);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Burst burst : bursts) {
            for (Particle p : burst.particles) {
                paint.setColor(p.color);
                paint.setAlpha((int) (255 * (1 - burst.progress)));
                canvas.drawCircle(p.x + p.dx * burst.progress, p.y + p.dy * burst.progress, STEP / 2f, paint);
            }
        }
    }

    private static class Burst {
        final List<Particle> particles = new ArrayList<>();
        float progress;

        void add(float x, float y, int color, Random random) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = 40 + random.nextInt(120);
            particles.add(new Particle(x, y, (float) Math.cos(angle) * distance, (float) Math.sin(angle) * distance, color));
        }
    }

    /** A piece of the view: it flies dx, dy from x, y over the burst. */
    private static class Particle {
        final float x, y, dx, dy;
        final int color;

        Particle(float x, float y, float dx, float dy, int color) {
            this.x = x;
            this.y = y;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
}
