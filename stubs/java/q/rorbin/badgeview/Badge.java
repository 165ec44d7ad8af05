/*
 * Stand-in for q.rorbin.badgeview.Badge (the BadgeView library, not served by any registry): what
 * MainActivity calls on its two tab badges, plus getBadgeNumber, so the shown number can be read back.
 */
package q.rorbin.badgeview;

/**
 * Declares only a few of the library interface's members; the library's Badge also has setters for
 * text, colours and gravity.
 */
public interface Badge {

    /**
     * Shows the number on the bound target.
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * The number shown; 0 while the badge is hidden.
     */
    int getBadgeNumber();

    /**
     * Takes the badge off its target until a number is set again.
     */
    void hide(boolean animate);
}
