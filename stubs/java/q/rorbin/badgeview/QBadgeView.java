/*
 * Stand-in for q.rorbin.badgeview.QBadgeView (the BadgeView library, not served by any registry).
 * Only what MainActivity calls: the constructor, setBadgeTextSize, setGravityOffset, bindTarget and
 * the Badge members. The badge is a small TextView drawn in the overlay of its target's parent, at the
 * target's top right corner moved inwards by the gravity offset; it follows the target's layout.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {

    private final GradientDrawable background = new GradientDrawable();
    private View target;
    private int badgeNumber;
    private float offsetX;
    private float offsetY;

    private final View.OnLayoutChangeListener targetLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        int padding = Math.round(dp(3));
        setPadding(padding, Math.round(dp(1)), padding, Math.round(dp(1)));
        setVisibility(GONE);
    }

    /**
     * @param isSpValue true: size in sp; false: size in pixels
     */
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        place();
        return this;
    }

    /**
     * The distances of the badge from the target's right edge (x) and top edge (y).
     *
     * @param isDpValue true: offsets in dp; false: offsets in pixels
     */
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        place();
        return this;
    }

    /**
     * Puts the badge over the target, which must already be in a layout (its parent's overlay holds
     * the badge).
     */
    public Badge bindTarget(View target) {
        // The library wraps the target in a container in its parent, but this stub adds the badge
        // to the parent's overlay instead, so a target with no parent fails with a
        // NullPointerException.
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(targetLayoutListener);
        place();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        // Every number is shown as its digits, 0 and negatives included; the library's QBadgeView
        // hides the badge for 0 and draws only a dot for a negative number.
        setText(String.valueOf(badgeNumber));
        setVisibility(VISIBLE);
        place();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * The badge goes at once; it is not animated.
     */
    @Override
    public void hide(boolean animate) {
        badgeNumber = 0;
        setText("");
        setVisibility(GONE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Overlay views are not laid out by their host, so the badge measures and places itself: at the
     * target's top right corner, moved inwards by the offsets, at least as wide as it is high.
     */
    private void place() {
        if (target == null) {
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int height = getMeasuredHeight();
        int width = Math.max(getMeasuredWidth(), height);
        int right = target.getRight() - Math.round(offsetX);
        int top = target.getTop() + Math.round(offsetY);
        background.setCornerRadius(height / 2f);
        layout(right - width, top, right, top + height);
    }
}
