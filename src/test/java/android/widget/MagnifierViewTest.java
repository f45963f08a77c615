/*
 * Drives MagnifierView over a real TextView with native graphics and checks where it sits and what
 * it draws. Positions are compared with the text's top in the window, settle lets the looper clock
 * run until the animation stops, and draw renders the view into a bitmap so single pixels and a
 * dark/light count can be checked against the frame, ring and arrow colours.
 */
package android.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagnifierViewTest {
    private static final int FRAME = 0xFF1B6E2E;
    private static final int RING = 0xFF1A3A8C;
    private static final int ARROW = 0xFFE06C00;

    private TextView text;
    private int top;
    private MagnifierView magnifier;

    @Before
    public void setUp() {
        // The magnifier shows while a finger is on the text, so in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        text = new TextView(activity);
        text.setText("Magnify me please. ".repeat(20));
        text.setTextSize(30);
        text.setTextColor(Color.BLACK);
        activity.setContentView(text);
        shadowOf(Looper.getMainLooper()).idle();
        int[] location = new int[2];
        text.getLocationInWindow(location);
        top = location[1];
        magnifier = new MagnifierView(activity, text);
    }

    private void settle() {
        // Three seconds of looper time is long enough for the view to stop moving and fading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(magnifier.getWidth(), magnifier.getHeight(),
                Bitmap.Config.ARGB_8888);
        magnifier.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void assertAt(int left, int top) {
        assertEquals(left, magnifier.getLeft());
        assertEquals(top, magnifier.getTop());
    }

    private static void touchMode(MagnifierView view, boolean inTouchMode) {
        // Calls the ViewTreeObserver's touch-mode dispatch by reflection, reaching the magnifier's
        // listener as if the window had left or entered touch mode.
        ReflectionHelpers.callInstanceMethod(view.getViewTreeObserver(),
                "dispatchOnTouchModeChanged", ClassParameter.from(boolean.class, inTouchMode));
    }

    @Test
    public void showsMovesAndDrawsTheMagnification() {
        magnifier.showAt(60, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // Centred on the point and faded out at first.
        assertAt(60 - 88, top + 200 - 48);
        assertEquals(0, Color.alpha(draw().getPixel(2, 48)));

        settle();
        // Settled, it has risen a further 67 pixels to 115 above the point, with the arrow pixel
        // at column 88 near its bottom.
        assertAt(60 - 88, top + 200 - 115);
        Bitmap above = draw();
        assertEquals(FRAME, above.getPixel(2, 48));
        assertEquals(ARROW, above.getPixel(88, 90));
        int dark = 0;
        int light = 0;
        // Counts by red channel inside the 8-pixel frame margin; both dark text pixels and light
        // backplate pixels must be present.
        for (int x = 8; x < 168; x++) {
            for (int y = 8; y < 84; y++) {
                int pixel = above.getPixel(x, y);
                dark += Color.red(pixel) < 64 ? 1 : 0;
                light += Color.red(pixel) > 192 ? 1 : 0;
            }
        }
        assertTrue("magnified text", dark > 100);
        assertTrue("backplate", light > 100);

        // Near the window's top edge it goes to the right, or to the left where there is room.
        magnifier.showAt(60, 30);
        settle();
        // At y 30 it keeps the same vertical offset and its left edge sits 35 pixels right of the
        // point, with the arrow at its left edge.
        assertAt(60 + 35, top + 30 - 48);
        assertEquals(ARROW, draw().getPixel(3, 48));
        magnifier.showAt(300, 30);
        settle();
        // At x 300 the left edge is 211 pixels to the left, at 89, and the arrow moves to column
        // 172 on the right side.
        assertAt(300 - 211, top + 30 - 48);
        assertEquals(ARROW, draw().getPixel(172, 48));
    }

    @Test
    public void roundShapeAtDistantOffset() {
        magnifier.setShape(MagnifierView.SHAPE_ROUND);
        magnifier.showAt(60, 300, MagnifierView.OFFSET_FACTOR_TARGET_DISTANT);
        settle();
        assertEquals(128, magnifier.getWidth());
        // Round at the distant offset: 128 wide, its left edge 64 left of the point so it is
        // centred horizontally, and its top 192 above the point.
        assertAt(60 - 64, top + 300 - 192);
        Bitmap round = draw();
        assertEquals(RING, round.getPixel(64, 3));
        // A corner lies outside the circle and stays transparent while the centre is opaque.
        assertEquals(0, Color.alpha(round.getPixel(3, 3)));
        assertEquals(255, Color.alpha(round.getPixel(64, 64)));
    }

    @Test
    public void hideAndLeavingTouchModeTakeItAway() {
        magnifier.showAt(60, 200);
        settle();
        magnifier.hide();
        assertNull(magnifier.getParent());

        magnifier.showAt(60, 200);
        settle();
        assertTrue(magnifier.isAttachedToWindow());
        touchMode(magnifier, false);
        // Leaving touch mode removes the view just as hide does.
        assertNull(magnifier.getParent());

        magnifier.showAt(60, 200);
        settle();
        magnifier.onDetached();
        touchMode(magnifier, false);
        // After onDetached, the touch-mode change no longer removes the view.
        assertTrue(magnifier.isAttachedToWindow());
    }
}
